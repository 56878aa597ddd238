/*
 * Shows one order's details. onCreate reads the order id from the intent, sets up the header text
 * views and a ListView whose adapter shares a list, then requests the details. The response fills
 * the header fields and appends the returned voucher items to that shared list. A notify call then
 * makes the list redraw.
 */
package com.renvonor.jysstore.work.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.adapter.OrderDetailLvAdapter;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.model.VoucherPwItem;
import com.renvonor.jysstore.request.ContentRequest;
import com.renvonor.jysstore.response.OrderDetailRes;
import com.renvonor.jysstore.ui.activity.BaseActivity;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity {
	public static final String ORDER_ID = "orderId";
	private ListView listview;
	OrderDetailLvAdapter adapter;
	private TextView orderNumTv;
	private TextView addTimeTv;
	private TextView totalMoneyTv;
	private TextView yuanbaoNumTv;
	private List<VoucherPwItem> dataItems;

	private long orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail_layout);
		// A missing extra yields 0, which getData treats as an invalid id; it then only shows a
		// toast.
		orderId = getIntent().getLongExtra(ORDER_ID, 0);
		initView();

		getData();
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.orderdetail_listview);
		orderNumTv = (TextView) findViewById(R.id.orderdetail_ordernum);
		addTimeTv = (TextView) findViewById(R.id.orderdetail_addtime);
		totalMoneyTv = (TextView) findViewById(R.id.orderdetail_totalmoney);
		yuanbaoNumTv = (TextView) findViewById(R.id.orderdetail_yuanbaonum);
		dataItems = new ArrayList<VoucherPwItem>();
		adapter = new OrderDetailLvAdapter(this, dataItems);
		listview.setAdapter(adapter);
	}

	private void getData() {
		if (orderId == 0) {
			Toast.makeText(this, "订单编号错误", Toast.LENGTH_SHORT).show();
			return;
		}
		// The request sends the cached user id and this order id. The progress dialog shown before
		// queueing is closed in both the success and the error listener.
		RequestQueue requestQueue = HttpUtils
				.getRequestQueue(getApplicationContext());
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", String.valueOf(UserInfoCache.getUserId()));
		map.put("detailId", String.valueOf(orderId));
		ContentRequest<OrderDetailRes> contentRequest = new ContentRequest<OrderDetailRes>(
				"https://www.shop.example/appUser/order/getOdDetail.do", map, OrderDetailRes.class,
				new Response.Listener<OrderDetailRes>() {

					@Override
					public void onResponse(OrderDetailRes response) {
						DialogHelper.closeCProgressDialog();
						// Volley delivers listener callbacks on the main thread, so setData can
						// update views directly.
						setData(response);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogHelper.closeCProgressDialog();
						DialogHelper
								.showShortToast(OrderDetailActivity.this,
										error.getMessage());
						error.printStackTrace();
					}
				});
		DialogHelper.showCProgressDialog(this);
		requestQueue.add(contentRequest);
	}

	private void setData(OrderDetailRes orderDetailRes) {
		orderNumTv.setText(orderDetailRes.getDetailNo());
		addTimeTv.setText(TimeUtils.ToDateStr(orderDetailRes.getCreateTime()));
		// The shown money is the total price divided by 20 and truncated toward zero, e.g. 250
		// gives 12.5 and shows 12; the next field shows the raw total.
		int totalMon = (int) (orderDetailRes.getTotalPrice() / 20f);
		totalMoneyTv.setText(totalMon + "");
		yuanbaoNumTv.setText(orderDetailRes.getTotalPrice() + "");
		List<VoucherPwItem> volumes = orderDetailRes.getVolumes();
		// A null or empty voucher list leaves the list view unchanged; returned items are
		// appended, not swapped in for earlier ones.
		if (volumes != null && volumes.size() > 0) {
			dataItems.addAll(volumes);
			adapter.notifyDataSetChanged();
		}
	}

	public void leftClick(View view) {
		finish();
	}
}
