package library.main.general;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Builds all animations once. Getters return the same shared instances, so a change made through
 * one caller is seen by every other caller.
 */
public class LibraryAnimation {
	private Animation inFromRight;
	private Animation outtoLeft;
	private Animation inFromLeft;
	private Animation outtoRight;
	private Animation fadeIn, fadeOut;
	/**
	 * Read only in the constructor. Changing it later does not alter the four slides already
	 * built, and the fades always use 1000 ms.
	 */
	private int duration = 500;
	private Animation.AnimationListener animationListener;
	
	public LibraryAnimation() {
	
		// Slides the full parent width: x goes from +1.0 to 0 parent widths while y stays 0, so
		// the motion is horizontal only.
		inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(duration);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		// animationListener is still null during construction, so these slides start with no
		// listener attached.
		inFromRight.setAnimationListener(animationListener);
		
		outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				-1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(duration);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		outtoLeft.setAnimationListener(animationListener);
		
		inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
				+0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(duration);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		inFromLeft.setAnimationListener(animationListener);

		outtoRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				+1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(duration);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		outtoRight.setAnimationListener(animationListener);
		
		fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(1000);

		fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator()); 
		// Waits 1000 ms before starting and then runs for 1000 ms, so it ends 2000 ms after start.
		fadeOut.setStartOffset(1000);
		fadeOut.setDuration(1000);

	}

	/**
	 * Animation sliding the screen in from the right
	 * @return In From Right Animation
	 */
	public Animation inFromRightAnimation() {
		return inFromRight;
	}

	/**
	 * Animation sliding the screen out to the left
	 * @return Out To Left Animation
	 */
	public Animation outToLeftAnimation() {
		return outtoLeft;
	}

	/**
	 * Animation sliding the screen in from the left
	 * @return In From Left Animation
	 */
	public Animation inFromLeftAnimation() {
		return inFromLeft;
	}

	/**
	 * Animation sliding the screen out to the right
	 * @return Out To Right Animation
	 */
	public Animation outToRightAnimation() {
		return outtoRight;
	}
	
	/**
	 * Function to animate the screen fade in
	 * @return Fade In Animation
	 */
	public Animation fadeInAnimation() {
		return fadeIn;
	}
	
	/**
	 * Function to animate the screen fade out
	 * @return Fade Out Animation
	 */
	public Animation fadeOutAnimation() {
		return fadeOut;
	}
	
	/**
	 * Set default duration for the animation 
	 * @param duration
	 */
	public void setDuration(int duration) {
		// Affects only animations built afterwards. The existing instances keep the duration they
		// were built with.
		this.duration = duration;
	}
	
	/**
	 * Get default duration for the animation 
	 * @return duration
	 */
	public int getDuration() {
		return duration;
	}
	
	/**
	 * Get animation listener
	 * @return animationListener
	 */
	public Animation.AnimationListener getAnimationListener() {
		return animationListener;
	}

	/**
	 * Set animation listener value
	 * @param animationListener
	 */
	public void setAnimationListener(Animation.AnimationListener animationListener) {
		// Stored only. Animations already built are not given this listener.
		this.animationListener = animationListener;
	}

	/**
	 * Set animation sliding in from the right
	 * @param inFromRight
	 */
	public void setInFromRight(Animation inFromRight) {
		this.inFromRight = inFromRight;
	}

	/**
	 * Set animation sliding out to the left
	 * @param outtoLeft
	 */
	public void setOuttoLeft(Animation outtoLeft) {
		this.outtoLeft = outtoLeft;
	}

	/**
	 * Set animation sliding in from the left
	 * @param inFromLeft
	 */
	public void setInFromLeft(Animation inFromLeft) {
		this.inFromLeft = inFromLeft;
	}

	/**
	 * Set animation sliding out to the right
	 * @param outtoRight
	 */
	public void setOuttoRight(Animation outtoRight) {
		this.outtoRight = outtoRight;
	}

	/**
	 * Set animation from invisible to visible
	 * @param fadeIn
	 */
	public void setFadeIn(Animation fadeIn) {
		this.fadeIn = fadeIn;
	}

	/**
	 * Set animation from visible to invisible
	 * @param fadeOut
	 */
	public void setFadeOut(Animation fadeOut) {
		this.fadeOut = fadeOut;
	}
}
