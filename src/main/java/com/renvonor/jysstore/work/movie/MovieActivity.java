/*
 * Shows a paged list of movie goods that can be narrowed by area, category and sort. onCreate
 * wires the views, requests the filter options, then loads page 1 with the category set to the
 * movie flag. Choosing any filter cancels pending requests, clears the list and loads page 1 again
 * with all current conditions, while load-more raises the page number and appends results. The
 * page number, the three conditions and the dataItems list behind the adapter are the state these
 * paths share. Every request is tagged with the activity, so cancelAll(this) drops them all.
 */
package com.renvonor.jysstore.work.movie;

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
import com.renvonor.jysstore.work.movie.model.MovieData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MovieActivity extends BaseActivity {

	private ImageView searchIcon;
	private PopupButton area;
	private PopupButton category;
	private PopupButton filter;
	private XListView movieListview;

	private RequestQueue requestQueue;
	private List<FilterParentItem> categoryList;
	private List<SortItem> sortList;
	private List<FilterParentItem> areaList;
	private GoodsLvAdapter movieLvAdapter;
	private List<GoodsItem> dataItems;
	/**
	 * One-based page of the next request; results are appended to dataItems.
	 */
	private int page;
	/**
	 * Null or empty means no sort parameter is sent.
	 */
	private String sortCondition;
	/**
	 * The value -1 means no condition, and the request then omits that parameter.
	 */
	private int cateCondition = -1;
	private int areaCondition = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_layout);

		initSearchIcon();
		initPopButton();
		initMovieListview();
		// The queue must exist before the two requests below are added to it.
		requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
		getFilterData();
		// getFilterData only queues an async request, so fixing the category here still comes
		// before the first list load reads it.
		cateCondition = CategoryFlag.MOVIE;
		page = 1;
		getWithFilterData(page, cateCondition, areaCondition, sortCondition);
	}

	private void getFilterData() {
		Map<String, String> map = new HashMap<String, String>();
		// Filter options are fetched for the cached city area id.
		map.put("city", String.valueOf(CityCache.getAreaId()));
		ContentRequest<FilterData> contentRequest = new ContentRequest<FilterData>(
				"https://www.store.example/appUser/product/getFilterContent.do", map, FilterData.class,
				new Response.Listener<FilterData>() {

					@Override
					public void onResponse(FilterData response) {
						setFilterData(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						DialogHelper.showShortToast(MovieActivity.this, "获取分类条件失败");
					}
				});
		contentRequest.setTag(this);
		requestQueue.add(contentRequest);
	}

	private void setFilterData(FilterData response) {
		categoryList = response.getCategory();
		sortList = response.getSort();
		areaList = response.getArea();

		// Each list is changed in place and handed to its button only when non-empty, so a missing
		// or empty list leaves that button without data.
		if (categoryList != null && categoryList.size() != 0) {
			addCategoryAll(categoryList);
			category.setParentListData(categoryList);
		}
		if (sortList != null && sortList.size() != 0) {
			addFilterAll(sortList);
			filter.setSingleListData(sortList);
		}
		if (areaList != null && areaList.size() != 0) {
			addAreaAll(areaList);
			area.setParentListData(areaList);
		}
	}

	/**
	 * 添加分类里面所属子类全部
	 * 
	 * @param categoryList
	 */
	private void addCategoryAll(List<FilterParentItem> categoryList) {
		// Each parent gets a first child carrying its own id and text, so choosing it filters by
		// the whole parent: parent 5 with children [a, b] becomes [(5), a, b]. getChilds must not
		// be null.
		for (FilterParentItem filterParentItem : categoryList) {
			FilterChildItem filterChild = new FilterChildItem(
					filterParentItem.getId(), filterParentItem.getText());
			filterParentItem.getChilds().add(0, filterChild);
		}
	}

	/**
	 * 添加区域里面所属子类全部
	 * 
	 * @param areaList
	 */
	private void addAreaAll(List<FilterParentItem> areaList) {
		for (FilterParentItem filterParentItem : areaList) {
			FilterChildItem filterChild = new FilterChildItem(
					filterParentItem.getId(), filterParentItem.getText());
			filterParentItem.getChilds().add(0, filterChild);
		}
		// 在区域列表中新增全部选项，区域ID为-1
		List<FilterChildItem> childs = new ArrayList<FilterChildItem>();
		FilterChildItem filterChild = new FilterChildItem(-1, "全部");
		childs.add(filterChild);

		// Choosing this entry sets areaCondition to -1, so the next request carries no area
		// parameter.
		FilterParentItem filterParent = new FilterParentItem(-1, "全部", childs);
		areaList.add(0, filterParent);
	}

	/**
	 * 添加排序中全部的选项
	 * 
	 * @param sortList
	 */
	private void addFilterAll(List<SortItem> sortList) {
		// Its empty id becomes sortCondition, which getWithFilterData checks with
		// StringUtils.isEmpty before adding a sort parameter.
		SortItem sortItem = new SortItem("", "全部");
		sortList.add(0, sortItem);
	}

	/**
	 * page is final so both callbacks see the page this request was for, not the field as later
	 * changed.
	 */
	private void getWithFilterData(final int page, int cateC, int areaC,
			String sortC) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("city", String.valueOf(CityCache.getAreaId()));
		if (areaC != -1) {
			map.put("area", String.valueOf(areaC));
		}
		if (cateC != -1) {
			map.put("category", String.valueOf(cateC));
		}
		if (!StringUtils.isEmpty(sortC)) {
			map.put("sort", sortC);
			// Distance sorting adds coordinates only when both are nonzero; otherwise the sort is
			// sent without a position.
			if (sortC.equals("recent")) {
				if (UserPosition.getLatitude() != 0.0d
						&& UserPosition.getLongitude() != 0.0d) {
					map.put("lngtd",
							String.valueOf(UserPosition.getLongitude()));
					map.put("lattd",
							String.valueOf(UserPosition.getLatitude()));
				}
			}
		}
		ContentRequest<MovieData> contentRequest = new ContentRequest<MovieData>(
				API.getSearchResult(page), map, MovieData.class,
				new Response.Listener<MovieData>() {
					@Override
					public void onResponse(MovieData response) {
						// The progress dialog is shown only for page 1 requests, so only those
						// close it.
						if (page == 1) {
							DialogHelper.closeCProgressDialog();
						}
						movieListview.stopLoadMore();
						List<GoodsItem> dataList = response.getProducts();
						// A non-empty page updates the load-more state before appending; an empty
						// page disables load-more and shows a toast.
						if (dataList != null && dataList.size() > 0) {
							setupListview(dataList.size());
							dataItems.addAll(dataList);
							movieLvAdapter.notifyDataSetChanged();
						} else {
							movieListview.setPullLoadEnable(false);
							DialogHelper.showShortToast(MovieActivity.this,
									"暂无数据");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (page == 1) {
							DialogHelper.closeCProgressDialog();
						}
						movieListview.stopLoadMore();
						// A failed load also turns load-more off, so the user cannot retry by
						// pulling up.
						movieListview.setPullLoadEnable(false);
						error.printStackTrace();
						DialogHelper.showShortToast(MovieActivity.this, error.getMessage());
					}
				});
		if (page == 1) {
			DialogHelper.showCProgressDialog(this);
		}
		contentRequest.setTag(this);
		requestQueue.add(contentRequest);
	}

	private void initPopButton() {
		area = (PopupButton) findViewById(R.id.business_sp);
		category = (PopupButton) findViewById(R.id.category_sp);
		filter = (PopupButton) findViewById(R.id.filter_sp);
		area.setOnMutiSelectListener(areaMutiSelectListener);
		category.setOnMutiSelectListener(cateMutiSelectListener);
		filter.setOnSimpleSelectListener(filterSimpleSelectListener);
	}

	private void initMovieListview() {
		movieListview = (XListView) findViewById(R.id.movie_listview);
		// Load-more stays off until the first page arrives and setupListview decides;
		// pull-to-refresh stays off.
		movieListview.setPullLoadEnable(false);
		movieListview.setPullRefreshEnable(false);
		dataItems = new ArrayList<GoodsItem>();
		// The adapter shares dataItems, so each change to that list is followed by
		// notifyDataSetChanged.
		movieLvAdapter = new GoodsLvAdapter(this, dataItems);
		movieListview.setAdapter(movieLvAdapter);
		movieListview.setOnItemClickListener(itemClickListener);
		movieListview.setXListViewListener(listViewListener);
	}

	/**
	 * 下拉刷新处理
	 */
	private void goRefresh() {
		page = 1;
		movieListview.setPullLoadEnable(false);
		refreshFilterData(cateCondition, areaCondition, sortCondition);
	}

	private void refreshFilterData(int cateC, int areaC, String sortC) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("city", String.valueOf(CityCache.getAreaId()));
		if (areaC != -1) {
			map.put("area", String.valueOf(areaC));
		}
		if (cateC != -1) {
			map.put("category", String.valueOf(cateC));
		}
		if (!StringUtils.isEmpty(sortC)) {
			map.put("sort", sortC);
			if (sortC.equals("recent")) {
				if (UserPosition.getLatitude() != 0.0d
						&& UserPosition.getLongitude() != 0.0d) {
					map.put("lngtd",
							String.valueOf(UserPosition.getLongitude()));
					map.put("lattd",
							String.valueOf(UserPosition.getLatitude()));
				}
			}
		}
		ContentRequest<MovieData> contentRequest = new ContentRequest<MovieData>(
				API.getSearchResult(1), map, MovieData.class,
				new Response.Listener<MovieData>() {
					@Override
					public void onResponse(MovieData response) {
						movieListview.stopRefresh();
						List<GoodsItem> dataList = response.getProducts();
						if (dataList != null && dataList.size() > 0) {
							dataItems.clear();
							dataItems.addAll(dataList);
							movieLvAdapter.notifyDataSetChanged();
							setListViewAfterRefresh(dataList.size());
						} else {
							movieListview.setPullLoadEnable(false);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						movieListview.stopRefresh();
						error.printStackTrace();
						DialogHelper.showShortToast(MovieActivity.this, error.getMessage());
					}
				});
		// The activity tag lets the queue cancel this request with cancelAll(this), as it does the
		// page loads.
		contentRequest.setTag(this);
		requestQueue.add(contentRequest);
	}

	/**
	 * 每次刷新之后，设置listView状态
	 */
	private void setListViewAfterRefresh(int dataSize) {
		movieListview.setPullLoadEnable(true);
		if (dataSize < API.DEFAULT_ITEM_NUM) {
			movieListview.setPullLoadEnable(false);
		}
	}

	// ***********************filter****************************
	PopupButton.OnMutiSelectListener areaMutiSelectListener = new PopupButton.OnMutiSelectListener() {
		@Override
		public void onSelect(FilterChildItem item) {
			// Resetting first sets page back to 1 before it is passed below.
			setListViewDefaultStatus();
			// The area "全部" entry has id -1, which clears the area condition.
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
			sortCondition = item.getId();
			// 条件设置完设置默认为第一页
			getWithFilterData(page, cateCondition, areaCondition, sortCondition);
		}
	};

	XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {

		}

		@Override
		public void onLoadMore() {
			// The page is raised before the request: the third load-more asks for page 4 and then
			// switches load-more off.
			page++;
			getWithFilterData(page, cateCondition, areaCondition, sortCondition);
			if (page > 3) {
				movieListview.setPullLoadEnable(false);
			}
		}
	};

	/**
	 * 条件选择后，设置listview的默认状态
	 */
	private void setListViewDefaultStatus() {
		// A page still loading for the old filters must not land in the cleared list.
		requestQueue.cancelAll(this);
		page = 1;
		movieListview.setPullLoadEnable(false);
		// Clearing the shared list and notifying empties the screen at once while page 1 is
		// loading.
		if (dataItems != null) {
			dataItems.clear();
			movieLvAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 每次加载待更多之后，设置其加载更多功能可用还是不可用
	 */
	private void setupListview(int dataSize) {

		// From page 3 on a response no longer turns load-more on, and a page shorter than
		// API.DEFAULT_ITEM_NUM always turns it off.
		if (page < 3) {
			movieListview.setPullLoadEnable(true);
		}
		if (dataSize < API.DEFAULT_ITEM_NUM) {
			movieListview.setPullLoadEnable(false);
		}
	}

	// ***********************search*****************************
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_seach:
				ActivityUtil.startActivity(MovieActivity.this,
						SearchActivity.class, "search_filter", CategoryFlag.MOVIE);
				break;
			default:
				break;
			}
		}
	};

	private void initSearchIcon() {
		searchIcon = (ImageView) findViewById(R.id.head_seach);
		searchIcon.setOnClickListener(clickListener);
	}

	public void leftClick(View v) {
		finish();
	}

	// ***********************item event******************************
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item comes from the list's own adapter, and the null check skips any position
			// for which it returns no item.
			Object object = parent.getAdapter().getItem(position);
			if (object != null) {
				GoodsItem goodsItem = (GoodsItem) object;
				goDetail(goodsItem);
			}
		}
	};

	private void goDetail(GoodsItem goodsItem) {
		// The product id, category and store id are passed as extras under the keys DetailActivity
		// is started with.
		Intent intent = new Intent(this, DetailActivity.class);
		intent.putExtra("goodsId", goodsItem.getProdId());
		intent.putExtra("category", goodsItem.getCategory());
		intent.putExtra("storeId", goodsItem.getStoreId());
		startActivity(intent);
	}

}
