// A plain stand-in for the QQ Connect SDK: what a failed call reports.
package com.tencent.tauth;

public class UiError {
	public String errorDetail;
}
