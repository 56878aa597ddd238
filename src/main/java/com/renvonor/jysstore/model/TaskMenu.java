package com.renvonor.jysstore.model;

/**
 * One entry of the task type menu; id is the task type, -1 for all.
 */
public class TaskMenu {
	private int id;
	private String name;

	public TaskMenu() {
	}

	public TaskMenu(final int id, final String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}
}
