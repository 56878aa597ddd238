/*
 * Lists beauty-category goods in a paged list with three popup filters for area, category and
 * sort. onCreate wires the views, fetches the filter options, then requests page 1 with the
 * category set to CategoryFlag.BEAUTY. Choosing any popup entry stores that condition in a field,
 * cancels this activity's pending requests, clears the list and fetches page 1 again. Loading more
 * increments page and appends the results. A condition of -1 for area or category leaves its
 * parameter out of the request. Tapping a row opens DetailActivity.
 */
package com.renvonor.jysstore.work.beauty;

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
import com.renvonor.jysstore.work.beauty.model.BeautyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 美容店铺模块
 */
public class BeautyActivity extends BaseActivity {

    private PopupButton area;
    private PopupButton category;
    private PopupButton filter;

    /**
     * The server's filter lists, after the "全部" entries have been prepended to them.
     */
    private List<FilterParentItem> areaList;
    private List<FilterParentItem> categoryList;
    private List<SortItem> sortList;

    /**
     * One-based page number passed to API.getSearchResult; loads triggered by a filter change
     * reset it to 1.
     */
    private int page;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beauty_layout);
        initSearchIcon();
        initPopButton();
        initBeautyListview();
        // Must be assigned before getFilterData and getWithFilterData, because both add to this
        // queue.
        requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
        // 获取分类条件
        getFilterData();
        // 默认按综合排序，加载第一页的数据
        cateCondition = CategoryFlag.BEAUTY;
        // areaCondition is still -1 here, so this first request carries city and category but no
        // area.
        page = 1;
        getWithFilterData(page, cateCondition, areaCondition, sortCondition);
    }

    private void getFilterData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("city", String.valueOf(CityCache.getAreaId()));
        ContentRequest<FilterData> request = new ContentRequest<FilterData>("https://www.store.example/appUser/product/getFilterContent.do", params, FilterData.class, new Response.Listener<FilterData>() {
            @Override
            public void onResponse(FilterData response) {
                setFilterData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                DialogHelper.showShortToast(BeautyActivity.this, "获取分类条件失败");
            }
        });
        // Tagging with the activity lets requestQueue.cancelAll(this) in setListViewDefaultStatus
        // reach this request too.
        request.setTag(this);
        requestQueue.add(request);
    }

    /**
     * Each list is installed in its popup only when it is non-empty; a missing or empty list
     * leaves that popup unchanged. The helpers modify the response's lists in place.
     */
    private void setFilterData(FilterData response) {
        this.categoryList = response.getCategory();
        this.sortList = response.getSort();
        this.areaList = response.getArea();
        if (categoryList != null && categoryList.size()!= 0) {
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
     * Prepends to each parent's children an entry that carries the parent's own id and text, so
     * choosing it filters by the whole parent category.
     */
    private void addCategoryAll(List<FilterParentItem> filterParentItems) {
        for (FilterParentItem item : filterParentItems) {
            FilterChildItem allItem = new FilterChildItem(item.getId(), item.getText());
            item.getChilds().add(0, allItem);
        }
    }

    /**
     * Adds the same per-parent entry as addCategoryAll, plus a leading "全部" parent whose only
     * child has id -1. Choosing that child sets areaCondition to -1, which drops the area
     * parameter.
     */
    private void addAreaAll(List<FilterParentItem> filterParentItems) {
        for (FilterParentItem item : filterParentItems) {
            FilterChildItem allItem = new FilterChildItem(item.getId(), item.getText());
            item.getChilds().add(0, allItem);
        }
        List<FilterChildItem> allList = new ArrayList<>();
        FilterChildItem allItem = new FilterChildItem(-1, "全部");
        allList.add(allItem);
        FilterParentItem allFilterParentItem = new FilterParentItem(-1, "全部", allList);
        filterParentItems.add(0, allFilterParentItem);
    }

    private void addFilterAll(List<SortItem> sortItems) {
        // The prepended sort entry has an empty id, so choosing it sets sortCondition to "".
        SortItem allSort = new SortItem("", "全部");
        sortItems.add(0, allSort);
    }


    /**
     * Sends only the constraints that are set. Coordinates are added only for the "recent" sort,
     * and only when neither stored coordinate is exactly 0.0.
     */
    private void getWithFilterData(int page, int cateC, int areaC, String sortC) {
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
            if (sortC.equals("recent") && UserPosition.getLatitude() != 0.0 && UserPosition.getLongitude() != 0.0) {
                params.put("lngtd", String.valueOf(UserPosition.getLongitude()));
                params.put("lattd", String.valueOf(UserPosition.getLatitude()));
            }
        }
        // The first page shows the progress dialog before the request is queued, and both
        // callbacks close it only for that page, which keeps show and close paired.
        final int p = page;
        ContentRequest<BeautyData> request = new ContentRequest<BeautyData>(API.getSearchResult(page), params, BeautyData.class, new Response.Listener<BeautyData>() {
            @Override
            public void onResponse(BeautyData response) {
                if (p == 1) {
                    DialogHelper.closeCProgressDialog();
                }
                beautyListview.stopLoadMore();
                List<GoodsItem> itemList = response.getProducts();
                if (itemList != null && itemList.size() > 0) {
                    // Sets the load-more state from this page's size before the items are
                    // appended.
                    setupListview(itemList.size());
                    dataItems.addAll(itemList);
                    beautyLvAdapter.notifyDataSetChanged();
                } else {
                    // An empty page turns off load-more, so the user cannot keep requesting
                    // further pages.
                    beautyListview.setPullLoadEnable(false);
                    DialogHelper.showShortToast(BeautyActivity.this, "暂无数据");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (p == 1) {
                    DialogHelper.closeCProgressDialog();
                }
                beautyListview.stopLoadMore();
                beautyListview.setPullLoadEnable(false);
                error.printStackTrace();
                DialogHelper.showShortToast(BeautyActivity.this, error.getMessage());
            }
        });
        if(p == 1){
            DialogHelper.showCProgressDialog(BeautyActivity.this);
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

    private XListView beautyListview;
    private List<GoodsItem> dataItems;
    private GoodsLvAdapter beautyLvAdapter;

    private void initBeautyListview() {
        beautyListview = (XListView) findViewById(R.id.beauty_listview);
        beautyListview.setPullLoadEnable(false);
        beautyListview.setPullRefreshEnable(false);
        dataItems = new ArrayList<GoodsItem>();
        beautyLvAdapter = new GoodsLvAdapter(BeautyActivity.this, dataItems);
        beautyListview.setAdapter(beautyLvAdapter);
        beautyListview.setOnItemClickListener(itemClickListener);
        beautyListview.setXListViewListener(listViewListener);
    }

    /**
     * Resets to page 1 and reloads through refreshFilterData, which replaces the list rather than
     * appending to it.
     */
    private void goRefresh() {
        page = 1;
        beautyListview.setPullLoadEnable(false);
        refreshFilterData(cateCondition, areaCondition, sortCondition);
    }


    // 重新加载第一页数据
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
            if (sortC.equals("recent") && UserPosition.getLatitude() != 0.0 && UserPosition.getLongitude() != 0.0) {
                params.put("lngtd", String.valueOf(UserPosition.getLongitude()));
                params.put("lattd", String.valueOf(UserPosition.getLatitude()));
            }
        }
        // Always requests page 1. The list is cleared only on success, so a failed refresh keeps
        // the rows already shown.
        ContentRequest<BeautyData> request = new ContentRequest<BeautyData>(API.getSearchResult(1), params, BeautyData.class, new Response.Listener<BeautyData>() {
            @Override
            public void onResponse(BeautyData response) {
                beautyListview.stopRefresh();
                List<GoodsItem> itemList = response.getProducts();
                if (itemList != null && itemList.size() > 0) {
                    dataItems.clear();
                    dataItems.addAll(itemList);
                    beautyLvAdapter.notifyDataSetChanged();
                    setListViewAfterRefresh(itemList.size());
                } else {
                    beautyListview.setPullLoadEnable(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                beautyListview.stopRefresh();
                error.printStackTrace();
                DialogHelper.showShortToast(BeautyActivity.this, error.getMessage());
            }
        });
        request.setTag(this);
        requestQueue.add(request);
    }

    /**
     * Turns load-more on, then off again when the page holds fewer than API.DEFAULT_ITEM_NUM
     * items, because a short page means there are no more results.
     */
    private void setListViewAfterRefresh(int num) {
        beautyListview.setPullLoadEnable(true);
        if (num < API.DEFAULT_ITEM_NUM) {
            beautyListview.setPullLoadEnable(false);
        }
    }

    // 重置页码并清空列表
    private void setListViewDefaultStatus() {
        // Must run before a filter change so the next request starts at page 1 and appends to an
        // empty list, which a page still loading for the old filters could otherwise reach.
        requestQueue.cancelAll(this);
        page = 1;
        beautyListview.setPullLoadEnable(false);
        if (dataItems != null) {
            dataItems.clear();
            beautyLvAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Re-enables load-more only for pages 1 and 2. A full page 3 keeps whatever state already
     * applies, and onLoadMore switches load-more off once page passes 3.
     */
    private void setupListview(int num) {
        if (page < 3) {
            beautyListview.setPullLoadEnable(true);
        }
        if (num < API.DEFAULT_ITEM_NUM) {
            beautyListview.setPullLoadEnable(false);
        }
    }

    /**
     * The -1 default means no category, but onCreate replaces it with CategoryFlag.BEAUTY before
     * the first load.
     */
    private int cateCondition = -1;
    PopupButton.OnMutiSelectListener cateMutiSelectListener = new PopupButton.OnMutiSelectListener() {
        @Override
        public void onSelect(FilterChildItem childItem) {
            // The reset runs first, so page is back to 1 and older requests are cancelled before
            // the new condition is fetched.
            setListViewDefaultStatus();
            cateCondition = childItem.getId();
            getWithFilterData(page, cateCondition, areaCondition, sortCondition);
        }
    };

    /**
     * Stays null until the user picks a sort entry.
     */
    private String sortCondition;


    PopupButton.OnSimpleSelectListener filterSimpleSelectListener = new PopupButton.OnSimpleSelectListener() {
        @Override
        public void onSelect(SortItem childItem) {
            setListViewDefaultStatus();
            sortCondition = childItem.getId();
            getWithFilterData(page, cateCondition, areaCondition, sortCondition);
        }
    };
    private int areaCondition = -1;
    PopupButton.OnMutiSelectListener areaMutiSelectListener = new PopupButton.OnMutiSelectListener() {
        @Override
        public void onSelect(FilterChildItem childItem) {
            setListViewDefaultStatus();
            areaCondition = childItem.getId();
            getWithFilterData(page, cateCondition, areaCondition, sortCondition);
        }
    };


    XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            // Increments page before the request. For example, loading page 4 disables load-more
            // right after that request is queued.
            page++;
            getWithFilterData(page, cateCondition, areaCondition, sortCondition);
            // 暂定不翻页终止
            if (page > 3) {
                beautyListview.setPullLoadEnable(false);
            }
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Reads the row through the adapter view's own adapter, and the null check skips
            // positions that have no item.
            Object object = adapterView.getAdapter().getItem(i);
            if (object != null) {
                GoodsItem item = (GoodsItem) object;
                goDetail(item);
            }
        }
    };


    private ImageView searchIcon;

    private void initSearchIcon() {
        searchIcon = (ImageView) findViewById(R.id.head_seach);
        searchIcon.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.head_seach:
                    // Opens the search screen with "search_filter" set to CategoryFlag.BEAUTY.
                    ActivityUtil.startActivity(BeautyActivity.this, SearchActivity.class, "search_filter", CategoryFlag.BEAUTY);
                    break;
            }
        }
    };

    private void goDetail(GoodsItem item) {
        // DetailActivity receives the product id, category and store id as the "goodsId",
        // "category" and "storeId" extras.
        Intent intent = new Intent(BeautyActivity.this, DetailActivity.class);
        intent.putExtra("goodsId", item.getProdId());
        intent.putExtra("category", item.getCategory());
        intent.putExtra("storeId", item.getStoreId());
        startActivity(intent);
    }

    /**
     * Public with a single View argument, which is the form Android's android:onClick layout
     * attribute requires.
     */
    public void leftClick(View v) {
        finish();
    }
}
