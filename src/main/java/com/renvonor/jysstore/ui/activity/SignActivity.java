/*
 * Daily sign-in screen. Its button sends the cached login token to a sign-in endpoint through
 * Volley and stores the returned balance. A user who is not logged in is sent to LoginActivity
 * instead, and no request is made.
 */
package com.renvonor.jysstore.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.request.ContentRequest;
import com.renvonor.jysstore.response.SignRes;
import com.renvonor.jysstore.util.ActivityUtil;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class SignActivity extends BaseActivity {

    public void leftClick(View view) {
        finish();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_layout);
		
		requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
	}

    /**
     * 签到
     * @param view
     */
	public void sign(View view) {
        // The login check comes first, so a request is sent only when UserInfoCache reports a
        // login.
        if(!UserInfoCache.isLogin()){
            //登录
            ActivityUtil.startActivity(this, LoginActivity.class);
        }else{
            Map<String, String> param = new HashMap<String, String>();
            param.put("token", String.valueOf(UserInfoCache.getToken()));
            ContentRequest<SignRes> contentRequest = new ContentRequest<SignRes>("https://www.shop.example/appUser/signIn.do", param, SignRes.class, new Response.Listener<SignRes>() {
                @Override
                public void onResponse(SignRes signRes) {
                    DialogHelper.closeCProgressDialog();
                    DialogHelper.showShortToast(SignActivity.this, "签到成功");
                    // The cached balance is updated only on success, from the value in the
                    // response.
                    UserInfoCache.setYuanbao(signRes.getBalance());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    DialogHelper.closeCProgressDialog();
                    String errorMsg = volleyError.getMessage();
                    // Falls back to a fixed message when the error carries no text.
                    if (StringUtils.isEmpty(errorMsg)) {
                        errorMsg = "签到异常";
                    }
                    DialogHelper.showShortToast(SignActivity.this, errorMsg);
                }
            }) ;
            // The dialog opens before the request is queued; both listeners close it.
            DialogHelper.showCProgressDialog(this);
            requestQueue.add(contentRequest);
        }
	}

    private RequestQueue requestQueue;
}
