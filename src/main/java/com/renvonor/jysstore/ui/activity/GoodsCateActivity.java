/*
 * Shows goods for one category from the search API, narrowed by area, category and sort choices in
 * three popup buttons. Those buttons are filled from a separate filter-content request, with "全部"
 * (all) entries added so that a filter can be cleared. The category flag from the intent sets both
 * the initial category filter and the filter handed to the search screen. Each filter change
 * cancels requests tagged with this activity, empties the list, resets the page to 1 and requests
 * page 1 again, while load-more raises the page. Both list requests build parameters by the same
 * rule: -1 or an empty sort leaves that parameter out.
 */
package com.renvonor.jysstore.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.renvonor.jysstore.util.ActivityUtil;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.StringUtils;
import com.renvonor.jysstore.work.food.model.FoodData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品分类-->筛选出的结果页面【外卖，优惠，娱乐，预定，送花等】
 */
public class GoodsCateActivity extends BaseActivity {

    private TextView titleTv;

    /**
     * Intent extra keys that callers use to pass the title and the category flag.
     */
    public static final String TITLE_TAG = "title";
    public static final String CATEGORY_FLAG_TAG = "categoryFlag";
    /**
     * Category from the intent, CategoryFlag.FOOD when absent. It is also passed on to the search
     * screen.
     */
    private int cateFlag;

    /**
     * 分类筛选字段
     */
    private PopupButton area;
    private PopupButton category;
    private PopupButton filter;
    private List<FilterParentItem> categoryList;
    private List<SortItem> sortList;
    private List<FilterParentItem> areaList;
    /**
     * 分类筛选参数
     */
    private int cateCondition = -1;
    /**
     * Null or empty means no sort parameter. The "全部" sort entry has the id "".
     */
    private String sortCondition;
    /**
     * -1 means no area parameter. The "全部" area entry has the id -1.
     */
    private int areaCondition = -1;

    /**
     * 商品列表字段
     */
    private XListView goodsListview;
    private GoodsLvAdapter goodsLvAdapter;

    private List<GoodsItem> dataItems;

    /**
     * Page of the current list request. The filter listeners reset it to 1, and onLoadMore raises
     * it.
     */
    private int page;
    private RequestQueue requestQueue;

	@Override
    protected void onCreate(Bundle arg0) {
	    super.onCreate(arg0);
	    setContentView(R.layout.activity_goodscate_layout);
	    
	    initView();
	    
	    // The flag is read after initView, but before initPopButton and the first list request
	    // that uses it.
	    cateFlag = getIntent().getIntExtra(CATEGORY_FLAG_TAG, CategoryFlag.FOOD);
	    cateCondition = cateFlag;
	    
	    initPopButton();
	    initGoodsListview();
	    
	    // The queue must exist before getFilterData and getWithFilterData queue their requests.
	    requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
	    // 加载分类数据
        getFilterData();
        
        // 加载默认列表数据
        page = 1;
        getWithFilterData(page, cateCondition, areaCondition, sortCondition);
	    
    }

    public void leftClick(View view) {
        finish();
    }
    
    /**
     * 请求搜索结果数据
     * @param page
     */
    private void getWithFilterData(final int page, 
    		int cateC, int areaC, String sortC) {
        // Example: cateC 5, areaC -1 and sortC "recent" with no known position give city,
        // category=5 and sort=recent, with no area and no coordinates.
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
				// 筛选条件为最近时，若存在经纬度，则传递到后台
				if (UserPosition.getLatitude() != 0 && UserPosition.getLongitude() != 0) {
					map.put("lngtd", String.valueOf(UserPosition.getLongitude()));
					map.put("lattd", String.valueOf(UserPosition.getLatitude()));
				}
			}
		}
        
        ContentRequest<FoodData> contentRequest = new ContentRequest<FoodData>(API
                .getSearchResult(page),
                map, FoodData.class, new Response.Listener<FoodData>() {

                    @Override
                    public void onResponse(FoodData arg0) {
                        // Only page 1 opened the progress dialog (see below), so only page 1
                        // closes it.
                        if (page == 1)
                            DialogHelper.closeCProgressDialog();
                        goodsListview.stopLoadMore();
                        List<GoodsItem> goodsList = arg0.getProducts();
                        if (goodsList != null && goodsList.size() > 0) {
                            // The load-more state is set from the size of this response before its
                            // items are appended.
                            setListViewStatus(goodsList.size());
                            dataItems.addAll(goodsList);
                            goodsLvAdapter.notifyDataSetChanged();
                        } else {
                        	// An empty result stops further paging and shows a no-data toast.
                        	// Items already shown stay.
                        	goodsListview.setPullLoadEnable(false);
                        	DialogHelper.showShortToast(GoodsCateActivity.this, "暂无数据");
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        if (page == 1)
                            DialogHelper.closeCProgressDialog();
                        goodsListview.stopLoadMore();
                        // After an error load-more stays off until a filter change resets the
                        // list.
                        goodsListview.setPullLoadEnable(false);
                        String error = arg0.getMessage();
                        // Falls back to a fixed message when Volley gives no message.
                        if (StringUtils.isEmpty(error)) {
                        	error = "获取数据异常";
                        }
                        DialogHelper.showShortToast(GoodsCateActivity.this, error);
                        arg0.printStackTrace();
                    }
                });

        if (page == 1) {
            DialogHelper.showCProgressDialog(this);
        }
        // The tag lets setListViewDefaultStatus cancel this request via cancelAll(this). The
        // filter-content request carries the same tag, so it is dropped too if a filter changes
        // before it returns.
        contentRequest.setTag(this);
        requestQueue.add(contentRequest);
    }
    
    /**
     * 根据列表数据获取数量，判断是否可继续加载更多
     * @param num
     */
    private void setListViewStatus(int num) {
    	// Reads the field page. Trace: full responses on pages 1 to 3 keep load-more on, and a
    	// full response on page 4 turns it off, so at most four pages load.
    	if (num < API.DEFAULT_ITEM_NUM) {
    		goodsListview.setPullLoadEnable(false);
    	} else {
    		// 只加载3页
    		if (page > 3) {
    			goodsListview.setPullLoadEnable(false);
    		} else {
    			goodsListview.setPullLoadEnable(true);
    		}
    	}
    }
    
    /**
     * 设置默认值
     */
    private void setListViewDefaultStatus() {
    	// A page still loading for the old filters must not land in the cleared list.
    	requestQueue.cancelAll(this);
    	// Must run before the caller passes page on, so the filter listeners request page 1.
    	page = 1;
    	goodsListview.setPullLoadEnable(false);
    	// dataItems is null only before initGoodsListview runs.
    	if (dataItems != null) {
    		// 清空原有数据
    		dataItems.clear();
    		goodsLvAdapter.notifyDataSetChanged();
    	}
    }
    
    /**
     * 从第一页重新刷新当前筛选条件的数据
     */
    private void goRefresh() {
    	// Resets paging and asks refreshFilterData for page 1 under the current conditions.
    	page = 1;
    	goodsListview.setPullLoadEnable(false);
    	refreshFilterData(cateCondition, areaCondition, sortCondition);
    }
    
    /***
     * 请求刷新筛选数据
     */
    private void refreshFilterData(int cateC, int areaC, String sortC) {
        // Uses the same parameter rules as getWithFilterData but always fetches page 1. It
        // replaces the list only when the response has items. An empty response keeps the old
        // items and turns load-more off.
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
				if (UserPosition.getLatitude() != 0 && UserPosition.getLongitude() != 0) {
					map.put("lngtd", String.valueOf(UserPosition.getLongitude()));
					map.put("lattd", String.valueOf(UserPosition.getLatitude()));
				}
			}
		}
		// 每次加载都初始化为从第一页开始
        ContentRequest<FoodData> contentRequest = new ContentRequest<FoodData>(API
                .getSearchResult(1),
                map, FoodData.class, new Response.Listener<FoodData>() {

                    @Override
                    public void onResponse(FoodData arg0) {
                        // Closes the pull-to-refresh header on both paths. No progress dialog is
                        // involved here.
                        goodsListview.stopRefresh();
                        List<GoodsItem> goodsList = arg0.getProducts();
                        if (goodsList != null && goodsList.size() > 0) {
                        	// 清除原来的数据
                        	dataItems.clear();
                            dataItems.addAll(goodsList);
                            goodsLvAdapter.notifyDataSetChanged();
                            setListViewAfterRefresh(goodsList.size());
                        } else {
                        	// 数据异常或者已经加载完毕
                        	goodsListview.setPullLoadEnable(false);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        goodsListview.stopRefresh();
                        String error = arg0.getMessage();
                        if (StringUtils.isEmpty(error)) {
                        	error = "刷新异常";
                        }
                        DialogHelper.showShortToast(GoodsCateActivity.this, error);
                        arg0.printStackTrace();
                    }
                });
        
        contentRequest.setTag(this);
        requestQueue.add(contentRequest);
    }
    
    private void setListViewAfterRefresh(int num) {
    	// Unlike setListViewStatus, this has no page cap and goes only by whether the page came
    	// back full.
    	if (num < API.DEFAULT_ITEM_NUM) {
    		goodsListview.setPullLoadEnable(false);
    	} else {
    		goodsListview.setPullLoadEnable(true);
    	}
    }
    
    
    /**
     * 初始化需要使用到的view
     */
    private void initView() {
        titleTv = (TextView) findViewById(R.id.goodscate_title);

        // When the extra is missing or empty, the title set by the layout stays.
        String title = getIntent().getStringExtra(TITLE_TAG);
        if (StringUtils.notEmpty(title)) {
            titleTv.setText(title);
        }

        ImageView searchIcon = (ImageView) findViewById(R.id.head_seach);
        // The search icon uses the shared clickListener, which dispatches on view id.
        searchIcon.setOnClickListener(clickListener);

    }

    private void initPopButton() {
        area = (PopupButton) findViewById(R.id.business_sp);
        category = (PopupButton) findViewById(R.id.category_sp);
        filter = (PopupButton) findViewById(R.id.filter_sp);

        // Area and category offer parent/child choices, while sort is a single flat list.
        area.setOnMutiSelectListener(areaMutiSelectListener);
        category.setOnMutiSelectListener(cateMutiSelectListener);
        filter.setOnSimpleSelectListener(filterSimpleSelectListener);
    }

    private void initGoodsListview() {
        goodsListview = (XListView) findViewById(R.id.cate_listview);
        // Paging and pull-to-refresh both start off. Paging is turned on only when a full page
        // arrives.
        goodsListview.setPullLoadEnable(false);
        goodsListview.setPullRefreshEnable(false);
        dataItems = new ArrayList<GoodsItem>();
        goodsLvAdapter = new GoodsLvAdapter(this, dataItems);
        goodsListview.setAdapter(goodsLvAdapter);
        goodsListview.setOnItemClickListener(itemClickListener);
        goodsListview.setXListViewListener(listViewListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {

            case R.id.head_seach:
            	// 跳转至搜索页面，并将默认筛选条件一并带过来
            	ActivityUtil.startActivity(GoodsCateActivity.this, SearchActivity.class, "search_filter", cateFlag);
                break;
            }

        }
    };

    /**
     * 列表刷新及加载更多监听
     */
    XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

        // Does nothing. Pull-to-refresh is disabled in initGoodsListview.
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            // Raises page first, so the request fetches the next page with the current filters.
            page++;
            getWithFilterData(page, cateCondition, areaCondition, sortCondition);
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The null check skips positions with no data item, such as header or footer rows.
            Object object = parent.getAdapter().getItem(position);
            if (object != null) {
                GoodsItem goodsItem = (GoodsItem) object;
                goDetail(goodsItem);
            }
        }
    };
    
    /***
     * 跳转至详情
     * 
     * @param goodsItem
     */
    private void goDetail(GoodsItem goodsItem) {
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("goodsId", goodsItem.getProdId());
        intent.putExtra("category", goodsItem.getCategory());
        intent.putExtra("storeId", goodsItem.getStoreId());
        startActivity(intent);
    }
    
    PopupButton.OnMutiSelectListener areaMutiSelectListener = new PopupButton.OnMutiSelectListener() {

		@Override
		public void onSelect(FilterChildItem filterChildItem) {
			// The reset must come first: it cancels tagged requests, empties the list and sets
			// page to 1 before the new request.
			setListViewDefaultStatus();
			// Choosing the top "全部" entry gives -1, which drops the area parameter.
			areaCondition = filterChildItem.getId();
			
            getWithFilterData(page, cateCondition, areaCondition, sortCondition);
		}
	};
    
	PopupButton.OnMutiSelectListener cateMutiSelectListener = new PopupButton.OnMutiSelectListener() {
		
		@Override
		public void onSelect(FilterChildItem filterChildItem) {
			setListViewDefaultStatus();
			// A category's own "全部" child carries the parent's id, so choosing it filters by that
			// parent category.
			cateCondition = filterChildItem.getId();
			
			getWithFilterData(page, cateCondition, areaCondition, sortCondition);
		}
	};
	
	PopupButton.OnSimpleSelectListener filterSimpleSelectListener = new PopupButton.OnSimpleSelectListener() {
		
		@Override
		public void onSelect(SortItem sortItem) {
			setListViewDefaultStatus();
			// The "全部" sort entry has id "", which isEmpty treats as no sort.
			sortCondition = sortItem.getId();
			
			getWithFilterData(page, cateCondition, areaCondition, sortCondition);
		}
	};

    /**
     * 加载分类筛选数据
     */
    private void getFilterData() {
    	Map<String, String> map = new HashMap<String, String>();
    	map.put("city", String.valueOf(CityCache.getAreaId()));
    	// Loads the area, category and sort choices for the current city. On failure the popups
    	// stay empty and a toast says so.
    	ContentRequest<FilterData> contentRequest = new ContentRequest<FilterData>("https://www.shop.example/appUser/product/getFilterContent.do", 
    			map, FilterData.class, new Response.Listener<FilterData>() {

				@Override
				public void onResponse(FilterData arg0) {
					setFilterData(arg0);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					arg0.printStackTrace();
					DialogHelper.showShortToast(GoodsCateActivity.this, "获取分类条件失败");
				}
			}); 
        contentRequest.setTag(this);
        requestQueue.add(contentRequest);
    }

    /**
     * 获取筛选数据后，设置到筛选控件中
     * @param filterData
     */
    private void setFilterData(FilterData filterData) {
    	// The server lists are changed in place by the add*All helpers before they are handed to
    	// the buttons.
    	categoryList = filterData.getCategory();
        sortList = filterData.getSort();
        areaList = filterData.getArea();
        
        if (categoryList != null && categoryList.size() != 0) {
        	addCategoryAll(categoryList);
        	category.setParentListData(categoryList);
        }
        if (sortList != null && sortList.size() != 0) {
        	// 此处sort所对应的id本地设置为""
        	addFilterAll(sortList);
        	filter.setSingleListData(sortList);
        }
        if (areaList != null && areaList.size() != 0) {
        	addAreaAll(areaList);
        	area.setParentListData(areaList);
        }
    }

    /**
     * 为分类条件添加“全部”选项
     */
    private void addCategoryAll(List<FilterParentItem> list) {
    	// Example: a parent with id 7 and text T gets a child (7, T) at index 0, so picking it
    	// filters by 7. getChilds must return a non-null list that can be changed.
    	for (FilterParentItem filterParentItem : list) {
    		FilterChildItem filterChildItem = new FilterChildItem(filterParentItem.getId(), 
    	        		filterParentItem.getText());
    		filterParentItem.getChilds().add(0, filterChildItem);
    	}
    }
    
    /**
     * 为区域筛选条件添加“全部”选项
     */
    private void addAreaAll(List<FilterParentItem> list) {
    	for (FilterParentItem filterParentItem : list) {
    		FilterChildItem filterChildItem = new FilterChildItem(filterParentItem.getId(), 
    	        		filterParentItem.getText());
    		filterParentItem.getChilds().add(0, filterChildItem);
    	}
    	// 添加全区选择
    	List<FilterChildItem> childrenList = new ArrayList<FilterChildItem>();
    	// An extra top-level "全部" parent, with id -1 and one child with id -1, lets the user clear
    	// the area filter.
    	FilterChildItem filterChildItem = new FilterChildItem(-1, "全部");
    	childrenList.add(filterChildItem);
    	FilterParentItem filterParentItem = new FilterParentItem(-1, "全部", childrenList);
    	list.add(0, filterParentItem);
    }
    
    /**
     * 为筛选例如 推荐、最近、评分等添加全部选项
     * @param list
     */
	private void addFilterAll(List<SortItem> list) {
		// Id "" makes getWithFilterData leave out the sort parameter.
		SortItem sortItem = new SortItem("", "全部");
		list.add(0, sortItem);
	}
}
