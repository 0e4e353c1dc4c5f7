package app.pingu2;

/**
 * WalkScene is a sprite that walks along and then plays a throw animation,
 * during which it sets the game's yeti throwing. It uses the Animation
 * models, changing frames and states.
 *
 * @see GameScreen
 * @see Sprite
 * @see Animation
 *
 */
class WalkScene extends Sprite {

    public static final int SPEED = 120;

    /** Idle state (one frame) */
    public static final int STATE_START = 0;

    /** WALK animation state */
    public static final int STATE_WALK = 1;

    /** Throwing state */
    public static final int STATE_END = 2;

    public static final int INITIAL_Y = 850000;

    /** The one-frame animation model */
    private Animation baseModel;

    /** The two-frame animation model */
    private Animation walkModel;

    /** The three-frame animation model */
    private Animation throwModel;

    private boolean started;


    /** Constructor - start at the left edge in the walking state */
    public WalkScene(GameScreen game) {

        super(game);
        model = baseModel;
        x = 0;
        y = INITIAL_Y;
        setState(STATE_WALK);

    }


    /** Initialise each Animation model used in the WalkScene class */
    protected final void initModels() {

        // STATE_START
        baseModel = new Animation(1);
        baseModel.addFrame(game.yetiImage, SPEED);

        // STATE_WALK
        walkModel = new Animation(2);
        walkModel.addFrame(game.yetiTake0, SPEED);
        walkModel.addFrame(game.yetiTake1, SPEED);

        // STATE_END
        throwModel = new Animation(3);
        throwModel.addFrame(game.yetiThrow0, SPEED);
        throwModel.addFrame(game.yetiThrow1, 240);
        throwModel.addFrame(game.yetiThrow2, SPEED);

    }


    /**
     * Update the sprite's position per frame, according to the parent
     * cycle's time elapsed.
     *
     * @param time The time in milliseconds which has elapsed between frames
     */
    public final void update(long time) {

        super.update(time);

        switch (state) {

            case STATE_END:

                if (!started && model.getFrameIndex() == 1) {

                    // set the snowball to state 1 once, at the second frame
                    game.snowball.setState(1);
                    started = true;

                }

                if (model.isFinished()) {

                    setState(STATE_START);

                }

                break;

        }

    }


    /**
     * Set the state of this sprite, and select the appropriate model.
     *
     * @param newState The state to set this class
     */
    public void setState(int newState) {

        super.setState(newState);

        switch (state) {

            case STATE_START:

                model = baseModel;
                baseModel.reset();

                break;


            case STATE_WALK:

                model = walkModel;
                walkModel.reset();

                break;


            case STATE_END:

                model = throwModel;
                throwModel.reset();
                started = false;

                break;

        }

    }

}
