package com.melretix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows one of four views: its child from the layout (CONTENT), a progress bar (LOADING), or a
 * line of text (EMPTY, ERROR). Starts in CONTENT.
 */
public class MultiStateView extends FrameLayout {

	public enum ViewState {
		CONTENT, LOADING, EMPTY, ERROR
	}

	/**
	 * Indexed by ViewState ordinal.
	 */
	private final View[] views = new View[4];
	private ViewState viewState = ViewState.CONTENT;

	public MultiStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		Context c = getContext();
		views[0] = getChildAt(0);
		views[1] = new ProgressBar(c);
		views[2] = label(c, "暂无数据");
		views[3] = label(c, "加载失败");
		for (int i = 1; i < 4; i++) {
			addView(views[i], new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		setViewState(viewState);
	}

	private TextView label(Context c, String text) {
		TextView tv = new TextView(c);
		tv.setText(text);
		return tv;
	}

	public View getView(ViewState state) {
		return views[state.ordinal()];
	}

	public ViewState getViewState() {
		return viewState;
	}

	public void setViewState(ViewState state) {
		viewState = state;
		for (int i = 0; i < 4; i++) {
			views[i].setVisibility(i == state.ordinal() ? VISIBLE : GONE);
		}
	}
}
