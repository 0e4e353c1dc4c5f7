package app.pingu2;

import javax.microedition.lcdui.Graphics;

/**
 * The yeti's snowball: a sprite that moves across the level and switches to
 * its explosion animation when it reaches its end position or collides with
 * the active Pingu.
 */
class LevelScene extends Sprite {
	
	public static final int FRAME_DELAY = 90;
	
	public static final int START_X = 540000;
	public static final int START_Y = 960000;
	public static final int SPEED = 2500;
	
	public static final int STATE_FLY = 1;
	public static final int STATE_EXPLODE = 2;
	
	private Animation flyAnimation;
	private Animation explodeAnimation;
	
	/**
	 * Creates a new LevelScene in a stopped state.
	 */
	public LevelScene(GameScreen game) {
		super(game);
		setAnchor(Graphics.HCENTER | Graphics.VCENTER);
		setState(STATE_NONE);
	}
	
	protected final void initModels() {
		flyAnimation = new Animation(1);
		flyAnimation.addFrame(game.snowballImage, FRAME_DELAY);
		
		// Only two frames are added, so the explosion lasts 2 × 90 = 180 ms before isFinished is
		// true.
		explodeAnimation = new Animation(3);
		explodeAnimation.addFrame(game.snowballExpl0, FRAME_DELAY);
		explodeAnimation.addFrame(game.snowballExpl1, FRAME_DELAY);
	}
	
	public final void update(long elapsedTime) {		
		super.update(elapsedTime);
		
		switch (state) {
		case STATE_FLY:
			
			// The collision check below still runs in the same update, even after this switch.
			if (moveTo(Pingu.STICK_X, Pingu.STICK_Y, SPEED)) {
				setState(STATE_EXPLODE);
			}
			
			// On collision with the active Pingu, switch to the explosion state and slow down.
			Pingu pingu = game.activeIndex > -1 ? game.pingus[game.activeIndex] : null;
			// Only a spinning Pingu can be hit.
			if(pingu != null && pingu.getState() == Pingu.STATE_SPINNING && collidesWith(pingu)) {
				
				setState(STATE_EXPLODE);
				
				// Integer division truncates toward zero.
				velX /= 5;
				velY /= 5;
				
				pingu.setState(Pingu.STATE_THROW);
			}
			
			break;
			
		case STATE_EXPLODE:
			if (model.isFinished()) {
				setState(STATE_NONE);
				// The yeti is told to take only when the active index is a valid Pingu slot.
				if(game.activeIndex > -1 && game.activeIndex < GameScreen.PINGU_COUNT)
					game.yeti.setState(WalkScene.STATE_TAKE);
			}
			break;
		}
	}
	
	public final void setState(int newState) {
		super.setState(newState);
		
		switch (newState) {
		case STATE_NONE:
			// Clearing the state parks the snowball at its start position with no model and no
			// velocity.
			model = null;
			x = START_X;
			y = START_Y;
			velX = 0;
			velY = 0;
			break;
			
		case STATE_FLY:
			model = flyAnimation;
			// Resetting here makes every flight and explosion start from its first frame.
			model.reset();
			break;
			
		case STATE_EXPLODE:
			model = explodeAnimation;
			model.reset();
			break;
		}
	}
	
}
