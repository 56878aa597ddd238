/*
 * Changes the user's phone number in two steps. getConfirmCode asks sendAppCaptcha.do to send a
 * captcha to the typed number. It stores the returned captcha in confirmCode and starts a
 * countdown on codeTime. submit needs a phone number, a typed code, a captcha already received,
 * and an exact match between the two. It then posts the phone, captcha and token to
 * modifyUserPhone.do, caches the new phone and finishes. So a getConfirmCode response must arrive
 * before submit can get past its checks.
 */
package com.renvonor.jysstore.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.model.ConfirmCode;
import com.renvonor.jysstore.request.ContentRequest;
import com.renvonor.jysstore.request.SimpleRequest;
import com.renvonor.jysstore.response.BaseResponse;
import com.renvonor.jysstore.util.CountTimer;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ChangePhoneActivity extends BaseActivity{
	private EditText phone,code;
	private TextView codeTime;
	private RequestQueue requestQueue;
	/**
	 * Captcha from the latest getConfirmCode response; null until one arrives.
	 */
	private String confirmCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changephone_layout);
		phone = (EditText) findViewById(R.id.changephone_phone);
		code = (EditText) findViewById(R.id.changephone_code);
		codeTime = (TextView) findViewById(R.id.changephone_comfirm_time);
		requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
	}
	
	public void leftClick(View view){
		finish();
	}
	
	public void submit(View view){
		final String mPhone = phone.getText().toString();
		String mCode = code.getText().toString();
		if(StringUtils.isEmpty(mPhone)){
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			return ;
		}
		if(StringUtils.isEmpty(mCode)) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		// Empty means no captcha has arrived yet, so the typed code has nothing to compare
		// against.
		if(StringUtils.isEmpty(confirmCode)){
			DialogHelper.showShortToast(this, "验证码匹配出错!");
			return ;
		}
		
		// An exact string comparison between the captcha the server returned and the typed code.
		if(!confirmCode.equals(mCode)){
			DialogHelper.showShortToast(this, "验证码错误!");
			return ;
		}
		
		Map<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("phone", mPhone);
		requestMap.put("captcha", mCode);
		requestMap.put("token", String.valueOf(UserInfoCache.getToken()));
		SimpleRequest simpleRequest = new SimpleRequest("https://www.shop.example/appUser/modifyUserPhone.do", requestMap, new Response.Listener<BaseResponse>() {

			@Override
			public void onResponse(BaseResponse response) {
				DialogHelper.closeCProgressDialog();
				DialogHelper.showShortToast(getApplicationContext(), "设置成功");
				// Caches the number captured at submit time, which is also the number that was
				// sent.
				UserInfoCache.setPhone(mPhone);
				finish();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DialogHelper.closeCProgressDialog();
				error.printStackTrace();
				DialogHelper.showShortToast(ChangePhoneActivity.this, error.getMessage());
			}
		});
		DialogHelper.showCProgressDialog(this);
		requestQueue.add(simpleRequest);
	}
	
	public void getConfirmCode(View view){
		String mPhone = phone.getText().toString();
		if(StringUtils.isEmpty(mPhone)){
			DialogHelper.showShortToast(this, "手机号不能为空!");
			return ;
		}
		Map<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("phone", mPhone);
		ContentRequest<ConfirmCode> contentRequest = new ContentRequest<ConfirmCode>("https://www.shop.example/appUser/sendAppCaptcha.do",
																	requestMap, 
																	ConfirmCode.class,  new Response.Listener<ConfirmCode>() {

			@Override
			public void onResponse(ConfirmCode response) {
				DialogHelper.showShortToast(ChangePhoneActivity.this, "验证码已发送");
				confirmCode = response.getCaptcha();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				DialogHelper.showShortToast(ChangePhoneActivity.this, error.getMessage());
			}
		});
		
		requestQueue.add(contentRequest);
		// Counts down 120000 ms in 1000 ms steps, bound to codeTime and the tapped view. It starts
		// as soon as the request is queued, whatever the outcome of the request.
		new CountTimer(120000, 1000, codeTime, view).start();
	}
	
}
