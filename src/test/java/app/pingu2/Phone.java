package app.pingu2;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts JMain once for the whole test run in MicroEmulator's headless
 * runner, as the phone's J2ME runtime does, and waits for what it shows.
 */
final class Phone
{
	/** The screens shown from the start until the main menu */
	static final List<Displayable> started = new ArrayList<Displayable>();

	/**
	 * Static, so JobsTest and RulesTest share the one MIDlet started in this JVM.
	 */
	private static JMain midlet;

	static synchronized JMain midlet() throws Exception
	{
		if (midlet == null)
		{
			Thread host = new Thread(new Runnable()
			{
				public void run()
				{
					// The system class loader makes JMain the same class as the tests', so the
					// instanceof and cast below work; "memory" keeps the record stores out of
					// files.
					Headless.main(new String[] {"--usesystemclassloader",
							"--rms", "memory", "app.pingu2.JMain"});
				}
			});
			// A daemon thread lets the JVM exit when the tests end, even while the emulator still
			// runs.
			host.setDaemon(true);
			host.start();
			// Waits up to 10 seconds for the MIDlet to start.
			for (int i = 0; i < 2000 && midlet == null; i++)
			{
				Thread.sleep(5);
				if (MIDletBridge.getCurrentMIDlet() instanceof JMain)
					midlet = (JMain) MIDletBridge.getCurrentMIDlet();
			}
			// The same screen is seen on many polls, so each one is added once.
			for (int i = 0; i < 2000 && !(current() instanceof MenuScreen); i++)
			{
				if (current() != null && !started.contains(current()))
					started.add(current());
				Thread.sleep(5);
			}
			started.add(waitFor(MenuScreen.class));
		}
		return midlet;
	}

	/** The game screen, after "New Game" if no game was started yet */
	static GameScreen game() throws Exception
	{
		if (midlet().game == null)
		{
			select(0);
			waitFor(GameScreen.class);
		}
		return midlet.game;
	}

	static Displayable current()
	{
		// The display is null until JMain has set it.
		return midlet.display == null ? null : midlet.display.getCurrent();
	}

	/** Display.setCurrent takes effect a moment later */
	static Displayable waitFor(Class<?> type) throws InterruptedException
	{
		for (int i = 0; i < 1000; i++)
		{
			if (type.isInstance(current()))
				return current();
			Thread.sleep(10);
		}
		fail(type.getName() + " not shown, but " + current());
		// fail always throws; the return is there only because the method must return a value.
		return null;
	}

	/** Select an item of the menu shown, as the phone's select key does */
	static void select(int index)
	{
		MenuScreen menu = midlet.menu;
		menu.setSelectedIndex(index, true);
		menu.commandAction(MenuScreen.SELECT_COMMAND, menu);
	}

	static void selectOnMainMenu(int index) throws InterruptedException
	{
		midlet.showMainMenu();
		waitFor(MenuScreen.class);
		select(index);
	}

	/** Stop the game's own thread, so that a test steps the game */
	static void stop(GameScreen game) throws InterruptedException
	{
		game.hideNotify();
		// Gives the game's thread time to finish the step it is in.
		Thread.sleep(50);
	}

	/** Read a private field, such as a score that the game only paints */
	static Object field(Object owner, String name) throws Exception
	{
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** An image as tall as a 320 pixel display; the screen takes that height */
	static Image tall(Canvas screen) throws Exception
	{
		Field height = Displayable.class.getDeclaredField("height");
		height.setAccessible(true);
		// Displayable reports this private height, so paint works over all 320 rows.
		height.setInt(screen, 320);
		return Image.createImage(screen.getWidth(), 320);
	}

	/** The blue of the bottom left pixel */
	static int bottomBlue(Image image)
	{
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, 0, image.getHeight() - 1, 1, 1);
		// The low byte of an ARGB pixel is its blue.
		return pixel[0] & 0xFF;
	}

	static int score(GameScreen game, String name) throws Exception
	{
		return ((Integer) field(game, name)).intValue();
	}
}
