/*
 * Shows one row per task from the supplied list with name, reward, time, type note and a status
 * label. The status text is fixed when the adapter is built and is the same on every row. Rows are
 * recycled through a holder in the view tag. The reward area switches on task type: coupon-type
 * tasks hide the count, and all others show it.
 */
package com.renvonor.jysstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.constants.TaskMatch;
import com.renvonor.jysstore.model.TaskItem;

import java.util.List;

public class TaskLvAdapter extends BaseAdapter {
	private List<TaskItem> dataItems;
	/**
	 * One status string shared by all rows; to show a different status the adapter must be built
	 * again with it.
	 */
	private String mStatus;
	private LayoutInflater mInflater;
	
	public TaskLvAdapter(Context context, List<TaskItem> items,String status) {
		dataItems=items;
		mStatus=status;
		mInflater=LayoutInflater.from(context);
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
		// Ids are plain positions.
		return position;
	}
	
	static class ViewHolderLvItem {
		TextView title;
		TextView yuanBaoNum;
		TextView yuanBaoNote;
		TextView time;
		TextView type;
		TextView status;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskLvAdapter.ViewHolderLvItem holderLvItem = null;
		View view = null;
		// Inflate and cache views only when no recycled row is offered; otherwise reuse the holder
		// from the tag.
		if (convertView == null) {
			holderLvItem = new ViewHolderLvItem();
			view = mInflater.inflate(R.layout.task_item_status, parent,false);
			holderLvItem.title = (TextView) view.findViewById(R.id.task_status_title);
			holderLvItem.yuanBaoNum = (TextView) view.findViewById(R.id.task_status_yuanbao_num);
			holderLvItem.yuanBaoNote=(TextView) view.findViewById(R.id.taskstatus_yuanbao_note);
			holderLvItem.time = (TextView) view.findViewById(R.id.task_status_time);
			holderLvItem.type=(TextView) view.findViewById(R.id.task_status_type);
			holderLvItem.status=(TextView) view.findViewById(R.id.task_status);
			convertView = view;
			
			convertView.setTag(holderLvItem);
		} else {
			holderLvItem = (TaskLvAdapter.ViewHolderLvItem) convertView.getTag();
		}
		TaskItem dataItemContent = (TaskItem) getItem(position);
		holderLvItem.title.setText(dataItemContent.getTaskName());
		//类型4的任务奖励为商家优惠券，不显示金元宝数
		if (dataItemContent.getType()==TaskMatch.TASK_TYPE_SHANGJIA) {
			// GONE removes the count from layout as well as hiding it.
			holderLvItem.yuanBaoNum.setVisibility(View.GONE);
			holderLvItem.yuanBaoNote.setText("送商家优惠券");
		} else {
			// Restored explicitly since a reused row may still have the count hidden by an earlier
			// coupon-type task.
			holderLvItem.yuanBaoNum.setVisibility(View.VISIBLE);
			// A reward of 5 displays as "+5".
			holderLvItem.yuanBaoNum.setText("+"+dataItemContent.getFulfilReward());
			holderLvItem.yuanBaoNote.setText("金元宝");
		}
		holderLvItem.time.setText(dataItemContent.getTime());		
		holderLvItem.type.setText(dataItemContent.getTypeNoteString());
		// Every row receives the same status string, whatever the task's own data.
		holderLvItem.status.setText(mStatus);
		return convertView;
	}


}
