/*
 * Shows a black screen with a percentage while a background thread builds the game screen. Image
 * loading calls setProgress after each group, and once loading is done the thread restarts the
 * game and makes it the current display.
 */
package app.pingu2;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Displays a simple loading screen that lets the user know
 * they are not stuck.
 */
class LoadingScreen
extends Canvas
implements Runnable
{
	private JMain main;
	private int progress = 0;

	public LoadingScreen(JMain main)
	{
		this.main = main;
		new Thread(this).start();
	}

	public void run()
	{
		// Runs off the UI thread so this canvas can keep repainting while images load.
		main.game = new GameScreen(main, this);
		main.game.restart();
		System.gc();
		main.display.setCurrent(main.game);
	}

   	public void setProgress(int progress)
       {
           this.progress = progress;
           repaint();
       }

	protected void paint(Graphics g)
	{
		int width = getWidth();
		int height = getHeight();
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		g.setColor(0xFFFFFF);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_SMALL));
		g.drawString("Loading... " + progress + "%", width / 2, height/2,
        	 Graphics.BOTTOM | Graphics.HCENTER);
	}
}
