/*
 * Logs a user in with phone and password. login checks that both are filled, hashes the password
 * with MD5Util and posts the name and hash. On success it copies the returned profile into
 * UserInfoCache and closes the screen. IdentityActivity and MatchLoanActivity read the token and
 * user id from that cache for their own requests. dispatchTouchEvent and isShouldHideInput
 * together hide the soft keyboard when a touch starts outside the focused text field.
 */
package com.renvonor.jysstore.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.request.ContentRequest;
import com.renvonor.jysstore.response.UserInfoRes;
import com.renvonor.jysstore.util.ActivityUtil;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.MD5Util;
import com.renvonor.jysstore.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

    // 用户名
    private EditText phone;
    // 密码
    private EditText password;

    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);

        phone = (EditText) findViewById(R.id.login_phone);
        password = (EditText) findViewById(R.id.login_password);
        requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
    }

    public void leftClick(View view){
        finish();
    }

    public void gotoRegister(View view){
        ActivityUtil.startActivity(LoginActivity.this, RegisterActivity.class);
    }

    public void login(View view){
        String mUserName = phone.getText().toString();
        String mPassword = password.getText().toString();
        if(StringUtils.isEmpty(mUserName) || StringUtils.isEmpty(mPassword)){
            DialogHelper.showShortToast(LoginActivity.this, "用户名或密码不能为空!");
            return;
        }

        // 登录请求
        final String mdPassword = MD5Util.MD5(mPassword);
        // The request carries only the hash, not the typed password.
        Map<String, String> params = new HashMap<>();
        params.put("username", mUserName);
        params.put("password", mdPassword);

        Request<UserInfoRes> request = new ContentRequest<>("https://www.store.example/appUser/login.do", params,
                UserInfoRes.class, new Response.Listener<UserInfoRes>() {
            @Override
            public void onResponse(UserInfoRes response) {
                // The toast is shown through the application context, so it is not bound to this
                // activity, which finish() closes right after the cache is filled.
                DialogHelper.closeCProgressDialog();
                DialogHelper.showShortToast(getApplicationContext(), "登录成功");
                setUserInfoData(response);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.closeCProgressDialog();
                error.printStackTrace();
                DialogHelper.showShortToast(LoginActivity.this, error.getMessage());

            }
        });
        DialogHelper.showCProgressDialog(this);
        requestQueue.add(request);
    }

    /**
     * 设置用户信息
     * @param userInfoRes
     */
    private void setUserInfoData(UserInfoRes userInfoRes){
        // All profile values are copied before finish(); the token and user id stored here are
        // what the identity and account-linking requests send.
        UserInfoCache.setCardId(userInfoRes.getCardId());
        UserInfoCache.setSign(userInfoRes.isSign());
        UserInfoCache.setUsername(userInfoRes.getUsername());
        UserInfoCache.setPhone(userInfoRes.getPhoneNum());
        UserInfoCache.setLevel(userInfoRes.getLevel());
        UserInfoCache.setNickName(userInfoRes.getNickname());
        UserInfoCache.setEmail(userInfoRes.getEmail());
        UserInfoCache.setHomeArea(userInfoRes.getDefaultCity());
        UserInfoCache.setToken(userInfoRes.getToken());
        UserInfoCache.setThirdDay(userInfoRes.getThirdDay());
        UserInfoCache.setRealname(userInfoRes.getRealname());
        UserInfoCache.setTaskNum(userInfoRes.getTaskNum());
        UserInfoCache.setUserId(userInfoRes.getUserId());
        UserInfoCache.setYuanbao(userInfoRes.getBalance());
    }

    public void forgotPassword(View view){
        ActivityUtil.startActivity(LoginActivity.this, ForgotPwActivity.class);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture checks the keyboard. The event is then passed on
        // normally, so the touched view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) { // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 判断输入法隐藏逻辑
     * @param v
     * @param event
     * @return
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch falls outside its
        // bounds in the window. Example: left 100 and width 200 give right 300; x 150 is inside
        // and returns false. Because the comparisons are strict, x 300 counts as outside, so even
        // a touch on the edge hides the keyboard. Any other focused view, or none, returns false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
