package app.pingu2;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * A single MenuScreen instance is used for all menus; selections are passed
 * back to the MIDlet.
 *
 * @see JMain
 *
 */
class MenuScreen extends List implements CommandListener {

    /** The single menu instance */
    private static MenuScreen mInstance;

    private final Command QUIT = new Command ("Quit",   Command.EXIT,   1);
    private JMain mMain;
    private byte menuId;


    private MenuScreen(JMain midlet, byte id, String[] items) {

        super ("Yetisports Part 2", List.IMPLICIT);
        addCommand(QUIT);
        setCommandListener(this);
        populate(midlet, id, items);

    }


    private void populate(JMain midlet, byte id, String[] items) {

        mMain = midlet;
        menuId = id;
        // The size is read once because each delete shrinks the list. Always deleting index 0
        // empties it.
        int n = size();

        for (int i = 0; i < n; i++) {

            delete(0);

        }

        for (int i = 0; i < items.length; i++) {

            append(items[i], null);

        }

    }


    /**
     * Determine which menu item has been pressed - call back the parent MIDlet
     * to decode the selected option.
     *
     * @param c The Command that was pressed
     * @param s The Displayable currently active
     */
    public void commandAction(Command c, Displayable s) {

        // QUIT is compared by identity; it is this instance's own field.
        if (c == QUIT) {

            mMain.quit();

        } else if (c == List.SELECT_COMMAND) {

            // The index means nothing on its own. JMain.dispatchCommand decodes it using menuId
            // and the order of the items array.
            mMain.dispatchCommand(menuId, this.getSelectedIndex());

        }

    }


    /** The singleton accessor method.
     *
     * @param midlet The parent MIDlet to pass to the constructor, if
     *               the instance has not yet been initialised
     *
     * @return The singleton menu instance
     */
    public synchronized static MenuScreen getInstance(JMain midlet, byte id,
                    String[] items) {

        if (mInstance == null) {

            mInstance = new MenuScreen(midlet, id, items);

        } else {

            // The existing instance is refilled rather than rebuilt, so it keeps its QUIT command
            // and listener. The midlet and id are replaced on every call.
            mInstance.populate(midlet, id, items);

        }

        return mInstance;

    }

}
