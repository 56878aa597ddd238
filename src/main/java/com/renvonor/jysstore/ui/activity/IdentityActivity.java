/*
 * Lets the user enter a real name and ID card number and sends them to the server for identity
 * verification. The int extra under PAY_IDENTITY picks the mode. For any value but 999, onCreate
 * first asks the server for existing identity data, and if both name and card number come back, it
 * fills and locks the form. submit checks the input locally and goIdentity posts it. On success,
 * setMyResult either returns the name and card number to the caller (mode 999) or just closes the
 * screen. A progress dialog is shown before each request is queued and is closed in both its
 * success and error listeners.
 */
package com.renvonor.jysstore.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.model.UserIdentifyInfo;
import com.renvonor.jysstore.request.ContentRequest;
import com.renvonor.jysstore.request.SimpleRequest;
import com.renvonor.jysstore.response.BaseResponse;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**购物的实名认证
 */
public class IdentityActivity extends BaseActivity {

    /**
     * Key used both for the incoming mode extra and for the card number in the result intent, so a
     * caller reads the result under the same key it used to launch this screen.
     */
    public static final String PAY_IDENTITY = "identity";
    private EditText name;
    private EditText cardId;
    private Button submitButton;

    private RequestQueue requestQueue;
    /**
     * Read once in onCreate; a missing extra yields 0.
     */
    private int type; // 0 直接进入，999 为购物界面跳转并返回结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_layout);

        name = (EditText) findViewById(R.id.identity_name);
        cardId = (EditText) findViewById(R.id.identity_card);
        submitButton = (Button) findViewById(R.id.mySubmit);

        requestQueue = HttpUtils.getRequestQueue(getApplicationContext());

        type = getIntent().getIntExtra(PAY_IDENTITY, 0);

        // In mode 999 no lookup is made, so the fields start empty and editable.
        if(type != 999){ // 非从购物界面过来的，去请求是否实名认证过
            getUserIdentityInfo();
        }
    }

    public void leftClick(View view){
        finish();
    }

    /**
     * 获取用户信息，判断是否已经实名认证
     */
    private void getUserIdentityInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("token", String.valueOf(UserInfoCache.getToken()));

        Request<UserIdentifyInfo> request = new ContentRequest<>("https://www.store.example/appUser/getUserIdentity.do", params,
                UserIdentifyInfo.class, new Response.Listener<UserIdentifyInfo>() {
            @Override
            public void onResponse(UserIdentifyInfo response) {
                DialogHelper.closeCProgressDialog();
                setInfo(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.closeCProgressDialog();
                error.printStackTrace();
                DialogHelper.showShortToast(IdentityActivity.this, error.getMessage());

            }
        });
        DialogHelper.showCProgressDialog(this);
        requestQueue.add(request);
    }

    /**
     * Locks the form only when the server returns both a non-empty name and a non-empty card
     * number. A null response, or either value empty, leaves all fields editable so the user can
     * still submit.
     */
    private void setInfo(UserIdentifyInfo identifyInfo){
        if(identifyInfo!=null){
            String mName = identifyInfo.getRealname();
            String mCardid = identifyInfo.getCardId();
            if(!StringUtils.isEmpty(mName) && !StringUtils.isEmpty(mCardid)){
                name.setText(mName);
                name.setEnabled(false);
                cardId.setText(mCardid);
                cardId.setEnabled(false);
                submitButton.setEnabled(false);
            }
        }
    }

    /**
     * 提交身份证信息进行验证，验证后将如果为购物界面进行获取的实名认证则返回，
     * 否则验证成功后完结
     * @param view
     */
    public void submit(View view){

        String mName = name.getText().toString();

        if(StringUtils.isEmpty(mName)){
            DialogHelper.showShortToast(IdentityActivity.this, "姓名不能为空");
            return;
        }
        String mCardId = cardId.getText().toString();
        if(StringUtils.isEmpty(mCardId)){
            DialogHelper.showShortToast(IdentityActivity.this, "身份证不能为空");
            return;
        }
        // Only the length is checked: 14 characters are rejected, while 15, 18 or any longer
        // string pass, whatever the characters are.
        if(mCardId.length() < 15){
            DialogHelper.showShortToast(IdentityActivity.this, "身份证不合法");
            return;
        }

        // 通过则请求

        goIdentity(mName, mCardId);
    }

    /**
     * The parameters are final because the success listener passes them to setMyResult after the
     * request completes.
     */
    private void goIdentity(final String name, final String cardId){
        Map<String, String> params = new HashMap<>();
        params.put("token", String.valueOf(UserInfoCache.getToken()));
        params.put("realname", name);
        params.put("cardId", cardId);

        Request<BaseResponse> request = new SimpleRequest("https://www.store.example/appUser/verifyIdentity.do", params,
                new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        DialogHelper.closeCProgressDialog();
                        DialogHelper.showShortToast(IdentityActivity.this, "验证成功");
                        setMyResult(name, cardId);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.closeCProgressDialog();
                error.printStackTrace();
                DialogHelper.showShortToast(IdentityActivity.this, error.getMessage());

            }
        });
        DialogHelper.showCProgressDialog(this);
        requestQueue.add(request);
    }

    /**
     * 这是购物的实名认证返回的结果
     */
    private void setMyResult(String name, String cardId){
        // For the 999 caller, the card number goes under PAY_IDENTITY and the name under
        // "userName" with RESULT_OK. Otherwise no result is set and the screen just closes.
        if(type == 999){
            Intent intent = new Intent();
            intent.putExtra(PAY_IDENTITY, cardId);
            intent.putExtra("userName", name);
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
