package com.renvonor.jysstore.response;

/**
 * The answer to verifying a partner account: the code sent to the phone, and the account it is for.
 */
public class MatchVerifyRes {
	private String thirdcode;
	private String username;
	private String phone;

	public String getThirdcode() {
		return thirdcode;
	}

	public void setThirdcode(String thirdcode) {
		this.thirdcode = thirdcode;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
