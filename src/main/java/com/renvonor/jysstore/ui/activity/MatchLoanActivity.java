/*
 * Links the logged-in user to a third-party account in steps that share state through fields.
 * onCreate asks the server whether the user is already linked and, when not, reveals the link-now
 * control. matchloanNow fetches a link token and time, then shows the account and phone inputs.
 * matchloanVerify sends those with the token; when a code comes back, it stores the returned
 * username, phone and code and shows the code input. matchloanMatch compares the typed code with
 * the stored one and posts the binding. A failed verify clears the token, so the flow must restart
 * from matchloanNow.
 */
package com.renvonor.jysstore.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.request.ContentRequest;
import com.renvonor.jysstore.request.SimpleRequest;
import com.renvonor.jysstore.response.BaseResponse;
import com.renvonor.jysstore.response.MatchRes;
import com.renvonor.jysstore.response.MatchTokenRes;
import com.renvonor.jysstore.response.MatchVerifyRes;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class MatchLoanActivity extends BaseActivity {
    TextView matchNoteTv;
    TextView matchNowTv;
    LinearLayout accountLy;
    EditText accountTv;
    EditText phoneTv;
    EditText codeTv;
    Button verifyBt;
    Button matchBt;
    RequestQueue requestQueue;
    //返回的绑定的验证标识
    private String matchToken;
    //绑定时间
    private String matchTokenTime;
    //验证返回信息
    private String usernameRes;
    /**
     * Set only by a successful verify response; matchloanMatch falls back to the typed phone when
     * this stays empty.
     */
    private String phoneRes;
    /**
     * The code returned by the verify request. matchloanMatch accepts only input equal to it, and
     * an empty value blocks binding.
     */
    private String codeRes;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchloan_layout);
        initView();
        requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
        // The note text is set only when this response arrives.
        getIsMatchAccountInfo();
    }

    private void initView() {
        accountLy = (LinearLayout)findViewById(R.id.matchloan_account_ly);
        matchNoteTv =(TextView) findViewById(R.id.matchloan_note);
        matchNowTv = (TextView)findViewById(R.id.matchloan_now_tv);
        accountTv = (EditText)findViewById(R.id.matchloan_account);
        phoneTv = (EditText)findViewById(R.id.matchloan_phone);
        codeTv = (EditText)findViewById(R.id.matchloan_code);
        verifyBt = (Button)findViewById(R.id.matchloan_verify);
        matchBt = (Button)findViewById(R.id.matchloan_match_bt);
    }

    public void leftClick(View view){
        finish();
    }

    /**
     * 获取账号是否关联信息
     */
    private void getIsMatchAccountInfo(){
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(UserInfoCache.getUserId()));
        Request<MatchRes> request = new ContentRequest<>("https://www.store.example/appUser/myThirdAccount.do", params,
                MatchRes.class, new Response.Listener<MatchRes>() {
            @Override
            public void onResponse(MatchRes response) {
                DialogHelper.closeCProgressDialog();
                // 0 sets the matchloan_yes_note text. 1 sets matchloan_not_note and makes
                // matchNowTv visible. Any other value sets an error note and leaves matchNowTv as
                // it is.
                if(response.getIsMatch() == 0){
                    matchNoteTv.setText(getString(R.string.matchloan_yes_note));
                }else if(response.getIsMatch() == 1){
                    matchNoteTv.setText(getString(R.string.matchloan_not_note));
                    matchNowTv.setVisibility(View.VISIBLE);
                }else{
                    matchNoteTv.setText("获取信息异常");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.closeCProgressDialog();
                DialogHelper.showShortToast(MatchLoanActivity.this, error.getMessage());
                error.printStackTrace();

            }
        });
        DialogHelper.showCProgressDialog(this);
        requestQueue.add(request);
    }

    public void matchloanNow(View view){
        // This request sends no parameters, unlike the others here.
        Request<MatchTokenRes> request = new ContentRequest<>("https://www.store.example/appUser/gettoken.do",
                MatchTokenRes.class, new Response.Listener<MatchTokenRes>() {
            @Override
            public void onResponse(MatchTokenRes response) {
                DialogHelper.closeCProgressDialog();
                // Both values must be present. If either is null, the previous token and time are
                // kept and the account inputs stay as they were.
                if(response.getThirdtoken() != null && response.getThirdtokentime() != null){
                    matchToken = response.getThirdtoken();
                    matchTokenTime = response.getThirdtokentime();
                    accountLy.setVisibility(View.VISIBLE);
                }else{
                    DialogHelper.showShortToast(MatchLoanActivity.this, "绑定token为空");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.closeCProgressDialog();
                DialogHelper.showShortToast(MatchLoanActivity.this, "获取绑定信息异常");
                error.printStackTrace();
            }
        });
        DialogHelper.showCProgressDialog(this);
        requestQueue.add(request);
    }

    /**
     * 验证发送验证码
     * @param view
     */
    public void matchloanVerify(View view){
        // Both fields must be non-empty, and a token from matchloanNow must be held, before the
        // request is sent.
        String account = accountTv.getText().toString();
        if(StringUtils.isEmpty(account)){
            DialogHelper.showShortToast(MatchLoanActivity.this, "请输入账号");
            return;
        }
        String phone = phoneTv.getText().toString();
        if(StringUtils.isEmpty(phone)){
            DialogHelper.showShortToast(MatchLoanActivity.this, "请输入手机号");
            return;
        }
        // 验证码在该界面发送，发送完成后显示验证码输入框，不跳转
        if(matchToken != null && matchTokenTime != null){
            Map<String, String> params = new HashMap<>();
            params.put("userId", String.valueOf(UserInfoCache.getUserId()));
            params.put("username", account);
            params.put("phone", phone);
            params.put("token", matchToken);
            params.put("tokentime", matchTokenTime);

            Request<MatchVerifyRes> request = new ContentRequest<>("https://www.store.example/appUser/verifyAccount.do", params,
                    MatchVerifyRes.class, new Response.Listener<MatchVerifyRes>() {
                @Override
                public void onResponse(MatchVerifyRes response) {
                    DialogHelper.closeCProgressDialog();
                    // Success is judged by a non-empty code, not by the response arriving. With no
                    // code, nothing is stored and the inputs stay unchanged.
                    if(StringUtils.notEmpty(response.getThirdcode())){
                        usernameRes = response.getUsername();
                        phoneRes = response.getPhone();
                        codeRes = response.getThirdcode();
                        // Hiding the verify button and showing the code input and match button
                        // moves the screen to the final step. The returned username and phone may
                        // be empty; they are filled in later from the inputs.
                        verifyBt.setVisibility(View.GONE);
                        codeTv.setVisibility(View.VISIBLE);
                        matchBt.setVisibility(View.VISIBLE);
                        DialogHelper.showLongToast(MatchLoanActivity.this, "验证码已发送到您手机，请接收");
                    }else{
                        DialogHelper.showShortToast(MatchLoanActivity.this, "获取验证码异常");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.closeCProgressDialog();
                    // A failed verify clears the token, the time, and the account and phone text,
                    // and hides the account area. Another verify attempt then shows the
                    // empty-token toast until matchloanNow runs again.
                    setAccountLyGone();
                    String message = error.getMessage();
                    // A VolleyError may carry no message, so an empty one is replaced with a fixed
                    // text.
                    if(StringUtils.isEmpty(message)){
                       message = "验证账号异常";
                    }
                    DialogHelper.showShortToast(MatchLoanActivity.this, message);
                    error.printStackTrace();
                }
            });
            DialogHelper.showCProgressDialog(this);
            requestQueue.add(request);
        }else{
            DialogHelper.showShortToast(MatchLoanActivity.this, "绑定token为空");
        }
    }

    /**
     * 清除验证所有的内容
     */
    private void setAccountLyGone(){
        matchToken = null;
        matchTokenTime = null;
        accountTv.setText("");
        phoneTv.setText("");
        accountLy.setVisibility(View.GONE);
    }

    /**
     * 判断验证码正确性，然后绑定提交
     * @param view
     */
    public void matchloanMatch(View view){
        // An empty codeRes means no verify has succeeded yet, so binding is refused before the
        // input is read.
        if(StringUtils.isEmpty(codeRes)){
            DialogHelper.showShortToast(MatchLoanActivity.this, "验证码返回异常");
            return;
        }
        String mCode = codeTv.getText().toString();
        // This is an exact, case-sensitive string match: a returned code "1234" accepts only
        // "1234", so " 1234" with a leading space fails.
        if(!mCode.equals(codeRes)){
            DialogHelper.showShortToast(MatchLoanActivity.this, "验证码不匹配");
            return;
        }
        // When the verify response omitted the username or phone, the values typed into the inputs
        // are sent instead.
        if(StringUtils.isEmpty(usernameRes)){
            usernameRes = accountTv.getText().toString();
        }
        if(StringUtils.isEmpty(phoneRes)){
            phoneRes = phoneTv.getText().toString();
        }
        // 请求服务器，绑定提交
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(UserInfoCache.getUserId()));
        // This request sends the app login token from UserInfoCache, not the link token from
        // matchloanNow.
        params.put("token", String.valueOf(UserInfoCache.getToken()));
        params.put("username", usernameRes);
        params.put("phone", phoneRes);
        params.put("thirdcode", mCode);

        Request<BaseResponse> request = new SimpleRequest("https://www.store.example/appUser/beLinked.do", params,
                new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        // Success only shows a toast; the screen stays open with its inputs as
                        // they are.
                        DialogHelper.closeCProgressDialog();
                        DialogHelper.showShortToast(MatchLoanActivity.this, "绑定成功");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.closeCProgressDialog();
                String message = error.getMessage();
                if(StringUtils.isEmpty(message)){
                    message = "绑定失败，请确认账号后重新绑定";
                }
                DialogHelper.showShortToast(MatchLoanActivity.this, message);
                error.printStackTrace();
                // On failure the activity closes after the toast, so the user must reopen the
                // screen to try again.
                finish();
            }
        });
        DialogHelper.showCProgressDialog(this);
        requestQueue.add(request);
    }
}
