/*
 * Turns a ScrollView into a snapping wheel. setItems builds padded rows in an inner LinearLayout
 * and sizes the view to 2*offset+1 rows, so scrollY divided by the row height is the index of the
 * middle item. Each scroll change or finger lift reposts the settle task, which snaps to the
 * nearest row and reports a changed selection. select only recolours rows.
 */
package auction.com.yxgames.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker: a ScrollView of text rows with offset blank rows above and below, so
 * any item can sit in the middle. When scrolling stops it snaps to the nearest row and reports it.
 */
public class WheelView extends ScrollView {

	public interface OnWheelPickerListener {
		void wheelSelect(int position, String content);
	}

	private final LinearLayout container;
	private final List<String> items = new ArrayList<String>();
	private final int itemHeight;
	/**
	 * setItems and select both read this value, so setOffset must come before setItems.
	 */
	private int offset = 1;
	private int selected;
	private boolean touching;
	private boolean scrollPending;
	private OnWheelPickerListener listener;

	private final Runnable settle = new Runnable() {
		@Override
		public void run() {
			// Waits while a finger is down; the lift posts settle again.
			if (touching || items.isEmpty()) {
				return;
			}
			// The nearest row, clamped to the list, e.g. scrollY 95 with 40px rows gives
			// round(2.375) = 2.
			int position = Math.max(0, Math.min(items.size() - 1, Math.round(getScrollY() / (float) itemHeight)));
			// smoothScrollTo triggers onScrollChanged, so settle runs again after the snap ends
			// and then finds nothing to change.
			if (getScrollY() != position * itemHeight) {
				smoothScrollTo(0, position * itemHeight);
			}
			if (position != selected) {
				select(position);
				if (listener != null) {
					listener.wheelSelect(position, items.get(position));
				}
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		addView(container);
	}

	/** The number of rows shown above and below the selected one. */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setItems(List<String> list) {
		items.clear();
		items.addAll(list);
		container.removeAllViews();
		for (int i = 0; i < offset; i++) {
			container.addView(row(""));
		}
		for (String item : items) {
			container.addView(row(item));
		}
		for (int i = 0; i < offset; i++) {
			container.addView(row(""));
		}
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			// The height is set only when layout params already exist, i.e. once the view sits in
			// a layout.
			params.height = itemHeight * (offset * 2 + 1);
			setLayoutParams(params);
		}
		// Resets the highlight to the first item without scrolling.
		select(0);
	}

	/** Marks the row; the scroll to it happens at the next layout, when the rows have a size. */
	public void setSelection(int position) {
		select(position);
		scrollPending = true;
		requestLayout();
	}

	public void setOnWheelPickerListener(OnWheelPickerListener listener) {
		this.listener = listener;
	}

	private TextView row(String text) {
		TextView textView = new TextView(getContext());
		textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setSingleLine(true);
		textView.setText(text);
		return textView;
	}

	private void select(int position) {
		selected = position;
		// The child index is shifted by offset to skip the leading blank rows.
		for (int i = 0; i < container.getChildCount(); i++) {
			((TextView) container.getChildAt(i)).setTextColor(i == position + offset ? 0xff0288ce : 0xffbbbbbb);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (scrollPending) {
			scrollPending = false;
			// Row i starts at i*itemHeight in the content, which puts it in the middle slot
			// because offset blank rows precede it.
			scrollTo(0, selected * itemHeight);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Debounce: each scroll step cancels the pending settle, so settle runs only after 100ms
		// without scrolling.
		removeCallbacks(settle);
		postDelayed(settle, 100);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// Any action other than down or move ends the touch and schedules a settle, which covers a
		// lift with no fling after it.
		touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
		if (!touching) {
			removeCallbacks(settle);
			postDelayed(settle, 100);
		}
		return super.onTouchEvent(ev);
	}
}
