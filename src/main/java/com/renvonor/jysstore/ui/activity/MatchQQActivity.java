/*
 * Links the signed-in store user to a QQ account. A button tap starts the SDK login, and the SDK
 * reports back through onActivityResult to the shared loginListener. That listener checks the
 * response and passes the JSON to initOpenidAndToken, which stores the token and openid in the SDK
 * object and in openIdRes. submitOpenId then posts userId and openID to the server while a
 * progress dialog is shown. The SDK object is created in onCreate and released in onDestroy, so
 * every login call depends on that window.
 */
package com.renvonor.jysstore.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.request.SimpleRequest;
import com.renvonor.jysstore.response.BaseResponse;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.StringUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MatchQQActivity extends BaseActivity {
	/**
	 * Created in onCreate; onActivityResult and onDestroy check it for null before using it.
	 */
	Tencent mTencent;
	/**
	 * Set only after a non-empty token, expiry and openid have all been read; submitOpenId sends
	 * it.
	 */
	String openIdRes;
	/**
	 * Overrides only doComplete, so BaseUiListener's null and empty checks and their toasts run
	 * first, and only a non-empty JSON response reaches initOpenidAndToken.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			initOpenidAndToken(values);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matchqq_layout);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
	}

	public void matchQQNow(View v) {
		// Results do not come back here; they reach loginListener through onActivityResult.
		mTencent.login(MatchQQActivity.this, "all", loginListener);

	}

	public void leftClick(View v) {
		finish();
	}

	/**
	 * 开发者可以根据自己的需求来处理响应的事件类型。
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				DialogHelper.showShortToast(MatchQQActivity.this, "返回为空，登录失败");
				return;
			}
			// Assumes the SDK hands over a JSONObject; any other type throws ClassCastException
			// here.
			JSONObject jsonResponse = (JSONObject) response;
			// A response with zero keys, such as {}, is treated as a failed login, the same as
			// null.
			if (null != jsonResponse && jsonResponse.length() == 0) {
				DialogHelper.showShortToast(MatchQQActivity.this, "返回为空，登录失败");
				return;
			}
			// Shown before the token is parsed, so it appears even when initOpenidAndToken later
			// reports failure.
			DialogHelper.showShortToast(MatchQQActivity.this, "登录成功");
			doComplete(jsonResponse);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			DialogHelper.showShortToast(MatchQQActivity.this,
					"错误: " + e.errorDetail);
		}

		@Override
		public void onCancel() {
			DialogHelper.showShortToast(MatchQQActivity.this, "已取消 ");
		}
	}

	/**
	 * getString throws when a key is missing, and the catch below only prints the trace. The
	 * failure toast therefore appears only when all three keys exist but one of them is empty.
	 */
	private void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
				openIdRes = openId;
				submitOpenId();
			}else{
				DialogHelper.showShortToast(MatchQQActivity.this, "QQ信息获取失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void submitOpenId() {
		if (openIdRes == null) {
			DialogHelper.showShortToast(MatchQQActivity.this, "QQ信息获取失败");
		} else {
			// Each path below ends by closing the progress dialog opened just before the request
			// is queued.
			RequestQueue requestQueue = HttpUtils
					.getRequestQueue(getApplicationContext());
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", String.valueOf(UserInfoCache.getUserId()));
			map.put("openID", openIdRes);
			SimpleRequest simpleRequest = new SimpleRequest(
					"https://www.store.example/appUser/qqOpenId.do", map,
					new Response.Listener<BaseResponse>() {

						@Override
						public void onResponse(BaseResponse response) {
							DialogHelper.closeCProgressDialog();
							DialogHelper.showShortToast(MatchQQActivity.this, "关联成功");
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							DialogHelper.closeCProgressDialog();
							String errorMes = error.getMessage();
							// Falls back to a fixed message when the Volley error carries no text.
							if (StringUtils.isEmpty(errorMes)) {
								errorMes = "关联失败";
							}
							DialogHelper.showShortToast(MatchQQActivity.this, errorMes);
							error.printStackTrace();
						}
					});
			DialogHelper.showCProgressDialog(MatchQQActivity.this);
			requestQueue.add(simpleRequest);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is first given to the SDK so that loginListener receives the login outcome.
		// The request and result codes compared below add handleResultData or a success toast for
		// those specific pairs.
		if (mTencent != null) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					loginListener);

			if (requestCode == 10100) {
				if (resultCode == 10101) {
					Tencent.handleResultData(data, loginListener);
				}
			}
			if (requestCode == 10102) {
				if (resultCode == 10101) {
					DialogHelper.showShortToast(MatchQQActivity.this, "登录成功");
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTencent != null) {
			// Frees the SDK's resources once the activity is gone; later SDK calls would need a
			// new instance.
			mTencent.releaseResource();
		}
	}
}
