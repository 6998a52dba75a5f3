/*
 * Fills a LinearLayout with one ImageView per reputation point and picks the icon from the level
 * flag.
 */
package auction.com.yxgames.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import auction.com.yxgames.config.ReputationConfig;
import com.yxgames.auction.R;

/**
 * A row of num reputation icons: stars, golden medals or crowns.
 */
public class ReputationLevelView extends LinearLayout {

	public ReputationLevelView(Context context) {
		super(context);
	}

	public ReputationLevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setReputation(String flag, int num) {
		// Clears the previous icons, so repeated calls replace the row instead of growing it.
		removeAllViews();
		// Any flag other than golden or crown, null included, falls back to stars; a num of zero
		// or less leaves the row empty.
		int icon = R.drawable.star;
		if (ReputationConfig.LEVEL_GOLDEN.equals(flag)) {
			icon = R.drawable.golden;
		} else if (ReputationConfig.LEVEL_CROWN.equals(flag)) {
			icon = R.drawable.crown;
		}
		for (int i = 0; i < num; i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setImageResource(icon);
			addView(imageView);
		}
	}
}
