/*
 * Holds one user's account and profile data, filled through setters. Primitive fields default to 0
 * or false and objects to null, so a missing value reads back without error. Unlike OandUcash, the
 * balance here is a BigDecimal and stays exact.
 */
package com.renvonor.jysstore.response;

import java.math.BigDecimal;

public class UserInfoRes {
	private String cardId;
	/**
	 * Read through isSign, following the JavaBean rule for boolean getters, so bean-based JSON
	 * mapping sees the property as "sign".
	 */
	private boolean sign;
	private String username;
	private String phoneNum;
	private int level;
	private String nickname;
	private String email;
	private int defaultCity;
	/**
	 * A long rather than a String, so the token must fit a signed 64-bit number. Unset, it is 0.
	 */
	private long token;
	private int thirdDay;
	private String realname;
	private int taskNum;
	/**
	 * long, so ids beyond the int range are kept whole. Unset, it is 0.
	 */
	private long userId;
	/**
	 * null until set, unlike the primitive fields, which read 0.
	 */
	private BigDecimal balance;

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public boolean isSign() {
		return sign;
	}

	public void setSign(boolean sign) {
		this.sign = sign;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getDefaultCity() {
		return defaultCity;
	}

	public void setDefaultCity(int defaultCity) {
		this.defaultCity = defaultCity;
	}

	public long getToken() {
		return token;
	}

	public void setToken(long token) {
		this.token = token;
	}

	public int getThirdDay() {
		return thirdDay;
	}

	public void setThirdDay(int thirdDay) {
		this.thirdDay = thirdDay;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public int getTaskNum() {
		return taskNum;
	}

	public void setTaskNum(int taskNum) {
		this.taskNum = taskNum;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public BigDecimal getBalance() {
		return balance;
	}

	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}
}
