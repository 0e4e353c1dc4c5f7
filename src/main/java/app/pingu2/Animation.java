package app.pingu2;

import javax.microedition.lcdui.Image;

/**
 * Holds a series of frames for a Sprite. The Sprite class will
 * ask an animation to update itself based on how much time has
 * passed since the previous update.
 */
class Animation {

	private Frame[] frames;
	private int frameCount;
	private int frameIndex;
	private long elapsed;
	private long totalDuration;
	
	/**
	 * You must pass in how many frames the Animation will hold
	 * so that it can allocate that many frames statically.
	 */
	public Animation(int frameCount) {
		// The array size is the fixed capacity; frameCount counts only the slots filled so far.
		frames = new Frame[frameCount];
		this.frameCount = 0;
	}
	
	/**
	 * Adds a frame shown for the given duration. The frame is
	 * ignored once the Animation holds as many frames as it can.
	 */
	public final void addFrame(Image image, long duration) {
		if (frameCount < frames.length) {
			totalDuration += duration;
			// endTime is cumulative, the time at which this frame ends. For example, two frames of
			// 90 ms get end times 90 and 180, and totalDuration becomes 180.
			frames[frameCount] = new Frame(image, totalDuration);
			frameCount++;
		}
	}
	
	/**
	 * Resets the time elapsed and the first frame to zero.
	 */
	public final void reset() {
		elapsed = 0;
		frameIndex = 0;
	}
	
	/**
	 * Wraps the time elapsed to the total duration of the Animation.
	 * You should call this method directly following a call to
	 * advance(long) if you want the animation to loop forever.
	 */
	public final void wrapLoop() {
		if (elapsed >= totalDuration) {
			// totalDuration must be above zero, because a long remainder by zero throws
			// ArithmeticException. The leftover time is kept: 200 with a total of 180 becomes 20.
			// The index restarts at 0 and catches up on the next advance.
			elapsed %= totalDuration;
			frameIndex = 0;
		}
	}
	
	/**
	 * Advances the animation by a given period of time.
	 *
	 * @param elapsedTime the time to advance by in milliseconds.
	 */
	public final void advance(long elapsedTime) {
		// The frame moves on only once elapsed passes its end time, and it never goes past the
		// last frame.
		if (frameCount > 0) {
			elapsed += elapsedTime;
			
			//increase frame to frame that current elapsed is in
			while (elapsed > frames[frameIndex].endTime && frameIndex+1 < frameCount) {
				frameIndex++;
			}
		}
	}
	
	/**
	 * Evenly splits up the duration of all the frames.
	 */
	public final void setFrameDuration(long duration) {
		for (int i=0; i<frames.length; i++) {
			// With a duration of 90 and three slots, the end times are 90, 180 and 270, and the
			// total is 270. Every slot must hold a frame.
			frames[i].endTime = (i+1)*duration;
		}
		totalDuration = duration * frames.length;
	}
	
	/**
	 * Sets the current frame, adjusting the time elapsed
	 * so it matches the beginning of the new frame. You
	 * can not set a frame that doesn't exist.
	 */
	public final void setFrame(int index) {
		
		//check for frame that doesnt exist
		if (index >= frameCount) {
			return;
		}
		
		if (index == 0) {
			elapsed = 0;
		}
		
		else {
			// This is the previous frame's end time, which is where this frame starts. advance
			// keeps the new frame because its comparison is strict.
			elapsed = frames[index-1].endTime;
		}
		frameIndex = index;
	}
	
	/**
	 * Gets the index for the current frame.
	 */
	public final int getFrameIndex() {
		return frameIndex;
	}
	
	/**
	 * Gets the current frame.
	 *
	 * @return the current frame, or null if a frame
	 *	has not been added.
	 */
	public final Image getImage() {
		return (frameCount == 0) ? null : frames[frameIndex].image;
	}
	
	/**
	 * Returns how many frames are being curently held.
	 */
	public final int getFrameCount() {
		return frameCount;
	}
	
	/**
	 * Returns whether the full durration of the Animation
	 * has been passed.
	 */
	public final boolean isFinished() {
		// With no frames, totalDuration is 0, so this is always true.
		return elapsed >= totalDuration;
	}
	
	private class Frame {
		Image image;
		long endTime;
		
		public Frame(Image image, long endTime) {
			//set frame vars
			this.image = image;
			this.endTime = endTime;
		}
	}
	
}
