package com.melretix.wheel.widget.model;

/**
 * A district of the address picker.
 */
public class DistrictModel {
	private String name;
	private int id;

	public DistrictModel(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
