/*
 * Renders every row of a BaseAdapter as a child of a vertical LinearLayout, so the rows show
 * without list scrolling or recycling. Setting a non-null adapter builds the rows once, and a
 * click on a row is forwarded, with that row's view and index, to the OnItemClickListener set on
 * this layout.
 */
package com.melretix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class LinearLayoutForListView extends LinearLayout {

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public LinearLayoutForListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	private BaseAdapter adapter;
	private OnItemClickListener onItemClickListener;

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		if (this.adapter != null) {
			bindLinearLayout();
		}
	}

	public int getSize() {
		return adapter == null ? 0 : adapter.getCount();
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Needs a non-null adapter; setAdapter calls this only in that case.
	 */
	public void bindLinearLayout() {
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Null convertView and parent mean this loop never hands a view back for reuse.
			View v = adapter.getDropDownView(i, null, null);
			v.setOnClickListener(new ViewClickListener(v, i));
			addView(v, i);
		}
	}

	public interface OnItemClickListener {
		public void onClick(View view, int position);
	}

	private class ViewClickListener implements OnClickListener {

		private View view;
		private int i;

		public ViewClickListener(View view, int i) {
			this.view = view;
			this.i = i;
		}

		@Override
		public void onClick(View v) {
			// The listener is read at click time, so one set after binding still fires.
			if (onItemClickListener != null) {
				onItemClickListener.onClick(view, i);
			}
		}
	}
}
