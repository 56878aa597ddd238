package com.melretix.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melretix.wheel.widget.adapters.WheelViewAdapter;

/**
 * Vertical wheel: a scroll of the adapter's items, five rows high. The row in the middle is the
 * current item and is highlighted; the scroll settles on a row after a drag, and a tap on a row
 * makes it current.
 */
public class WheelView extends ScrollView {

	/**
	 * Called when the current item changes.
	 */
	public interface OnWheelChangedListener {
		void onChanged(WheelView wheel, int oldValue, int newValue);
	}

	private static final int VISIBLE_ITEMS = 5;
	private static final int CURRENT_COLOR = 0xFFE8380D;
	private static final int OTHER_COLOR = 0xFF888888;

	private LinearLayout itemsLayout;
	private int itemHeight;
	private int itemsCount;
	private int currentItem;
	private OnWheelChangedListener changedListener;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		addView(itemsLayout);
	}

	public void setOnWheelChangedListener(OnWheelChangedListener listener) {
		changedListener = listener;
	}

	/**
	 * Shows the adapter's items and makes the first one current, without calling the listener.
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		itemsLayout.removeAllViews();
		itemsCount = adapter.getItemsCount();
		// Empty rows above and below let the first and the last item reach the middle.
		for (int i = 0; i < VISIBLE_ITEMS / 2; i++) {
			addItem(adapter.getEmptyItem(null, itemsLayout), -1);
		}
		for (int i = 0; i < itemsCount; i++) {
			addItem(adapter.getItem(i, null, itemsLayout), i);
		}
		for (int i = 0; i < VISIBLE_ITEMS / 2; i++) {
			addItem(adapter.getEmptyItem(null, itemsLayout), -1);
		}
		currentItem = 0;
		scrollTo(0, 0);
		highlight();
	}

	private void addItem(View view, final int index) {
		itemsLayout.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		if (index >= 0) {
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		select(index);
		// A smooth scroll would pass the rows in between and make each current on its way.
		scrollTo(0, currentItem * itemHeight);
	}

	private void select(int index) {
		if (index < 0 || index >= itemsCount || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		highlight();
		if (changedListener != null) {
			changedListener.onChanged(this, old, index);
		}
	}

	private void highlight() {
		for (int i = 0; i < itemsCount; i++) {
			View child = itemsLayout.getChildAt(i + VISIBLE_ITEMS / 2);
			if (child instanceof TextView) {
				((TextView) child).setTextColor(i == currentItem ? CURRENT_COLOR : OTHER_COLOR);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(itemHeight * VISIBLE_ITEMS, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Before the first layout a scroll is cut to zero, so the current row is scrolled to here.
		scrollTo(0, currentItem * itemHeight);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		select((t + itemHeight / 2) / itemHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			removeCallbacks(settle);
			postDelayed(settle, 50);
		}
		return handled;
	}

	/**
	 * Waits until a fling has stopped, then centres the current row.
	 */
	private final Runnable settle = new Runnable() {
		private int lastY = -1;

		@Override
		public void run() {
			if (getScrollY() != lastY) {
				lastY = getScrollY();
				postDelayed(this, 50);
			} else {
				lastY = -1;
				smoothScrollTo(0, currentItem * itemHeight);
			}
		}
	};

}
