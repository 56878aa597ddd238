/*
 * Pairs an int id with its display text. The no-argument constructor leaves id at 0 and text at
 * null, so use the two-argument one when both values are known.
 */
package com.renvonor.jysstore.model;

/**
 * A second-level filter entry, a FilterParentItem without childs.
 */
public class FilterChildItem {
	private int id;
	private String text;

	public FilterChildItem() {
	}

	public FilterChildItem(final int id, final String text) {
		this.id = id;
		this.text = text;
	}

	public int getId() {
		return id;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(final String text) {
		this.text = text;
	}
}
