/*
 * Shows one product, starting from the product, store and category ids read from the intent. It
 * fires three independent requests: the product detail, recommendations filtered by category and
 * city, and other combos from the same store. Each response fills its own views or adapter.
 * goodsDetail stays null until the detail response arrives, so actions that need it show a toast
 * and return until then. Those actions are opening the store page, navigation, dialing, buying and
 * store tasks. Tapping a recommended or other-combo item starts a new DetailActivity with that
 * item's extras and finishes the current one. Favouriting, buying and store tasks send a
 * logged-out user to LoginActivity instead.
 */
package com.renvonor.jysstore.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.melretix.widget.LinearLayoutForListView;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.adapter.DetailRecomLvAdapter;
import com.renvonor.jysstore.config.CityCache;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.constants.API;
import com.renvonor.jysstore.constants.TaskMatch;
import com.renvonor.jysstore.model.GoodsDetail;
import com.renvonor.jysstore.model.GoodsItem;
import com.renvonor.jysstore.model.HomeRecomData;
import com.renvonor.jysstore.model.ShopHotData;
import com.renvonor.jysstore.request.ContentRequest;
import com.renvonor.jysstore.request.SimpleRequest;
import com.renvonor.jysstore.response.BaseResponse;
import com.renvonor.jysstore.util.ActivityUtil;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailActivity extends BaseActivity {
	/**
	 * These are the intent extra keys this screen reads in onCreate. The same keys are written
	 * when it relaunches itself for a tapped item.
	 */
	public static final String GOODIDNAME = "goodsId";
	public static final String STORE_ID = "storeId";
	public static final String GOOD_CATEGORY = "category";

	private DetailRecomLvAdapter adapter;
	private DetailRecomLvAdapter otherAdapter;
	/**
	 * A value of 0 means the extra was missing; the guards in getDetailData, onFav, buyNow and
	 * goComment reject it.
	 */
	private long goodsId;
	private long storeId;
	private int categoryId;
	/**
	 * This stays null until setDetailData runs. Every action that reads it checks for null first.
	 */
	private GoodsDetail goodsDetail;
	private RequestQueue requestQueue;

	// views
	private ImageView pic;
	private TextView title, price, pingjia;
	private RatingBar pjRating;
	private TextView storeNameTv;
	private TextView comboContent, consumeContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_layout);

		// Each extra falls back to 0 when absent, so a caller that omits one gets the matching
		// "invalid id" toast rather than a request.
		goodsId = getIntent().getLongExtra(GOODIDNAME, 0);
		categoryId = getIntent().getIntExtra(GOOD_CATEGORY, 0);
		storeId = getIntent().getLongExtra(STORE_ID, 0);
		
		initTextViews();
		initRecomListView();
		requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
		// The three requests run in parallel and may answer in any order. Only the detail request
		// shows a progress dialog.
		getDetailData();
		getRecomData();
		getOtherData();
	}

	// 推荐商品列表与本店其它套餐列表
	private LinearLayoutForListView layoutForListView;
	private LinearLayoutForListView otherListView;

	private void initRecomListView() {
		layoutForListView = (LinearLayoutForListView) findViewById(R.id.detail_lin_listview);
		layoutForListView.setOnItemClickListener(itemClickListener);
		otherListView = (LinearLayoutForListView) findViewById(R.id.detail_other_listview);
		otherListView.setOnItemClickListener(otherItemClickListener);
	}

	private void initTextViews() {
		pjRating = (RatingBar) findViewById(R.id.detail_pj_image);
		// A fixed 3.5 rating shows until setDetailData replaces it with the product's average
		// score.
		pjRating.setRating(3.5f);
		comboContent = (TextView) findViewById(R.id.detail_combo_content);
		consumeContent = (TextView) findViewById(R.id.detail_consume_content);
		pic = (ImageView) findViewById(R.id.detail_pic);
		title = (TextView) findViewById(R.id.detail_title);
		price = (TextView) findViewById(R.id.detail_price_true);
		pingjia = (TextView) findViewById(R.id.detail_pj);

		storeNameTv = (TextView) findViewById(R.id.detail_store_name);
		storeNameTv.setOnClickListener(clickListener);

		ImageView addrIv = (ImageView) findViewById(R.id.detail_addr_iv);
		addrIv.setOnClickListener(clickListener);

		ImageView telIv = (ImageView) findViewById(R.id.detail_tel_iv);
		telIv.setOnClickListener(clickListener);
	}

	/**
	 * A single listener serves the store name, address icon and phone icon, and dispatches on the
	 * clicked view's id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.detail_store_name:
				goStoredetail();
				break;
			case R.id.detail_addr_iv:
				goAddress();
				break;
			case R.id.detail_tel_iv:
				callTel();
				break;
			}

		}
	};

	private LinearLayoutForListView.OnItemClickListener itemClickListener = new LinearLayoutForListView.OnItemClickListener() {

		@Override
		public void onClick(View view, int position) {
			// adapter is assigned only in getRecomData's response, when that response has at least
			// one item.
			Object obj = adapter.getItem(position);
			if (obj != null) {
				GoodsItem item = (GoodsItem) obj;
				Intent intent = new Intent(DetailActivity.this,
						DetailActivity.class);
				intent.putExtra(GOODIDNAME, item.getProdId());
				intent.putExtra(GOOD_CATEGORY, item.getCategory());
				intent.putExtra(STORE_ID, item.getStoreId());
				startActivity(intent);
				// Finishing after the start replaces this screen, so browsing from product to
				// product does not pile screens onto the back stack.
				finish();
			}
		}
	};

	private LinearLayoutForListView.OnItemClickListener otherItemClickListener = new LinearLayoutForListView.OnItemClickListener() {

		@Override
		public void onClick(View view, int position) {
			// otherAdapter is assigned only in getOtherData's response, when the store returned at
			// least one product.
			Object obj = otherAdapter.getItem(position);
			if (obj != null) {
				GoodsItem item = (GoodsItem) obj;
				Intent intent = new Intent(DetailActivity.this,
						DetailActivity.class);
				intent.putExtra(GOODIDNAME, item.getProdId());
				intent.putExtra(GOOD_CATEGORY, item.getCategory());
				intent.putExtra(STORE_ID, item.getStoreId());
				startActivity(intent);
				finish();
			}
		}
	};

	private void goStoredetail() {
		if (goodsDetail == null) {
			Toast.makeText(this, "商品信息获取失败", Toast.LENGTH_SHORT).show();
			return;
		} else {
			// storeId comes from the intent, not from the detail response, so it needs its own
			// check even after the detail has loaded.
			if (storeId == 0) {
				Toast.makeText(this, "商家编号错误", Toast.LENGTH_SHORT).show();
				return;
			} else {
				Intent intent = new Intent(this, DetailStoreActivity.class);
				intent.putExtra("storeId", storeId);
				// The product's image URL is sent as the store image.
				intent.putExtra("storeImageUrl", goodsDetail.getImageUrl());
				// categoryId is added only when non-zero, so the store screen sees the extra as
				// absent rather than 0.
				if (categoryId != 0)
					intent.putExtra("categoryId", categoryId);
				startActivity(intent);
				return;
			}
		}
	}

	private void getDetailData() {
		// Without a valid id there is no request and no progress dialog, only this toast.
		if (goodsId == 0) {
			Toast.makeText(this, "商品编号错误", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("prodId", String.valueOf(goodsId));
		// The token is sent only for a logged-in user; otherwise the product is requested without
		// one.
		if (UserInfoCache.isLogin())
			map.put("token", String.valueOf(UserInfoCache.getToken()));

		ContentRequest<GoodsDetail> contentRequest = new ContentRequest<GoodsDetail>(
				"https://www.mall.example/appUser/product/getProductDetail.do", map, GoodsDetail.class,
				new Response.Listener<GoodsDetail>() {

					@Override
					public void onResponse(GoodsDetail response) {
						// Closes the dialog opened just before this request was queued.
						DialogHelper.closeCProgressDialog();
						setDetailData(response);
					}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DialogHelper.closeCProgressDialog();
				error.printStackTrace();
				DialogHelper.showShortToast(DetailActivity.this,
						error.getMessage());
			}
		});
		DialogHelper.showCProgressDialog(this);
		requestQueue.add(contentRequest);
	}
	
	private void getOtherData() {
		// This shows the same store-id toast as goStoredetail, but it fires at startup instead of
		// on a tap.
		if (storeId == 0) {
			Toast.makeText(this, "商家编号错误", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("storeId", String.valueOf(storeId));
		// API.getStoreCombo is called with the fixed arguments 1 and 4, and the store id goes in
		// the POST map.
		ContentRequest<ShopHotData> contentRequest = new ContentRequest<ShopHotData>(
				API.getStoreCombo(1, 4), map, ShopHotData.class,
				new Response.Listener<ShopHotData>() {

					@Override
					public void onResponse(ShopHotData response) {
						List<GoodsItem> otherGoodsList = response.getProducts();
						// A null or empty product list leaves otherAdapter null and the list with
						// no adapter.
						if (otherGoodsList != null && otherGoodsList.size() > 0) {
							otherAdapter = new DetailRecomLvAdapter(
									DetailActivity.this, otherGoodsList);
							otherListView.setAdapter(otherAdapter);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						DialogHelper.showShortToast(DetailActivity.this,
								"获取其它套餐失败！");
					}
				});
		requestQueue.add(contentRequest);
	}

	private void getRecomData() {
		Map<String, String> map = new HashMap<String, String>();
		// The category is sent only when non-zero, while the city from CityCache is sent on every
		// request.
		if (categoryId != 0) {
			map.put("category", String.valueOf(categoryId));
		}
		map.put("city", String.valueOf(CityCache.getAreaId()));
		// API.getRecommendGoods is called with the fixed arguments 1 and 2.
		ContentRequest<HomeRecomData> contentRequest = new ContentRequest<HomeRecomData>(
				API.getRecommendGoods(1, 2), map, HomeRecomData.class,
				new Response.Listener<HomeRecomData>() {

					@Override
					public void onResponse(HomeRecomData response) {
						List<GoodsItem> recomGoodsList = response
								.getProducts();

						if (recomGoodsList != null
								&& recomGoodsList.size() > 0) {

							adapter = new DetailRecomLvAdapter(
									DetailActivity.this, recomGoodsList);
							layoutForListView.setAdapter(adapter);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						DialogHelper.showShortToast(DetailActivity.this,
								"获取推荐产品失败！");
					}
				});
		requestQueue.add(contentRequest);
	}

	private void setDetailData(final GoodsDetail goodsDetail) {
		// The response is stored first, which unlocks every guarded action, before the views are
		// filled.
		this.goodsDetail = goodsDetail;

		// 设置评价
		pjRating.setRating(goodsDetail.getScoreAvg());
		// Appending "" turns the numeric score into text, so 4.5 is shown as "4.5".
		pingjia.setText(goodsDetail.getScoreAvg() + "");
		storeNameTv.setText(goodsDetail.getStoreName());
		comboContent.setText(goodsDetail.getTitle());
		String btips = goodsDetail.getBuyingTips();
		// The buying tips are rendered as HTML only when non-empty; otherwise the layout's own
		// text stays.
		if (StringUtils.notEmpty(btips)) {
			consumeContent.setText(Html.fromHtml(btips));
		}

		// 设置图片
		ImageLoader.getInstance().displayImage(goodsDetail.getImageUrl(), pic);

		// 设置商品标题
		title.setText(goodsDetail.getProdName());
		// 设置商品价格
		price.setText(goodsDetail.getUnitPrice() + "");
	}

	// ===================views clicks==========================================================

	public void leftClick(View view) {
		finish();
	}

	public void onShare(View view) {
		if (goodsDetail == null) {
			Toast.makeText(this, "商品信息获取失败", Toast.LENGTH_SHORT).show();
			return;
		} else {
			if (goodsId == 0) {
				Toast.makeText(this, "商品编号错误", Toast.LENGTH_SHORT).show();
				return;
			}
		}
	}

	/**
	 * Login is checked before the product id. The request posts the token and prodId, and either
	 * callback closes the dialog opened just before it is queued.
	 */
	public void onFav(View view) {
		if (!UserInfoCache.isLogin()) {
			ActivityUtil.startActivity(this, LoginActivity.class);
			return;
		} else {
			if (goodsId == 0) {
				Toast.makeText(this, "商品编号错误", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", String.valueOf(UserInfoCache.getToken()));
		map.put("prodId", String.valueOf(goodsId));
		SimpleRequest simpleRequest = new SimpleRequest("https://www.mall.example/appUser/product/addCollect.do", map,
				new Response.Listener<BaseResponse>() {

					@Override
					public void onResponse(BaseResponse response) {
						DialogHelper.closeCProgressDialog();
						DialogHelper.showShortToast(DetailActivity.this, "收藏成功");
					}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DialogHelper.closeCProgressDialog();
				error.printStackTrace();
				DialogHelper.showShortToast(DetailActivity.this,
						error.getMessage());
			}
		});
		DialogHelper.showCProgressDialog(this);
		requestQueue.add(simpleRequest);
	}

	/**
	 * The checks run in order: login, then product id, then detail loaded. Only after all three
	 * pass is the order screen opened.
	 */
	public void buyNow(View view) {
		if (!UserInfoCache.isLogin()) {
			ActivityUtil.startActivity(this, LoginActivity.class);
			return;
		} else {
			if (goodsId == 0) {
				Toast.makeText(this, "商品编号获取失败", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (goodsDetail == null) {
			Toast.makeText(this, "商品信息获取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, SubmitOrderActivity.class);
		// Price and product type come from the detail response, while goodsId and storeId come
		// from this screen's intent extras.
		intent.putExtra("price", goodsDetail.getUnitPrice());
		intent.putExtra("goodsId", goodsId);
		intent.putExtra("goodsType", goodsDetail.getProdType());
		intent.putExtra("storeId", storeId);
		startActivity(intent);
	}

	/**
	 * Unlike buyNow, this checks the detail and store id before login. A guest opening a product
	 * whose detail has not loaded gets a toast instead of the login screen.
	 */
	public void onStoreTask(View view) {
		if (goodsDetail == null) {
			Toast.makeText(this, "商品信息异常", Toast.LENGTH_SHORT).show();
			return;
		}
		if (storeId == 0) {
			Toast.makeText(this, "商家编号异常", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!UserInfoCache.isLogin()) {
			ActivityUtil.startActivity(this, LoginActivity.class);
			return;
		}

		Intent intent = new Intent(this, TaskActivity.class);
		// The TaskMatch.TASK_TYPE_SHANGJIA open type and the store id are passed to TaskActivity.
		intent.putExtra("openType", TaskMatch.TASK_TYPE_SHANGJIA);
		intent.putExtra("storeId", storeId);
		startActivity(intent);
	}

	// ===================================导航============================================================
	public void goAddress() {
		if (goodsDetail == null) {
			Toast.makeText(this, "商品信息获取失败", Toast.LENGTH_SHORT).show();
			return;
		} else {
			Intent intent = new Intent(this, NavigationActivity.class);
			// Coordinates and address come from the detail response, so they are only available
			// once setDetailData has run.
			intent.putExtra("latitude", goodsDetail.getLattd());
			intent.putExtra("longutude", goodsDetail.getLngtd());
			intent.putExtra("address", goodsDetail.getAddress());
			startActivity(intent);
		}
	}

	// 电话
	public void callTel() {
		if (goodsDetail == null) {
			Toast.makeText(this, "商品信息获取失败", Toast.LENGTH_SHORT).show();
			return;
		} else {
			String tele = goodsDetail.getTelephone();
			if (StringUtils.isEmpty(tele)) {
				DialogHelper.showShortToast(this, "电话号码为空");
				return;
			}
			String uriString = "tel:" + tele;
			// ACTION_DIAL with a tel: URI opens the dialer with the number filled in, without
			// placing the call. For example, "123" becomes "tel:123".
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uriString));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	// 评价
	public void goComment(View view) {
		if (goodsId == 0) {
			Toast.makeText(DetailActivity.this, "商品编号有误！", Toast.LENGTH_SHORT)
					.show();
		} else {
			// The product id is passed to the comment list under the key "goodsId".
			ActivityUtil.startActivity(this, CommentDetailActivity.class,
					"goodsId", goodsId);
		}
	}

	// 图文详情页
	public void goPicDetail(View view) {
		if (goodsId == 0) {
			Toast.makeText(DetailActivity.this, "商品编号有误！", Toast.LENGTH_SHORT)
					.show();
		} else {
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("webTitle", "图文详情");
			// The web page address is built from goodsId by API.getPicDetail, and the title is
			// passed alongside it.
			intent.putExtra("webUrl", API.getPicDetail(goodsId));
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
