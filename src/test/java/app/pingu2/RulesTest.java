/*
 * Checks the single rules beneath the jobs: scoring by distance, integer square root, animation
 * timing, sprite movement, collision and the ordering of the high score table. Each test builds
 * what it needs. Some call Phone.midlet only so that images and record stores have a running
 * MIDlet, and the scoring test borrows the shared game screen with its thread stopped. Positions
 * are fixed-point with 10000 units per pixel, so 100000 is 10 px.
 */
package app.pingu2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The rules that the jobs rest on: scoring, animation timing, movement,
 * collision and the order of the high score table.
 */
public class RulesTest
{
	@Test
	public void pinguScoresByItsDistanceFromTheTargetSpot() throws Exception
	{
		GameScreen game = Phone.game();
		game.restart();
		Phone.stop(game);
		// The target spot is STICK_X minus half the scaled stick width and STICK_Y minus a quarter
		// of its height; a pingu placed there scores the full 1000.
		int x = Pingu.STICK_X - game.pinguStick.getWidth() * GameScreen.SCALE / 2;
		int y = Pingu.STICK_Y - game.pinguStick.getHeight() * GameScreen.SCALE / 4;
		assertEquals(1000, stick(game, x, y));
		// 10 px off is 370 of the 1000 that 27 px off would take
		assertEquals(630, stick(game, x + 100000, y));
		// Far off on both axes the score stops at 0 rather than going negative.
		assertEquals(0, stick(game, x - 1000000, y + 1000000));
	}

	@Test
	public void isqrtRoundsDown()
	{
		assertEquals(0, Pingu.isqrt(0));
		assertEquals(1, Pingu.isqrt(1));
		assertEquals(1, Pingu.isqrt(3));
		assertEquals(2, Pingu.isqrt(4));
		assertEquals(3, Pingu.isqrt(15));
		assertEquals(4, Pingu.isqrt(16));
		// The result rounds down: 1414² = 1999396 and 1415² = 2002225.
		assertEquals(1414, Pingu.isqrt(2000000));
	}

	@Test
	public void animationShowsTheFrameOfTheTimeElapsed()
	{
		// The capacity is 3, so the fourth addFrame is dropped and the count stays 3.
		Animation anim = new Animation(3);
		for (int i = 0; i < 4; i++)
			anim.addFrame(null, 100);
		assertEquals(3, anim.getFrameCount());
		anim.advance(100);
		assertEquals(0, anim.getFrameIndex());
		// The frames end at 100, 200 and 300, so 250 ms falls in frame 2, and 330 ms then passes
		// the end.
		anim.advance(150);
		assertEquals(2, anim.getFrameIndex());
		assertFalse(anim.isFinished());
		anim.advance(80);
		assertTrue(anim.isFinished());
		// Wrapping puts the elapsed time back into the first frame and clears the finished flag.
		anim.wrapLoop();
		anim.advance(0);
		assertEquals(0, anim.getFrameIndex());
		assertFalse(anim.isFinished());
		// frames now end at 50, 100 and 150
		anim.setFrameDuration(50);
		// Jumping to frame 2 sets the time to 100, so 49 ms more leaves it short of 150 and 1 ms
		// more reaches it.
		anim.setFrame(2);
		assertEquals(2, anim.getFrameIndex());
		anim.advance(49);
		assertFalse(anim.isFinished());
		anim.advance(1);
		assertTrue(anim.isFinished());
		// An index past the end clamps to the last frame.
		anim.setFrame(3);
		assertEquals(2, anim.getFrameIndex());
	}

	@Test
	public void spriteMovesToItsDestinationAndStops()
	{
		Sprite sprite = new Sprite(null)
		{
			// No images are needed, because only movement is checked.
			protected void initModels() { }
		};
		// y arrives after x, and is then moved on alone
		walk(sprite, 400000, 123457);
		walk(sprite, 0, 0);
	}

	@Test
	public void spritesCollideWhereTheirImagesOverlap() throws Exception
	{
		Phone.midlet();
		// a 10 px snowball centred on 0, 0 covers -5 to 5
		Sprite ball = sprite(Graphics.HCENTER | Graphics.VCENTER, 0);
		Sprite near = sprite(Graphics.TOP | Graphics.LEFT, -140000);
		Sprite far = sprite(Graphics.TOP | Graphics.LEFT, 60000);
		assertTrue(ball.collidesWith(near));
		assertTrue(near.collidesWith(ball));
		assertFalse(ball.collidesWith(far));
		assertFalse(far.collidesWith(ball));
	}

	@Test
	public void highScoresKeepTheFiveBestInOrder() throws Exception
	{
		Phone.midlet();
		// A store of its own, kept apart from the game's table.
		HighScores table = new HighScores("rules");
		table.openAndLoad();
		table.addScore(300, "c");
		table.addScore(500, "a");
		table.addScore(300, "d");
		table.addScore(100, "e");
		table.addScore(200, "f");
		table.addScore(50, "g");
		// The later 300 from d ranks above c; g's 50 misses the five places.
		assertArrayEquals(new String[] {"a", "d", "c", "f", "e"}, table.getNames());
		assertArrayEquals(new int[] {500, 300, 300, 200, 100}, table.getScores());
		assertFalse(table.isHighScore(99));
		// Tying the lowest entry, 100, still qualifies.
		assertTrue(table.isHighScore(100));
	}

	private static int stick(GameScreen game, int x, int y) throws Exception
	{
		Pingu pingu = game.pingus[game.activeIndex];
		pingu.setX(x);
		pingu.setY(y);
		// Setting the state to stick scores the pingu at once, and the result is read back from
		// lastScore.
		pingu.setState(Pingu.STATE_STICK);
		return Phone.score(game, "lastScore");
	}

	private static Sprite sprite(int anchor, int xy)
	{
		Sprite sprite = new Sprite(null)
		{
			protected void initModels()
			{
				// One 10x10 frame gives the sprite its size for collision.
				model = new Animation(1);
				model.addFrame(Image.createImage(10, 10), 100);
			}
		};
		sprite.setAnchor(anchor);
		sprite.setX(xy);
		sprite.setY(xy);
		return sprite;
	}

	private static void walk(Sprite sprite, int x, int y)
	{
		// moveTo returns true on arrival; the sprite must then sit exactly on the target with both
		// velocities zero.
		for (int step = 0; step < 1000 && !sprite.moveTo(x, y, 100); step++)
			sprite.update(10);
		assertEquals(x, sprite.getX());
		assertEquals(y, sprite.getY());
		assertEquals(0, sprite.getVelX());
		assertEquals(0, sprite.getVelY());
	}
}
