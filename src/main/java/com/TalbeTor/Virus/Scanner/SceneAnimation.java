/*
 * Loops frames by chaining Handler posts: each show() sets one frame and posts the next, and
 * stop() drops the pending post so the chain ends.
 */
package com.TalbeTor.Virus.Scanner;

import android.os.Handler;
import android.widget.ImageView;

/**
 * Shows the frames one after another on an ImageView, each for pDuration ms, waits pBreakDelay ms
 * after the last frame and starts over, until stop().
 */
public class SceneAnimation {
	private ImageView mImageView;
	private int[] mFrameRes;
	private int mDuration;
	private int mBreakDelay;
	/**
	 * The Handler is bound to the Looper of the thread that builds the object, so that thread must
	 * have one, and frames change on it.
	 */
	private Handler mHandler = new Handler();

	public SceneAnimation(ImageView pImageView, int[] pFrameRes, int pDuration, int pBreakDelay) {
		mImageView = pImageView;
		mFrameRes = pFrameRes;
		mDuration = pDuration;
		mBreakDelay = pBreakDelay;
		// The animation starts at once: frame 0 shows inside the constructor.
		show(0);
	}

	private void show(final int pFrameNo) {
		mImageView.setImageResource(mFrameRes[pFrameNo]);
		boolean last = pFrameNo == mFrameRes.length - 1;
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// After the last frame this wraps to the start; for example, with 6 frames (5+1)%6
				// gives 0.
				show((pFrameNo + 1) % mFrameRes.length);
			}
		}, last ? mDuration + mBreakDelay : mDuration);
	}

	public void stop() {
		mHandler.removeCallbacksAndMessages(null);
	}
}
