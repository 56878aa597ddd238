/*
 * Lists order items still waiting for a review in a paged XListView. Each page is fetched with a
 * fixed status of 3 and appended to dataItems, a list the adapter shares by reference. Load-more
 * is switched on only after a page comes back full. Tapping an item opens DoCommentActivity for a
 * result with request code 112. A result code of 11 then removes that item, using the position
 * remembered in delPosition.
 */
package com.renvonor.jysstore.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.melretix.widget.XListView;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.adapter.CommentLvAdapter;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.constants.API;
import com.renvonor.jysstore.request.ListRequest;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.work.order.model.OrderNotCommentItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentActivity extends BaseActivity {
	private XListView listView;
	/**
	 * A 1-based page number. It starts at 1 in onCreate and only grows through onLoadMore.
	 */
	private int page;
	private CommentLvAdapter commentLvAdapter;
	/**
	 * This is the same list object handed to the adapter. getData appends to it and then calls
	 * notifyDataSetChanged instead of replacing it.
	 */
	List<OrderNotCommentItem> dataItems;

	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_layout);

		listView = (XListView) findViewById(R.id.comment_listview);
		// Load-more stays off until setupListview sees a full first page.
		listView.setPullLoadEnable(false);
		dataItems = new ArrayList<OrderNotCommentItem>();
		commentLvAdapter = new CommentLvAdapter(this, dataItems,
				commentClickListener);
		listView.setAdapter(commentLvAdapter);
		listView.setXListViewListener(listViewListener);

		requestQueue = HttpUtils.getRequestQueue(getApplicationContext());

		page = 1;
		getData(page);
	}

	public void leftClick(View view) {
		finish();
	}

	/**
	 * A value of -1 means no item is pending. goComment sets it before starting the review screen,
	 * and onActivityResult reads it when that screen returns.
	 */
	private int delPosition = -1;

	public CommentLvAdapter.OnCommentClickListener commentClickListener = new CommentLvAdapter.OnCommentClickListener() {

		@Override
		public void goComment(OrderNotCommentItem commentItem) {
			if (commentItem != null) {
				Intent intent = new Intent(CommentActivity.this,
						DoCommentActivity.class);
				intent.putExtra("orderId", commentItem.getDetailId());
				// The position comes from the item's own getmPostion value, not from the list
				// view. Deletion is therefore only as correct as that stored index.
				delPosition = commentItem.getmPostion();
				CommentActivity.this.startActivityForResult(intent, 112);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match. Any other result, such as RESULT_CANCELED (0) from a back press,
		// leaves the list unchanged.
		if (requestCode == 112 && resultCode == 11) {
			if (delPosition != -1) {
				commentLvAdapter.deleteItem(delPosition);
			}
		}
	}

	XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoadMore() {
			// Advances the page before fetching, so the first pull requests page 2.
			page++;
			getData(page);
		}
	};

	/**
	 * The final parameter shadows the field, so each callback sees the page that request was for,
	 * even if the field moves on.
	 */
	private void getData(final int page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", String.valueOf(UserInfoCache.getToken()));
		// Every page carries the same status filter of 3 along with the token.
		map.put("status", String.valueOf(3));

		ListRequest<OrderNotCommentItem> listRequest = new ListRequest<OrderNotCommentItem>(
				API.getOrderDetail(page), map, OrderNotCommentItem.class,
				new Response.Listener<List<OrderNotCommentItem>>() {

					@Override
					public void onResponse(List<OrderNotCommentItem> response) {
						listView.stopLoadMore();
						// The progress dialog belongs only to page 1, matching the check before
						// the request is queued. Later pages rely on the list's own load-more
						// footer.
						if (page == 1)
							DialogHelper.closeCProgressDialog();
						// An empty page turns load-more off and shows a toast. This also happens
						// on a later page when the previous page was exactly full.
						if (response.size() > 0) {
							setupListview(response.size());
							dataItems.addAll(response);
							commentLvAdapter.notifyDataSetChanged();
						} else {
							listView.setPullLoadEnable(false);
							DialogHelper.showShortToast(CommentActivity.this,
									"暂无未点评产品");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// After a failure, load-more is turned off, so the user cannot pull again
						// for the next page.
						listView.setPullLoadEnable(false);
						listView.stopLoadMore();
						if (page == 1)
							DialogHelper.closeCProgressDialog();
						error.printStackTrace();
						DialogHelper.showShortToast(CommentActivity.this,
								error.getMessage());
					}
				});
		if (page == 1)
			DialogHelper.showCProgressDialog(this);
		requestQueue.add(listRequest);
	}

	/**
	 * A page shorter than API.DEFAULT_ITEM_NUM is taken to be the last one. A page of exactly
	 * DEFAULT_ITEM_NUM items keeps load-more on, while one item fewer turns it off.
	 */
	private void setupListview(int num) {
		listView.setPullLoadEnable(true);
		if (num < API.DEFAULT_ITEM_NUM)
			listView.setPullLoadEnable(false);
	}
}
