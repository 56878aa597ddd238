/*
 * Holds one task as filled through setters and turns its int type into a display label.
 * fulfilReward is a plain int, and projectId and projectUrl are kept as strings.
 */
package com.renvonor.jysstore.model;

import com.renvonor.jysstore.constants.TaskMatch;

/**
 * One task of the task lists. time comes preformatted from the server.
 */
public class TaskItem {
	private String taskName;
	private int type;
	private int fulfilReward;
	private String time;
	private String projectId;
	private String projectUrl;

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(final String taskName) {
		this.taskName = taskName;
	}

	public int getType() {
		return type;
	}

	public void setType(final int type) {
		this.type = type;
	}

	public int getFulfilReward() {
		return fulfilReward;
	}

	public void setFulfilReward(final int fulfilReward) {
		this.fulfilReward = fulfilReward;
	}

	public String getTime() {
		return time;
	}

	public void setTime(final String time) {
		this.time = time;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(final String projectId) {
		this.projectId = projectId;
	}

	public String getProjectUrl() {
		return projectUrl;
	}

	public void setProjectUrl(final String projectUrl) {
		this.projectUrl = projectUrl;
	}

	/**
	 * The label of the type, as the task menu names it.
	 */
	public String getTypeNoteString() {
		// Case labels must be compile-time constants, so the TaskMatch type values must stay
		// constant ints with no two alike. Otherwise this switch will not compile. For example, a
		// type equal to TaskMatch.TASK_TYPE_WEN returns "问卷任务".
		switch (type) {
		case TaskMatch.TASK_TYPE_NEW:
			return "新手任务";
		case TaskMatch.TASK_TYPE_WEN:
			return "问卷任务";
		case TaskMatch.TASK_TYPE_XIAOFEI:
			return "消费任务";
		case TaskMatch.TASK_TYPE_PAIZHAO:
			return "拍照任务";
		case TaskMatch.TASK_TYPE_SHANGJIA:
			return "商家任务";
		// Any type matching none of the five constants yields an empty label instead of an error.
		default:
			return "";
		}
	}
}
