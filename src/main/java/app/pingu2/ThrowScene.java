package app.pingu2;

/**
 * ThrowScene is the orca, a sprite with a one-frame idle animation and a
 * five-frame throw animation, during which the active Pingu is set flying.
 *
 * @see GameScreen
 * @see Sprite
 * @see Animation
 **/
class ThrowScene extends Sprite {

    public static final int ANGLE = 90;

    /** Throwing state (five-frame animation) */
    public static final int STATE_THROW = 1;

    /** The one-frame animation model */
    private Animation idleModel;

    /** The five-frame animation model */
    private Animation throwModel;

    private boolean thrown;


    /** Initialise the class with a reference to the GameScreen */
    public ThrowScene(GameScreen game) {

        super(game);
        model = idleModel;

    }


    /** Initialise any animation models used by the class */
    protected final void initModels() {

        // STATE_NONE
        idleModel = new Animation(1);
        idleModel.addFrame(game.orcaFlip0, 90);

        // STATE_THROW
        throwModel = new Animation(5);
        // The first frame is held for 900 ms before the flip frames play.
        throwModel.addFrame(game.orcaFlip0, 900);
        throwModel.addFrame(game.orcaFlip1, 90);
        throwModel.addFrame(game.orcaFlip2, 90);
        throwModel.addFrame(game.orcaFlip1, 90);
        throwModel.addFrame(game.orcaFlip0, 90);

    }


    /**
     * Update state per frame.
     *
     * @param time The amount of time, in milliseconds, that has passed
     */
    public final void update(long time) {

        super.update(time);

        switch (state) {

            case STATE_THROW:

                // An index of -1 means there is no active Pingu, so the throw is abandoned.
                if (game.activeIndex == -1) {

                    setState(STATE_NONE);

                } else {

                    if (model.isFinished()) {

                        // throw again while the active Pingu is still landed
                        if (game.pingus[game.activeIndex].getState() == Pingu.STATE_LAND) {

                            System.out.println("TRYING AGAIN");
                            setState(STATE_THROW);

                        } else {

                            setState(STATE_NONE);

                        }

                    } else if (!thrown && model.getFrameIndex() == 1) {

                        game.pingus[game.activeIndex].setState(Pingu.STATE_SPIN);
                        thrown = true;

                    }

                }

                break;

        }

    }


    /**
     * Set the state to the specified value and select the matching
     * animation model.
     *
     * @param newState The value to set the state to
     *
     * @see Sprite#setState(int)
     */
    public final void setState(int newState) {

        super.setState(newState);

        switch (state) {

            case STATE_NONE:

                model = idleModel;
                idleModel.reset();

                break;

            case STATE_THROW:

                model = throwModel;
                throwModel.reset();
                // Clearing the flag lets this throw launch the Pingu again.
                thrown = false;

                break;

        }

    }

}
