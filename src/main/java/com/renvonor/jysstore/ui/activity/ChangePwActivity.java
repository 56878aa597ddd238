/*
 * Lets the user change their password by reading the three fields on submit and checking them
 * locally. It then posts the old and new passwords as MD5 digests, together with the cached token,
 * through the shared Volley queue. A progress dialog is opened just before the request is queued
 * and is closed by whichever callback runs. Only the success path finishes the screen; on error
 * the user stays and can retry.
 */
package com.renvonor.jysstore.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.request.SimpleRequest;
import com.renvonor.jysstore.response.BaseResponse;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.MD5Util;
import com.renvonor.jysstore.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ChangePwActivity extends BaseActivity {
	EditText oldPw, newPw, connewPw;
	RequestQueue requestQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepw_layout);
		
		oldPw = (EditText) findViewById(R.id.changepw_oldpw);
		newPw = (EditText) findViewById(R.id.changepw_newpw);
		connewPw = (EditText) findViewById(R.id.changepw_connewpw);
		
		// submit() uses this queue, so it must be assigned here, before any button can call
		// submit().
		requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
	}

	/**
	 * The public (View) signature is the form a layout's android:onClick attribute binds to; it
	 * simply closes the screen.
	 */
	public void leftClick(View view) {
		finish();
	}
	
	public void submit(View view) {
		String oldp = oldPw.getText().toString();
		String newp = newPw.getText().toString();
		String connewp = connewPw.getText().toString();
		
		// Emptiness is checked before the match test, so two empty new-password fields are
		// rejected here rather than passing as equal.
		if (StringUtils.isEmpty(oldp) || StringUtils.isEmpty(newp) || StringUtils.isEmpty(connewp)) {
			DialogHelper.showShortToast(this, "输入不能为空");
			return;
		}
		
		// String.equals is exact and case-sensitive: "abc" and "abc " count as different and stop
		// the request.
		if (!newp.equals(connewp)) {
			DialogHelper.showShortToast(this, "两次输入密码不一致！");
			return;
		}
		
		Map<String, String> requestMap = new HashMap<String, String>();
		// Both passwords leave the device only as MD5 digests, never as the typed text.
		requestMap.put("oldPassWord", MD5Util.MD5(oldp));
		requestMap.put("newPassWord", MD5Util.MD5(newp));
		// If the cached token is a null reference, String.valueOf sends the text "null" instead of
		// throwing.
		requestMap.put("token", String.valueOf(UserInfoCache.getToken()));
		SimpleRequest simpleRequest = new SimpleRequest("https://www.mall.example/appUser/modifyPassWord.do", 
				requestMap, 
				new Response.Listener<BaseResponse>() {

					@Override
					public void onResponse(BaseResponse response) {
						// Closes the dialog opened in submit(), shows the toast with the
						// application context because the activity is about to finish, and then
						// leaves the screen.
						DialogHelper.closeCProgressDialog();
						DialogHelper.showShortToast(getApplicationContext(), "修改成功");
						finish();
					}
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DialogHelper.closeCProgressDialog();
				error.printStackTrace();
				DialogHelper.showShortToast(getApplicationContext(), error.getMessage());
			}
		});
		// Both callbacks close this dialog, so every request queued here must end in one of them.
		DialogHelper.showCProgressDialog(this);
		requestQueue.add(simpleRequest);
	}
}
