package app.pingu2;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The main class for the Yeti-sports midlet. Controls the flow of game -
 * startup splash screen, main menu, help/about etc, and loading and unloading
 * of game data.
 *
 * @see GameScreen
 *
 */
public class JMain extends MIDlet {

    /** The menu ids and messages used in the yeti-sports game */
    private final static byte MAIN_GROUP = 1;
    private final static byte PAUSE_GROUP = 2;
    private final static String[] MAIN_ITEMS = {"New Game", "High Scores",
                                                "Help", "About", "Quit"};
    private final static String[] RESUME_ITEMS = {"Continue", "New Game",
                    "High Scores", "Help", "About", "Quit"};
    private final static String[] SPLASH_TEXT =
                    {"YETISPORTS Part 2", "a", "Sam Porter game", "by",
                     "Acme", "studio.example", "www.snowgame.example"};
    private final static String[] HELP_TEXT = {"Instructions", " ", "Press any"
                    + " key to throw", "a snowball. Hit position", "affects "
                    + "vertical direction.", "Pingu rotation (at hit)",
                    "affects left/right direction.", "", "HINT: try to hit"
                    + " Pingu", "in horizontal position."};
    private final static String[] ABOUT_TEXT = {"Yetisports Part 2", " ",
                    "(c) 2004 Sam Porter", "ported to J2ME by",
                    "lee m. carter", " ", "All rights reserved",
                    "Acme studio.example", " ", "www.snowgame.example"};

    /** A reference to the midlet's main display */
    Display display;

    /** A reference to the game screen */
    GameScreen game;

    /** A reference to the persistent highscore data */
    HighScores saveManager;

    /** A reference to the current menu Displayable */
    MenuScreen menu;

    /**
     * Called when the MIDlet is started by the ApplicationManagementSoftware
     *
     * @exception MIDletStateChangeException thrown if there is a problem
     *                                       starting the midlet
     */
    protected void startApp() throws MIDletStateChangeException {

        // errors while loading the data store are ignored
        try {

            // If this constructor throws, saveManager stays null. Later calls in checkHighScore
            // and saveScore then throw, and those methods swallow the exception.
            saveManager = new HighScores("yetisports2");
            saveManager.openAndLoad();

        } catch (Exception e) {}

        // show the splash sequence and then the main menu
        display = Display.getDisplay(this);

        Image image = null;

        // A missing or unreadable splash image is ignored, and image stays null.
        try {

            image = Image.createImage("/ys/pingu2/splash.png");

        } catch (Exception e) {}

        // The menu is built first because the text screen needs it as its next screen. MenuScreen
        // is a singleton, so this also refills the shared instance.
        menu = MenuScreen.getInstance(this, MAIN_GROUP, MAIN_ITEMS);

        TimedScreen textScreen =
                        new TimedScreen(display, menu, SPLASH_TEXT, 2000,
                                        false);

        // The chain is built backwards: image for 2000 ms, then the splash text for 2000 ms, then
        // the main menu.
        TimedScreen splashScreen =
                        new TimedScreen(display, textScreen, image, 2000,
                                        false);

        display.setCurrent(splashScreen);

    }


    /**
     * Called to signal the MIDlet to enter the Destroyed state.
     *
     * @exception MIDletStateChangeException thrown if there are problems in
     *                                       destroying the midlet
     */
    protected void destroyApp(boolean unconditional)
                throws MIDletStateChangeException {

        // release the save manager's resources
        try {

            saveManager = new HighScores("yetisports2");
            saveManager.close();

        } catch (Exception e) {}

        System.gc();

        notifyDestroyed();

    }


    /**
     * Called to signal the MIDlet to enter the Paused state.
     */
    protected void pauseApp() {

    }


    /**
     * Set the current screen to be MenuScreen, which will display
     * "Yetisports Part 2" and the menu command items in MAIN_ITEMS.
     */
    public void showMainMenu() {

        menu = MenuScreen.getInstance(this, MAIN_GROUP, MAIN_ITEMS);
        display.setCurrent(menu);

    }


    /**
     * Set the current screen to be MenuScreen, which will display
     * "Yetisports Part 2" and the menu command items in RESUME_ITEMS.
     */
    public void showResumeMenu() {

        menu = MenuScreen.getInstance(this, PAUSE_GROUP, RESUME_ITEMS);
        display.setCurrent(menu);

    }


    /**
     * Set the current screen to be the current MenuScreen, with whichever
     * items it was last filled with.
     */
    public void showCurrentMenu() {

        // Because the menu is shared, this shows whichever item set was loaded into it last.
        display.setCurrent(menu);

    }


    /**
     * Determine which command is being selected and launch the appropriate
     * method. This method is called from MenuScreen's commandAction(), passing
     * in the group ID of the menu set and the index number of the item
     * selected.
     *
     * @param group The group ID of the menu being used
     * @param cmd The number of the command button pressed
     */
    public void dispatchCommand(byte group, int cmd) {

        // An unknown group, or an index outside 0..5, does nothing.
        switch (group) {

            // Main-menu indices are shifted up by one and fall through, because MAIN_ITEMS is
            // RESUME_ITEMS without "Continue". For example, main "New Game" (index 0) becomes 1.
            // Both arrays must keep this order.
            case MAIN_GROUP:
                cmd++;
            case PAUSE_GROUP:

                switch (cmd) {

                    case 0:
                        showGame();
                        break;
                    case 1:
                        showNewGame();
                        break;
                    case 2:
                        showHighScores();
                        break;
                    case 3:
                        showHelp();
                        break;
                    case 4:
                        showAbout();
                        break;
                    case 5:
                        quit();
                        break;

                }

                break;

        }

    }


    /**
     * Set the current screen to be the GameScreen.
     */
    public void showGame() {

        // Index 0 ("Continue") is reachable only from the resume menu, since main-menu indices are
        // shifted past it.
        display.setCurrent(game);

    }


    /**
     * If there is no game yet, set the current screen to be the
     * LoadingScreen. Otherwise, restart the game and set the current screen
     * to the GameScreen.
     */
    public void showNewGame() {

        // The first new game goes through LoadingScreen. Later ones reuse the existing GameScreen
        // through restart().
        if (game == null) {

            display.setCurrent(new LoadingScreen(this));

        } else {

            game.restart();
            display.setCurrent(game);

        }

    }


    /**
     * Set the current screen to be the high scores screen
     *
     * @see ScoreCanvas
     */
    public void showHighScores() {

        display.setCurrent(new ScoreCanvas(this));

    }


    /**
     * If the score warrants a high score, present a Form asking the player
     * for their name.
     */
    public void checkHighScore(int score) {

        try {

            // If the score doesn't qualify, the current screen is left unchanged.
            if (saveManager.isHighScore(score)) {

                display.setCurrent(new HighscoreForm(this, score));

            }

        } catch (Exception e) {}

    }


    /**
     * Add a new high score for the name entered by the player.
     **/
    public void saveScore(int score, String name) {

        try {

            saveManager.addScore(score, name);

        } catch (Exception e) {}

    }


    /**
     * Display the text of the help screen.
     *
     * @see TimedScreen
     */
    public void showHelp() {

        // A delay of -1 means no timeout, so Help stays until Back or a key press. It then returns
        // to the current menu, either main or resume.
        display.setCurrent(new TimedScreen(display, menu, HELP_TEXT, -1,
                                           true));

    }


    /**
     * Display the About text.
     *
     * @see TimedScreen
     */
    public void showAbout() {

        display.setCurrent(new TimedScreen(display, menu, ABOUT_TEXT, -1,
                                           true));

    }


    /**
     * Terminate the MIDlet.
     *
     * @see #destroyApp(boolean)
     */
    public void quit() {

        try {

            // This calls destroyApp directly, which ends with notifyDestroyed(). A
            // MIDletStateChangeException is discarded.
            destroyApp(true);

        } catch (MIDletStateChangeException e) {}

    }

}
