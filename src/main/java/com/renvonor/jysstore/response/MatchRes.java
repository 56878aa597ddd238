/*
 * Holds a single int match result, with a getter, a setter and a debug string.
 */
package com.renvonor.jysstore.response;

public class MatchRes {
	
	private int isMatch;

	
	public int getIsMatch() {
		return isMatch;
	}

	public void setIsMatch(int isMatch) {
		this.isMatch = isMatch;
	}

	@Override
	public String toString() {
		return "MatchRes [isMatch=" + isMatch + "]";
	}
	
	
	
}
