/*
 * Feeds a list of TaskMenu entries to a list view, one row per entry showing only its name. The
 * adapter keeps the caller's list itself rather than a copy, so the row count and contents follow
 * that list. Each row's text view is looked up once and cached on the row through a view holder.
 */
package com.renvonor.jysstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.model.TaskMenu;

import java.util.List;

public class TaskMenuAdapter extends BaseAdapter {
	
	private List<TaskMenu> dataItems;
	private LayoutInflater mInflater;
	
	
	public TaskMenuAdapter(Context context, List<TaskMenu> data) {
		this.dataItems = data;
        mInflater = LayoutInflater.from(context);
	}

	
	@Override
	public int getCount() {
		return dataItems.size();
	}

	@Override
	public Object getItem(int position) {
		return dataItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an id only identifies an entry until the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderLvItem holderLvItem;
		if (convertView == null) {
			holderLvItem = new ViewHolderLvItem();
            convertView = mInflater.inflate(R.layout.task_menu_item, parent, false);
            holderLvItem.name = (TextView) convertView.findViewById(R.id.menu_name);
            // Storing the holder as the tag lets recycled rows skip findViewById in the else
            // branch.
            convertView.setTag(holderLvItem);
        } else {
        	holderLvItem = (ViewHolderLvItem) convertView.getTag();
        }
		TaskMenu taskItem = (TaskMenu) getItem(position);
		holderLvItem.name.setText(taskItem.getName());
		return convertView;
	}
	
	
	static class ViewHolderLvItem{
		TextView name;
	}

}
