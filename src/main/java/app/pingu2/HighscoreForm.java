/*
 * Lets the player enter a name for a new high score, prefilled with the last name entered, then
 * passes score and name to saveScore and returns to the game.
 */
package app.pingu2;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Allows the user to enter his or her name for a new highscore.
 */
class HighscoreForm extends Form implements CommandListener {

	private final JMain main;
	
	/**
	 * Static, so the previous entry carries over to the next form.
	 */
	private static String lastName;
	private TextField nameField;
	private int score;
	
	HighscoreForm(JMain main, int score) {
		super("Wow!");
		this.main = main;
		this.score = score;
		
		// Score is held in tenths, so 123 shows as "12.3".
		append(new StringItem("New Highscore: ", " " + (score/10) + "." + (score%10)));
		append(nameField = new TextField("Enter Your Name: ", lastName, 30, TextField.ANY));
		
		addCommand(new Command("Save", Command.OK, 1));
		setCommandListener(this);
	}
	
	public void commandAction(Command c, Displayable d) {
		// Any command saves; Save is the only one added.
		lastName = nameField.getString();
		
		main.saveScore(score, lastName);
		main.showGame();
	}
	
}
