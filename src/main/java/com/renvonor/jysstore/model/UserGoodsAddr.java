/*
 * Holds one delivery address, filled through setters. It declares no serialVersionUID, so Java
 * derives one from the class shape; adding, removing or retyping a field changes it, and earlier
 * serialized forms then fail to read.
 */
package com.renvonor.jysstore.model;

import java.io.Serializable;

public class UserGoodsAddr implements Serializable {
	/**
	 * Defaults to 0 when unset, so an unset id cannot be told apart from an explicit 0.
	 */
	private int id;
	private String recipient;
	private String phone;
	/**
	 * Each id is kept beside its name, as in provId and provName, but nothing checks that the two
	 * agree or that city and area belong to the province.
	 */
	private int provId;
	private String provName;
	private int cityId;
	private String cityName;
	private int areaId;
	private String areaName;
	private String address;
	/**
	 * A String, so leading zeros are kept; there is no length or digit check.
	 */
	private String zip;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getProvId() {
		return provId;
	}

	public void setProvId(int provId) {
		this.provId = provId;
	}

	public String getProvName() {
		return provName;
	}

	public void setProvName(String provName) {
		this.provName = provName;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}
}
