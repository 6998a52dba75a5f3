package auction.com.yxgames.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A vertical picker drawn by hand. It shows the values of the map given to setData and reports
 * the key of the item in the middle. Dragging moves one item per row height; the release picks.
 */
public class PickerView extends View {

	public interface onSelectListener {
		void onSelect(String key);
	}

	/** Rows visible at once; the middle one is the selection. */
	private static final int ROWS = 5;

	private final List<String> keys = new ArrayList<String>();
	private final List<String> values = new ArrayList<String>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int current;
	private int downIndex;
	private float lastY;
	private float offset;
	private onSelectListener listener;

	public PickerView(Context context) {
		this(context, null);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xff333333);
	}

	public void setData(Map<String, String> data) {
		keys.clear();
		values.clear();
		if (data != null) {
			for (Map.Entry<String, String> entry : data.entrySet()) {
				keys.add(entry.getKey());
				values.add(entry.getValue());
			}
		}
		current = 0;
		offset = 0;
		invalidate();
	}

	/** The key of the middle item, or null when there is no data. */
	public String getSelected() {
		return keys.isEmpty() ? null : keys.get(current);
	}

	public void setOnSelectListener(onSelectListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float rowHeight = getHeight() / (float) ROWS;
		float middle = getHeight() / 2f;
		for (int i = -ROWS / 2 - 1; i <= ROWS / 2 + 1; i++) {
			int index = current + i;
			if (index < 0 || index >= values.size()) {
				continue;
			}
			float y = middle + i * rowHeight + offset;
			float distance = Math.min(1f, Math.abs(y - middle) / middle);
			paint.setTextSize(rowHeight * (0.6f - 0.25f * distance));
			paint.setAlpha((int) (255 * (1f - 0.7f * distance)));
			canvas.drawText(values.get(index), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float rowHeight = getHeight() / (float) ROWS;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			downIndex = current;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			while (offset > rowHeight / 2 && current > 0) {
				current--;
				offset -= rowHeight;
			}
			while (offset < -rowHeight / 2 && current < keys.size() - 1) {
				current++;
				offset += rowHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			if (current != downIndex && listener != null) {
				listener.onSelect(getSelected());
			}
			break;
		default:
			break;
		}
		return true;
	}
}
