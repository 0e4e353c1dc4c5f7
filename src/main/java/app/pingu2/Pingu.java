/*
 * Controls one pingu as a state machine over scaled coordinates. It stands with a randomly timed
 * blink, waddles to the jump point, hops through three fixed positions and then sets the orca to
 * its throw state. Spinning moves under gravity until it enters the water and splashes back into
 * the landing state. If STATE_THROW is set first, the pingu instead flies to a target worked out
 * from the snowball's height and the current spin frame. On arrival it scores by its distance from
 * the stick point, reports to the game and starts the next turn.
 */
package app.pingu2;

import javax.microedition.lcdui.Graphics;

class Pingu
extends Sprite
{
	public static final int START_X_MIN = 55;
	public static final int START_X_MAX = 80;
	public static final int START_Y_MIN = 84;
	public static final int START_Y_MAX = 86;
	public static final int WADDLE_SPEED = 200;
	/**
	 * Scaled point the waddle heads for before the jump starts.
	 */
	public static final int JUMP_X = 800000;
	public static final int JUMP_Y = 860000;
	public static final int SLIDE_STEP = 50000;
	public static final int ROLL_STEP = 100000;
	public static final int SPIN_STEP = 100000;
	public static final int HOP_STEP = 100000;
	public static final int LAUNCH_X = 920000;
	public static final int LAUNCH_Y = 1000000;
	
	public static final int SPIN_SPEED = 80;
	public static final int MIN_ANGLE = -1000;
	public static final int MAX_ANGLE = -1400;
	public static final int ANGLE_STEP = 100;
	
	public static final int LIMIT_Y = 300;
	/**
	 * Spinning ends in a splash once x and y have both passed these values.
	 */
	public static final int WATER_X = 1000000;
	public static final int WATER_Y = 1060000;
	
	/**
	 * Scaled vertical range across which a struck pingu's target is spread.
	 */
	public static final int BOUND_LOW_Y = 260000;
	public static final int BOUND_HIGH_Y = 940000;
	public static final int SPLASH_X = 1200000;

	public static final int STICK_X_MAX = 1740000;
	/**
	 * Scaled spot the score is measured from; MAX_DIST_X and MAX_DIST_Y are the distances at which
	 * each axis counts fully against the score.
	 */
	public static final int STICK_X = 1470000;
	public static final int STICK_Y = 600000;

	public static final int MAX_DIST_X = 270000;
	public static final int MAX_DIST_Y = 340000;
	
	public static final int FRAME_TIME = 120;
	public static final int FLY_SPEED = 2500;
	/**
	 * STATE_WALK and STATE_IDLE share the value 1, so setState treats it as walking and update
	 * treats it as idling.
	 */
	public static final int STATE_WALK = 1;
	
	public static final int STATE_IDLE = 1;
	public static final int STATE_WADDLE = 2;
	public static final int STATE_JUMP = 3;
	public static final int STATE_LAND = 4;
	public static final int STATE_SPIN = 5;
	public static final int STATE_SPINNING = 6;
	public static final int STATE_SPLASH = 7;
	public static final int STATE_THROW = 8;
	public static final int STATE_FLY = 9;
	public static final int STATE_STICK = 10;
	public static final int SPLASH_TIME = 20;
	
	private Animation walkAnim;
	private Animation waddleAnim;
	private Animation jumpAnim;
	private Animation spinAnim;
	private Animation spinReverseAnim;
	private Animation splashAnim;
	private Animation flyAnim;
	private Animation stickAnim;
	
	// scaled
	int targetX;
	/**
	 * Destination of the fly state, set in STATE_THROW.
	 */
	int targetY;
	
	public Pingu(GameScreen screen)
	{
		super(screen);
		setState(STATE_WALK);
	}

	protected final void initModels()
	{
		// Adds a random 0 to 29 frame times to the standing frame, so pingus pause between 1200
		// and 4680 ms and do not blink in step.
		int i = Math.abs(GameScreen.random.nextInt()) % 30;
		// walk animation
		walkAnim = new Animation(2);
		walkAnim.addFrame(game.pinguWalk1, FRAME_TIME);
		walkAnim.addFrame(game.pinguWalk0, FRAME_TIME * (10 + i));
		// waddle animation
		waddleAnim = new Animation(2);
		waddleAnim.addFrame(game.pinguWalk1, FRAME_TIME);
		waddleAnim.addFrame(game.pinguWalk0, FRAME_TIME);
		// jump animation
		jumpAnim = new Animation(3);
		jumpAnim.addFrame(game.pinguWalk0, FRAME_TIME);
		jumpAnim.addFrame(game.pinguJump0, FRAME_TIME);
		jumpAnim.addFrame(game.pinguJump1, FRAME_TIME);
		// spin animation
		spinAnim = new Animation(12);
		spinAnim.addFrame(game.pinguSpin0, FRAME_TIME);
		spinAnim.addFrame(game.pinguSpin1, FRAME_TIME);
		spinAnim.addFrame(game.pinguSpin2, FRAME_TIME);
		spinAnim.addFrame(game.pinguSpin3, FRAME_TIME);
		spinAnim.addFrame(game.pinguSpin4, FRAME_TIME);
		spinAnim.addFrame(game.pinguSpin5, FRAME_TIME);
		spinAnim.addFrame(game.pinguSpin6, FRAME_TIME);
		spinAnim.addFrame(game.pinguSpin7, FRAME_TIME);
		spinAnim.addFrame(game.pinguSpin8, FRAME_TIME);
		spinAnim.addFrame(game.pinguSpin9, FRAME_TIME);
		spinAnim.addFrame(game.pinguSpin10, FRAME_TIME);
		spinAnim.addFrame(game.pinguSpin11, FRAME_TIME);
		// spin reverse animation
		spinReverseAnim = new Animation(12);
		spinReverseAnim.addFrame(game.pinguSpin11, FRAME_TIME);
		spinReverseAnim.addFrame(game.pinguSpin10, FRAME_TIME);
		spinReverseAnim.addFrame(game.pinguSpin9, FRAME_TIME);
		spinReverseAnim.addFrame(game.pinguSpin8, FRAME_TIME);
		spinReverseAnim.addFrame(game.pinguSpin7, FRAME_TIME);
		spinReverseAnim.addFrame(game.pinguSpin6, FRAME_TIME);
		spinReverseAnim.addFrame(game.pinguSpin5, FRAME_TIME);
		spinReverseAnim.addFrame(game.pinguSpin4, FRAME_TIME);
		spinReverseAnim.addFrame(game.pinguSpin3, FRAME_TIME);
		spinReverseAnim.addFrame(game.pinguSpin2, FRAME_TIME);
		spinReverseAnim.addFrame(game.pinguSpin1, FRAME_TIME);
		spinReverseAnim.addFrame(game.pinguSpin0, FRAME_TIME);
		// splash animation
		splashAnim = new Animation(2);
		splashAnim.addFrame(game.pinguSplash0, FRAME_TIME / 2);
		splashAnim.addFrame(game.pinguSplash1, FRAME_TIME);
		// fly animation
		flyAnim = new Animation(1);
		flyAnim.addFrame(game.pinguSpin5, FRAME_TIME);
		// stick anim
		stickAnim = new Animation(1);
		stickAnim.addFrame(game.pinguStick, FRAME_TIME);
	}

	public final void setState(int state)
	{
		super.setState(state);
		switch(state)
		{
			case STATE_WALK:
				model = walkAnim;
				model.reset();
				randomizeStart();
				break;
			case STATE_WADDLE:
				model = waddleAnim;
				model.reset();
				break;
			case STATE_JUMP:
				model = jumpAnim;
				model.reset();
				break;
			case STATE_LAND:
				model = null;
				game.orca.setState(ThrowScene.STATE_THROW);
				break;
			case STATE_SPIN:
				int r =  Math.abs(GameScreen.random.nextInt());
				// The same random number picks the direction and the start frame; frames then last
				// 100 to 299 ms.
				if (r % 2 == 0)
					model = spinAnim;
				else
					model = spinReverseAnim;
				int period = 100 +
					(Math.abs(GameScreen.random.nextInt()) % 200);
				model.setFrameDuration(period);
				model.setFrame(r % model.getFrameCount());
				// launch upwards
				velY = MIN_ANGLE - 
					(Math.abs(GameScreen.random.nextInt()) % (MAX_ANGLE - MIN_ANGLE));
				// velY was just set to -1000 minus 0 to 399, because a positive value modulo
				// MAX_ANGLE - MIN_ANGLE = -400 stays positive; the position then resets to the
				// launch point.
				x = LAUNCH_X;
				y = LAUNCH_Y;
				velX = SPIN_SPEED;
				// Moves straight on to spinning, so STATE_SPIN never persists as a state.
				setState(STATE_SPINNING);
				break;
			case STATE_SPLASH:
				model = splashAnim;
				model.reset();
				// Shifts x left by a quarter of the splash image's width, converted to scaled
				// units.
				x -= game.pinguSplash0.getWidth() / 4 * GameScreen.SCALE;
				velX = 0;
				velY = 0;
				break;
			case STATE_THROW:
				// h is the centre distance at which the two just touch, d is the snowball's y
				// offset from the pingu's middle, and hitOffset is that offset in thousandths of
				// h. tolerance is 1000 divided by the pingu's height in pixels. A negative offset
				// moves the target down toward BOUND_HIGH_Y and a positive one up toward
				// BOUND_LOW_Y. The move is in proportion to the offset, less a random 0 to
				// tolerance - 1. Example: 20 px height, hitOffset -500, random 20, middle 600000
				// gives 600000 + 340000 * 480 / 1000 = 763200.
				int h = game.snowball.getScaledHeight()/2 + this.getScaledHeight()/2;
				int d = (game.snowball.getY() - (y +  this.getScaledHeight()/2));
				int tolerance = 1000/(getScaledHeight() / GameScreen.SCALE);
				int hitOffset = d * 1000 / h;
				int middle = y + getScaledWidth() / 2;
				if (hitOffset < 0)
					targetY = middle + (BOUND_HIGH_Y - middle) * 
						Math.abs(hitOffset + (Math.abs(GameScreen.random.nextInt()) % tolerance)) / 1000;
				else
					targetY = middle - (middle - BOUND_LOW_Y) * 
						Math.abs(hitOffset - (Math.abs(GameScreen.random.nextInt()) % tolerance)) / 1000;
				
				targetY -= (game.pinguStick.getHeight() * GameScreen.SCALE)/4;
				
				// The horizontal spread depends on the spin frame at the moment of the hit. Frames
				// 0 and 6 keep the centre, while frames 1, 2, 7, 8 and 9 shift right and frames 3,
				// 4, 5, 10 and 11 shift left by a random share of MAX_DIST_X, up to 99.9 percent
				// for frames 3 and 9. The index is read from the spin animation before model
				// changes.
				targetX = STICK_X - (game.pinguStick.getWidth() *  GameScreen.SCALE)/2;
				switch(model.getFrameIndex())
				{
					case 1:
					case 7:
						targetX += MAX_DIST_X * 
						(0 + Math.abs(GameScreen.random.nextInt() % 200)) / 1000;
						break;
					case 2:
					case 8:
						targetX += MAX_DIST_X * 
							(200 + Math.abs(GameScreen.random.nextInt() % 400)) / 1000;
						break;
					case 3:
						targetX -= MAX_DIST_X * 
					 		(400 + Math.abs(GameScreen.random.nextInt() % 600)) / 1000;
						break;
					case 4:
					case 10:
						targetX -= MAX_DIST_X * 
							(200 + Math.abs(GameScreen.random.nextInt() % 400)) / 1000;
						break;
					case 5:
					case 11:
						targetX -= MAX_DIST_X * 
							(0 + Math.abs(GameScreen.random.nextInt() % 200)) / 1000;
						break;
					case 9:
						targetX += MAX_DIST_X * 
							(400 + Math.abs(GameScreen.random.nextInt() % 600)) / 1000;
						break;
				}
				model = flyAnim;
				model.reset();
				// The anchor becomes top-centre for the flight and returns to top-left on
				// sticking.
				setAnchor(Graphics.TOP | Graphics.HCENTER);
				setState(STATE_FLY);
				break;
			case STATE_FLY:
				break;
			case STATE_STICK:
				model = stickAnim;
				model.reset();
				setAnchor(Graphics.TOP | Graphics.LEFT);
				// score falls with the distance from the target spot
				int dx = Math.min(Math.abs(STICK_X - ((x +  getScaledWidth()/2))), MAX_DIST_X);
				int dy = Math.min(Math.abs(STICK_Y - ((y + game.pinguStick.getHeight()*GameScreen.SCALE/4))),
						MAX_DIST_Y);
				// Each axis is clamped, then scaled to thousandths of its maximum, and the score
				// is 1000 minus their combined length. Example: dx 135000 and dy 0 give ndx 500
				// and a score of 500, shown as 50.0; both axes at their maximum give 1414, clamped
				// to 0.
				long ndx = Math.abs(dx) * 1000L / MAX_DIST_X;
				long ndy = Math.abs(dy) * 1000L / MAX_DIST_Y;
				int score = 1000 - isqrt(ndx * ndx + ndy * ndy);
				score = Math.max(score, 0);
				// Scoring comes before nextPingu, so the final total includes this pingu.
				game.addScore(score);
				game.nextPingu();
				break;
			default:
				break;
		}
	}
	
	// integer square root, rounded down
	public static int isqrt(long n)
	{
	    int c;
	    // c becomes the smallest even number with 2^c above n, so the root is below 2^(c/2). The
	    // loop then tries each bit from the top down and keeps it while the square stays within n.
	    // For n = 10: c = 4, bit starts at 4, a becomes 2 and then 3, and 3 is returned.
	    for (c = 0; n >= 1L << c; c += 2) { }
	    int bit = 1 << (c >> 1);
	    int a = 0;
	    while (bit > 0)
	    {
	    	bit >>>= 1;
	    	int candidate = a + bit;
			if ((long)candidate * candidate <= n)
				a = candidate;
	    }
		return a;
	}
	
	/**
	 * Advances the animation through Sprite first, then runs the per-state checks that move on to
	 * the next state.
	 */
	public final void update(long elapsed)
	{
		super.update(elapsed);
		switch(state)
		{
		case STATE_IDLE:
			if (model.isFinished())
				model.wrapLoop();
			break;
		case STATE_WADDLE:
			if (model.isFinished())
				model.wrapLoop();
			if (moveTo(JUMP_X, JUMP_Y, WADDLE_SPEED))
			{
				setState(STATE_JUMP);
			}
			break;
		case STATE_JUMP:
			// The jump does not move smoothly: each frame places the pingu at a fixed scaled spot.
			if(model.getFrameIndex() == 1)
			{
				x = 850000;
				y = 960000;
			}
			else if(model.getFrameIndex() == 2)
			{
				x = 900000;
				y = 960000;
			}
			if (model.isFinished())
			{
				setState(STATE_LAND);
			}
			break;
		case STATE_SPINNING:
			// Gravity: velY grows by one per elapsed millisecond, turning the upward launch into a
			// fall.
			velY += (int) elapsed;
			if (x > WATER_X && y > WATER_Y)
			{
				velX = 0;
				velY = 0;
				setState(STATE_SPLASH);
			}
			if (model.isFinished())
			{
				model.wrapLoop();
			}
			break;
		case STATE_FLY:
			// Reaching the target enters STATE_STICK, which scores and ends the turn.
			if (moveTo(targetX, targetY, FLY_SPEED))
			{
				setState(STATE_STICK);
			}
			break;
		case STATE_SPLASH:
			if (model.isFinished())
			{
				// After the splash, the landing state sets the orca to throw again.
				setState(STATE_LAND);
			}	
			break;
		default:
			break;
		}
	}
	
	public final void randomizeStart()
	{
		// randomize position
		int i = Math.abs(GameScreen.random.nextInt()) % 100 + 1;
		// A random weight i from 1 to 100 picks a point roughly between (80, 86) and (55, 84) in
		// pixels, using integer division. i = 100 gives 550000, 840000, and i = 1 gives 790000,
		// 850000.
		x = ((START_X_MIN * i / 100) + (START_X_MAX * (100 - i) / 100)) * GameScreen.SCALE; 
		y = ((START_Y_MIN * i / 100) + (START_Y_MAX * (100 - i) / 100)) * GameScreen.SCALE;
		velX = 0;
		velY = 0;
	}
}
