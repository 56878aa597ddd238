/*
 * Holds one float balance, 0 until set. A float stores decimals only approximately.
 */
package com.renvonor.jysstore.model;

public class OandUcash {
	private float balance;

	public OandUcash() {
	}

	public float getBalance() {
		return balance;
	}

	public void setBalance(final float balance) {
		this.balance = balance;
	}
}
