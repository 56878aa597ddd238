/*
 * Carries two string values, thirdtoken and thirdtokentime, through plain getters and setters, and
 * toString prints both for logging. Neither value is parsed or checked here.
 */
package com.renvonor.jysstore.response;

public class MatchTokenRes {

	private String thirdtokentime;
	private String thirdtoken;
	
	
	
	public String getThirdtokentime() {
		return thirdtokentime;
	}

	public void setThirdtokentime(String thirdtokentime) {
		this.thirdtokentime = thirdtokentime;
	}

	public String getThirdtoken() {
		return thirdtoken;
	}

	public void setThirdtoken(String thirdtoken) {
		this.thirdtoken = thirdtoken;
	}

	@Override
	public String toString() {
		return "MatchTokenRes [thirdtokentime=" + thirdtokentime
				+ ", thirdtoken=" + thirdtoken + "]";
	}
	
	
}
