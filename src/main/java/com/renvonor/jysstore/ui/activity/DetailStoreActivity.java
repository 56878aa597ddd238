/*
 * Shows one store's details and two product lists, driven by the store id, category id and image
 * URL passed in the intent. onCreate binds the views, then sends three independent Volley requests
 * on one shared queue: store detail, the store's combo products, and recommended goods for the
 * category and current city. The detail response is kept in storeDetailRes, and the address, phone
 * and task actions read it, so they only work after that request succeeds. Tapping a product in
 * either list opens DetailActivity for it and closes this screen.
 */
package com.renvonor.jysstore.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.renvonor.jysstore.constants.API;
import com.renvonor.jysstore.constants.TaskMatch;
import com.renvonor.jysstore.model.GoodsItem;
import com.renvonor.jysstore.model.HomeRecomData;
import com.renvonor.jysstore.model.ShopHotData;
import com.renvonor.jysstore.request.ContentRequest;
import com.renvonor.jysstore.response.StoreDetailRes;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.ImageUtils;
import com.renvonor.jysstore.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺详情界面
 */
public class DetailStoreActivity extends  BaseActivity{

	/**
	 * Intent extra keys callers use to pass data in; STORE_ID is also the parameter name sent in
	 * the store requests.
	 */
	public static final String STORE_ID = "storeId";
	public static final String CATEGORY_ID = "categoryId";
	public static final String STORE_IMAGE_URL = "storeImageUrl";
	
	/**
	 * 0 means no id was passed; getStoreDetailData, getOtherData and onStoreTask all stop on 0.
	 */
	private long storeId;
	/**
	 * 0 means no category, in which case getRecomData sends only the city.
	 */
	private int categoryId;
	/**
	 * When non-empty, this image is shown instead of the one in the detail response.
	 */
	private String imageUrl;
	
	private RequestQueue requestQueue;
	
	//商家详情
	private ImageView storeImage;
	private TextView storeNameTv;
	private RatingBar ratingBar;
	private TextView pingjiaTv;
	private TextView taskNumTv;
	
	/**
	 * Created only when the recommended goods response has at least one item, so it stays null
	 * until then; itemClickListener reads it.
	 */
	private DetailRecomLvAdapter adapter;
	private LinearLayoutForListView layoutForListView;
	
	/**
	 * Built the same way in getOtherData's callback, and read by otherItemClickListener.
	 */
	private DetailRecomLvAdapter otherAdapter;
	private LinearLayoutForListView otherListView;
	
	//店铺电话和地址
	private StoreDetailRes storeDetailRes;
	
	/**
	 * Opens the tapped recommended product in DetailActivity with its product id, category and
	 * store id, then finishes this screen so it is not left beneath the new one.
	 */
	private LinearLayoutForListView.OnItemClickListener itemClickListener = new LinearLayoutForListView.OnItemClickListener() {

		@Override
		public void onClick(View view, int position) {
			Object object = adapter.getItem(position);
			if(object != null) {
				GoodsItem goodsItem = (GoodsItem)object;
				Intent intent = new Intent(DetailStoreActivity.this, DetailActivity.class);
				intent.putExtra("goodsId", goodsItem.getProdId());
				intent.putExtra("category", goodsItem.getCategory());
				intent.putExtra("storeId", goodsItem.getStoreId());
				startActivity(intent);
				finish();
			}
		}
	};
	
	/**
	 * Same as itemClickListener, but reads from otherAdapter, the combo list.
	 */
	private LinearLayoutForListView.OnItemClickListener otherItemClickListener = new LinearLayoutForListView.OnItemClickListener() {

		@Override
		public void onClick(View view, int position) {
			Object object = otherAdapter.getItem(position);
			if(object != null) {
				GoodsItem goodsItem = (GoodsItem)object;
				Intent intent = new Intent(DetailStoreActivity.this, DetailActivity.class);
				intent.putExtra("goodsId", goodsItem.getProdId());
				intent.putExtra("category", goodsItem.getCategory());
				intent.putExtra("storeId", goodsItem.getStoreId());
				startActivity(intent);
				finish();
			}
		}
	};
	
	/**
	 * Shared by the address and phone icons; dispatches on the clicked view's id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.storedetail_addr_iv:
				goAddress();
				break;
			case R.id.storedetail_tel_iv:
				callTel();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_store_layout);
		
		// Missing extras fall back to 0 for the ids and null for the URL.
		storeId = getIntent().getLongExtra(STORE_ID, 0);
		categoryId = getIntent().getIntExtra(CATEGORY_ID, 0);
		imageUrl = getIntent().getStringExtra(STORE_IMAGE_URL);
		
		initView();
		
		// The queue must exist before the three requests below; they run in parallel and their
		// callbacks may arrive in any order.
		requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
		
		getStoreDetailData();
		getOtherData();
		getRecomData();
	}
	
	private void initView() {
		storeImage = (ImageView) findViewById(R.id.detail_store_pic);
		storeNameTv = (TextView) findViewById(R.id.storedetail_store_name);
		ratingBar = (RatingBar) findViewById(R.id.storedetail_pj_image);
		pingjiaTv = (TextView) findViewById(R.id.storedetail_pj);
		taskNumTv = (TextView) findViewById(R.id.storedetail_task_num);
		
		ImageView addrIv = (ImageView) findViewById(R.id.storedetail_addr_iv);
		ImageView telIv = (ImageView) findViewById(R.id.storedetail_tel_iv);
		
		addrIv.setOnClickListener(clickListener);
		telIv.setOnClickListener(clickListener);
		
		initListView();
	}
	
	private void initListView() {
		layoutForListView = (LinearLayoutForListView) findViewById(R.id.storedetail_lin_listview);
		layoutForListView.setOnItemClickListener(itemClickListener);
		otherListView = (LinearLayoutForListView) findViewById(R.id.storedetail_tejia_listview);
		otherListView.setOnItemClickListener(otherItemClickListener);
	}
	
	/**
	 * Opens TaskActivity in store mode for this store. Needs the detail response to have arrived
	 * and a nonzero storeId; otherwise it shows a toast and returns.
	 */
	public void onStoreTask(View view) {
		if(storeDetailRes == null) {
			Toast.makeText(this, "商家信息异常",Toast.LENGTH_SHORT).show();
			return ;
		}
		if(storeId == 0) {
			Toast.makeText(this, "商家编号异常",Toast.LENGTH_SHORT).show();
			return ;
		}
		Intent intent = new Intent(this, TaskActivity.class);
		intent.putExtra("openType", TaskMatch.TASK_TYPE_SHANGJIA);
		intent.putExtra("storeId", storeId);
		startActivity(intent);
	}
	
	/**
	 * Loads the store's combo products with API.getStoreCombo(1, 4) and the store id. A null or
	 * empty product list leaves the list without an adapter; a failure only shows a toast.
	 */
	private void getOtherData() {
		if(storeId == 0) {
			Toast.makeText(this, "商家编号错误", Toast.LENGTH_SHORT).show();
			return ;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put(STORE_ID, String.valueOf(storeId));
		ContentRequest<ShopHotData> contentRequest = new ContentRequest<ShopHotData>(API.getStoreCombo(1, 4),
				map, ShopHotData.class, new Response.Listener<ShopHotData>() {

					@Override
					public void onResponse(ShopHotData response) {
						List<GoodsItem> otherGoodsList = response.getProducts();
						if(otherGoodsList != null && otherGoodsList.size() > 0) {
							otherAdapter = new DetailRecomLvAdapter(DetailStoreActivity.this,otherGoodsList);
							otherListView.setAdapter(otherAdapter);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						DialogHelper.showShortToast(DetailStoreActivity.this, "获取特价产品失败！");
					}
				});
		requestQueue.add(contentRequest);
	}
	
	/**
	 * Not guarded by storeId, so it still runs when the id extra is missing. It fills the upper
	 * list used by itemClickListener.
	 */
	private void getRecomData() {
		Map<String, String> map = new HashMap<String, String>();
		if(categoryId != 0)
			map.put("category", String.valueOf(categoryId));
		// The city always comes from CityCache's area id, whether or not a category was sent.
		map.put("city", String.valueOf(CityCache.getAreaId()));
		ContentRequest<HomeRecomData> contentRequest = new ContentRequest<HomeRecomData>(API.getRecommendGoods(1, 2),
				map, HomeRecomData.class, new Response.Listener<HomeRecomData>() {

					@Override
					public void onResponse(HomeRecomData response) {
						List<GoodsItem> recomGoodsList = response.getProducts();
						if(recomGoodsList != null && recomGoodsList.size() > 0) {
							adapter = new DetailRecomLvAdapter(DetailStoreActivity.this,recomGoodsList);
							layoutForListView.setAdapter(adapter);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						DialogHelper.showShortToast(DetailStoreActivity.this, "获取推荐产品失败！");
					}
				});
		requestQueue.add(contentRequest);
	}
	
	/**
	 * Sends the store's coordinates and address to NavigationActivity, which is only possible once
	 * the detail response has been stored.
	 */
	private void goAddress() {
		if(storeDetailRes == null)
			Toast.makeText(this, "店铺信息为空", Toast.LENGTH_SHORT).show();
		else {
			Intent intent = new Intent(this, NavigationActivity.class);
			intent.putExtra("latitude", storeDetailRes.getLattd());
			intent.putExtra("longutude", storeDetailRes.getLngtd());
			intent.putExtra("address", storeDetailRes.getAddress());
			startActivity(intent);
		}
	}
	
	/**
	 * Opens the dialer with the store's number prefilled; ACTION_DIAL does not place the call by
	 * itself.
	 */
	private void callTel() {
		if(storeDetailRes == null)
			Toast.makeText(this, "店铺信息获取失败", Toast.LENGTH_SHORT).show();
		else {
			String tele = storeDetailRes.getTel();
			if(StringUtils.isEmpty(tele))
				DialogHelper.showShortToast(this, "电话号码为空");
			else {
				// For example, a stored number of 12345 gives the URI "tel:12345".
				String uriString = "tel:" + tele;
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(uriString));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * The only request here that shows the blocking progress dialog; both callbacks close it.
	 */
	private void getStoreDetailData() {
		if(storeId == 0) {
			Toast.makeText(this, "店铺编号获取失败", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		Map<String, String> map = new HashMap<String, String>();
		map.put(STORE_ID, String.valueOf(storeId));
		ContentRequest<StoreDetailRes> contentRequest = new ContentRequest<StoreDetailRes>("https://www.storefront.example/appUser/store/getStroeDetail.do",
				map, StoreDetailRes.class, new Response.Listener<StoreDetailRes>() {

					@Override
					public void onResponse(StoreDetailRes response) {
						DialogHelper.closeCProgressDialog();
						setStoreDetailData(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogHelper.closeCProgressDialog();
						// The toast shows Volley's error message rather than a fixed text.
						DialogHelper.showShortToast(DetailStoreActivity.this,error.getMessage());
						error.printStackTrace();
					}
				});
		// The dialog goes up before the request is queued, so a callback can't close it before it
		// is shown.
		DialogHelper.showCProgressDialog(this);
		requestQueue.add(contentRequest);
	}
	
	/**
	 * Stores the response first so the button handlers can use it, then fills the header views.
	 */
	private void setStoreDetailData(StoreDetailRes storeDetailRes) {
		this.storeDetailRes = storeDetailRes;
		storeNameTv.setText(storeDetailRes.getName());
		// The same average score drives both the stars and the number beside them.
		ratingBar.setRating(storeDetailRes.getAvgScore());
		pingjiaTv.setText(String.valueOf(storeDetailRes.getAvgScore()));
		int taskNum = storeDetailRes.getTaskNum();
		// A task count of 0 shows blank text instead of "0".
		if(taskNum == 0)
			taskNumTv.setText("");
		else
			taskNumTv.setText(String.valueOf(storeDetailRes.getTaskNum()));
		if(StringUtils.notEmpty(imageUrl))
			ImageUtils.getImageLoaderInstance(getApplicationContext()).displayImage(imageUrl,storeImage);
		else
			ImageUtils.getImageLoaderInstance(getApplicationContext()).displayImage(storeDetailRes.getImage(),storeImage);
	}
	
	/**
	 * Back button: simply closes the screen.
	 */
	public void leftClick(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
