/*
 * Holds the id returned for a created address; it is 0 until set.
 */
package com.renvonor.jysstore.response;

public class CreatAddressRes {
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
