package com.melretix.wheel.widget.model;

/**
 * A city of the address picker.
 */
public class CityModel {
	private String name;
	private int id;

	public CityModel(String name, int id) {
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
