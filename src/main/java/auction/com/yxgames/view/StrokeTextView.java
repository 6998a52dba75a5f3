/*
 * Outlines text by drawing the TextView's own Layout with the shared paint switched to a white
 * stroke. It then restores the fill and lets TextView draw the coloured text over the outline.
 */
package auction.com.yxgames.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView whose text has a white outline: the text layout is drawn once stroked, then the
 * normal fill on top.
 */
public class StrokeTextView extends TextView {

	public StrokeTextView(Context context) {
		super(context);
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (layout != null) {
			// The height left for text. The offset copies TextView's vertical gravity so the
			// outline lines up with the fill, e.g. box 100, layout 40 and centred gravity give top
			// 30.
			int box = getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
			int top = 0;
			int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
			if (layout.getHeight() < box && gravity != Gravity.TOP) {
				top = gravity == Gravity.BOTTOM ? box - layout.getHeight() : (box - layout.getHeight()) / 2;
			}
			TextPaint paint = getPaint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
			paint.setColor(Color.WHITE);
			canvas.save();
			canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + top);
			layout.draw(canvas);
			canvas.restore();
			// FILL must be restored before super.onDraw, because getPaint returns the paint that
			// TextView uses for its normal pass.
			paint.setStyle(Paint.Style.FILL);
		}
		super.onDraw(canvas);
	}
}
