/*
 * Lists goods for the food category with three dropdown filters (area, category, sort) and
 * load-more paging. onCreate wires the views, takes the shared request queue, fetches the filter
 * options and loads page 1 with the food category preset. Filter picks and load-more both go
 * through getWithFilterData, which builds the city, area, category and sort parameters (plus
 * coordinates for the "recent" sort) and appends each returned batch to dataItems, the list the
 * adapter displays. A filter change first cancels requests tagged with this activity, resets the
 * page to 1 and empties the list. Tapping a row opens the detail screen; the search icon opens the
 * search screen.
 */
package com.renvonor.jysstore.work.food;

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
import com.renvonor.jysstore.work.food.model.FoodData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodActivity extends BaseActivity {

    private XListView foodListview;
    private GoodsLvAdapter foodLvAdapter;
    private List<GoodsItem> dataItems;
    private RequestQueue requestQueue;
    /**
     * 1-based page of the last request sent; load-more raises it and filter changes reset it.
     */
    private int page;
    /**
     * -1 in either condition means no filter; getWithFilterData then leaves that parameter out.
     */
    private int cateCondition = -1;
    private int areaCondition = -1;
    private String sortCondition;

    private PopupButton area;
    private List<FilterParentItem> areaList;
    private PopupButton category;
    private List<FilterParentItem> categoryList;
    private PopupButton filter;
    private List<SortItem> sortList;
    private ImageView searchIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_layout);
        initSearchIcon();
        initPopButton();
        initFoodListview();
        // The queue has to exist before the two requests below are added to it.
        requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
        getFilterData();
        // Requests are asynchronous, so setting the category after the filter request is queued
        // still makes the first list load ask for food only.
        cateCondition = CategoryFlag.FOOD;
        page = 1;
        getWithFilterData(page, cateCondition, areaCondition, sortCondition);
    }

    private void getFilterData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("city", String.valueOf(CityCache.getAreaId()));
        ContentRequest<FilterData> request = new ContentRequest<FilterData>(
                "https://www.store.example/appUser/product/getFilterContent.do", params, FilterData.class,
                new Response.Listener<FilterData>() {
                    @Override
                    public void onResponse(FilterData filterData) {
                        setFilterData(filterData);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                DialogHelper.showShortToast(FoodActivity.this, "获取分类条件失败");

            }
        });
        // Tagging with the activity lets setListViewDefaultStatus drop every pending request at
        // once, including this one if it has not finished.
        request.setTag(this);
        requestQueue.add(request);
    }

    private void setFilterData(FilterData filterData) {
        categoryList = filterData.getCategory();
        sortList = filterData.getSort();
        areaList = filterData.getArea();
        // Each list reaches its button only when non-empty; a null or empty list leaves that
        // button without data.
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
     * Puts a copy of each parent first among its own children, with the parent's id and text, so
     * choosing it filters by the whole parent. Example: a parent with id 5 and children 7 and 8
     * ends up with children 5, 7 and 8. The child lists must accept insertion.
     */
    private void addCategoryAll(List<FilterParentItem> parentItems) {
        for (FilterParentItem filterParentItem : parentItems) {
            FilterChildItem child = new FilterChildItem(filterParentItem.getId(), filterParentItem.getText());
            filterParentItem.getChilds().add(0, child);
        }
    }

    /**
     * Does the same as addCategoryAll, then puts a top-level "全部" entry first whose only child has
     * id -1; choosing it sets areaCondition to -1, which drops the area parameter.
     */
    private void addAreaAll(List<FilterParentItem> parentItems) {
        for (FilterParentItem filterParentItem : parentItems) {
            FilterChildItem child = new FilterChildItem(filterParentItem.getId(), filterParentItem.getText());
            filterParentItem.getChilds().add(0, child);
        }
        List<FilterChildItem> items = new ArrayList<FilterChildItem>();
        FilterChildItem child = new FilterChildItem(-1, "全部");
        items.add(child);
        FilterParentItem parentItem = new FilterParentItem(-1, "全部", items);
        parentItems.add(0, parentItem);
    }

    /**
     * Puts a "全部" sort entry with an empty id at the top of the sort list.
     */
    private void addFilterAll(List<SortItem> sortItems) {
        SortItem sortItem = new SortItem("", "全部");
        sortItems.add(0, sortItem);
    }

    /**
     * page is final so each callback knows which page it asked for; only page 1 opens and closes
     * the progress dialog.
     */
    private void getWithFilterData(final int page, int cateC, int areaC, String sortC) {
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
            // Coordinates go out only for the "recent" sort, and only when both latitude and
            // longitude are non-zero; zero is treated as no known position.
            if (sortC.equals("recent") && UserPosition.getLatitude() != 0 && UserPosition.getLongitude() != 0) {
                //根据位置来做排序
                params.put("lngtd", String.valueOf(UserPosition.getLongitude()));
                params.put("lattd", String.valueOf(UserPosition.getLatitude()));
            }
        }
        ContentRequest<FoodData> request = new ContentRequest<FoodData>(API.getSearchResult(page), params,
                FoodData.class, new Response.Listener<FoodData>() {
            @Override
            public void onResponse(FoodData foodData) {
                if (page == 1) {
                    DialogHelper.closeCProgressDialog();
                }
                // The load-more footer is stopped on both success and error so it does not stay in
                // its loading state.
                foodListview.stopLoadMore();
                List<GoodsItem> goodsList = foodData.getProducts();
                if (goodsList != null && goodsList.size() > 0) {
                    // Decides from the page field and the batch size whether more pages may be
                    // pulled; the rows are appended, never replaced, because filter changes
                    // already emptied the list.
                    setupListview(goodsList.size());
                    dataItems.addAll(goodsList);
                    foodLvAdapter.notifyDataSetChanged();
                } else {
                    // An empty batch is taken as the end of the data, so load-more is switched
                    // off.
                    foodListview.setPullLoadEnable(false);
                    DialogHelper.showShortToast(FoodActivity.this, "暂无数据");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (page == 1) {
                    DialogHelper.closeCProgressDialog();
                }
                foodListview.stopLoadMore();
                //无法加载数据
                foodListview.setPullLoadEnable(false);
                error.printStackTrace();
                DialogHelper.showShortToast(FoodActivity.this, error.getMessage());
            }
        });
        // Opened only for the first page, matching the close calls in both callbacks.
        if (page == 1) {
            DialogHelper.showCProgressDialog(FoodActivity.this);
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
        filter.setOnSimpleSelectListener(filterSimpleSelectListener);
    }

    /**
     * Listeners are field initializers, so they already exist when onCreate calls initPopButton.
     */
    PopupButton.OnMutiSelectListener areaMutiSelectListener = new PopupButton.OnMutiSelectListener() {
        @Override
        public void onSelect(FilterChildItem childItem) {
            // Resetting first means page is 1 when passed on and the list is empty when the new
            // results arrive.
            setListViewDefaultStatus();
            areaCondition = childItem.getId();
            getWithFilterData(page, cateCondition, areaCondition, sortCondition);
        }
    };

    PopupButton.OnMutiSelectListener cateMutiSelectListener = new PopupButton.OnMutiSelectListener() {
        @Override
        public void onSelect(FilterChildItem childItem) {
            setListViewDefaultStatus();
            // Replaces the preset food category; choosing a parent's first entry passes the
            // parent's own id.
            cateCondition = childItem.getId();

            getWithFilterData(page, cateCondition, areaCondition, sortCondition);
        }
    };

    PopupButton.OnSimpleSelectListener filterSimpleSelectListener = new PopupButton.OnSimpleSelectListener() {
        @Override
        public void onSelect(SortItem selectItem) {
            setListViewDefaultStatus();
            sortCondition = selectItem.getId();
            getWithFilterData(page, cateCondition, areaCondition, sortCondition);
        }
    };

    private void initFoodListview() {
        foodListview = (XListView) findViewById(R.id.food_listview);
        // Load-more starts off and is switched on by setupListview only after a non-empty page;
        // pull-to-refresh stays off, so onRefresh is never expected to do anything.
        foodListview.setPullLoadEnable(false);
        foodListview.setPullRefreshEnable(false);

        dataItems = new ArrayList<GoodsItem>();
        // The adapter shows dataItems itself, so every change to that list must be followed by
        // notifyDataSetChanged.
        foodLvAdapter = new GoodsLvAdapter(this, dataItems);
        foodListview.setAdapter(foodLvAdapter);
        foodListview.setOnItemClickListener(itemClickListener);
        foodListview.setXListViewListener(listViewListener);
    }

    XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            // page is raised before the request. The check below switches load-more off once page 3
            // has been asked for, so at most three pages load.
            page++;
            getWithFilterData(page, cateCondition, areaCondition, sortCondition);

            if (page >= 3) {
                //只能加载三页数据
                foodListview.setPullLoadEnable(false);
            }
        }
    };

    /**
     * Reloads page 1 for the current filters through refreshFilterData, which replaces the list
     * instead of appending.
     */
    private void goRefresh() {
        page = 1;
        foodListview.setPullLoadEnable(false);
        refreshFilterData(cateCondition, areaCondition, sortCondition);
    }

    //刷新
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
            if (sortC.equals("recent") && UserPosition.getLatitude() != 0 && UserPosition.getLongitude() != 0) {
                //根据位置来做排序
                params.put("lngtd", String.valueOf(UserPosition.getLongitude()));
                params.put("lattd", String.valueOf(UserPosition.getLatitude()));
            }
        }

        // Always requests page 1, whatever the page field holds.
        ContentRequest<FoodData> request = new ContentRequest<FoodData>(API.getSearchResult(1), params, FoodData.class,
                new Response.Listener<FoodData>() {
                    @Override
                    public void onResponse(FoodData foodData) {
                        foodListview.stopRefresh();
                        List<GoodsItem> goodsList = foodData.getProducts();
                        if (goodsList != null && goodsList.size() > 0) {
                            // The old rows are cleared only when the new batch is non-empty; an
                            // empty result keeps them and just turns load-more off.
                            dataItems.clear();
                            dataItems.addAll(goodsList);
                            foodLvAdapter.notifyDataSetChanged();
                            setListViewAfterRefresh(goodsList.size());
                        } else {
                            foodListview.setPullLoadEnable(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                foodListview.stopRefresh();
                error.printStackTrace();
                DialogHelper.showShortToast(FoodActivity.this, error.getMessage());
            }
        });
        request.setTag(this);
        requestQueue.add(request);
    }

    /**
     * A batch shorter than API.DEFAULT_ITEM_NUM is taken as the last page, so load-more stays on
     * only after a full batch.
     */
    private void setListViewAfterRefresh(int num) {
        foodListview.setPullLoadEnable(true);
        if (num < API.DEFAULT_ITEM_NUM) {
            foodListview.setPullLoadEnable(false);
        }
    }

    private void setListViewDefaultStatus() {
        // A page still loading for the old filters must not land in the cleared list.
        requestQueue.cancelAll(this);
        // Load-more stays off until a response re-enables it, so a pull cannot ask for page 2
        // before page 1 arrives.
        page = 1;
        foodListview.setPullLoadEnable(false);
        if (dataItems != null) {
            dataItems.clear();
            foodLvAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns load-more on only while page is below 3, then off again if the batch is shorter than
     * API.DEFAULT_ITEM_NUM. Example: a full batch for page 2 keeps it on; for page 3 onLoadMore
     * has already turned it off and this leaves it off.
     */
    private void setupListview(int num) {
        if (page < 3) {
            foodListview.setPullLoadEnable(true);
        }
        if (num < API.DEFAULT_ITEM_NUM) {
            foodListview.setPullLoadEnable(false);
        }
    }

    private void initSearchIcon() {
        searchIcon = (ImageView) findViewById(R.id.head_seach);
        searchIcon.setOnClickListener(clickListener);
    }

    /**
     * Has the public void (View) signature that Android requires of a click handler named in a
     * layout's android:onClick.
     */
    public void leftClick(View v) {
        finish();
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is read through the list's own adapter, so the position is resolved the way
            // the list reports it; a null result is ignored.
            Object obj = parent.getAdapter().getItem(position);
            if (obj != null) {
                GoodsItem item = (GoodsItem) obj;
                goDetail(item);
            }
        }
    };

    private void goDetail(GoodsItem item) {
        Intent intent = new Intent(FoodActivity.this, DetailActivity.class);
        // The detail screen receives the product, category and store ids as extras.
        intent.putExtra("goodsId", item.getProdId());
        intent.putExtra("category", item.getCategory());
        intent.putExtra("storeId", item.getStoreId());
        startActivity(intent);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The search screen gets CategoryFlag.FOOD under the key "search_filter".
            if (v.getId() == R.id.head_seach) {
                //搜索框
                ActivityUtil.startActivity(FoodActivity.this, SearchActivity.class, "search_filter", CategoryFlag.FOOD);
            }
        }
    };
}
