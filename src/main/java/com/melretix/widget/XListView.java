/*
 * Adds touch-driven pull-to-refresh and end-of-list load-more to a ListView. onTouchEvent turns a
 * downward drag at the top into header padding and text; on a release past the threshold it sets
 * refreshing and calls onRefresh, and that state holds until stopRefresh. The footer calls
 * onLoadMore when tapped or when scrolling stops with the last row visible, and loading blocks
 * further calls until stopLoadMore. The list registers itself as its own scroll listener and
 * forwards scroll events to any listener set from outside.
 */
package com.melretix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header and a load-more footer (tap it, or scroll to the end).
 * Both rows sit in a wrapper that measures 0 high while its text is hidden.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private OnScrollListener userScrollListener;

	private TextView headerTv;
	private TextView footerTv;

	private boolean pullRefresh = true;
	private boolean refreshing;
	private boolean pullLoad;
	private boolean loading;

	private float startY = -1;
	private int pull;
	private final int threshold;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set before makeRow, which uses it as the rows' minimum height; with a density of 2 it is
		// 120 px.
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		headerTv = makeRow(context);
		addHeaderView((View) headerTv.getParent(), null, false);
		footerTv = makeRow(context);
		footerTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView((View) footerTv.getParent(), null, false);
		// super is called because the override below only stores an outside listener; this keeps
		// the list's own load-more check receiving scroll events.
		super.setOnScrollListener(this);
	}

	private TextView makeRow(Context context) {
		LinearLayout wrap = new LinearLayout(context);
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setMinHeight(threshold);
		tv.setVisibility(GONE);
		wrap.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return tv;
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		if (!enable) {
			stopRefresh();
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		loading = false;
		footerTv.setText("查看更多");
		footerTv.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		headerTv.setVisibility(GONE);
	}

	public void stopLoadMore() {
		loading = false;
		if (pullLoad) {
			footerTv.setText("查看更多");
		}
	}

	private void startLoadMore() {
		if (pullLoad && !loading) {
			loading = true;
			footerTv.setText("正在加载...");
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pullRefresh || refreshing) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY < 0) {
				startY = ev.getRawY();
			}
			// Halved so the header moves at half the finger's speed: a 200 px drag gives a dy of
			// 100, which is below a 120 px threshold, so the text stays 下拉刷新.
			int dy = (int) (ev.getRawY() - startY) / 2;
			if (getFirstVisiblePosition() == 0 && (dy > 0 || pull > 0)) {
				if (pull == 0) {
					// The list stops tracking this touch, so no row click or long press follows.
					MotionEvent c = MotionEvent.obtain(ev);
					c.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(c);
					c.recycle();
				}
				pull = Math.max(dy, 0);
				headerTv.setVisibility(pull > 0 ? VISIBLE : GONE);
				headerTv.setText(pull > threshold ? "松开刷新" : "下拉刷新");
				headerTv.setPadding(0, Math.min(pull, threshold * 2), 0, 0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (pull > 0) {
				// Read before pull is cleared, since only a pull past the threshold starts a
				// refresh.
				boolean go = pull > threshold;
				pull = 0;
				headerTv.setPadding(0, 0, 0, 0);
				if (go) {
					refreshing = true;
					headerTv.setText("正在刷新...");
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					headerTv.setVisibility(GONE);
				}
				// Consumes the release so the list does not treat the end of a pull as a tap.
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		userScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so this fires when the footer row is visible;
		// startLoadMore still does nothing unless load-more is on and no load is running.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		if (userScrollListener != null) {
			userScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (userScrollListener != null) {
			userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
