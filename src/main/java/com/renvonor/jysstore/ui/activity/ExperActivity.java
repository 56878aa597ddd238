/*
 * Shows a paged list of goods from API.getExperience, requested with the user's token. onCreate
 * loads page 1 behind a progress dialog, and each pull-up load fetches the next page and appends
 * it to dataItems, the list the adapter wraps. setupListview and onLoadMore together decide
 * whether pull-up loading stays on. Tapping an item opens DetailActivity for that product.
 */
package com.renvonor.jysstore.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.melretix.widget.XListView;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.adapter.GoodsLvAdapter;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.constants.API;
import com.renvonor.jysstore.model.GoodsItem;
import com.renvonor.jysstore.request.ListRequest;
import com.renvonor.jysstore.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 体验式消费界面
 */
public class ExperActivity extends BaseActivity {

	XListView listView;
	List<GoodsItem> dataItems;
	GoodsLvAdapter experLvAdapter;
	RequestQueue requestQueue;
	/**
	 * The last page requested. setupListview reads this field, while getData's callbacks use their
	 * own page parameter.
	 */
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exper_layout);
		initView();
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.exper_listview);
		// Pull-up stays off until a response turns it on in setupListview.
		listView.setPullLoadEnable(false);
		
		dataItems = new ArrayList<GoodsItem>();
		experLvAdapter = new GoodsLvAdapter(this, dataItems);
		listView.setAdapter(experLvAdapter);

		listView.setXListViewListener(listViewListener);
		listView.setOnItemClickListener(itemClickListener);

		requestQueue = HttpUtils.getRequestQueue(getApplicationContext());

		page = 1;
		getData(page);
	}
	
	public void leftClick(View view) {
		finish();
	}

	XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {

		}

		@Override
		public void onLoadMore() {
			// Trace: from page 3, a pull-up makes page 4 and requests it, and then pull-up is
			// turned off, so at most four pages are fetched.
			page++;
			getData(page);
			
			if (page > 3) {
				listView.setPullLoadEnable(false);
			}
		}
	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reads the item from the list view's own adapter and casts it to GoodsItem.
			Object object = parent.getAdapter().getItem(position);
			if (object != null) {
				GoodsItem goodsItem = (GoodsItem) object;
				Intent intent = new Intent(ExperActivity.this,DetailActivity.class);
				intent.putExtra("goodsId",goodsItem.getProdId());
				intent.putExtra("category",goodsItem.getCategory());
				intent.putExtra("storeId",goodsItem.getStoreId());
				startActivity(intent);
			}
		}
	};

	/**
	 * Page 1 alone shows and closes the progress dialog; every response stops the load-more
	 * indicator.
	 */
	private void getData(final int page) {
		final Map<String, String> map = new HashMap<String, String>();
		map.put("token", String.valueOf(UserInfoCache.getToken()));
		ListRequest<GoodsItem> listRequest = new ListRequest<GoodsItem>(
				API.getExperience(page),map, GoodsItem.class,
				new Response.Listener<List<GoodsItem>>() {

					@Override
					public void onResponse(List<GoodsItem> items) {
						if (page == 1)
							DialogHelper.closeCProgressDialog();
						listView.stopLoadMore();
						// A page with items is appended and the adapter refreshed. An empty page
						// on any request shows the no-data toast and turns pull-up off.
						if (items.size() > 0) {
							setupListview(items.size());
							dataItems.addAll(items);
							experLvAdapter.notifyDataSetChanged();
						} else {
							DialogHelper.showShortToast(ExperActivity.this,"您暂无体验数据！");
							listView.setPullLoadEnable(false);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (page == 1)
							DialogHelper.closeCProgressDialog();
						listView.stopLoadMore();
						error.printStackTrace();
						DialogHelper.showShortToast(ExperActivity.this,"数据获取失败！");
					}
				});

		if (page == 1)
			DialogHelper.showCProgressDialog(this);
		requestQueue.add(listRequest);
	}

	/**
	 * After page 1 or 2, pull-up is turned on; after page 3 it is left as it was. A page with
	 * fewer than API.DEFAULT_ITEM_NUM items always turns it off.
	 */
	private void setupListview(int num) {
		if (page < 3)
			listView.setPullLoadEnable(true);
		if (num < API.DEFAULT_ITEM_NUM)
			listView.setPullLoadEnable(false);
	}
}
