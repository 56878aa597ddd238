/*
 * Bean for one filter node with an int id, a text label and a list of FilterChildItem children.
 */
package com.renvonor.jysstore.model;

import java.util.List;

public class FilterParentItem {
	private int id;
	private String text;
	private List<FilterChildItem> childs;

	/**
	 * Needed for bean-style creation, because declaring the three-argument constructor removes
	 * Java's implicit no-argument one.
	 */
	public FilterParentItem() {
	}


	/**
	 * Keeps the caller's list reference, so later changes to that list show up in childs.
	 */
	public FilterParentItem(final int id, final String text, final List<FilterChildItem> childs) {
		this.id = id;
		this.text = text;
		this.childs = childs;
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
	public List<FilterChildItem> getChilds() {
		return childs;
	}
	public void setChilds(final List<FilterChildItem> childs) {
		this.childs = childs;
	}

	@Override
	public String toString() {
		return "FilterParentItem [id=" + id + ", text=" + text + ", childs="
				+ childs + "]";
	}
	
}
