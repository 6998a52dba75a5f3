/*
 * Clips whatever the ImageView draws to a circle inscribed in the view's bounds, then strokes a
 * ring just inside that edge. The constructor reads the border settings from the styled attributes
 * once. onDraw rebuilds the clip path on each frame from the current size, so a resize needs no
 * extra call.
 */
package auction.com.yxgames.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;
import com.yxgames.auction.R;

/**
 * An ImageView whose content is clipped to a circle, with an optional border ring.
 */
public class CircularImageView extends ImageView {

	/**
	 * Reused across draws so no Path is allocated per frame; it is reset before each use.
	 */
	private final Path clip = new Path();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Stays zero when the border attribute is false, which turns off the ring in onDraw.
	 */
	private int borderWidth;

	public CircularImageView(Context context) {
		this(context, null);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.circularImageViewStyle);
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularImageView, defStyle, 0);
		// The border defaults to on, and its width falls back to 2dp, e.g. 3px at density 1.5.
		if (a.getBoolean(R.styleable.CircularImageView_border, true)) {
			borderWidth = a.getDimensionPixelSize(R.styleable.CircularImageView_border_width,
					(int) (2 * getResources().getDisplayMetrics().density));
		}
		borderPaint.setColor(a.getColor(R.styleable.CircularImageView_border_color, Color.WHITE));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Half the shorter side, so a 100x60 view gets a 30px circle centred at (50,30).
		float radius = Math.min(cx, cy);
		clip.reset();
		clip.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			// Inset by half the stroke, because a stroke is centred on its path; this keeps the
			// whole ring inside the circle's edge.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
