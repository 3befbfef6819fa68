/*
 * Finishes a flip between two views: run hides the current view, shows the other and focuses it,
 * then animates the shown view from -90 or 90 to 0 around image1's centre over 500 ms with
 * deceleration. mIsFirstView true swaps image1 for image2, and false does the reverse. Because
 * fillAfter is set, the final frame stays after the animation ends.
 */
package com.alvetra.youtubeoffline;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

public final class SwapViews implements Runnable {
	private boolean mIsFirstView;
	View image1, image2;

	public SwapViews(boolean isFirstView, View image1, View image2) {
		mIsFirstView = isFirstView;
		this.image1 = image1;
		this.image2 = image2;

	}

	@Override
	public void run() {
		final float centerX = image1.getWidth() / 2.0f;
		final float centerY = image1.getHeight() / 2.0f;
		Flip3dAnimation rotation;

		if (mIsFirstView) {
			image1.setVisibility(View.GONE);
			image2.setVisibility(View.VISIBLE);
			image2.requestFocus();

			rotation = new Flip3dAnimation(-90, 0, centerX, centerY);
		} else {
			image2.setVisibility(View.GONE);
			image1.setVisibility(View.VISIBLE);
			image1.requestFocus();

			rotation = new Flip3dAnimation(90, 0, centerX, centerY);
		}
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());

		if (mIsFirstView) {
			image2.startAnimation(rotation);
		} else {
			image1.startAnimation(rotation);
		}
	}

}
