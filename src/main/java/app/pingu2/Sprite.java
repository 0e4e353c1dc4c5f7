package app.pingu2;

import javax.microedition.lcdui.Graphics;

/**
 * Provides a simple way to use animated sprite objects in the GameScreen.
 *
 * @see GameScreen
 * @see Animation
 *
 */
abstract class Sprite {

    /** Empty state */
    public static final int STATE_NONE = 0;

    /** The sprite's direction of movement */
    protected int velX, velY;

    /** The sprite's on-screen position */
    protected int x, y;

    /** A reference to the game screen */
    protected GameScreen game;

    /** A reference to the currently active animation model */
    protected Animation model;

    /** The current state machine command */
    protected int state;

    /** The alignment flags for use with drawImage() */
    protected int anchor;

    /** Flag to indicate the sprite's state of motion */
    protected boolean moving;

    /** The sprite's point of origin, used to calculate velX and velY */
    protected int startX, startY;

    int speedFactor, frames;


    public Sprite(GameScreen game) {

        this.game = game;
        anchor = Graphics.TOP | Graphics.LEFT;
        moving = false;
        // initModels runs inside the superclass constructor, before subclass field initializers.
        // Subclass model fields must therefore have no initializers, or these assignments are
        // overwritten. game is set first because the models use its images.
        initModels();
        // This dispatches to the subclass override, which can pick a model because initModels has
        // already run.
        setState(STATE_NONE);

    }


    protected abstract void initModels();


    public void update(long time) {

        if (model != null) {

            model.advance(time);

        }

        // set position if moving
        if (velX != 0) {

            // Positions are kept in units scaled by GameScreen.SCALE. Velocity is in those units
            // per millisecond of elapsed time.
            x += (int) (velX * time);

        }

        if (velY != 0) {

            y += (int) (velY * time);

        }

    }


    public final void draw(Graphics g) {

        if (model != null) {

            // Scaled positions are divided by SCALE to get screen pixels.
            g.drawImage(model.getImage(), x / GameScreen.SCALE, y / GameScreen.SCALE, anchor);

        }

    }
    
    
    public void setState(int newState) {

        state = newState;
        // Any state change cancels a moveTo in progress.
        moving = false;

    }


    public final int getState() {

        return state;

    }


    public final void setAnchor(int anchor) {

        this.anchor = anchor;

    }


    public final int getAnchor() {

        return anchor;

    }


    public final void setX(int x) {

        this.x = x;

    }


    public final void setY(int y) {

        this.y = y;

    }


    public final int getX() {

        return x;

    }


    public final int getY() {

        return y;

    }


    public final int getScaledWidth() {

        if (model != null) {

            return model.getImage().getWidth() * GameScreen.SCALE;

        } else {

            // This returns -1 when there is no model. collidesWith uses whatever these methods
            // return.
            return -1;

        }

    }
    
    
    public final int getScaledHeight() {

        if (model != null) {

            return model.getImage().getHeight() * GameScreen.SCALE;

        } else {

            return -1;

        }

    }


    public final int getVelX() {

        return velX;

    }


    public final int getVelY() {

        return velY;

    }


    public final void setVelX(int velX) {

        this.velX = velX;

    }


    public final void setVelY(int velY) {

        this.velY = velY;

    }


    /**
     * Calculate whether the sprite given as a parameter is overlapping
     * with this sprite - determine if two Rectangles are intersecting.
     *
     * @param sprite The sprite to check for collision against
     */
    protected final boolean collidesWith(Sprite sprite) {

        int x1 = x;
        int y1 = y;
        int x2 = sprite.x;
        int y2 = sprite.y;

        // a centred sprite's bounds start half its size earlier
        if (anchor == (Graphics.HCENTER | Graphics.VCENTER)) {

            x1 = x - getScaledWidth() / 2;
            y1 = y - getScaledHeight() / 2;

        }

        if (sprite.anchor == (Graphics.HCENTER | Graphics.VCENTER)) {

            x2 = sprite.x - sprite.getScaledWidth() / 2;
            y2 = sprite.y - sprite.getScaledHeight() / 2;

        }

        // Strict comparisons mean sprites whose edges only touch do not collide.
        return ((x1 < x2 + sprite.getScaledWidth()) &&
                (x2 < x1 + getScaledWidth()) &&
                (y1 < y2 + sprite.getScaledHeight()) &&
                (y2 < y1 + getScaledHeight())
               );

    }


    /**
     * Set the sprite to be moving towards a set destination at a certain
     * velocity. Returns true when the sprite has finished moving.
     *
     * @param xDest x-ordinate of destination
     * @param yDest y-ordinate of destination
     * @param velocity The velocity at which to move the sprite towards
     *                 the destination
     */
    public final boolean moveTo(int xDest, int yDest, int velocity) {

        // The start point is captured on the first call of a move. setState clears moving, so the
        // next moveTo starts afresh.
        if (!moving) {

            moving = true;
            this.startX = x;
            this.startY = y;

        }

        // test if destination has been reached
        if ((startX <= xDest && x >= xDest) ||
            (startX >= xDest && x <= xDest)) {

            x = xDest;
            velX = 0;
            velY = 0;

        }

        if ((startY <= yDest && y >= yDest) ||
            (startY >= yDest && y <= yDest)) {

            y = yDest;
            velY = 0;

        }

        if (x == xDest && y == yDest) {

            moving = false;

        } else {

            int dX = xDest - x;
            int dY = yDest - y;

            // the longer axis moves at full velocity, the other proportionally
            if (Math.abs(dX) > Math.abs(dY)) {

                velX = dX > 0 ? velocity : -velocity;
                velY = (int) ((long) velocity * dY / Math.abs(dX));

            } else {

                velY = dY > 0 ? velocity : -velocity;
                velX = (int) ((long) velocity * dX / Math.abs(dY));

            }

            // This happens when velocity is 0, and the move is then reported as finished.
            if (velX == 0 && velY == 0) {

                moving = false;

            }

        }

        return !moving;

    }

}
