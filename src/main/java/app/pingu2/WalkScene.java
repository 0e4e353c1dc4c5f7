package app.pingu2;

/**
 * WalkScene is the yeti, a sprite that takes a snowball and then plays a
 * throw animation, during which it sets the game's snowball flying. It uses
 * the Animation models, changing frames and states.
 *
 * @see GameScreen
 * @see Sprite
 * @see Animation
 *
 */
class WalkScene extends Sprite {

    public static final int FRAME_TIME = 120;

    /** Idle state (one frame) */
    public static final int STATE_IDLE = 0;

    /** Take animation state */
    public static final int STATE_TAKE = 1;

    /** Throwing state */
    public static final int STATE_THROW = 2;

    /**
     * This value is in scaled units; the pixel row is INITIAL_Y / GameScreen.SCALE.
     */
    public static final int INITIAL_Y = 850000;

    /** The one-frame animation model */
    private Animation baseModel;

    /** The two-frame animation model */
    private Animation takeModel;

    /** The three-frame animation model */
    private Animation throwModel;

    private boolean thrown;


    /** Constructor - start at the left edge in the taking state */
    public WalkScene(GameScreen game) {

        super(game);
        model = baseModel;
        x = 0;
        y = INITIAL_Y;
        // The yeti starts in the take state, which replaces the base model assigned above.
        setState(STATE_TAKE);

    }


    /** Initialise each Animation model used in the WalkScene class */
    protected final void initModels() {

        // STATE_IDLE
        baseModel = new Animation(1);
        baseModel.addFrame(game.yetiImage, FRAME_TIME);

        // STATE_TAKE
        takeModel = new Animation(2);
        takeModel.addFrame(game.yetiTake0, FRAME_TIME);
        takeModel.addFrame(game.yetiTake1, FRAME_TIME);

        // STATE_THROW
        throwModel = new Animation(3);
        throwModel.addFrame(game.yetiThrow0, FRAME_TIME);
        // The second frame is held for 240 ms, twice FRAME_TIME. The snowball is launched when
        // this frame begins.
        throwModel.addFrame(game.yetiThrow1, 240);
        throwModel.addFrame(game.yetiThrow2, FRAME_TIME);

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

            case STATE_THROW:

                // The thrown guard sets the snowball state only once per throw; setState clears
                // it.
                if (!thrown && model.getFrameIndex() == 1) {

                    // set the snowball flying once, at the second frame
                    game.snowball.setState(LevelScene.STATE_FLY);
                    thrown = true;

                }

                // Only a throw ends by itself, returning to idle. STATE_TAKE has no automatic
                // transition here.
                if (model.isFinished()) {

                    setState(STATE_IDLE);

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

            case STATE_IDLE:

                model = baseModel;
                baseModel.reset();

                break;


            case STATE_TAKE:

                model = takeModel;
                takeModel.reset();

                break;


            case STATE_THROW:

                model = throwModel;
                throwModel.reset();
                // Clearing the flag lets the next throw launch the snowball again.
                thrown = false;

                break;

        }

    }

}
