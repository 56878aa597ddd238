/*
 * Shows one refund's details. The order number, title and price come from the launching intent and
 * are drawn at once. A request with the token and id then fetches the status and reason and fills
 * in the rest. onCreate must bind the views before setLocalData writes to them, and must read
 * orderId before getData checks it. A progress dialog stays up while the request runs, and both
 * the success and the error listener close it.
 */
package com.renvonor.jysstore.work.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.request.ContentRequest;
import com.renvonor.jysstore.ui.activity.BaseActivity;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.StringUtils;
import com.renvonor.jysstore.work.order.model.RefundDetailData;

import java.util.HashMap;
import java.util.Map;

public class RefundDetailActivity extends BaseActivity{
    /**
     * Intent extra keys the caller must use: ORDERID_NAME carries a long, ORDER_PRICE carries a
     * float, and the other two carry strings.
     */
    public static final String ORDER_NUM = "orderNum";
    public static final String ORDER_TITLE = "title";
    public static final String ORDER_PRICE = "orderPrice";
    public static final String ORDERID_NAME = "orderId";

    private TextView statusTv, prodNameTv, orderNumTv, reasonTv, moneyTv;

    private long orderId;

    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refunddetail_layout);
        initView();

        // A missing extra yields 0, which getData treats as an invalid id: it only shows a toast
        // and sends no request.
        orderId = getIntent().getLongExtra(ORDERID_NAME, 0);
        setLocalData();

        requestQueue = HttpUtils.getRequestQueue(this.getApplicationContext());
        getData();
    }

    /**
     * Public and taking a View so that a layout onClick attribute can call it; it just closes the
     * screen.
     */
    public void leftClick(View v){
        finish();
    }

    private void initView(){

        orderNumTv = (TextView) findViewById(R.id.refunddetail_orderid);
        prodNameTv = (TextView) findViewById(R.id.refunddetail_proname);
        moneyTv = (TextView) findViewById(R.id.refunddetail_money);
        statusTv = (TextView) findViewById(R.id.refunddetail_status);
        reasonTv = (TextView) findViewById(R.id.refunddetail_reason);
    }

    private void setLocalData(){
        String title = getIntent().getStringExtra(ORDER_TITLE);
        String orderNum = getIntent().getStringExtra(ORDER_NUM);
        // A missing or empty string leaves the layout's default text in place.
        if (StringUtils.notEmpty(orderNum)){
            orderNumTv.setText(orderNum);
        }
        if (StringUtils.notEmpty(title)){
            prodNameTv.setText(title);
        }
        // A missing price falls back to -1 and is shown as "-1.0"; unlike the two strings, the
        // price text is always written.
        float price = getIntent().getFloatExtra(ORDER_PRICE, -1);
        moneyTv.setText(String.valueOf(price));
    }

    private void getData(){
        if (orderId == 0){
            Toast.makeText(this, "订单编号错误", Toast.LENGTH_SHORT).show();
        } else {

            // detailId carries the same id the intent passed under orderId; String.valueOf turns a
            // null token into the text "null".
            Map<String, String> param = new HashMap<>();
            param.put("token", String.valueOf(UserInfoCache.getToken()));
            param.put("detailId", String.valueOf(orderId));

            ContentRequest<RefundDetailData> contentRequest = new ContentRequest<RefundDetailData>("https://www.storefront.example/appUser/order/getRefundDatail.do"
                    , param, RefundDetailData.class, new Response.Listener<RefundDetailData>() {
                @Override
                public void onResponse(RefundDetailData response) {
                    DialogHelper.closeCProgressDialog();
                    setData(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.closeCProgressDialog();
                    error.printStackTrace();
                    DialogHelper.showShortToast(RefundDetailActivity.this, "获取数据失败");
                }
            });

            // The dialog is opened before the request is queued, so the close call in each
            // listener comes after it.
            DialogHelper.showCProgressDialog(this);
            requestQueue.add(contentRequest);
        }
    }

    /**
     * Only status and reason come from the server; order number, title and price keep the values
     * taken from the intent.
     */
    private void setData(RefundDetailData data){
        statusTv.setText(data.getStatusString());
        reasonTv.setText(data.getRefundReason());
    }
}
