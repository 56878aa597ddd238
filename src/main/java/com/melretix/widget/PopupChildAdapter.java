/*
 * Shows child filter items as text rows, painting the row at the stored selection index with the
 * select background and all other rows with the normal one. The list object is kept rather than
 * copied, so a caller that changes it and calls notifyDataSetChanged sees the rows update, as
 * PopupButton does when a parent row is tapped.
 */
package com.melretix.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.model.FilterChildItem;

import java.util.List;

public class PopupChildAdapter extends BaseAdapter {
	
	private List<FilterChildItem> objects;
	
	private LayoutInflater layoutInflater;
	private int resource;
	private int normalBg;
	private int selectBg;
	
	/**
	 * -1 until setPressPosition is called; since positions start at 0, -1 highlights no row.
	 */
	private int selection;
	
	public PopupChildAdapter(Context context, int resource, List<FilterChildItem> objects ,int normalBg,int pressBg) {
		initParams(resource,normalBg,pressBg);
		this.objects = objects;
		
		 this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public Object getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void initParams(int resource,int normalBg,int pressBg) {
        this.resource = resource;
        this.normalBg = normalBg;
        this.selectBg = pressBg;
        this.selection = -1;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;

		// Rows are inflated once and their TextView is cached in a tag; the layout resource must
		// contain popitem_tv.
		if (convertView == null) {
			view = layoutInflater.inflate(resource, parent, false);
			holder = new ViewHolder();
			holder.tv = (TextView) view.findViewById(R.id.popitem_tv);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		FilterChildItem p = (FilterChildItem) getItem(position);
		holder.tv.setText(p.getText());

		// Both branches set a background, so a recycled row never keeps an old highlight; with
		// selection 2, only position 2 gets selectBg.
		if (position == selection) {
			holder.tv.setBackgroundResource(selectBg);
		} else {
			holder.tv.setBackgroundResource(normalBg);
		}

		return view;
	}

	static class ViewHolder {
		TextView tv;
	}

	public void setPressPosition(int selection){
		this.selection = selection;
	}
}
