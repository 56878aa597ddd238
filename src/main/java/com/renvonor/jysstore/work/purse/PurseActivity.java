/*
 * Loads the signed-in user's purse from the server when the screen opens and shows its balance and
 * VIP ticket text. getData posts a token-only request behind a progress dialog, and setData stores
 * the result in mPurseData, which onJinYuanBao later reads to open the detail screen.
 */
package com.renvonor.jysstore.work.purse;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.request.ContentRequest;
import com.renvonor.jysstore.ui.activity.BaseActivity;
import com.renvonor.jysstore.util.ActivityUtil;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.work.purse.model.PurseData;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人金元宝
 */
public class PurseActivity extends BaseActivity {

    TextView balance;
    TextView level;

    RequestQueue requestQueue;
    /**
     * Null until the first successful response arrives; onJinYuanBao checks it before use.
     */
    private PurseData mPurseData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purse_layout);

        balance = (TextView) findViewById(R.id.purse_balance);
        level = (TextView) findViewById(R.id.purse_level);

        requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
        // Runs after both TextViews are bound, because setData writes to them.
        getData();
    }

    public void leftClick(View view) {
        finish();
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("token", String.valueOf(UserInfoCache.getToken()));

        ContentRequest<PurseData> contentRequest
                = new ContentRequest<>("https://www.shop-host.example/appUser/getUserPurse.do", map, PurseData.class,
                new Response.Listener<PurseData>() {
                    @Override
                    public void onResponse(PurseData response) {
                        DialogHelper.closeCProgressDialog();
                        setData(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.closeCProgressDialog();
                error.printStackTrace();
                DialogHelper.showShortToast(getApplicationContext(), error.getMessage());
            }
        });
        // The dialog is shown before the request is queued, and each of the two listeners closes
        // it, so it ends on success and on failure.
        DialogHelper.showCProgressDialog(this);
        requestQueue.add(contentRequest);
    }

    private void setData(PurseData purseData) {
        mPurseData = purseData;
        // Formats with at most two fraction digits and no grouping separators, e.g. a balance of
        // 12345.678 shows as 12345.68 in a locale whose decimal mark is a point.
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setGroupingUsed(false);
        balance.setText(numberFormat.format(purseData.getBalance()));
        level.setText(purseData.getVipTickets());
    }

    public void onJinYuanBao(View view) {
        // Before a successful response this click does nothing. After one, the balance is passed
        // under "integral" as the int IntegralDetailActivity reads.
        if (mPurseData != null) {
            // The cast drops the fraction, e.g. a balance of 12.9 is passed as 12.
            ActivityUtil.startActivity(this, IntegralDetailActivity.class, "integral", (int) mPurseData.getBalance());
        }

    }
}
