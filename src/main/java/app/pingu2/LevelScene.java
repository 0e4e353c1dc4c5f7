package app.pingu2;

/**
 * A sprite that moves across the level and switches to its result animation
 * when it reaches its end position or collides with the active Pingu.
 */
class LevelScene extends Sprite {
	
	public static final int FRAME_DELAY = 90;
	
	public static final int LEVEL_TIME_LIMIT = 540000;
	public static final int BONUS_TIME_LIMIT = 960000;
	public static final int SCORE_LIMIT = 2500;
	
	public static final int STATE_PLAY = 1;
	public static final int STATE_RESULT = 2;
	
	private Animation playAnimation;
	private Animation idleAnimation;
	
	/**
	 * Creates a new LevelScene in a stopped state.
	 */
	public LevelScene(GameScreen game) {
		super(game);
		setAnchor(3);
		setState(0);
	}
	
	protected final void initModels() {
		playAnimation = new Animation(1);
		playAnimation.addFrame(game.snowballImage, FRAME_DELAY);
		
		idleAnimation = new Animation(3);
		idleAnimation.addFrame(game.snowballExpl0, FRAME_DELAY);
		idleAnimation.addFrame(game.snowballExpl1, FRAME_DELAY);
	}
	
	public final void update(long elapsedTime) {		
		super.update(elapsedTime);
		
		switch (state) {
		case STATE_PLAY:
			
			if (moveTo(1470000, 600000, SCORE_LIMIT)) {
				setState(STATE_RESULT);
			}
			
			// On collision with the active Pingu, switch to the result state and slow down.
			Pingu pingu = game.activeIndex > -1 ? game.pingus[game.activeIndex] : null;
			if(pingu != null && pingu.getState() == 6 && collidesWith(pingu)) {
				
				setState(STATE_RESULT);
				
				velX /= 5;
				velY /= 5;
				
				pingu.setState(8);
			}
			
			break;
			
		case STATE_RESULT:
			if (model.isFinished()) {
				setState(0);
				if(game.activeIndex > -1 && game.activeIndex < 10)
					game.yeti.setState(1);
			}
			break;
		}
	}
	
	public final void setState(int newState) {
		super.setState(newState);
		
		switch (newState) {
		case 0:
			model = null;
			x = LEVEL_TIME_LIMIT;
			y = BONUS_TIME_LIMIT;
			velX = 0;
			velY = 0;
			break;
			
		case STATE_PLAY:
			model = playAnimation;
			model.reset();
			break;
			
		case STATE_RESULT:
			model = idleAnimation;
			model.reset();
			break;
		}
	}
	
}
