/*
 * Bean grouping three filter lists: category and area both use FilterParentItem, which carries
 * child entries, while sort is a flat SortItem list.
 */
package com.renvonor.jysstore.model;

import java.util.List;

public class FilterData {
	private List<FilterParentItem> category;
	private List<SortItem> sort;
	private List<FilterParentItem> area;
	public List<FilterParentItem> getCategory() {
		return category;
	}
	public void setCategory(final List<FilterParentItem> category) {
		this.category = category;
	}
	public List<SortItem> getSort() {
		return sort;
	}
	public void setSort(final List<SortItem> sort) {
		this.sort = sort;
	}
	public List<FilterParentItem> getArea() {
		return area;
	}
	public void setArea(final List<FilterParentItem> area) {
		this.area = area;
	}
	/**
	 * A list that was never set prints as null rather than [], e.g. sort=null.
	 */
	@Override
	public String toString() {
		return "FilterData [category=" + category + ", sort=" + sort
				+ ", area=" + area + "]";
	}
	
	
}
