/*
 * Runs the game: a full-screen canvas that loads every sprite image, pre-renders a static
 * backdrop, and drives a loop thread that updates and then repaints an orca scene, ten pingus, a
 * yeti and a snowball. Pingus take turns in array order. nextPingu wakes the next one and sets the
 * yeti to its take state, a key press switches the yeti to throwing, and each pingu reports its
 * result through addScore before calling nextPingu again. After the tenth pingu, the total goes to
 * the main class for a high-score check. The loop keeps running only while the volatile thread
 * field still points at it, so clearing or replacing that field stops it.
 */
package app.pingu2;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GameScreen
extends Canvas
implements CommandListener, Runnable
{

	/**
	 * Fixed-point factor: sprite coordinates are pixels times 10000, so 1270000 means pixel 127.
	 */
	public static final int SCALE = 10000;
	public static final int TOP_Y = 11;
	/**
	 * Height in pixels of the sky gradient painted at the top of the backdrop.
	 */
	public static final int SKY_HEIGHT  = 96;
	public static final int MARGIN = 2;
	
	public static final int MIN_X = 1270000;
	public static final int MAX_X = 1280000;
	
	public static final int PINGU_COUNT = 10;
	
	/**
	 * Shared by every sprite for all random choices; it is seeded from the clock when the class
	 * loads.
	 */
	public static final Random random = new Random(System.currentTimeMillis());
	
	private final Command restartCommand;
	private final Command backCommand;
	private Graphics bufferGraphics;
	/**
	 * Off-screen image the size of the canvas. paint draws everything here first and then copies
	 * it to the screen in one call.
	 */
	private Image buffer;
	
	ThrowScene orca;
	WalkScene yeti;
	LevelScene snowball;
	Pingu[] pingus;
	/**
	 * Index into pingus of the pingu whose turn it is, or -1 when none is in play; keyPressed
	 * ignores keys while it is -1.
	 */
	int activeIndex;
	
	/**
	 * Sky, background pieces and score labels, rendered once in loadImages and copied at the start
	 * of every paint.
	 */
	Image backdrop;
	/**
	 * Used only for their sizes and to draw into the backdrop; initObjects drops both afterwards.
	 */
	Image backLeft;
	Image backTop;
	
	Image orcaFlip0;
	Image orcaFlip1;
	Image orcaFlip2;
	
	Image pinguWalk0;
	Image pinguWalk1;
	
	Image pinguJump0;
	Image pinguJump1;
	
	Image pinguSpin0;
	Image pinguSpin1;
	Image pinguSpin2;
	Image pinguSpin3;
	Image pinguSpin4;
	Image pinguSpin5;
	Image pinguSpin6;
	Image pinguSpin7;
	Image pinguSpin8;
	Image pinguSpin9;
	Image pinguSpin10;
	Image pinguSpin11;
	
	Image pinguSplash0;
	Image pinguSplash1;
	
	Image pinguStick;
	
	Image yetiImage;
	Image yetiTake0;
	Image yetiTake1;
	Image yetiThrow0;
	Image yetiThrow1;
	Image yetiThrow2;
	
	Image snowballImage;
	Image snowballExpl0;
	Image snowballExpl1;
	
	/**
	 * The loop in run continues only while this still refers to its own thread. It is volatile so
	 * a change made from another thread is seen by the loop.
	 */
	private volatile Thread thread = null;

	private JMain main;
	
	public static final int MODE_PLAYING = 2;
	
	public static final int MODE_IDLE = 0;
	public static final int MODE_PAUSED = 2;
	
	/**
	 * Score layout derived from the font in the constructor: the last, best and total rows stack
	 * down from MARGIN, each one font height apart.
	 */
	public static int totalY;
	public static int bestY;
	/**
	 * Labels are right-aligned and numbers left-aligned at totalLabelWidth, the widest label, so
	 * every number starts at the same x.
	 */
	public static int totalLabelWidth;
	public static int bestLabelWidth;
	public static int lastLabelWidth;

	private Font font;
	private int bgColor;
	private int bestColor;
	private int totalColor;
	/**
	 * Scores are in tenths: a pingu earns 0 to 1000, and paint shows 734 as 73.4.
	 */
	private int lastScore;
	private int bestScore;
	private int totalScore;
	private LoadingScreen loadingScreen;
	/**
	 * True on displays with more than 4096 colours; it selects the gradient sky and the coloured
	 * score text.
	 */
	private boolean manyColors;

	public GameScreen(JMain main, LoadingScreen loadingScreen)
	{
		this.main = main;
		this.loadingScreen = loadingScreen;
		manyColors = main.display.numColors() > 4096;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		bestY = MARGIN + font.getHeight();
		totalY = bestY + font.getHeight();
		lastLabelWidth = MARGIN + font.stringWidth("last: ");
        bestLabelWidth = MARGIN + font.stringWidth("best: ");
        totalLabelWidth = MARGIN + font.stringWidth("total: ");
		restartCommand = new Command("Restart", Command.SCREEN, 1);
		backCommand = new Command("Back", Command.BACK, 2);
		addCommand(restartCommand);
		addCommand(backCommand);
		setCommandListener(this);
		// Images must be loaded before initObjects, which reads the sizes of backLeft and backTop.
		// loadImages also reports through loadingScreen, so that reference is cleared only after
		// both calls.
		loadImages();
		initObjects();
		this.loadingScreen = null;
	}

	/**
	 * Starts a fresh loop thread each time the canvas becomes visible.
	 */
	protected void showNotify()
	{
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Clearing the field makes the running loop exit at its next check, so the game stands still
	 * while the canvas is hidden.
	 */
	protected void hideNotify()
	{
		thread = null;
	}
	
	/**
	 * Loads images from the JAR in groups and reports 0 to 100 percent to the loading screen after
	 * each group, then builds the backdrop. Any exception is printed and skips every load after
	 * it, leaving those fields null.
	 */
	public void loadImages()
	{
		try
		{
			buffer = Image.createImage(getWidth(), getHeight());
			bufferGraphics = buffer.getGraphics();
			loadingScreen.setProgress(0);
			orcaFlip0 = Image.createImage("/ys/pingu2/orca_flip_0.png");
			orcaFlip1 = Image.createImage("/ys/pingu2/orca_flip_1.png");
			orcaFlip2 = Image.createImage("/ys/pingu2/orca_flip_2.png");
			loadingScreen.setProgress(10);
			pinguWalk0 = Image.createImage("/ys/pingu2/pingu_walk_0.png");
			pinguWalk1 = Image.createImage("/ys/pingu2/pingu_walk_1.png");
			pinguJump0 = Image.createImage("/ys/pingu2/pingu_jump_0.png");
			pinguJump1 = Image.createImage("/ys/pingu2/pingu_jump_1.png");
			loadingScreen.setProgress(20);
			pinguSpin0 = Image.createImage("/ys/pingu2/pingu_spin_0.png");
			pinguSpin1 = Image.createImage("/ys/pingu2/pingu_spin_1.png");
			pinguSpin2 = Image.createImage("/ys/pingu2/pingu_spin_2.png");
			pinguSpin3 = Image.createImage("/ys/pingu2/pingu_spin_3.png");
			pinguSpin4 = Image.createImage("/ys/pingu2/pingu_spin_4.png");
			pinguSpin5 = Image.createImage("/ys/pingu2/pingu_spin_5.png");
			loadingScreen.setProgress(40);
			pinguSpin6 = Image.createImage("/ys/pingu2/pingu_spin_6.png");
			pinguSpin7 = Image.createImage("/ys/pingu2/pingu_spin_7.png");
			pinguSpin8 = Image.createImage("/ys/pingu2/pingu_spin_8.png");
			pinguSpin9 = Image.createImage("/ys/pingu2/pingu_spin_9.png");
			pinguSpin10 = Image.createImage("/ys/pingu2/pingu_spin_10.png");
			pinguSpin11 = Image.createImage("/ys/pingu2/pingu_spin_11.png");
			pinguSplash0 = Image.createImage("/ys/pingu2/pingu_splash_0.png");
			pinguSplash1 = Image.createImage("/ys/pingu2/pingu_splash_1.png");
			pinguStick = Image.createImage("/ys/pingu2/pingu_stick.png");
			loadingScreen.setProgress(60);
			yetiImage = Image.createImage("/ys/pingu2/yeti.png");
			yetiTake0 = Image.createImage("/ys/pingu2/yeti_take_0.png");
			yetiTake1 = Image.createImage("/ys/pingu2/yeti_take_1.png");
			yetiThrow0 = Image.createImage("/ys/pingu2/yeti_throw_0.png");
			yetiThrow1 = Image.createImage("/ys/pingu2/yeti_throw_1.png");
			yetiThrow2 = Image.createImage("/ys/pingu2/yeti_throw_2.png");
			loadingScreen.setProgress(70);
			snowballImage = Image.createImage("/ys/pingu2/snowball.png");
			snowballExpl0 = Image.createImage("/ys/pingu2/snowball_expl_0.png");
			snowballExpl1 = Image.createImage("/ys/pingu2/snowball_expl_1.png");
			loadingScreen.setProgress(80);
            backdrop = Image.createImage(getWidth(), getHeight());
            Graphics graphics = backdrop.getGraphics();
            int startR = 75;
            int startG = 118;
            int startB = 170;
            int endR = 211;
            int endG = 246;
            int endB = 255;
            if(manyColors)
            {
            	bgColor = 0xd3f6ff;
            	bestColor = 0xffffff;
            	totalColor = 0xffcc00;
				// Each two-pixel stripe gets a colour interpolated between the start and end RGB
				// by its row. At y = 48, red is 75 + 136 * 48 / 96 = 143.
				for (int y = 0; y < SKY_HEIGHT; y += 2)
	            {
	                graphics.setColor(   startR + (endR - startR) * y / SKY_HEIGHT,
				                		 startG + (endG - startG) * y / SKY_HEIGHT,
				                		 startB + (endB - startB) * y / SKY_HEIGHT);
	                graphics.fillRect(0, y, getWidth(), y + 2 + 1);
	            }
            }
            else
            {
            	bgColor = 0x4b76aa;
            	bestColor = 0x4b76aa;
            	totalColor = 0x4b76aa;
                // With fewer colours the sky is one flat colour two thirds of the way to the end
                // colour, for example red 75 + 136 * 2 / 3 = 165.
                graphics.setColor(	startR + (endR - startR) * 2/3,
                		 			startG + (endG - startG) * 2/3,
                		 			startB + (endB - startB) * 2/3);
                graphics.fillRect(0, 0, getWidth(), SKY_HEIGHT + 1);
                graphics.setColor(bgColor);
			}
            loadingScreen.setProgress(90);
            backTop = Image.createImage("/ys/pingu2/back_top.png");
            backLeft = Image.createImage("/ys/pingu2/back_left.png");
            // The top strip sits at TOP_Y and the left piece directly below it; initObjects places
            // the orca at the corner where they meet.
            graphics.drawImage(backTop, 0, TOP_Y, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(backLeft, 0, TOP_Y + backTop.getHeight(),
            		Graphics.TOP | Graphics.LEFT);
            graphics.setFont(font);
            // The labels are baked into the backdrop once, right-aligned at totalLabelWidth, so
            // paint only has to draw the numbers.
            graphics.drawString("total: ", totalLabelWidth, totalY, Graphics.TOP | Graphics.RIGHT);
            graphics.drawString("best: ", totalLabelWidth, bestY, Graphics.TOP | Graphics.RIGHT);
            graphics.drawString("last: ", totalLabelWidth, MARGIN, Graphics.TOP | Graphics.RIGHT);
            loadingScreen.setProgress(100);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void initObjects()
	{
		orca = new ThrowScene(this);
		// The orca is placed just right of backLeft and below backTop, in scaled units.
		orca.setX(backLeft.getWidth() * SCALE);
		orca.setY((TOP_Y + backTop.getHeight()) * SCALE);
		backLeft = null;
		backTop = null;
		pingus = new Pingu[PINGU_COUNT];
		for (int i = 0; i < PINGU_COUNT; i++)
		{
			pingus[i] = new Pingu(this);
		}
		snowball = new LevelScene(this);
		yeti = new WalkScene(this);
	}
	
	/**
	 * Stops the running loop and waits for it to end so no update overlaps the reset. It then
	 * clears the scores, returns every pingu to a random start and starts a new loop. If no thread
	 * exists, t is null and the exception from join is swallowed by the empty catch.
	 */
	public void restart()
	{
		try
		{
			Thread t = thread;
			thread = null;
			t.join();
		}
		catch (Exception _ex) { }
		lastScore = 0;
		bestScore = 0;
		totalScore = 0;
		orca.setState(Sprite.STATE_NONE);
		// Set to -1 so that the increment in nextPingu makes pingu 0 the first active one.
		activeIndex = -1;
		for (int i = 0; i < PINGU_COUNT; i++)
		{
			pingus[i].setState(Pingu.STATE_WALK);
		}
		// sort Pingus by y, descending
        for (int i = 0; i < pingus.length - 1; i++)
        {
	        // Bubble sort puts the largest y, lowest on screen, at index 0. Turns therefore go
	        // front to back, and paint, which draws from the last index down, draws nearer pingus
	        // over farther ones.
	        for (int j = 0; j < pingus.length - i - 1; j++)
	        {
	            if (pingus[j].getY() < pingus[j + 1].getY())
	            {
		            Pingu temp = pingus[j];
		            pingus[j] = pingus[j + 1];
		            pingus[j + 1] = temp;
	            }
	        }
        }
		snowball.setState(Sprite.STATE_NONE);
		nextPingu();
		thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * Advances the turn: the new pingu starts waddling and the yeti is set to take a snowball.
	 * After index 9, activeIndex returns to -1, which disables keys and the separate drawing of an
	 * active pingu, and the total is passed on for the high-score check.
	 */
	public void nextPingu() 
	{
		activeIndex ++;
		if (activeIndex < PINGU_COUNT)
		{
			pingus[activeIndex].setState(Pingu.STATE_WADDLE);
			yeti.setState(WalkScene.STATE_TAKE);
		}
		else // all pingus are done
		{
			activeIndex = -1;
			main.checkHighScore(totalScore);
		}
	}
	
	/**
	 * Records one pingu's result in tenths, raises best when it is beaten and adds the result to
	 * the total.
	 */
	public void addScore(int score)
	{
		lastScore = score;
		if(lastScore > bestScore)
		{
			bestScore = lastScore;
		}
		totalScore += score;
	}
	
	/**
	 * Busy loop with no sleep. Each pass measures the milliseconds since the previous pass,
	 * advances all sprites by that amount and requests a repaint; adding elapsed to last leaves
	 * last equal to now.
	 */
	public void run()
	{
		long last = System.currentTimeMillis();
		Thread thisThread = Thread.currentThread();
		while(thisThread == thread)
		{
			long now = System.currentTimeMillis();
			long elapsed = now - last;
			last += elapsed;
			update(elapsed);
			repaint();
		}
	}
	
	/**
	 * Synchronized with keyPressed so a key cannot change the yeti's state in the middle of an
	 * update.
	 */
	public synchronized void update(long elapsedTime)
	{
		orca.update(elapsedTime);
		for (int i = 0; i < PINGU_COUNT; i++)
			pingus[i].update(elapsedTime);
		yeti.update(elapsedTime);
		snowball.update(elapsedTime);
	}

	protected void paint(Graphics g) 
	{
		Graphics bg = bufferGraphics;
		// clear the background
		bg.drawImage(backdrop, 0, 0, Graphics.TOP | Graphics.LEFT);
		// draw the score, best and latest scores
		bg.setFont(font);
		bg.setColor(totalColor);
		// Integer tenths are shown with one decimal place, so 1000 becomes 100.0.
		bg.drawString(totalScore / 10 + "." + totalScore % 10,
				totalLabelWidth, totalY, Graphics.TOP | Graphics.LEFT);
		bg.setColor(bestColor);
		bg.drawString(bestScore / 10 + "." + bestScore % 10,
				totalLabelWidth, bestY, Graphics.TOP | Graphics.LEFT);
		bg.drawString(lastScore / 10 + "." + lastScore % 10,
				totalLabelWidth, MARGIN, Graphics.TOP | Graphics.LEFT);
		// draw the scene
		orca.draw(bg);
		// draw the pingus, the active one last
		for (int i=PINGU_COUNT-1; i >= 0; i--)
		{
			// The active pingu is skipped here and drawn after the others so it is never hidden
			// behind them.
			if(i != activeIndex)
				pingus[i].draw(bg);
		}
		if(activeIndex >= 0 && activeIndex < PINGU_COUNT)
			pingus[activeIndex].draw(bg);
		// draw yeti
		snowball.draw(bg); 
		// The yeti is drawn after the snowball, so it appears in front of it.
		yeti.draw(bg); 
		// flip the screen
		g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
  	}
	
	/**
	 * Back opens the resume menu through the main class; Restart resets the whole game.
	 */
	public void commandAction(Command c, Displayable d) 
	{
		if(c == backCommand)
		{
			main.showResumeMenu();
		}
		else if(c == restartCommand)
		{
			restart();
		}
	}

	/**
	 * Any key triggers the throw, because the switch has only a default case and the key's game
	 * action never matters. The key acts only while a pingu is active and the yeti is in its take
	 * state; otherwise it is ignored.
	 */
	protected synchronized void keyPressed(int keyCode)
	{
		if (activeIndex == -1) // no active pingu
			return;
		switch (getGameAction(keyCode)) 
		{
			default:
			{
				if(yeti.getState() == WalkScene.STATE_TAKE)
				{
					yeti.setState(WalkScene.STATE_THROW);
					break;
				}
				return;
			}
		}
	}

	protected void keyReleased(int keyCode) { }
}
