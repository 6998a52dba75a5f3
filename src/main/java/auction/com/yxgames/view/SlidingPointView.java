/*
 * Lays out a horizontal, centred row of dot ImageViews; setSliding builds the dots and changePoint
 * switches which one shows the focus drawable.
 */
package auction.com.yxgames.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.yxgames.auction.R;

/**
 * Page indicator: one dot per page, the current one highlighted.
 */
public class SlidingPointView extends LinearLayout {

	public SlidingPointView(Context context) {
		this(context, null);
	}

	public SlidingPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/** Rebuilds the dots, the first one marked. */
	public void setSliding(int count) {
		removeAllViews();
		// A 4dp gap on each side, e.g. 6px at density 1.5, so neighbouring dots sit 8dp apart.
		int margin = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView point = new ImageView(getContext());
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(margin, 0, margin, 0);
			addView(point, params);
		}
		// The dots are created without images, and this call gives each one its drawable.
		changePoint(0);
	}

	public void changePoint(int position) {
		// A position outside 0..count-1 leaves every dot unfocused.
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i == position ? R.drawable.sliding_point_focus
					: R.drawable.sliding_point_unfocus);
		}
	}
}
