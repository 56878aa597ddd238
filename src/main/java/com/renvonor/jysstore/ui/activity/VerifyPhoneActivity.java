/*
 * Checks the user's current phone number before it can be changed. getConfirmCode asks the server
 * to send a code to the displayed number, keeps the captcha string the response returns, and
 * starts a CountTimer on codeTime and the tapped view. submit compares the typed code with that
 * stored captcha; on a match it opens ChangePhoneActivity and closes this screen. So a send-code
 * response must arrive before submit can succeed.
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
import com.renvonor.jysstore.util.ActivityUtil;
import com.renvonor.jysstore.util.CountTimer;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证旧手机号码
 */
public class VerifyPhoneActivity extends BaseActivity {
    private TextView phone;
    private EditText code;
    private TextView codeTime;

    /**
     * Read once from UserInfoCache in onCreate; submit checks this field, while getConfirmCode
     * reads the same value back from the phone TextView.
     */
    private String mPhone;  //用户手机号码
    /**
     * Null until a send-code response arrives; until then submit shows the matching-error toast
     * instead of comparing.
     */
    private String confirmCode;

    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifyphone_layout);
        phone = (TextView) findViewById(R.id.verifyphone_phone);
        mPhone = UserInfoCache.getPhone();
        phone.setText(mPhone);
        code = (EditText) findViewById(R.id.verifyphone_code);
        codeTime = (TextView) findViewById(R.id.verifyphone_comfirm_time);
        requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
    }

    public void leftClick(View v) {
        finish();
    }

    //验证旧手机,通过后进入修改手机页面
    public void submit(View v) {
        String mCode = code.getText().toString();
        if (StringUtils.isEmpty(mPhone)) {
            Toast.makeText(VerifyPhoneActivity.this, "手机号获取出错", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(mCode)) {
            Toast.makeText(VerifyPhoneActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            if (!StringUtils.isEmpty(confirmCode)) {
                // An exact, case-sensitive comparison with no trimming, so a typed space or extra
                // character fails the match.
                if (confirmCode.equals(mCode)) {
                    DialogHelper.showShortToast(getApplicationContext(), "验证旧手机成功");
                    ActivityUtil.startActivity(VerifyPhoneActivity.this, ChangePhoneActivity.class);
                    finish();
                } else {
                    DialogHelper.showShortToast(this, "验证码错误!");
                }
            } else {
                DialogHelper.showShortToast(this, "验证码匹配出错!");
            }
        }
    }

    public void getConfirmCode(View v) {
        // The local variable shadows the field and reads the number from the view that onCreate
        // filled from mPhone.
        String mPhone = phone.getText().toString();
        if (StringUtils.isEmpty(mPhone)) {
            DialogHelper.showShortToast(this, "手机号不能为空!");
        } else {
            Map<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("phone", mPhone);
            ContentRequest<ConfirmCode> contentRequest = new ContentRequest<ConfirmCode>("https://www.store.example/appUser/sendAppCaptcha.do", requestMap,
                    ConfirmCode.class, new Response.Listener<ConfirmCode>() {
                @Override
                public void onResponse(ConfirmCode response) {
                    DialogHelper.showShortToast(VerifyPhoneActivity.this, "验证码已发送");
                    // A later request overwrites this, so only the most recently returned captcha
                    // is accepted.
                    confirmCode = response.getCaptcha();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    DialogHelper.showShortToast(VerifyPhoneActivity.this, error.getMessage());
                }
            });
            requestQueue.add(contentRequest);
            // Starts as soon as the request is queued, whether or not sending later succeeds; 120
            // * 1000 gives 120000 as the first argument and 1000 as the second.
            new CountTimer(120 * 1000, 1000, codeTime, v).start();
        }
    }
}
