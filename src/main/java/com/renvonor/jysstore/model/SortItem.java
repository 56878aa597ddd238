package com.renvonor.jysstore.model;

/**
 * A sort option; the id is sent as the "sort" parameter.
 */
public class SortItem {
	private String id;
	private String text;

	public SortItem() {
	}

	public SortItem(final String id, final String text) {
		this.id = id;
		this.text = text;
	}

	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(final String text) {
		this.text = text;
	}
}
