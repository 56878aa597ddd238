/*
 * Changes the user's nickname. submit rejects empty input, then posts the nickname and token to
 * modifyUserInfo.do while a progress dialog is shown. The success listener writes the same name
 * into UserInfoCache and closes the screen. The error listener closes the dialog and shows the
 * error message, leaving the screen open for another try.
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
import com.renvonor.jysstore.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ChangeNameActivity extends BaseActivity{
	private EditText name;
	private RequestQueue requestQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changename_layout);
		name = (EditText) findViewById(R.id.changename_name);
		requestQueue  = HttpUtils.getRequestQueue(getApplicationContext());
	}

	public void leftClick(View view){
		finish();
	}
	
	public void submit(View view){
		// Final so that the success listener can write this same name into UserInfoCache.
		final String mName = name.getText().toString();
		if(StringUtils.isEmpty(mName)){
			DialogHelper.showShortToast(this, "输入不能为空");
			return ;
		}
		Map<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("nickname", mName);
		requestMap.put("token", String.valueOf(UserInfoCache.getToken()));
		SimpleRequest simpleRequest = new SimpleRequest("https://www.shop.example/appUser/modifyUserInfo.do", requestMap, new Response.Listener<BaseResponse>() {

			@Override
			public void onResponse(BaseResponse response) {
				// Any response delivered here closes the progress dialog, caches the new nickname
				// and finishes the screen. The response body is not inspected.
				DialogHelper.closeCProgressDialog();
				DialogHelper.showShortToast(getApplicationContext(), "修改成功");
				UserInfoCache.setNickName(mName);
				finish();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DialogHelper.closeCProgressDialog();
				DialogHelper.showShortToast(ChangeNameActivity.this, error.getMessage());
			}
		});
		// The dialog opens before the request is queued, so both listeners have one to close.
		DialogHelper.showCProgressDialog(this);
		requestQueue.add(simpleRequest);
	}
}
