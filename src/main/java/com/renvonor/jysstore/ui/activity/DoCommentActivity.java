/*
 * Collects a star rating and a text review for one order and posts them with the user's token. The
 * order id comes in as an intent extra, and the score sent is whatever the points label shows. The
 * screen ends with result code 11 after a successful post, or -11 when the user backs out without
 * one.
 */
package com.renvonor.jysstore.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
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
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class DoCommentActivity extends BaseActivity {

	public static final String ORDERID_NAME = "orderId";
	
	private long orderId;
	EditText commentContent;
	TextView points;
	RatingBar ratingBar;
	RequestQueue requestQueue;
	
	// 1 when the comment was submitted, -1 otherwise
	private int commentRes = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_docomment_layout);
		
		commentContent = (EditText)findViewById(R.id.comment_content);
		points = (TextView)findViewById(R.id.comment_points);
		ratingBar = (RatingBar)findViewById(R.id.comment_ratingbar);
		ratingBar.setOnRatingBarChangeListener(barChangeListener);
		// The first label uses the float form, such as "3.0"; once the user moves the bar, the
		// listener writes whole numbers instead.
		points.setText(String.valueOf(ratingBar.getRating()));
		
		orderId = getIntent().getLongExtra(ORDERID_NAME, 0);
		
		requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
	}

	
	RatingBar.OnRatingBarChangeListener barChangeListener = new RatingBar.OnRatingBarChangeListener() {
		
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			// Casting truncates half stars: a rating of 3.5 shows and sends "3".
			int mRat = (int)rating;
	        points.setText(String.valueOf(mRat));
		}
	};
	
	/**
	 * Back button: finishes with the result that matches commentRes.
	 */
	public void leftClick(View view) {
		setMyResult(commentRes);
	}
	
	/**
	 * Checks for a nonzero order id and non-empty text, then posts the token, the order id as
	 * detaId, the label's score, the review and anonymous set to 0.
	 */
	public void submit(View view) {
		if(orderId == 0) {
			Toast.makeText(this, "订单编号错误！", Toast.LENGTH_SHORT).show();
			return ;
		}
		String content = commentContent.getText().toString();
		if(StringUtils.isEmpty(content)) {
			Toast.makeText(this, "请输入评论内容！", Toast.LENGTH_SHORT).show();
			return ;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", String.valueOf(UserInfoCache.getToken()));
		map.put("detaId",String.valueOf(orderId));
		map.put("score", points.getText().toString());
		map.put("review",content);
		map.put("anonymous", String.valueOf(0));
		
		SimpleRequest simpleRequest = new SimpleRequest("https://www.storefront.example/appUser/product/addProductReview.do",map,new Response.Listener<BaseResponse>() {

			@Override
			public void onResponse(BaseResponse response) {
				DialogHelper.closeCProgressDialog();
				Toast.makeText(DoCommentActivity.this, "点评成功！", Toast.LENGTH_SHORT).show();
				// Success records 1 and closes the screen right away with result 11.
				commentRes = 1;
				setMyResult(commentRes);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DialogHelper.closeCProgressDialog();
				// On failure the screen stays open so the user can submit again.
				commentRes = -1;
				error.printStackTrace();
				DialogHelper.showShortToast(getApplicationContext(), error.getMessage());
			}
		});
		DialogHelper.showCProgressDialog(this);
		requestQueue.add(simpleRequest);
	}
	
	/**
	 * Maps 1 to result code 11 and any other value to -11, then finishes.
	 */
	private void setMyResult(int res) {
		if(res == 1) {
			setResult(11);
		} else {
			setResult(-11);
		}
		finish();
	}
}
