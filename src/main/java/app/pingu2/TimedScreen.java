package app.pingu2;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The TimedScreen displays an Image on a white background or a series of
 * Strings on a gradient background for a set amount of time, whereupon it
 * switches to the next Screen.
 *
 * @see TimedScreen.ExpiryTask
 */
class TimedScreen extends Canvas implements CommandListener {

    private Display display;
    private Displayable nextScreen;
    private Timer timer;
    private Image image;
    private String[] lines;
    private int delay;
    private Font font;


    /**
     * Construct a new TimedScreen to display an Image.
     *
     * @param display    A reference to the Display objects
     * @param nextScreen The destination Displayable if the TimedScreen
     *                   times out
     * @param image      The image to display
     * @param delay      The delay before the TimedScreen times out, in
     *                   milliseconds
     */
    public TimedScreen(Display display, Displayable nextScreen, Image image,
                            int delay, boolean back) {

        timer = new Timer();
        this.display = display;
        this.nextScreen = nextScreen;
        this.image = image;
        this.delay = delay;

        // The Back command is added only when back is true.
        if (back) {

            addCommand(new Command("Back", Command.BACK, 1));
            setCommandListener(this);

        }

    }


    /**
     * Construct a new TimedScreen to display and array of Strings
     *
     * @param display The reference to the main display
     * @param nextScreen The next screen to show when the delay is over
     * @param lines The lines of text to display
     * @param delay The delay before the screen changes, in milliseconds
     */
    public TimedScreen(Display display, Displayable nextScreen, String[] lines,
                            int delay, boolean back) {

        timer = new Timer();
        this.display = display;
        this.nextScreen = nextScreen;
        this.lines = lines;
        this.delay = delay;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                            Font.SIZE_SMALL);

        if (back) {

            addCommand(new Command("Back", Command.BACK, 1));
            setCommandListener(this);

        }

    }

     
    // used by the expiry task
    private static void dismissScreen(TimedScreen splash) {

        splash.goBack();

    }


    public void commandAction(Command c, Displayable s) {

        goBack();

    }


    /**
     * Any key dismisses the screen, even one without a Back command.
     */
    protected void keyPressed(int keyCode) {

        goBack();

    }


    private void goBack() {

        // Cancelling stops a pending expiry from switching screens again after a manual dismiss.
        timer.cancel();
        display.setCurrent(nextScreen);

    }


    protected void showNotify() {

        if (delay > 0) {

            // The timer starts when the screen is actually shown, not when it is built. A delay of
            // 0 or less schedules nothing, leaving only a key or Back to dismiss it.
            timer.schedule(new ExpiryTask(this, this), delay);

        }

    }


    // paint the screen
    protected void paint(Graphics g) {

        int w = getWidth();
        int h = getHeight();

        // draw the background
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, w, h);

        // An image takes precedence over lines. An empty lines array draws only the white
        // background.
        if (image != null) {

            // draw the image centred on the screen
            g.drawImage(image, w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER);

        } else if (lines.length > 0){

            // gradient
            int r = 0;
            int green = 1;
            int blue = 2;

            // Each 2-pixel band adds 1 to green and 2 to blue. For example, i=0 gives (0,2,4) and
            // i=200 gives (0,102,204). Blue is capped at 255 from about i=252.
            for (int i = 0; i < h; i += 2) {

                green += 1;
                blue += 2;

                g.setColor(r, green, Math.min(blue, 255));
                g.fillRect(0, i, w, i + 3);

            }
            
            // draw text
            g.setColor(0xFFFFFF);
            g.setFont(font);
            // The lines are spread evenly down the screen. For example, h=200 with 10 lines gives
            // rows 20 px apart, starting at y=4.
            int delta = h / lines.length;

            for (int i = 0; i < lines.length; i++) {

                g.drawString(lines[i], w / 2, delta * i + 4, 
                             Graphics.HCENTER | Graphics.TOP);

            }
            
        }

    }


    // controls the delay before a switch to the next screen
    static class ExpiryTask extends TimerTask {

        private final TimedScreen outer;
        private final TimedScreen splash;


        ExpiryTask (TimedScreen outer, TimedScreen splash) {

            this.outer = outer;
            this.splash = splash;

        }


        public void run() {

            // This runs on the Timer's thread, not on the UI event thread.
            TimedScreen.dismissScreen(splash);

        }

    }

}
