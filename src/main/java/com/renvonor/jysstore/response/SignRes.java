/*
 * Holds a BigDecimal balance, which keeps decimal amounts exact. It is null until set.
 */
package com.renvonor.jysstore.response;

import java.math.BigDecimal;

public class SignRes {
	
	private BigDecimal balance;

	public SignRes() {
	}

	public BigDecimal getBalance() {
		return balance;
	}

	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}
}
