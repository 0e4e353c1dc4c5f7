/*
 * Paints a high score screen: a vertical gradient background, then each slot's numbered name with
 * its score below it, read from the save manager. The Back command or any key press returns to the
 * current menu.
 */
package app.pingu2;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class ScoreCanvas extends Canvas implements CommandListener {

	private JMain main;
	
	private Font smallFont;
	private Font boldFont;
	
	private int smallHeight;
	private int boldHeight;
	
	public ScoreCanvas(JMain main) {
		this.main = main;
		
		smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		// Cached once, so paint can place each score line under its name without measuring the
		// font again.
		smallHeight = smallFont.getHeight();
		boldHeight = boldFont.getHeight();
		
		addCommand(new Command("Back", Command.BACK, 1));
		setCommandListener(this);
	}
	
	public void commandAction(Command c, Displayable d) {
		main.showCurrentMenu();
	}
	
	protected void keyPressed(int ignoredKeyCode) {
		main.showCurrentMenu();
	}
	
	protected void paint(Graphics g) {
		
		//draw background
		int r=0, gc=1, b=2;
		// Steps two pixels at a time, raising green by 1 and blue by 2 each step; blue caps at 255
		// after 127 steps.
		for(int i=0;i<getHeight(); i+=2) {
			gc++;
			b+=2;
			g.setColor(r, gc, Math.min(b, 255));
			g.fillRect(0,i,getWidth(),i+3);
		}
		
		//draw highscores
		g.setColor(0xffffff);
		for(int i=0;i<HighScores.SCORE_COUNT;i++) {
			int hscore = main.saveManager.getScores()[i];
			String hname = main.saveManager.getNames()[i];
			// Empty name slots show as "N/A".
			if(hname.length() == 0)
				hname = "N/A";
			
			// Scores are stored in tenths, so 57 becomes " 5.7 ".
			StringBuffer score = new StringBuffer(" ").append(hscore/10).append(".").append(hscore%10).append(" ");
			
			g.setFont(smallFont);
			// Each entry takes an equal share of the height; with 5 slots on 200 pixels, entry 2
			// starts at 3+80=83.
			int y = 3 + i*getHeight()/HighScores.SCORE_COUNT;
			g.drawString((i+1) + ". " + hname, getWidth()/2, y, Graphics.TOP | Graphics.HCENTER);
			
			g.setFont(boldFont);
			y += smallHeight;
			g.drawString(score.toString(), getWidth()/2, y, Graphics.TOP | Graphics.HCENTER);
		}
	}
	
}
