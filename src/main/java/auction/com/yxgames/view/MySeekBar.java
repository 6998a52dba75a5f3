package auction.com.yxgames.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar that hands back its thumb (getThumb needs API 16).
 */
public class MySeekBar extends SeekBar {

	// No initializer: the super constructor already stores the thumb through setThumb.
	private Drawable myThumb;

	public MySeekBar(Context context) {
		super(context);
	}

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setThumb(Drawable thumb) {
		super.setThumb(thumb);
		myThumb = thumb;
	}

	public Drawable getMyThumb() {
		return myThumb;
	}
}
