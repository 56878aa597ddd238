package com.melretix.wheel.widget.model;

/**
 * A province of the address picker.
 */
public class ProvinceModel {
	private int id;
	private String name;

	public ProvinceModel(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
