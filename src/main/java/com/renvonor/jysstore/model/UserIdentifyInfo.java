/*
 * Holds realname and cardId as given, null until set. These are the same two fields as in
 * OandUUser.
 */
package com.renvonor.jysstore.model;

public class UserIdentifyInfo {
	private String realname;
	private String cardId;

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
}
