/*
 * Resets a password by phone in two steps. First, getConfirmCode posts the phone to API.GETCODE
 * and keeps the returned captcha in confirmCode. Then submit checks the form against that captcha
 * and posts the phone, the hashed password and the captcha to API.PASSWORD_PHONE. The two steps
 * share only confirmCode and requestQueue, and submit stops while confirmCode is empty by
 * StringUtils.isEmpty.
 */
package com.renvonor.jysstore.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.constants.API;
import com.renvonor.jysstore.model.ConfirmCode;
import com.renvonor.jysstore.request.ContentRequest;
import com.renvonor.jysstore.request.SimpleRequest;
import com.renvonor.jysstore.response.BaseResponse;
import com.renvonor.jysstore.util.CountTimer;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.MD5Util;
import com.renvonor.jysstore.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/*
 * 找回密码
 */
public class ForgotPwActivity extends BaseActivity {
	private TextView codeTime;
	private EditText phoneTv, codeTv, passwordTv, passwordConTv;
	//验证码返回值
	private String confirmCode;
	/**
	 * One queue from HttpUtils for the application context, used by both click handlers.
	 */
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgotpw_layout);
		codeTime = (TextView) findViewById(R.id.forgotpw_comfirm_time);
		phoneTv = (EditText) findViewById(R.id.forgotpw_phone);
		codeTv = (EditText) findViewById(R.id.forgotpw_code);
		passwordTv = (EditText) findViewById(R.id.forgotpw_password);
		passwordConTv = (EditText) findViewById(R.id.forgotpw_password_confirm);
		requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
	}

	public void leftClick(View view) {
		finish();
	}

	/**
	 * The checks run in order and stop at the first failure, with one toast: phone, code,
	 * password, match, received code, same code. Only the code is trimmed, so spaces in the phone
	 * or password are sent as typed.
	 */
	public void submit(View view) {
		String mPhone = phoneTv.getText().toString();
		if (StringUtils.isEmpty(mPhone)) {
			DialogHelper.showShortToast(this, "手机号不能为空!");
			return;
		}
		String mCode = codeTv.getText().toString().trim();
		if (StringUtils.isEmpty(mCode)) {
			DialogHelper.showShortToast(this, "验证码不能为空!");
			return;
		}
		String mPassword = passwordTv.getText().toString();
		if (StringUtils.isEmpty(mPassword)) {
			DialogHelper.showShortToast(this, "密码不能为空!");
			return;
		}
		// An exact, case-sensitive comparison; a trailing space in one field fails it.
		if (!mPassword.equals(passwordConTv.getText().toString())) {
			DialogHelper.showShortToast(this, "密码不一致!");
			return;
		}
		// Empty until a getConfirmCode reply arrives, so a submit made before then stops here.
		if (StringUtils.isEmpty(confirmCode)) {
			DialogHelper.showShortToast(this, "验证码返回异常!");
			return;
		}
		// The trimmed input must equal the last received captcha exactly. Asking for a new code
		// replaces the old one.
		if (!confirmCode.equals(mCode)) {
			DialogHelper.showShortToast(this, "验证码不匹配!");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", mPhone);
		// Only the password is hashed by MD5Util before sending. The phone and captcha go as
		// typed.
		map.put("password", MD5Util.MD5(mPassword));
		map.put("captcha", mCode);
		SimpleRequest request = new SimpleRequest(API.PASSWORD_PHONE, map,
				new Response.Listener<BaseResponse>() {
					@Override
					public void onResponse(BaseResponse response) {
						// On success the dialog closes, a toast shows, and the screen finishes.
						DialogHelper.closeCProgressDialog();
						DialogHelper.showShortToast(ForgotPwActivity.this, "密码重置成功!");
						finish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DialogHelper.closeCProgressDialog();
						error.printStackTrace();
						DialogHelper.showShortToast(ForgotPwActivity.this, error.getMessage());
					}
				});
		DialogHelper.showCProgressDialog(this);
		requestQueue.add(request);
	}

	/**
	 * The phone is checked only for emptiness, not for format, before the code is requested.
	 */
	public void getConfirmCode(View view) {
		String mPhone = phoneTv.getText().toString();
		if (StringUtils.isEmpty(mPhone)) {
			DialogHelper.showShortToast(this, "手机号不能为空!");
			return;
		}
		Map<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("phone", mPhone);
		// ContentRequest turns the reply's data into a ConfirmCode. No progress dialog is shown
		// for this request.
		ContentRequest<ConfirmCode> request = new ContentRequest<ConfirmCode>(API.GETCODE, requestMap, ConfirmCode.class,
				new Response.Listener<ConfirmCode>() {
					@Override
					public void onResponse(ConfirmCode response) {
						DialogHelper.showShortToast(ForgotPwActivity.this, "验证码已发送");
						// Overwrites any earlier captcha, so only the latest one matches in
						// submit.
						confirmCode = response.getCaptcha();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						DialogHelper.showShortToast(ForgotPwActivity.this, error.getMessage());
					}
				});
		requestQueue.add(request);
		// Starts as soon as the request is queued, whatever its result: 120000 ms in 1000 ms steps
		// gives 120 ticks. It receives codeTime and the pressed view.
		new CountTimer(120000L, 1000L, codeTime, view).start();
	}
}
