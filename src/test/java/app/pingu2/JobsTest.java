/*
 * Walks one shared MIDlet through eight player jobs in a fixed order, from the start screens to
 * quitting. NAME_ASCENDING sorts the methods job1 to job8, and each test starts from the screen,
 * game state and saved high score table that the one before it left. Phone starts the MIDlet once,
 * records what it shows, and finds screens by polling the display. The round tests call Phone.stop
 * to halt the game's thread, then step the game themselves through play. The last test ends the
 * MIDlet, so no test in this class can run after it.
 */
package app.pingu2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * One test for each job of shared/JOBS.md, in the order a player meets them;
 * the last one quits the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest
{
	/**
	 * Set once in start and shared by every test, so the tests depend on each other's leftover
	 * state.
	 */
	private static JMain midlet;

	@BeforeClass
	public static void start() throws Exception
	{
		midlet = Phone.midlet();
	}

	@Test
	public void job1StartShowsSplashCreditsAndMainMenu() throws Exception
	{
		// Phone.started holds each distinct screen shown before the main menu, and then the menu
		// itself, so three means one splash image, one credits text and the menu.
		assertEquals(3, Phone.started.size());
		assertNotNull(Phone.field(Phone.started.get(0), "image"));
		assertEquals("YETISPORTS Part 2",
				((String[]) Phone.field(Phone.started.get(1), "lines"))[0]);
		MenuScreen menu = (MenuScreen) Phone.started.get(2);
		assertEquals("Yetisports Part 2", menu.getTitle());
		assertArrayEquals(new String[] {"New Game", "High Scores", "Help",
				"About", "Quit"}, items(menu));
		// Phone starts the emulator with an in-memory record store, so each run begins with an
		// empty table whose first place reads N/A with score 0.
		assertEquals("N/A", midlet.saveManager.getNames()[0]);
		assertEquals(0, midlet.saveManager.getScores()[0]);
	}

	@Test
	public void job2NewGameShowsTenPingusTheYetiAndTheOrca() throws Exception
	{
		// Phone.select works on midlet.menu, which here is the main menu, so index 0 is New Game.
		Phone.select(0);
		GameScreen game = (GameScreen) Phone.waitFor(GameScreen.class);
		assertEquals(0, game.activeIndex);
		assertEquals(GameScreen.PINGU_COUNT, game.pingus.length);
		// Pingu 0 is the active one and its state is not checked; the loop checks only that the
		// other nine are walking.
		for (int i = 1; i < GameScreen.PINGU_COUNT; i++)
			assertEquals(Pingu.STATE_WALK, game.pingus[i].getState());
		assertTrue(game.yeti.getScaledWidth() > 0);
		assertTrue(game.orca.getScaledWidth() > 0);
		// Painting onto a 1x1 image checks only that paint runs on a tiny surface without
		// throwing.
		game.paint(Image.createImage(1, 1).getGraphics());
	}

	@Test
	public void job3RoundEndsAfterTenPingusStuckOnTheWall() throws Exception
	{
		GameScreen game = Phone.game();
		game.restart();
		// With the game thread stopped, the updates in play are the only ones, each exactly 10 ms,
		// so the scores are repeatable.
		Phone.stop(game);
		int total = 0;
		int best = 0;
		for (int i = 0; i < GameScreen.PINGU_COUNT; i++)
		{
			play(game, i);
			assertEquals(Pingu.STATE_STICK, game.pingus[i].getState());
			// Each score is read by reflection from a private field and must lie between 0 and
			// 1000.
			int last = Phone.score(game, "lastScore");
			assertTrue(last >= 0 && last <= 1000);
			total += last;
			best = Math.max(best, last);
			assertEquals(total, Phone.score(game, "totalScore"));
			assertEquals(best, Phone.score(game, "bestScore"));
		}
		// -1 means no pingu is left to play.
		assertEquals(-1, game.activeIndex);
		// a snowball still flying when the round ends
		game.snowball.setState(LevelScene.STATE_FLY);
		// This must not throw, although no active pingu is left for the snowball.
		game.update(10);
	}

	@Test
	public void job4RestartBackContinueAndNewGame() throws Exception
	{
		GameScreen game = Phone.game();
		// Puts the game back on the display, whatever screen the earlier round left showing.
		midlet.showGame();
		Phone.waitFor(GameScreen.class);
		game.addScore(123);
		// Restart clears all three scores and brings back pingu 0.
		game.commandAction((Command) Phone.field(game, "restartCommand"), game);
		assertEquals(0, Phone.score(game, "lastScore"));
		assertEquals(0, Phone.score(game, "bestScore"));
		assertEquals(0, Phone.score(game, "totalScore"));
		assertEquals(0, game.activeIndex);
		game.addScore(45);
		game.commandAction((Command) Phone.field(game, "backCommand"), game);
		// With a game under way the menu puts Continue first, which moves New Game to index 1.
		assertArrayEquals(new String[] {"Continue", "New Game", "High Scores",
				"Help", "About", "Quit"},
				items((MenuScreen) Phone.waitFor(MenuScreen.class)));
		Phone.select(0);
		assertSame(game, Phone.waitFor(GameScreen.class));
		// Continue reuses the same GameScreen and keeps the 45 added after the restart.
		assertEquals(45, Phone.score(game, "totalScore"));
		game.commandAction((Command) Phone.field(game, "backCommand"), game);
		Phone.waitFor(MenuScreen.class);
		Phone.select(1);
		assertSame(game, Phone.waitFor(GameScreen.class));
		// New Game also reuses the same instance but resets the total.
		assertEquals(0, Phone.score(game, "totalScore"));
	}

	@Test
	public void job5NewHighScoreIsSavedInItsPlace() throws Exception
	{
		GameScreen game = Phone.game();
		game.restart();
		Phone.stop(game);
		for (int i = 0; i < GameScreen.PINGU_COUNT; i++)
			play(game, i);
		int total = Phone.score(game, "totalScore");
		// Ten pingus were played, and the test relies on their total reaching the table so that
		// the form appears.
		HighscoreForm form = (HighscoreForm) Phone.waitFor(HighscoreForm.class);
		assertEquals("Wow!", form.getTitle());
		// The total is shown in tenths after a space: a total of 4567 appears as " 456.7".
		assertEquals(" " + total / 10 + "." + total % 10,
				((StringItem) form.get(0)).getText());
		((TextField) form.get(1)).setString("Tester");
		// A null command is enough to make the form save the entered name and go back to the game.
		form.commandAction(null, form);
		Phone.waitFor(GameScreen.class);
		int place = Arrays.asList(midlet.saveManager.getNames()).indexOf("Tester");
		int[] scores = midlet.saveManager.getScores();
		assertEquals(total, scores[place]);
		// An entry above must be strictly higher, so a new score goes ahead of an equal older one.
		assertTrue(place == 0 || scores[place - 1] > total);
		// the next form remembers the name
		midlet.checkHighScore(0);
		form = (HighscoreForm) Phone.waitFor(HighscoreForm.class);
		assertEquals("Tester", ((TextField) form.get(1)).getString());
		midlet.showGame();
	}

	@Test
	public void job6HighScoresShowTheSavedTable() throws Exception
	{
		midlet.saveScore(555, "Six");
		// The main menu is shown first because the high score form left the game current; index 1
		// is High Scores.
		Phone.selectOnMainMenu(1);
		ScoreCanvas canvas = (ScoreCanvas) Phone.waitFor(ScoreCanvas.class);
		// the gradient stays blue to the bottom of a tall display
		Image tall = Phone.tall(canvas);
		canvas.paint(tall.getGraphics());
		assertEquals(0xFF, Phone.bottomBlue(tall));
		canvas.keyPressed(Canvas.KEY_NUM0);
		Phone.waitFor(MenuScreen.class);
		// the game started again loads the saved table
		String[] names = midlet.saveManager.getNames();
		int[] scores = midlet.saveManager.getScores();
		// Starting again reads the table back from the record store; equal arrays show that the
		// save round-trips.
		midlet.startApp();
		assertTrue(Arrays.asList(midlet.saveManager.getNames()).contains("Six"));
		assertArrayEquals(names, midlet.saveManager.getNames());
		assertArrayEquals(scores, midlet.saveManager.getScores());
		// startApp shows the start screens again, so these waits let them pass before the next
		// test.
		Phone.waitFor(TimedScreen.class);
		Phone.waitFor(MenuScreen.class);
	}

	@Test
	public void job7HelpAndAboutReturnToTheMenu() throws Exception
	{
		Phone.selectOnMainMenu(2);
		TimedScreen help = (TimedScreen) Phone.waitFor(TimedScreen.class);
		assertEquals("Instructions", ((String[]) Phone.field(help, "lines"))[0]);
		// A null command dismisses the help and returns to the menu.
		help.commandAction(null, help);
		Phone.waitFor(MenuScreen.class);
		// Same menu as for Help, where index 3 is About.
		Phone.select(3);
		TimedScreen about = (TimedScreen) Phone.waitFor(TimedScreen.class);
		assertEquals("(c) 2004 Sam Porter",
				((String[]) Phone.field(about, "lines"))[2]);
		Image tall = Phone.tall(about);
		about.paint(tall.getGraphics());
		assertEquals(0xFF, Phone.bottomBlue(tall));
		about.keyPressed(Canvas.KEY_NUM0);
		Phone.waitFor(MenuScreen.class);
	}

	@Test
	public void job8QuitEndsTheMidlet() throws Exception
	{
		Phone.selectOnMainMenu(4);
		// Polls for up to 500 × 10 ms until the bridge reports a different current MIDlet.
		for (int i = 0; i < 500 && MIDletBridge.getCurrentMIDlet() == midlet; i++)
			Thread.sleep(10);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}

	/** Step the game, throwing snowballs, until the active pingu is done */
	private static void play(GameScreen game, int active)
	{
		// Each step advances the game 10 ms and presses 5 to throw. The cap of 100000 steps keeps
		// a pingu that is never hit from hanging the run.
		for (int step = 0; step < 100000 && game.activeIndex == active; step++)
		{
			game.update(10);
			game.keyPressed(Canvas.KEY_NUM5);
		}
		assertTrue("pingu " + active + " never hit", game.activeIndex != active);
	}

	private static String[] items(MenuScreen menu)
	{
		// Copies the menu's labels in display order so they can be compared as an array.
		String[] items = new String[menu.size()];
		for (int i = 0; i < items.length; i++)
			items[i] = menu.getString(i);
		return items;
	}
}
