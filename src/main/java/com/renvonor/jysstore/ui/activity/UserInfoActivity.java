/*
 * Shows the user's nickname, sex, area and phone, fetches them from the server on create, and
 * caches the returned city in UserInfoCache. onResume refills nickname, phone and area from
 * UserInfoCache, so values changed on child screens show on return; a later getInfo response
 * overwrites them with server values. Sex and area are picked in single-choice list dialogs that
 * share one listener, which tells them apart by identifier 1 or 2. The chosen text is shown at
 * once, then read back from its TextView and sent to the modify endpoint.
 */
package com.renvonor.jysstore.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.melretix.dialog.ListDialogListener;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.config.CityCache;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.model.UserInfoResData;
import com.renvonor.jysstore.request.ContentRequest;
import com.renvonor.jysstore.request.SimpleRequest;
import com.renvonor.jysstore.response.BaseResponse;
import com.renvonor.jysstore.util.ActivityUtil;
import com.renvonor.jysstore.util.CityUtil;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.SexUtil;
import com.renvonor.jysstore.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息activity
 */
public class UserInfoActivity extends BaseActivity {
    TextView nickName;
    TextView sex;
    TextView area;
    TextView phone;

    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_layout);
        sex = (TextView) findViewById(R.id.userinfo_sex);
        area = (TextView) findViewById(R.id.userinfo_area);
        nickName = (TextView) findViewById(R.id.userinfo_nickname);
        phone = (TextView) findViewById(R.id.userinfo_phone);
        requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
        // getInfo is called only here, so the server values are loaded once per creation; later
        // returns rely on onResume and the cache.
        getInfo();
    }

    public void leftClick(View v) {
        finish();
    }

    public void exitCurr(View v) {
        // Clears the cached user and city data before closing, so screens that read UserInfoCache
        // stop seeing this user's values.
        UserInfoCache.clear();
        CityCache.clear();
        finish();
    }

    public void getInfo() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", String.valueOf(UserInfoCache.getToken()));
        ContentRequest<UserInfoResData> contentRequest = new ContentRequest<UserInfoResData>("https://www.store.example/appUser/getUserInfo.do", map,
                UserInfoResData.class, new Response.Listener<UserInfoResData>() {
            @Override
            public void onResponse(UserInfoResData response) {
                DialogHelper.closeCProgressDialog();
                setInfo(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.closeCProgressDialog();
                error.printStackTrace();
                DialogHelper.showShortToast(UserInfoActivity.this, "获取数据异常!");
            }
        });
        DialogHelper.showCProgressDialog(UserInfoActivity.this);
        requestQueue.add(contentRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        nickName.setText(UserInfoCache.getNickName());
        phone.setText(UserInfoCache.getPhone());
        // Runs after onCreate as well, so these cached values are shown until setInfo replaces
        // them with the server response.
        area.setText(UserInfoCache.getHomeAreaString());
    }

    private void setInfo(UserInfoResData response) {
        sex.setText(SexUtil.getSexString(response.getSex()));
        area.setText(CityUtil.getCityString(response.getCity()));
        // Caching the server's city code keeps getHomeAreaString in onResume in step with what
        // setInfo just displayed.
        UserInfoCache.setHomeArea(response.getCity());
        nickName.setText(response.getNickname());
        phone.setText(response.getPhone());
    }

    public void changePassword(View v) {
        ActivityUtil.startActivity(UserInfoActivity.this, ChangePwActivity.class);
    }


    public void changeName(View v) {
        ActivityUtil.startActivity(UserInfoActivity.this, ChangeNameActivity.class);
    }

    public void changeSex(View v) {
        String[] sexs = getResources().getStringArray(R.array.sex_list);
        // Identifier 1 marks the sex dialog; changeArea passes 2, and onListItemSelected branches
        // on these values.
        DialogHelper.showSingleChoiceListDialog(getSupportFragmentManager(), Arrays.asList(sexs), listDialogListener, 1);
    }

    public void changeArea(View v) {
        String[] areas = getResources().getStringArray(R.array.area_more_list);
        DialogHelper.showSingleChoiceListDialog(getSupportFragmentManager(), Arrays.asList(areas), listDialogListener, 2);
    }

    public void changePhone(View v) {
        // With no stored phone, the user goes straight to setting one; otherwise the old number is
        // first checked in VerifyPhoneActivity, which then opens ChangePhoneActivity.
        if (StringUtils.isEmpty(UserInfoCache.getPhone())) {
            ActivityUtil.startActivity(UserInfoActivity.this, ChangePhoneActivity.class);
        } else {
            ActivityUtil.startActivity(UserInfoActivity.this, VerifyPhoneActivity.class);
        }
    }

    public void identity(View v) {
        ActivityUtil.startActivity(UserInfoActivity.this, IdentityActivity.class);
    }

    private ListDialogListener listDialogListener = new ListDialogListener() {
        @Override
        public void onMultiChoiceSelected(int identifier, ArrayList<String> arrayList) {

        }

        @Override
        public void onListItemSelected(int identifier, String selectItem) {
            if (identifier == 1) {
                // The view is updated before submitting because submitSex and submitArea read the
                // chosen value back from these TextViews; the text stays even if the request
                // fails.
                sex.setText(selectItem);
                submitSex();
            } else if (identifier == 2) {
                area.setText(selectItem);
                submitArea();
            }
        }
    };

    private void submitSex() {
        String mSex = sex.getText().toString().trim();
        // The flag is derived from the displayed text by SexUtil. A successful response is ignored
        // and the sex is not cached; only an error shows a toast.
        final int sexflag = SexUtil.getSexFlag(mSex);
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("sex", String.valueOf(sexflag));
        requestMap.put("token", String.valueOf(UserInfoCache.getToken()));
        SimpleRequest simpleRequest = new SimpleRequest("https://www.store.example/appUser/modifyUserInfo.do", requestMap,
                new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse response) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.showShortToast(UserInfoActivity.this, error.getMessage());
            }
        });
        requestQueue.add(simpleRequest);
    }

    private void submitArea() {
        String mArea = area.getText().toString().trim();
        // Empty area text sends nothing and leaves the cache alone.
        if (!StringUtils.isEmpty(mArea)) {
            final int areaFlag = CityUtil.getCityFlag(mArea);
            // Flag 0 is stored locally with no request; any other flag reaches the cache only
            // after the server responds successfully.
            if (areaFlag == 0) {
                UserInfoCache.setHomeArea(areaFlag);
            } else {
                Map<String, String> requestMap = new HashMap<>();
                requestMap.put("city", String.valueOf(areaFlag));
                requestMap.put("token", String.valueOf(UserInfoCache.getToken()));
                SimpleRequest simpleRequest = new SimpleRequest("https://www.store.example/appUser/modifyUserInfo.do", requestMap,
                        new Response.Listener<BaseResponse>() {
                            @Override
                            public void onResponse(BaseResponse response) {
                                UserInfoCache.setHomeArea(areaFlag);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogHelper.showShortToast(UserInfoActivity.this, error.getMessage());
                    }
                });
                requestQueue.add(simpleRequest);
            }
        }
    }

}
