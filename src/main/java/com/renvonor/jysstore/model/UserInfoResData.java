/*
 * Holds four profile values. sex and city are plain ints with no range check and default to 0, so
 * an unset value cannot be told apart from an explicit 0.
 */
package com.renvonor.jysstore.model;

public class UserInfoResData {
	private int sex;
	private int city;
	private String nickname;
	private String phone;

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getCity() {
		return city;
	}

	public void setCity(int city) {
		this.city = city;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
