/*
 * Loads the reviews of one product into a list. onCreate reads the id, shows a progress dialog and
 * queues a ListRequest. Both the success and error callbacks close the dialog, and on success each
 * review is added to the adapter as one line.
 */
package com.renvonor.jysstore.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.constants.API;
import com.renvonor.jysstore.request.ListRequest;
import com.renvonor.jysstore.util.HttpUtils;

import java.util.List;

/**
 * The reviews of one product ("goodsId"), one line each: score and text.
 */
public class CommentDetailActivity extends BaseActivity {
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commentdetail_layout);
		// The adapter starts empty; lines appear only when the response arrives.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.commentdetail_listview)).setAdapter(adapter);
		// A missing extra gives 0, which is treated as an invalid id: a toast is shown, no request
		// is sent and the list stays empty.
		long goodsId = getIntent().getLongExtra("goodsId", 0);
		if (goodsId == 0) {
			DialogHelper.showShortToast(this, "商品编号有误！");
			return;
		}
		ListRequest<JSONObject> listRequest = new ListRequest<JSONObject>(
				API.getReviewDetail(goodsId), JSONObject.class,
				new Response.Listener<List<JSONObject>>() {

					@Override
					public void onResponse(List<JSONObject> response) {
						DialogHelper.closeCProgressDialog();
						// An empty result shows a toast; the loop below then adds nothing.
						if (response.size() == 0) {
							DialogHelper.showShortToast(CommentDetailActivity.this, "暂无评价");
						}
						for (JSONObject review : response) {
							// For score 5 and review "好", this adds "5分  好". With fastjson, a
							// missing score reads as 0 and a missing review is joined as "null".
							adapter.add(review.getIntValue("score") + "分  "
									+ review.getString("review"));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogHelper.closeCProgressDialog();
						error.printStackTrace();
						DialogHelper.showShortToast(CommentDetailActivity.this,
								error.getMessage());
					}
				});
		// The dialog opens before the request is queued, so one of the two callbacks always closes
		// it.
		DialogHelper.showCProgressDialog(this);
		HttpUtils.getRequestQueue(getApplicationContext()).add(listRequest);
	}

	public void leftClick(View view) {
		finish();
	}
}
