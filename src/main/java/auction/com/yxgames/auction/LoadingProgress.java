/*
 * A dialog that shows the dialog_loading layout and, while started, turns the view with id
 * android.R.id.icon through a full circle each second without end. The spin begins in onStart and
 * is cleared in onStop, so it runs only while the dialog is shown.
 */
package auction.com.yxgames.auction;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * The loading dialog shown during POST requests: a spinning image above the "loading" text.
 */
public class LoadingProgress extends Dialog {

	public LoadingProgress(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_loading);
		// Only touches outside are ignored; the dialog stays cancelable, so the back key can still
		// close it.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The pivot is at half of the view's own width and height, so the image turns about its
		// centre.
		Animation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		findViewById(android.R.id.icon).startAnimation(rotate);
	}

	@Override
	protected void onStop() {
		// This runs before super.onStop so the endless animation stops once the dialog is hidden.
		findViewById(android.R.id.icon).clearAnimation();
		super.onStop();
	}
}
