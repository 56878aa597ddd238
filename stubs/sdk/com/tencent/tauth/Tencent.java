// A plain stand-in for the QQ Connect SDK: login completes at once with an openid and token made here;
// the openid is the same for every login, as for the one QQ account signed in on a phone.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
	private static final String OPEN_ID = UUID.randomUUID().toString().replace("-", "").toUpperCase();
	private String accessToken;
	private String openId;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/**
	 * Hands the listener the login result in the shape the SDK gives: access_token, expires_in, openid.
	 */
	public int login(Activity activity, String scope, IUiListener listener) {
		JSONObject result = new JSONObject();
		try {
			result.put("access_token", UUID.randomUUID().toString().replace("-", ""));
			result.put("expires_in", "7776000");
			result.put("openid", OPEN_ID);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		listener.onComplete(result);
		return 0;
	}

	public void setAccessToken(String token, String expiresIn) {
		accessToken = token;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/**
	 * Login never leaves for another screen here, so no result is ever the SDK's.
	 */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	public static void handleResultData(Intent data, IUiListener listener) {
	}

	public void releaseResource() {
	}
}
