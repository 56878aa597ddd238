/*
 * Shows one row per task from the supplied list with its name, reward, time and type note. Rows
 * are recycled through a holder kept in the view tag. The reward area depends on the task type:
 * one type hides the count and shows fixed coupon text, and the rest show the reward count.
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

public class TaskCanjoinLvAdapter extends BaseAdapter {
	/**
	 * Kept by reference; the caller must call notifyDataSetChanged after changing it.
	 */
	private List<TaskItem> dataItems;
	private LayoutInflater mInflater;
	
	public TaskCanjoinLvAdapter(Context context, List<TaskItem> items) {
		dataItems=items;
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
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderLvItem holderLvItem = null;
		View view = null;
		// Inflate and look up views only when no recycled row is offered.
		if (convertView == null) {
			holderLvItem = new ViewHolderLvItem();
			view = mInflater.inflate(R.layout.task_item, parent,false);

			holderLvItem.title = (TextView) view.findViewById(R.id.task_title);
			holderLvItem.yuanBaoNum = (TextView) view.findViewById(R.id.task_yuanbao_num);
			holderLvItem.yuanBaoNote=(TextView) view.findViewById(R.id.taskitem_yuanbao_note);
			holderLvItem.time = (TextView) view.findViewById(R.id.task_time);
			holderLvItem.type=(TextView) view.findViewById(R.id.task_type);
			convertView = view;
			
			convertView.setTag(holderLvItem);
		} else {
			holderLvItem = (ViewHolderLvItem) convertView.getTag();
		}
		TaskItem dataItemContent = (TaskItem) getItem(position);
		holderLvItem.title.setText(dataItemContent.getTaskName());	
		//类型4的任务奖励为商家优惠券，不显示金元宝数
		if (dataItemContent.getType()==TaskMatch.TASK_TYPE_SHANGJIA) {
			// Hiding with GONE also frees the count's layout space.
			holderLvItem.yuanBaoNum.setVisibility(View.GONE);
			holderLvItem.yuanBaoNote.setText("送商家优惠券");
		} else {
			// Visibility is set back explicitly because a recycled row may still have the count
			// hidden from an earlier coupon-type task.
			holderLvItem.yuanBaoNum.setVisibility(View.VISIBLE);
			// A reward of 5 displays as "+5".
			holderLvItem.yuanBaoNum.setText("+"+dataItemContent.getFulfilReward());
			holderLvItem.yuanBaoNote.setText("金元宝");
		}
	
		holderLvItem.time.setText(dataItemContent.getTime());		
		holderLvItem.type.setText(dataItemContent.getTypeNoteString());
		return convertView;
	}

}
