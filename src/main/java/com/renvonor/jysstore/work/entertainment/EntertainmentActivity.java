/*
 * Shows an entertainment product list that the user narrows by area, category and sort order,
 * picked from three popup buttons. On start it requests the filter options for the current city,
 * which fill the buttons when they arrive, and loads the first page for the entertainment
 * category. Every search builds its parameters from the three conditions held in fields; a value
 * of -1, or an empty sort, leaves that condition out. Picking an option cancels the requests
 * tagged with the activity, clears the list and searches again from page 1, while pulling at the
 * end of the list appends further pages. Tapping a row opens its detail screen.
 */
package com.renvonor.jysstore.work.entertainment;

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
import com.renvonor.jysstore.work.entertainment.model.EntertainmentData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntertainmentActivity extends BaseActivity {
	
	private ImageView searchIcon;//--头部 search 图标
	
	private PopupButton area;//--区域按钮
	private PopupButton category;//--分类按钮
	private PopupButton filter;//--筛选按钮
	
	//--列表内容
	private XListView entertainmentListview;
	private GoodsLvAdapter entertainmentLvAdapter;
	/**
	 * This is the list handed to the adapter; each change made to it here is followed by
	 * notifyDataSetChanged.
	 */
	private List<GoodsItem> dataItems;
	
	/**
	 * Holds the page of the latest search request, starting at 1; onLoadMore raises it, and
	 * setListViewDefaultStatus and goRefresh set it back to 1.
	 */
	private int page;//--分页
	
	/**
	 * onCreate sets this to the entertainment category; -1 leaves category out of the request.
	 */
	private int cateCondition = -1;//---分类条件
	
	private int areaCondition = -1;//---区域筛选默认条件
	/**
	 * Null until a sort is picked, so the first search sends no sort.
	 */
	private String sortCondition;//---默认不采用筛选条件
	
	
	private RequestQueue requestQueue;
	
	
	private List<FilterParentItem> areaList;
	private List<FilterParentItem> categoryList;
	private List<SortItem> sortList;//筛选
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entertainment_layout);
		initSearchIcon();
		initPopButton();
		initEntertainmentListview();
		
		// Must be set before the requests below; the popup listeners also use it, but they only
		// fire after a user selection.
		requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
		
		// The filter request and the first page request are queued together, so the list may fill
		// before the buttons have any options.
		getFilterData();
		
		cateCondition = CategoryFlag.ENTERTAINMENT;
		
		page = 1;
		getWithFilterData(page, cateCondition, areaCondition, sortCondition);//默认按分类 5 加载第一页
	}
	
	/**
	 * -----------获取筛选的默认值
	 * 从网络上获取 分类，区域的条件数据, 筛选设置
	 * --这些条件数据随城市切换而改变
	 * 
	 */
	private void getFilterData() {
		Map<String ,String> params = new HashMap<String ,String>();
		params.put("city", String.valueOf(CityCache.getAreaId()));
		
		ContentRequest<FilterData> filterRequest =
                new ContentRequest<FilterData>(
                		"https://www.store.example/appUser/product/getFilterContent.do",
                		params,                          //--params
                		FilterData.class,
                		new Response.Listener<FilterData>() {               //--listener
                			@Override
                			public void onResponse(FilterData filterdata) {
                				setFilterData(filterdata);
                			}
                		}, new Response.ErrorListener(){
                			@Override
                			public void onErrorResponse(VolleyError error) {
                				error.printStackTrace();
                				DialogHelper.showShortToast(EntertainmentActivity.this, "获取分类条件失败");
                			}
                		});
		
		// The activity tag puts this request in the same group that setListViewDefaultStatus
		// cancels.
		filterRequest.setTag(this);
		requestQueue.add(filterRequest);
	}

	/**
	 * ----设置分类，区域等筛选条件
	 * ---filterData
	 */
	private void setFilterData(FilterData filterData){
		categoryList = filterData.getCategory();
		sortList = filterData.getSort();
		areaList = filterData.getArea();
		
		// Each list is extended and given to its button only when it is non-null and non-empty.
		if(categoryList != null && categoryList.size() != 0){
			addCategoryAll(categoryList);
			category.setParentListData(categoryList);
		}
		
		if(sortList != null && sortList.size() != 0){
			addFilterAll(sortList);
			filter.setSingleListData(sortList);
		}
		
		if(areaList != null && areaList.size() != 0){
			addAreaAll(areaList);
			area.setParentListData(areaList);
		}
	}
	
	/**
	 * --把每个大分类自身作为第一个子项插入
	 * 
	 * @param categoryList
	 */
	private void addCategoryAll(List<FilterParentItem> categoryList){
		// A copy of each parent, with the same id and text, goes to the head of its own child
		// list, so picking that first child searches by the parent's id. Each parent's child list
		// must be non-null and accept insertion.
		FilterChildItem childItem = null;
		for(FilterParentItem parentItem : categoryList){
			childItem = new FilterChildItem(parentItem.getId(), parentItem.getText());
			parentItem.getChilds().add(0, childItem);
		}
	}
	/**
	 * Besides the parent copies, puts a 全部 parent first whose single child has id -1; picking it
	 * sets areaCondition to -1, which drops area from the search.
	 */
	private void addAreaAll(List<FilterParentItem> areaList){
		FilterChildItem childItem = null;
		for(FilterParentItem parentItem : areaList){
			childItem = new FilterChildItem(parentItem.getId(), parentItem.getText());
			parentItem.getChilds().add(0, childItem);
		}
		
		//--全部
		List<FilterChildItem> childItems = new ArrayList<FilterChildItem>();
		FilterChildItem filterChildAll = new FilterChildItem(-1, "全部");
		childItems.add(filterChildAll);
		FilterParentItem filterParentAll = new FilterParentItem(-1, "全部", childItems);
		areaList.add(0, filterParentAll);
	}
	/**
	 * The 全部 entry goes first in the one-level sort list, and sortCondition takes its id when it
	 * is picked.
	 */
	private void addFilterAll(List<SortItem> sortList){
		SortItem sortItem = new SortItem("", "全部");
		sortList.add(0, sortItem);
	}

	/**
	 * 从后台获取数据
	 * 根据分类，区域，筛选的条件搜索
	 * --cateCondi, areaCondi 有默认值 -1，表示没有条件，sort 默认没有
	 * ---sort 为空的话, 表示默认排序
	 * @param page
	 * @param cateCondi
	 * @param areaCondi
	 * @param sort
	 */
	private void getWithFilterData(final int page,final int cateCondi,final int areaCondi,final String sort) {
		// Example: category 7, area -1 and sort null give only city and category; adding sort
		// "recent" also sends sort, plus the coordinates when both are non-zero.
		Map<String ,String> params = new HashMap<String ,String>();
		params.put("city", String.valueOf(CityCache.getAreaId()));
		
		if(areaCondi != -1){
			params.put("area", String.valueOf(areaCondi));
		}
		
		if(cateCondi != -1){
			params.put("category", String.valueOf(cateCondi));
		}
		
		if(!StringUtils.isEmpty(sort)){
			params.put("sort", sort);
			if(sort.equals("recent")){
				// A position still at 0 in either coordinate sends no coordinates, only the sort.
				if(UserPosition.getLatitude() != 0 && UserPosition.getLongitude() != 0){
					params.put("lngtd", String.valueOf(UserPosition.getLongitude()));
					params.put("lattd", String.valueOf(UserPosition.getLatitude()));
				}
			}
		}
		
		ContentRequest<EntertainmentData> searchResult =
                new ContentRequest<EntertainmentData>(
                		API.getSearchResult(page),                                 //--url
                		params,             //--params
                		EntertainmentData.class,
                		new Response.Listener<EntertainmentData>() {
                			@Override
                			public void onResponse(EntertainmentData response) {
                				//--关闭对话框
                				if(page == 1){
                					// Only page 1 opens the progress dialog, so only its reply
                					// closes it; page is the value captured when the request was
                					// built.
                					DialogHelper.closeCProgressDialog();
                				}
                				
                				// Ends the footer's loading state whether or not any items
                				// arrived.
                				entertainmentListview.stopLoadMore();
                				//---配置list
                				List<GoodsItem> goodsList = response.getProducts();
                				if(goodsList != null && goodsList.size() > 0){
                					// setupListview runs before the items are appended; it uses
                					// only the size of the new page and the current page number.
                					setupListview(goodsList.size());
                					dataItems.addAll(goodsList);
                					entertainmentLvAdapter.notifyDataSetChanged();
                				}else{//---无数据
                					// An empty page turns further loading off; the rows already
                					// shown stay.
                					entertainmentListview.setPullLoadEnable(false);
                					
                					DialogHelper.showShortToast(EntertainmentActivity.this, "暂无数据");
                				}
                			}
                		}, new Response.ErrorListener(){
                			@Override
                			public void onErrorResponse(VolleyError error) {
                				//--关闭对话框
                				if(page == 1){
                					DialogHelper.closeCProgressDialog();
                				}
                				entertainmentListview.stopLoadMore();
                				// After a failure, loading stays off until a later successful
                				// page-1 search or refresh turns it back on.
                				entertainmentListview.setPullLoadEnable(false);
                				
                				error.printStackTrace();
                				DialogHelper.showShortToast(EntertainmentActivity.this, error.getMessage());
                			}
                		});
		
		// Only the first page opens the dialog; later pages rely on stopLoadMore.
		if(page == 1){
			DialogHelper.showCProgressDialog(this);
		}
		
		searchResult.setTag(this);
		requestQueue.add(searchResult);
	}

	private void initPopButton(){
		area = (PopupButton) findViewById(R.id.business_sp);
		category = (PopupButton)findViewById(R.id.category_sp);
		filter = (PopupButton)findViewById(R.id.filter_sp);
		
		// Area and category use the two-level selection callback and sort the one-level one; their
		// option lists arrive later through setFilterData.
		area.setOnMutiSelectListener(areaMutiSelectListener);
		category.setOnMutiSelectListener(cateMutiSelectListener);
		filter.setOnSimpleSelectListener(filterSimpleSelectListener);
	}
	
	PopupButton.OnMutiSelectListener areaMutiSelectListener = new PopupButton.OnMutiSelectListener() {
		
		public void onSelect(FilterChildItem childItem) {
			//---对listview 数据的操作
			setListViewDefaultStatus();
			
			areaCondition = childItem.getId();
			// setListViewDefaultStatus has already set page to 1, so this searches from the start
			// with the new area and the other two conditions unchanged.
			getWithFilterData(page, cateCondition, areaCondition, sortCondition);
		}
	};
	
	PopupButton.OnMutiSelectListener cateMutiSelectListener = new PopupButton.OnMutiSelectListener() {
		public void onSelect(FilterChildItem childItem) {
			//---对listview 数据的操作
			setListViewDefaultStatus();
			
			cateCondition = childItem.getId();
			// A category picked here replaces the entertainment category from onCreate for all
			// later searches.
			getWithFilterData(page, cateCondition, areaCondition, sortCondition);
		}
	};
	
	PopupButton.OnSimpleSelectListener filterSimpleSelectListener = new PopupButton.OnSimpleSelectListener() {
		
		public void onSelect(SortItem sortItem) {
			setListViewDefaultStatus();
			
			// Picking the 全部 entry stores its id here, and that value decides whether sort is
			// sent.
			sortCondition = sortItem.getId();
			getWithFilterData(page, cateCondition, areaCondition, sortCondition);
		}
	};

	
	/**
	 * ---列表初始化
	 */
	private void initEntertainmentListview() {
		entertainmentListview = (XListView)findViewById(R.id.entertainment_listview);
		// Loading more starts off and is turned on by setupListview when a full page arrives.
		entertainmentListview.setPullLoadEnable(false);
		entertainmentListview.setPullRefreshEnable(false);//---不用下拉刷新
		
		dataItems = new ArrayList<GoodsItem>();
		entertainmentLvAdapter = new GoodsLvAdapter(this, dataItems);
		entertainmentListview.setAdapter(entertainmentLvAdapter);
		
		entertainmentListview.setOnItemClickListener(itemClickListener);
		
		entertainmentListview.setXListViewListener(listViewListener);
	}
	
	//====刷新数据
	private void goRefresh(){
		// Loading is switched off until the reply from refreshFilterData sets it again.
		page = 1;
		entertainmentListview.setPullLoadEnable(false);
		
		refreshFilterData(cateCondition, areaCondition, sortCondition);
	}
	
	//========刷新分类,
	private void refreshFilterData(int cateCondi, int areaCondi, String sortCondi){
		
		// Builds the same parameters as getWithFilterData, but always asks for page 1 and opens no
		// dialog.
		Map<String ,String> params = new HashMap<String ,String>();
		params.put("city", String.valueOf(CityCache.getAreaId()));
		
		if(areaCondi != -1){
			params.put("area", String.valueOf(areaCondi));
		}
		
		if(cateCondi != -1){
			params.put("category", String.valueOf(cateCondi));
		}
		
		if(!StringUtils.isEmpty(sortCondi)){
			params.put("sort", sortCondi);
			if(sortCondi.equals("recent")){
				if(UserPosition.getLatitude() != 0 && UserPosition.getLongitude() != 0){
					params.put("lngtd", String.valueOf(UserPosition.getLongitude()));
					params.put("lattd", String.valueOf(UserPosition.getLatitude()));
				}
			}
		}
		
		ContentRequest<EntertainmentData> searchResult =
                new ContentRequest<EntertainmentData>(
                		API.getSearchResult(1),                                 //--url
                		params,                          //--params
                		EntertainmentData.class,
                		new Response.Listener<EntertainmentData>() {
                			@Override
                			public void onResponse(EntertainmentData response) {
                				entertainmentListview.stopRefresh();
                				//---配置list
                				List<GoodsItem> goodsList = response.getProducts();
                				if(goodsList != null && goodsList.size() > 0){
                					// Unlike a search, this reply replaces the rows instead of
                					// appending; an empty reply keeps the old rows and only turns
                					// loading off.
                					dataItems.clear();
                					dataItems.addAll(goodsList);
                					entertainmentLvAdapter.notifyDataSetChanged();
                					setListViewAfterRefresh(goodsList.size());
                				}else{//---无数据
                					entertainmentListview.setPullLoadEnable(false);
                				}
                			}
                		}, new Response.ErrorListener(){
                			@Override
                			public void onErrorResponse(VolleyError error) {
                				entertainmentListview.stopRefresh();
                				error.printStackTrace();
                				DialogHelper.showShortToast(EntertainmentActivity.this, error.getMessage());
                			}
                		});
		
		searchResult.setTag(this);
		requestQueue.add(searchResult);

	}
	/**
	 * 刷新完成之后，设置 listview
	 * 结果不足 10 条时关闭上拉加载
	 * 
	 * @param size
	 */
	private void setListViewAfterRefresh(int size){
		
		// Turned on first and off again for a short page, so a page of DEFAULT_ITEM_NUM items or
		// more leaves loading on.
		entertainmentListview.setPullLoadEnable(true);
		
		if(size < API.DEFAULT_ITEM_NUM){
			entertainmentListview.setPullLoadEnable(false);
		}
		
	}
	
	/**
	 * 改变 分类和区域条件后，把 listview 状态设置为默认值，
	 */
	private void setListViewDefaultStatus(){
		// A page still loading for the old filters must not land in the cleared list.
		requestQueue.cancelAll(this);
		// Reset before the caller reads page, so the search that follows asks for page 1 and opens
		// the progress dialog.
		page = 1;
		entertainmentListview.setPullLoadEnable(false);
		if(dataItems != null){
			dataItems.clear();
			entertainmentLvAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * search 完成之后，设置 listview
	 * page < 3 时允许上拉加载，结果不足 10 条时关闭
	 * 
	 * @param size
	 */
	private void setupListview(int size){
		
		// Example: a full page 1 or 2 turns loading on, but page 3 turns nothing on, so loading
		// stays as page 2 left it.
		if(page<3){
			entertainmentListview.setPullLoadEnable(true);
		}
		
		// A page shorter than DEFAULT_ITEM_NUM counts as the last one.
		if(size<API.DEFAULT_ITEM_NUM){
			entertainmentListview.setPullLoadEnable(false);
		}
		
	}
	
	/**
	 *  上拉加载
	 */
	XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
		}
		@Override
		public void onLoadMore() {
			// Raised before the request, so the request asks for the next page.
			page++;
			getWithFilterData(page, cateCondition, areaCondition, sortCondition);
			
			// Trace: after full pages 1, 2 and 3, loading is still on; the next pull requests page
			// 4 and then turns loading off, and page 4's reply cannot turn it back on.
			if(page > 3){
				entertainmentListview.setPullLoadEnable(false);
			}
		}
	};
	
	/**
	 * 1.将product 传至 商品界面
	 * 2.跳转到 商品界面
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row is read through the parent's adapter, not dataItems, so the position is
			// counted the way the list view counts rows; a null item is ignored.
			Object object = parent.getAdapter().getItem(position);
			 if(object != null){
                 GoodsItem dataContent = (GoodsItem) object;
                 goDetail(dataContent);
			 }
		}
	};
	
	/**
	 * 跳转到 搜索界面
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the search icon uses this listener; the search screen gets the key
			// "search_filter" with the entertainment category.
			if(v.getId() == R.id.head_seach){
				ActivityUtil.startActivity(EntertainmentActivity.this, SearchActivity.class, "search_filter", CategoryFlag.ENTERTAINMENT);
			}
			
		}
	};
	
	
	private void initSearchIcon(){
		searchIcon = (ImageView)findViewById(R.id.head_seach);
		searchIcon.setOnClickListener(clickListener);
	}
	
	//---------goods info activity
	private void goDetail(GoodsItem dataItemContent) {
		Intent intent = new Intent(this, DetailActivity.class);
		// The detail screen receives the product id, its category and its store id under these
		// three keys.
		intent.putExtra("goodsId", dataItemContent.getProdId());
		intent.putExtra("category", dataItemContent.getCategory());
		intent.putExtra("storeId", dataItemContent.getStoreId());
		startActivity(intent);
	}

	/**
	 * Public with a single View parameter, the form an XML onClick attribute needs; it closes the
	 * screen.
	 */
	public void leftClick(View v){
		finish();
	}
}
