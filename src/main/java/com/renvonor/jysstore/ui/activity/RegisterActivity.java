/*
 * Creates an account from a phone number, a verification code and a password. getConfirmCode posts
 * the phone number, keeps the code returned in the response in confirmCode and starts a countdown
 * on codeTime; register later compares the typed code against that stored value before sending
 * anything. So a code request must succeed before registration can pass validation. The password
 * is MD5-hashed before it is posted, and a successful registration closes the screen.
 */
package com.renvonor.jysstore.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.renvonor.jysstore.R;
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
 * 注册
 */
public class RegisterActivity extends BaseActivity {
	/**
	 * Agreement link and the text view the code countdown runs on.
	 */
	private TextView registerAgreement, codeTime;
	private EditText phoneTv, codeTv, passwordTv, passwordConTv;
	private CheckBox agreementCheck;
	//验证码返回值
	private String confirmCode;
	
	//请求队列
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_layout);
		registerAgreement = (TextView) findViewById(R.id.register_agreement);
		codeTime = (TextView) findViewById(R.id.register_comfirm_time);
		// Only the agreement text gets this listener; its handler opens the terms page in
		// WebActivity.
		registerAgreement.setOnClickListener(onClickListener);

		phoneTv = (EditText) findViewById(R.id.register_phone);
		codeTv = (EditText) findViewById(R.id.register_code);
		passwordTv = (EditText) findViewById(R.id.register_password);
		passwordConTv = (EditText) findViewById(R.id.register_password_confirm);
		agreementCheck = (CheckBox) findViewById(R.id.register_checkbox);
		requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
	}

	/**
	 * 返回
	 */
	public void leftClick(View view) {
		finish();
	}

	/**
	 * 点击控件
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == registerAgreement.getId()) {
				Intent intent = new Intent(RegisterActivity.this,WebActivity.class);
				intent.putExtra("webTitle", "使用条款");
				intent.putExtra("webUrl", "http://www.store.example/html/app/term.html");
				startActivity(intent);
			} 
		}
	};

 /**
  * 注册
  * @param view
  */
	public void register(View view) {
		// Checks stop at the first failure, each with its own toast: agreement, empty fields,
		// password match, then the stored code.
		if (!agreementCheck.isChecked()) {
			DialogHelper.showShortToast(this, "请同意用户条款!");
			return;
		}
		// Only the code is trimmed; the phone number and passwords are used exactly as typed,
		// spaces included.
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
		String mPasswordCon = passwordConTv.getText().toString();
		if (StringUtils.isEmpty(mPasswordCon)) {
			DialogHelper.showShortToast(this, "请确认密码!");
			return;
		}
		if (!mPassword.equals(mPasswordCon)) {
            DialogHelper.showShortToast(this, "密码不一致!");
            return;
        }
		// Empty until a code request has succeeded, so registering before requesting a code, or
		// before its response arrives, stops here.
		if (StringUtils.isEmpty(confirmCode)) {
			DialogHelper.showShortToast(this, "验证码返回异常!");
			return;
		}
		// The check is local and exact: a stored code 1234 and a typed ' 1234 ' match after
		// trimming, while 1235 does not.
		if (!confirmCode.equals(mCode)) {
			DialogHelper.showShortToast(this, "验证码不匹配!");
			return;
		}
		//MD5加密
		String mdPassword = MD5Util.MD5(mPassword);
		//参数
		Map<String, String> map = new HashMap<String, String>();
		// Only the MD5 hash of the password is sent, alongside the phone and the same code already
		// checked locally.
		map.put("phone", mPhone);
		map.put("password", mdPassword);
		map.put("captcha", mCode);
		//请求
		SimpleRequest registerRequest = new SimpleRequest(
				"https://www.store.example/appUser/register.do", map,
				new Response.Listener<BaseResponse>() {
					@Override
					public void onResponse(BaseResponse response) {
						DialogHelper.closeCProgressDialog();
						DialogHelper.showShortToast(
								RegisterActivity.this, "注册成功!");
						// On success the screen closes; no login state is stored here.
						finish();
					}
				},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogHelper.closeCProgressDialog();
						error.printStackTrace();
						DialogHelper.showShortToast(
								RegisterActivity.this, error.getMessage());
					}
				});
		DialogHelper.showCProgressDialog(RegisterActivity.this);
		requestQueue.add(registerRequest);
	}

	public void getConfirmCode(View view) {
        // The phone number is only checked for emptiness before the code request.
        String mPhone = phoneTv.getText().toString();
        if (StringUtils.isEmpty(mPhone)) {
            DialogHelper.showShortToast(this, "手机号不能为空!");
            return;
        }
       //参数
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("phone", mPhone);
        //发送请求
        ContentRequest<ConfirmCode> responseRequest = new ContentRequest<ConfirmCode>(
                "https://www.store.example/appUser/sendAppCaptcha.do", requestMap, ConfirmCode.class,
		        new Response.Listener<ConfirmCode>() {
		            @Override
		            public void onResponse(ConfirmCode confirmCodeResponse) {
		                DialogHelper.showShortToast(RegisterActivity.this, "验证码已发送");
		                // A later code request replaces the stored code, so only the newest one
		                // passes the check in register.
		                confirmCode = confirmCodeResponse.getCaptcha();
		            }
		        }, new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		                error.printStackTrace();
		                DialogHelper.showShortToast(RegisterActivity.this, error.getMessage());
		            }
		        });
        requestQueue.add(responseRequest);
        // Starts right after enqueueing, whatever the request's outcome: 120000 ms total with 1000
        // ms ticks, given codeTime and the tapped view.
        CountTimer timer = new CountTimer(120000L, 1000L, codeTime, view);
        timer.start();
	}
}
