/*
 * Lets the user apply for a refund of one order. onCreate reads the order id and price from the
 * intent and shows the price. submit checks the input and posts the request, and setMyResult
 * reports the outcome to the caller and closes the page. refundRes carries the outcome between the
 * request callbacks and the back button.
 */
package com.renvonor.jysstore.work.order;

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
import com.renvonor.jysstore.request.SimpleRequest;
import com.renvonor.jysstore.response.BaseResponse;
import com.renvonor.jysstore.ui.activity.BaseActivity;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 退款申请页面
 */
public class RefundActivity extends BaseActivity {

	public static final String ORDERID_NAME = "orderId";
	public static final String ORDERPRICE_NAME = "orderPrice";

	private long orderId;
	private float orderPrice;

	private TextView money;
	private EditText reasonEd;
	private RequestQueue requestQueue;
	
	/**
	 * Starts at -1 and becomes 1 only after a successful submit.
	 */
	private int refundRes=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_layout);
		money = (TextView) findViewById(R.id.refund_apply_money);
		reasonEd = (EditText) findViewById(R.id.refund_reason);
		orderId = getIntent().getLongExtra(ORDERID_NAME, 0);
		orderPrice = getIntent().getFloatExtra(ORDERPRICE_NAME, 0);
		money.setText(orderPrice + "");
		requestQueue = HttpUtils
				.getRequestQueue(getApplicationContext());
	}

	public void leftClick(View view) {
		// Back reports whatever refundRes holds, so leaving after a failed submit, or without
		// submitting, returns the failure code.
		setMyResult(refundRes);
	}

	public void submit(View view) {
		// An id of 0 means the extra was missing; an empty reason is rejected as well, and in both
		// cases no request is sent.
		if (orderId == 0) {
			Toast.makeText(RefundActivity.this, "订单号获取失败！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		String mReason = reasonEd.getText().toString();
		if (StringUtils.isEmpty(mReason)) {
			Toast.makeText(RefundActivity.this, "请输入原因", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", String.valueOf(UserInfoCache.getToken()));
		map.put("detailId", String.valueOf(orderId));
		map.put("reason", mReason);
		SimpleRequest simpleRequest = new SimpleRequest(
				"https://www.shop.example/appUser/order/doOrderRefund.do", map,
				new Response.Listener<BaseResponse>() {
					@Override
					public void onResponse(BaseResponse response) {
						DialogHelper.closeCProgressDialog();
						Toast.makeText(RefundActivity.this.getApplicationContext(), "提交成功！",
								Toast.LENGTH_SHORT).show();
						// Success finishes at once with the success code; on error below, the page
						// stays open so the user can retry.
						refundRes = 1;
						setMyResult(refundRes);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogHelper.closeCProgressDialog();
						refundRes = -1;
						DialogHelper.showShortToast(RefundActivity.this,
								error.getMessage());
						error.printStackTrace();
					}
				});
		DialogHelper.showCProgressDialog(this);
		requestQueue.add(simpleRequest);
	}

	/**
	 * 向前一页面返回数据，并finish自己
	 * @param res 是否退款成功 1退款成功 -1退款失败
	 */
	private void setMyResult(int res){
		// 1 maps to result code 14; anything else, including -1, maps to -14.
		if(res==1){
			setResult(14);
		}else{
			setResult(-14);
		}
		finish();
	}
}
