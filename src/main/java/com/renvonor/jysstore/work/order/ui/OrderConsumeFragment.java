/*
 * Shows a paged list of order rows fetched from the order-detail endpoint, and opens a product
 * detail screen when a row is tapped. onViewCreated builds the views, gets the shared Volley queue
 * and requests page 1. Later pages come from the list's load-more callback, which raises page and
 * calls getData again. Each successful response goes through setData, which appends rows to
 * dataItems (the list the adapter reads) and lets setupListview decide whether load-more stays on.
 * A network failure switches the state view to its error screen and stops paging.
 */
package com.renvonor.jysstore.work.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.widget.MultiStateView;
import com.melretix.widget.XListView;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.adapter.OrderNotConLvAdapter;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.constants.API;
import com.renvonor.jysstore.request.ListRequest;
import com.renvonor.jysstore.ui.activity.DetailActivity;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.MD5Util;
import com.renvonor.jysstore.work.order.model.OrderNotConsumeDetailItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderConsumeFragment extends Fragment{

	MultiStateView multiStateView;
	
	XListView listView;
	OrderNotConLvAdapter conLvAdapter;
	private List<OrderNotConsumeDetailItem> dataItems;
	/**
	 * Next page to request. It is set to 1 before the first fetch and raised by one on each
	 * load-more, so the first load-more asks for page 2.
	 */
	private int page;

	private RequestQueue requestQueue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_consume, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initView(view);
		// The queue is assigned after initView and before getData, because getData adds its
		// request to it and the response listeners use the views that initView found.
		requestQueue = HttpUtils.getRequestQueue(getActivity().getApplicationContext());
		page = 1;
		getData(page);
		
	}

	private void initView(View view) {
		multiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);

		listView = (XListView) multiStateView.getView(MultiStateView.ViewState.CONTENT)
				.findViewById(R.id.con_listview);
		// Load-more stays off until a response shows a full page, so the footer cannot start a
		// fetch before the first page arrives.
		listView.setPullLoadEnable(false);

		dataItems = new ArrayList<OrderNotConsumeDetailItem>();
		
		// The adapter reads dataItems by reference: setData appends to this same list and then
		// calls notifyDataSetChanged, so replacing the list would leave the adapter showing stale
		// rows.
		conLvAdapter = new OrderNotConLvAdapter(getActivity(), dataItems, null);
		
		listView.setAdapter(conLvAdapter);
		listView.setXListViewListener(listViewListener);
		
		listView.setOnItemClickListener(itemClickListener);
	}
	
	//事件
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// The item comes from the adapter the list reports rather than from conLvAdapter, and
			// a null result is skipped, so a position with no data row opens nothing.
			Object object = parent.getAdapter().getItem(position);
			if (object != null) {
				OrderNotConsumeDetailItem item = (OrderNotConsumeDetailItem) object;
				
				//订单详情页
				goOrderDetail(item);
			}
		}
	};
	
	private void goOrderDetail(OrderNotConsumeDetailItem item) {
		// The detail screen gets the tapped row's product id under the key goodsId, along with its
		// category and store id.
		Intent intent = new Intent(getActivity(), DetailActivity.class);
		intent.putExtra("goodsId", item.getProdId());
		intent.putExtra("category", item.getCategory());
		intent.putExtra("storeId", item.getStoreId());
		startActivity(intent);
	}
	
	XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
		// Pull-to-refresh does nothing here; only load-more fetches data.
		@Override
		public void onRefresh() {
			
		}
		
		// The page is raised before fetching, so after page 1 the calls request page 2, then 3,
		// and each result is appended below the rows already shown.
		@Override
		public void onLoadMore() {
			++page;
			getData(page);
		}
	};
	
	private void getData(int page) {
		
		// The request carries the cached token, status 99, and a sign that is the MD5 of the
		// status, the token and a fixed suffix string joined in that order. The token goes through
		// string concatenation, so a null token becomes the text null in both the field and the
		// sign.
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", UserInfoCache.getToken() + "");
		map.put("status", 99 + "");
		String sign = MD5Util.MD5(99 + "" + UserInfoCache.getToken() + "YOUR_SIGN_SALT");
		map.put("sign", sign);
		
		ListRequest<OrderNotConsumeDetailItem> listRequest = new ListRequest<OrderNotConsumeDetailItem>(
				API.getOrderDetail(page),
				map,
				OrderNotConsumeDetailItem.class, new Response.Listener<List<OrderNotConsumeDetailItem>>() {
			@Override
			public void onResponse(List<OrderNotConsumeDetailItem> arg0) {
				// Load-more is stopped before setData so the footer leaves its loading state even
				// when the page comes back empty.
				listView.stopLoadMore();
				setData(arg0);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Any failure shows the error view, even when earlier pages are already in the
				// list, and turns load-more off.
				multiStateView.setViewState(MultiStateView.ViewState.ERROR);
				listView.setPullLoadEnable(false);
				listView.stopLoadMore();
				arg0.printStackTrace();
			}
		});
		
		requestQueue.add(listRequest);
	}

	private void setData(List<OrderNotConsumeDetailItem> arg0) {
		// An empty page turns paging off, and shows the empty view only when no rows were loaded.
		if (arg0.size() > 0) {
			multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			setupListview(arg0.size());
			dataItems.addAll(arg0);
			conLvAdapter.notifyDataSetChanged();
		} else {
			listView.setPullLoadEnable(false);
			if (dataItems.isEmpty()) {
				multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
			}
		}
	}
	
	/**
	 * If the page size is N, a page of N rows keeps load-more on, and any page with fewer rows is
	 * taken as the last one and turns it off.
	 */
	private void setupListview(int num) {
		listView.setPullLoadEnable(true);
		if (num < API.DEFAULT_ITEM_NUM) {
			listView.setPullLoadEnable(false);
		}
	}
}
