/*
 * Holds cardId and realname exactly as given. Both stay null until set, and neither is checked for
 * format.
 */
package com.renvonor.jysstore.model;

public class OandUUser {
	private String cardId;
	private String realname;

	public OandUUser() {
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(final String cardId) {
		this.cardId = cardId;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(final String realname) {
		this.realname = realname;
	}
}
