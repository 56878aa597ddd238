// A plain stand-in for the QQ Connect SDK: the callbacks of a login.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
