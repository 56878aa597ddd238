/*
 * Travel listing screen that loads goods page by page under three filters. onCreate requests the
 * filter options, which fill the area, category and sort popup buttons, and loads page 1 with the
 * category preset to the travel flag. Choosing a filter cancels this screen's pending requests,
 * clears the list, resets paging and reloads page 1; pulling up requests the next page and appends
 * it. The page counter, the three condition fields and the goods list the adapter shows are shared
 * by these paths. A condition of -1, or an empty sort, leaves its parameter out of the request.
 */
package com.renvonor.jysstore.work.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.melretix.widget.PopupButton;
import com.melretix.widget.XListView;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.adapter.GoodsLvAdapter;
import com.renvonor.jysstore.config.CityCache;
import com.renvonor.jysstore.config.UserPosition;
import com.renvonor.jysstore.constants.API;
import com.renvonor.jysstore.constants.CategoryFlag;
import com.renvonor.jysstore.model.FilterChildItem;
import com.renvonor.jysstore.model.FilterData;
import com.renvonor.jysstore.model.FilterParentItem;
import com.renvonor.jysstore.model.GoodsItem;
import com.renvonor.jysstore.model.SortItem;
import com.renvonor.jysstore.request.ContentRequest;
import com.renvonor.jysstore.ui.activity.BaseActivity;
import com.renvonor.jysstore.ui.activity.DetailActivity;
import com.renvonor.jysstore.ui.activity.SearchActivity;
import com.renvonor.jysstore.util.ActivityUtil;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.StringUtils;
import com.renvonor.jysstore.work.travel.model.TravelData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TravelActivity extends BaseActivity {

	private PopupButton area;
	private PopupButton category;
	private PopupButton filter;

	private XListView travelListview;
	private GoodsLvAdapter travelLvAdapter;
	private List<GoodsItem> dataItems;

	private RequestQueue requestQueue;

	private List<FilterParentItem> categoryList;
	private List<FilterParentItem> areaList;
	private List<SortItem> sortList;

	/**
	 * -1 means no category filter, and the request then carries no category parameter.
	 */
	private int cateCondition = -1;
	private int areaCondition = -1;
	/**
	 * Null or empty sends no sort; "recent" also sends the user's coordinates when they are known.
	 */
	private String sortCondition;
	/**
	 * Page of the latest list request, starting at 1; onLoadMore raises it before asking.
	 */
	private int page;

	private ImageView searchIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_layout);
		initSearchIcon();
		initPopButton();
		initTravelListview();

		// The queue must exist before the two requests below are added to it.
		requestQueue = HttpUtils.getRequestQueue(getApplicationContext());

		getFilterData();// 获取分类的信息
		// Set before the first load so that page 1 already filters by travel; a later category
		// choice replaces it.
		cateCondition = CategoryFlag.TRAVEL;
		page = 1;
		getWithFilterData(page, cateCondition, areaCondition, sortCondition);// 根据3种分类去判断如果填写了，就获取，没有就默认值
	}

	private void getFilterData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("city", String.valueOf(CityCache.getAreaId()));
		ContentRequest<FilterData> contentRequest = new ContentRequest<FilterData>(
				"https://api.example/appUser/product/getFilterContent.do", map, FilterData.class,
				new Response.Listener<FilterData>() {
					@Override
					public void onResponse(FilterData response) {
						setFilterData(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						DialogHelper.showShortToast(TravelActivity.this,
								"获取分类条件失败");
					}
				});
		// Tagged with the activity, so cancelAll(this) on a filter choice also drops this request
		// if it is still pending.
		contentRequest.setTag(this);
		requestQueue.add(contentRequest);
	}

	/**
	 * Each list reaches its popup only when it is non-empty, after an "all" entry has been added
	 * to it in place.
	 */
	private void setFilterData(FilterData filterData) {
		categoryList = filterData.getCategory();
		sortList = filterData.getSort();
		areaList = filterData.getArea();

		if ((categoryList != null) && (categoryList.size() != 0)) {
			addCategoryAll(categoryList);
			category.setParentListData(categoryList);// 初始化列表
		}

		if ((sortList != null) && (sortList.size() != 0)) {
			addFilterAll(sortList);
			filter.setSingleListData(sortList);// 初始化列表
		}

		if ((areaList != null) && (areaList.size() != 0)) {
			addAreaAll(areaList);
			area.setParentListData(areaList);// 初始化列表
		}
	}

	// 每个大类添加一个全部
	private void addCategoryAll(List<FilterParentItem> categoryList) {
		// The added child copies its parent's id, so picking it filters by the whole parent; a
		// parent with id 7 gets a first child with id 7 and the parent's text. Each parent's child
		// list must be non-null and must allow adding.
		for (FilterParentItem categoryParentItem : categoryList) {
			FilterChildItem categoryChildAll = new FilterChildItem(
					categoryParentItem.getId(), categoryParentItem.getText());
			categoryParentItem.getChilds().add(0, categoryChildAll);
		}
	}

	// 每个区域大类添加一个全部子项，并在最前面添加全部区域
	private void addAreaAll(List<FilterParentItem> areaList) {
		for (FilterParentItem areaParentItem : areaList) {
			FilterChildItem areaChildAll = new FilterChildItem(
					areaParentItem.getId(), areaParentItem.getText());
			areaParentItem.getChilds().add(0, areaChildAll);
		}
		// The leading parent and its only child both have id -1, which getWithFilterData treats as
		// no area filter.
		List<FilterChildItem> children = new ArrayList<FilterChildItem>();
		FilterChildItem areaChildAll = new FilterChildItem(-1, "全部");
		children.add(areaChildAll);
		FilterParentItem areaParentAll = new FilterParentItem(-1, "全部",
				children);
		areaList.add(0, areaParentAll);
	}

	private void addFilterAll(List<SortItem> filterList) {
		// An empty id counts as no sort, so choosing this entry drops the sort parameter.
		SortItem filterAll = new SortItem("", "全部");
		filterList.add(0, filterAll);
	}

	/**
	 * page is final because the response listeners read it to decide whether to close the progress
	 * dialog.
	 */
	private void getWithFilterData(final int page, int cateC, int areaC,
			String sortC) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("city", String.valueOf(CityCache.getAreaId()));
		if (areaC != -1) {
			params.put("area", String.valueOf(areaC));
		}

		if (cateC != -1) {
			params.put("category", String.valueOf(cateC));
		}

		if (!StringUtils.isEmpty(sortC)) {
			params.put("sort", sortC);
			if (sortC.equals("recent")) {
				// 筛选条件为最近时，需要上传位置信息
				if (UserPosition.getLatitude() != 0.0
						&& UserPosition.getLongitude() != 0) {
					params.put("lngtd",
							String.valueOf(UserPosition.getLongitude()));
					params.put("lattd",
							String.valueOf(UserPosition.getLatitude()));
				}
			}
		}
		ContentRequest<TravelData> request = new ContentRequest<TravelData>(
				API.getSearchResult(page), params, TravelData.class,
				new Response.Listener<TravelData>() {
					@Override
					public void onResponse(TravelData response) {
						if (page == 1) {
							DialogHelper.closeCProgressDialog();// 需要把加载对话框去除掉
						}
						// The load-more spinner is stopped on every response, whichever page it
						// was for.
						travelListview.stopLoadMore();
						List<GoodsItem> dataList = response.getProducts();
						if (dataList != null && dataList.size() > 0) {
							// setupListview reads the page field at response time, before the new
							// rows are appended.
							setupListview(dataList.size());
							dataItems.addAll(dataList);
							travelLvAdapter.notifyDataSetChanged();
						} else {
							// An empty page means there are no more results, so pull-up loading is
							// turned off.
							travelListview.setPullLoadEnable(false);// 当到最后一页的时候，设置当上拉刷新设置为不可用
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (page == 1) {
							DialogHelper.closeCProgressDialog();
						}
						travelListview.stopLoadMore();
						// After a failure, pull-up loading stays off until a later successful
						// response turns it on.
						travelListview.setPullLoadEnable(false);
						error.printStackTrace();
						DialogHelper.showShortToast(TravelActivity.this,
								error.getMessage());
					}
				});

		// The dialog is shown only for page 1, matching the listeners, which close it only for
		// page 1.
		if (page == 1) {
			DialogHelper.showCProgressDialog(this);// 请求时，需要加载一个对话框
		}
		request.setTag(this);
		requestQueue.add(request);

	}

	private void initPopButton() {
		area = (PopupButton) findViewById(R.id.business_sp);
		category = (PopupButton) findViewById(R.id.category_sp);
		filter = (PopupButton) findViewById(R.id.filter_sp);
		area.setOnMutiSelectListener(areaMutiSelectListener);
		category.setOnMutiSelectListener(cateMutiSelectListener);
		filter.setOnSimpleSelectListener(filterSimpleSelectListener);// 设置每个popbutton点击pop框之后的点击事件
	}

	// 筛选点击事件
	PopupButton.OnMutiSelectListener areaMutiSelectListener = new PopupButton.OnMutiSelectListener() {
		@Override
		public void onSelect(FilterChildItem item) {
			// Resets before changing the condition, so the reload below asks for page 1 into an
			// empty list.
			setListViewDefaultStatus();
			areaCondition = item.getId();
			getWithFilterData(page, cateCondition, areaCondition, sortCondition);
		}
	};

	PopupButton.OnMutiSelectListener cateMutiSelectListener = new PopupButton.OnMutiSelectListener() {
		@Override
		public void onSelect(FilterChildItem item) {
			setListViewDefaultStatus();
			cateCondition = item.getId();
			getWithFilterData(page, cateCondition, areaCondition, sortCondition);
		}
	};

	PopupButton.OnSimpleSelectListener filterSimpleSelectListener = new PopupButton.OnSimpleSelectListener() {
		@Override
		public void onSelect(SortItem item) {
			setListViewDefaultStatus();
			// Sort ids come from the sort list, where the added "all" entry has an empty id.
			sortCondition = item.getId();
			getWithFilterData(page, cateCondition, areaCondition, sortCondition);
		}
	};

	private void initTravelListview() {
		travelListview = (XListView) findViewById(R.id.travel_listview);
		travelListview.setPullLoadEnable(false);
		travelListview.setPullRefreshEnable(false);
		dataItems = new ArrayList<GoodsItem>();
		travelLvAdapter = new GoodsLvAdapter(this, dataItems);
		travelListview.setAdapter(travelLvAdapter);
		travelListview.setOnItemClickListener(itemClickListener);
		travelListview.setXListViewListener(listViewListener);
	}

	XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoadMore() {
			// The limit check runs after the request is sent, so the page 4 request still goes out
			// before pull-up loading is turned off.
			page++;
			getWithFilterData(page, cateCondition, areaCondition, sortCondition);
			if (page > 3) {
				travelListview.setPullLoadEnable(false);// 页码超过3后禁止上拉加载
			}
		}
	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item is cast to GoodsItem, so the adapter must hold GoodsItem objects.
			Object item = parent.getAdapter().getItem(position);
			if (item != null) {
				GoodsItem dataItem = ((GoodsItem) item);
				goDetail(dataItem);
			}
		}
	};

	private void goDetail(GoodsItem dataItem) {
		Intent detailIntent = new Intent(TravelActivity.this,
				DetailActivity.class);
		// Passes the clicked item's product id, category and store id as extras to the detail
		// screen.
		detailIntent.putExtra("goodsId", dataItem.getProdId());
		detailIntent.putExtra("category", dataItem.getCategory());
		detailIntent.putExtra("storeId", dataItem.getStoreId());
		startActivity(detailIntent);
	}

	/**
	 * Pull-up loading stays off until the refresh response shows whether a full page came back.
	 */
	private void goRefresh() {
		page = 1;
		travelListview.setPullLoadEnable(false);
		refreshFilterData(cateCondition, areaCondition, sortCondition);
	}

	private void refreshFilterData(int cateC, int areaC, String sortC) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("city", String.valueOf(CityCache.getAreaId()));
		if (areaC != -1) {
			params.put("area", String.valueOf(areaC));
		}

		if (cateC != -1) {
			params.put("category", String.valueOf(cateC));
		}
		if (!StringUtils.isEmpty(sortC)) {
			params.put("sort", sortC);
			if (sortC.equals("recent")) {
				if (UserPosition.getLatitude() != 0.0
						&& UserPosition.getLongitude() != 0) {
					params.put("lngtd",
							String.valueOf(UserPosition.getLongitude()));
					params.put("lattd",
							String.valueOf(UserPosition.getLatitude()));
				}
			}
		}
		ContentRequest<TravelData> request = new ContentRequest<TravelData>(
				API.getSearchResult(1), params, TravelData.class,
				new Response.Listener<TravelData>() {
					@Override
					public void onResponse(TravelData response) {
						travelListview.stopRefresh();
						List<GoodsItem> dataList = response.getProducts();
						if (dataList != null && dataList.size() > 0) {
							// The old rows are cleared only when new rows arrive; an empty
							// response keeps them and shows a toast.
							dataItems.clear();
							dataItems.addAll(dataList);
							travelLvAdapter.notifyDataSetChanged();
							setListViewAfterRefresh(dataList.size());
						} else {
							travelListview.setPullLoadEnable(false);
							DialogHelper
									.showShortToast(TravelActivity.this, "暂无数据");
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						travelListview.stopRefresh();
						error.printStackTrace();
						DialogHelper.showShortToast(TravelActivity.this,
								error.getMessage());
					}
				});
		request.setTag(this);
		requestQueue.add(request);
	}

	/**
	 * A page shorter than API.DEFAULT_ITEM_NUM is taken as the last, so loading is enabled and
	 * then turned off again.
	 */
	private void setListViewAfterRefresh(int size) {
		travelListview.setPullLoadEnable(true);
		if (size < API.DEFAULT_ITEM_NUM) {
			travelListview.setPullLoadEnable(false);
		}
	}

	private void setListViewDefaultStatus() {
		// A page still loading for the old filters must not land in the cleared list.
		requestQueue.cancelAll(this);
		page = 1;
		travelListview.setPullLoadEnable(false);
		if (dataItems != null) {
			dataItems.clear();
			travelLvAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Enables pull-up loading only for pages 1 and 2, then turns it off for a short page; on page
	 * 3, a full page leaves the earlier setting unchanged.
	 */
	private void setupListview(int size) {
		if (page < 3) {
			travelListview.setPullLoadEnable(true);
		}
		if (size < API.DEFAULT_ITEM_NUM) {
			travelListview.setPullLoadEnable(false);
		}
	}

	private void initSearchIcon() {
		searchIcon = (ImageView) findViewById(R.id.head_seach);
		searchIcon.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_seach:
				// Opens search with the travel flag as the "search_filter" extra.
				ActivityUtil.startActivity(TravelActivity.this,
						SearchActivity.class, "search_filter", CategoryFlag.TRAVEL);
				break;
			}
		}
	};

	/**
	 * Public with a View parameter, the signature that a layout's onClick attribute calls.
	 */
	public void leftClick(View view) {
		this.finish();
	}
}
