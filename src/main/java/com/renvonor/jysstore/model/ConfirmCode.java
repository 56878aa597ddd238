/*
 * Holds the captcha text that ForgotPwActivity compares with the typed code.
 */
package com.renvonor.jysstore.model;

public class ConfirmCode {
	private String captcha;

	public String getCaptcha() {
		return captcha;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}
}
