/*
 * Lists goods for the current city, filtered by area, category and sort order picked from three
 * PopupButtons. onCreate wires the search icon, popups and list, then asks the server for the
 * filter options and for page 1 of goods in the CategoryFlag.SHOPPING category. The fields
 * areaCondition, cateCondition, sortCondition and page carry the current query: each popup
 * selection resets the list through setListViewDefaultStatus, stores its value and asks for page 1
 * again, while load-more asks for the next page with the stored conditions. Requests are tagged
 * with the activity so a new selection can cancel pending ones.
 */
package com.renvonor.jysstore.work.shopping;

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
import com.renvonor.jysstore.work.shopping.model.ShoppingData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物街
 */
public class ShoppingActivity extends BaseActivity {

    private ImageView searchIcon;

    private PopupButton area;
    private PopupButton category;
    private PopupButton filter;

    private XListView shoppingListview;

    private GoodsLvAdapter shoppingLvAdapter;
    /**
     * Rows shown by shoppingLvAdapter; getWithFilterData appends to it, while
     * setListViewDefaultStatus and refreshFilterData clear it.
     */
    private List<GoodsItem> dataItems;

    private RequestQueue requestQueue;

    // 商圈数据
    private List<FilterParentItem> areaList;
    // 分类数据
    private List<FilterParentItem> categoryList;
    // 排序数据
    private List<SortItem> sortList;

    // 筛选条件
    private String sortCondition;
    /**
     * -1 means no area filter, so getWithFilterData leaves the area parameter out; the "全部" area
     * entry built in addAreaAll carries this id.
     */
    private int areaCondition = -1;
    /**
     * Also -1 for no filter, but onCreate sets it to CategoryFlag.SHOPPING before the first query.
     */
    private int cateCondition = -1;

    /**
     * Page last requested: 1 for a fresh query, raised by onLoadMore.
     */
    private int page;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_layout);

        initSearchIcon();
        initPopButton();
        initShoppingListview();

        requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
        // The filter options and the first goods page are requested without waiting on each other,
        // so either response may arrive first.
        getFilterData();

        cateCondition = CategoryFlag.SHOPPING;
        page = 1;
        getWithFilterData(page, cateCondition, areaCondition, sortCondition);
    }

    /**
     * 获取筛选条件
     */
    private void getFilterData() {
        Map<String, String> map = new HashMap<>();
        map.put("city", String.valueOf(CityCache.getAreaId()));

        ContentRequest<FilterData> contentRequest
                = new ContentRequest<>("https://www.shop-host.example/appUser/product/getFilterContent.do", map, FilterData.class,
                new Response.Listener<FilterData>() {
                    @Override
                    public void onResponse(FilterData response) {
                        setFilterData(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                DialogHelper.showShortToast(ShoppingActivity.this, "获取分类条件失败");
            }
        });
        contentRequest.setTag(this);
        requestQueue.add(contentRequest);
    }

    private void setFilterData(FilterData response) {
        // A list is decorated and handed to its popup only when it came back non-null and
        // non-empty; otherwise that popup gets no data.
        categoryList = response.getCategory();
        sortList = response.getSort();
        areaList = response.getArea();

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
     * Gives each category parent a first child with the parent's own id and text, so picking it
     * filters by the whole parent category; unlike the area list, no list-wide "全部" entry is
     * added.
     */
    private void addCategoryAll(List<FilterParentItem> categoryList) {
        for (FilterParentItem filterParentItem : categoryList) {
            FilterChildItem childItem = new FilterChildItem(filterParentItem.getId(), filterParentItem.getText());
            filterParentItem.getChilds().add(0, childItem);
        }
    }

    /**
     * "全部"--商圈列表
     */
    private void addAreaAll(List<FilterParentItem> areaList) {
        for (FilterParentItem filterParentItem : areaList) {
            FilterChildItem childItem = new FilterChildItem(filterParentItem.getId(), filterParentItem.getText());
            // Same leading child as in addCategoryAll, carrying the parent's id as the area
            // filter.
            filterParentItem.getChilds().add(0, childItem);
        }
        List<FilterChildItem> childList = new ArrayList<>();
        // The added parent and its only child both carry id -1, the value getWithFilterData reads
        // as no area filter.
        FilterChildItem filterChildAll = new FilterChildItem(-1, "全部");
        childList.add(filterChildAll);
        FilterParentItem filterParentAll
                = new FilterParentItem(-1, "全部", childList);
        areaList.add(0, filterParentAll);

    }

    /**
     * "全部"--筛选条件
     */
    private void addFilterAll(List<SortItem> sortList) {
        SortItem sortItem = new SortItem("", "全部");
        // Index 0 puts this entry first in the sort popup.
        sortList.add(0, sortItem);
    }

    /**
     * 获取分类后的数据
     */
    private void getWithFilterData(final int page, int cateC, int areaC, String sortC) {
        // page is final because both listeners read it to decide whether this request owns the
        // progress dialog.
        Map<String, String> map = new HashMap<>();
        map.put("city", String.valueOf(CityCache.getAreaId()));

        // An id of -1 in either filter leaves that parameter out of the request.
        if (areaC != -1) {
            map.put("area", String.valueOf(areaC));
        }
        if (cateC != -1) {
            map.put("category", String.valueOf(cateC));
        }
        if (!StringUtils.isEmpty(sortC)) {
            map.put("sort", sortC);
            // Coordinates are sent only for the "recent" sort and only when both latitude and
            // longitude are non-zero; lngtd takes the longitude, lattd the latitude.
            if (sortC.equals("recent") && UserPosition.getLatitude() != 0 && UserPosition.getLongitude() != 0) {
                map.put("lngtd", String.valueOf(UserPosition.getLongitude()));
                map.put("lattd", String.valueOf(UserPosition.getLatitude()));
            }
        }

        ContentRequest<ShoppingData> contentRequest
                = new ContentRequest<>(API.getSearchResult(page), map,
                ShoppingData.class, new Response.Listener<ShoppingData>() {
            @Override
            public void onResponse(ShoppingData response) {
                // Only page 1 opens the progress dialog (see the end of this method), so only page
                // 1 closes it; later pages show progress in the list footer.
                if (page == 1) {
                    DialogHelper.closeCProgressDialog();
                }
                // stopLoadMore runs on both outcomes so the footer indicator ends whether or not
                // load-more started it.
                shoppingListview.stopLoadMore();

                List<GoodsItem> item = response.getProducts();
                // A missing or empty product list ends paging and shows a toast, while rows
                // already shown stay.
                if (item != null && item.size() > 0) {
                    setupListview(item.size());
                    dataItems.addAll(item);
                    shoppingLvAdapter.notifyDataSetChanged();
                } else {
                    shoppingListview.setPullLoadEnable(false);
                    DialogHelper.showShortToast(ShoppingActivity.this, "暂无数据");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (page == 1) {
                    DialogHelper.closeCProgressDialog();
                }
                shoppingListview.stopLoadMore();
                // A failure also turns load-more off; page keeps its raised value.
                shoppingListview.setPullLoadEnable(false);
                error.printStackTrace();
                DialogHelper.showShortToast(ShoppingActivity.this, error.getMessage());
            }
        });
        // The dialog is up before the request is queued, so no response can try to close it first.
        if(page == 1) {
            DialogHelper.showCProgressDialog(this);
        }
        // The activity tag lets setListViewDefaultStatus cancel this request when the filters
        // change.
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

    /**
     * 初始化结果
     */
    private void initShoppingListview() {
        shoppingListview = (XListView) findViewById(R.id.shopping_listview);
        // Pull-to-refresh stays off for the whole screen; load-more is turned on only by a full
        // response.
        shoppingListview.setPullLoadEnable(false);
        shoppingListview.setPullRefreshEnable(false);
        dataItems = new ArrayList<>();
        shoppingLvAdapter = new GoodsLvAdapter(this, dataItems);
        shoppingListview.setAdapter(shoppingLvAdapter);
        shoppingListview.setOnItemClickListener(itemClickListener);
        shoppingListview.setXListViewListener(listViewListener);
    }

    /**
     * 按当前条件从第一页刷新数据
     */
    private void goRefresh() {
        // Resets to the first page and turns load-more off until the response from
        // refreshFilterData decides it again.
        page = 1;
        shoppingListview.setPullLoadEnable(false);
        refreshFilterData(cateCondition, areaCondition, sortCondition);
    }


    /**
     * 根据传过来的条件刷新数据
     */
    private void refreshFilterData(int cateC, int areaC, String sortC) {

        // Builds the same parameters as getWithFilterData, but always asks for page 1 and replaces
        // dataItems instead of appending.
        Map<String, String> map = new HashMap<>();
        map.put("city", String.valueOf(CityCache.getAreaId()));

        if (areaC != -1) {
            map.put("area", String.valueOf(areaC));
        }
        if (cateC != -1) {
            map.put("category", String.valueOf(cateC));
        }
        if (!StringUtils.isEmpty(sortC)) {
            map.put("sort", sortC);
            if (sortC.equals("recent") && UserPosition.getLatitude() != 0 && UserPosition.getLongitude() != 0) {
                map.put("lngtd", String.valueOf(UserPosition.getLongitude()));
                map.put("lattd", String.valueOf(UserPosition.getLatitude()));
            }
        }

        ContentRequest<ShoppingData> contentRequest
                = new ContentRequest<>(API.getSearchResult(1), map,
                ShoppingData.class, new Response.Listener<ShoppingData>() {
            @Override
            public void onResponse(ShoppingData response) {
                shoppingListview.stopRefresh();
                List<GoodsItem> item = response.getProducts();
                if (item != null && item.size() > 0) {
                    // Rows are replaced only when the response has items; an empty response keeps
                    // the old rows and turns load-more off.
                    dataItems.clear();
                    dataItems.addAll(item);
                    shoppingLvAdapter.notifyDataSetChanged();

                    setListViewAfterRefresh(item.size());
                } else {
                    shoppingListview.setPullLoadEnable(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                shoppingListview.stopRefresh();
                error.printStackTrace();
                DialogHelper.showShortToast(ShoppingActivity.this, error.getMessage());
            }
        });
        // Tagged with the activity, as the page requests built in getWithFilterData are.
        contentRequest.setTag(this);
        requestQueue.add(contentRequest);
    }

    private void setListViewAfterRefresh(int num) {
        // Load-more is turned on, then off again for a short page (fewer than API.DEFAULT_ITEM_NUM
        // items), which is taken as the last.
        shoppingListview.setPullLoadEnable(true);
        if (num < API.DEFAULT_ITEM_NUM) {
            shoppingListview.setPullLoadEnable(false);
        }
    }

    /**
     * 当条件选择，重置到初始状态
     */
    private void setListViewDefaultStatus() {
        // Clears old rows before a new filter query so its results are not appended to them, and
        // cancels a page still loading for the old filters, which would be.
        requestQueue.cancelAll(this);
        // Resetting page here means the listener that calls this asks for page 1 next.
        page = 1;
        shoppingListview.setPullLoadEnable(false);
        if (dataItems != null) {
            dataItems.clear();
            shoppingLvAdapter.notifyDataSetChanged();
        }
    }

    private void setupListview(int num) {
        // Only responses to pages 1 and 2 turn load-more on; a short page turns it off on any
        // page, and a full page 3 leaves it as it was.
        if (page < 3) {
            shoppingListview.setPullLoadEnable(true);
        }
        if (num < API.DEFAULT_ITEM_NUM) {
            shoppingListview.setPullLoadEnable(false);
        }
    }

    /**
     * 上下拉
     */
    XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            // page is raised before the request so the request and the later setupListview check
            // both see the new value.
            page++;
            getWithFilterData(page, cateCondition, areaCondition, sortCondition);
            // Traced with full pages, load-more is still on after page 3, so the gesture that asks
            // for page 4 is the last: it is turned off right after that request is sent.
            if (page > 3) {
                shoppingListview.setPullLoadEnable(false);
            }
        }
    };

    /**
     * 搜索
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.head_seach) {
                // Opens the search screen with CategoryFlag.SHOPPING passed under "search_filter".
                ActivityUtil.startActivity(ShoppingActivity.this, SearchActivity.class, "search_filter", CategoryFlag.SHOPPING);
            }
        }
    };

    /**
     * 列表点击
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The item comes from the list's own adapter at the clicked position; a null item is
            // ignored and any other is cast to GoodsItem.
            Object object = parent.getAdapter().getItem(position);
            if (object != null) {
                GoodsItem item = (GoodsItem) object;
                goDetail(item);
            }
        }
    };

    /**
     * 搜索框
     */
    private void initSearchIcon() {
        searchIcon = (ImageView) findViewById(R.id.head_seach);
        searchIcon.setOnClickListener(clickListener);
    }

    private void goDetail(GoodsItem item) {
        Intent intent = new Intent(this, DetailActivity.class);
        // Product id, category and store id go to the detail screen as separate extras under these
        // keys.
        intent.putExtra("goodsId", item.getProdId());
        intent.putExtra("category", item.getCategory());
        intent.putExtra("storeId", item.getStoreId());
        startActivity(intent);
    }

    /**
     * 商圈筛选条件
     */
    PopupButton.OnMutiSelectListener areaMutiSelectListener = new PopupButton.OnMutiSelectListener() {
        @Override
        public void onSelect(FilterChildItem item) {
            // Resetting first clears the rows, cancels pending tagged requests and sets page to 1,
            // so the query below starts a fresh first page behind the progress dialog.
            setListViewDefaultStatus();

            // Picking the "全部" area gives -1, which drops the area parameter.
            areaCondition = item.getId();
            getWithFilterData(page, cateCondition, areaCondition, sortCondition);
        }
    };

    /**
     * 分类筛选条件
     */
    PopupButton.OnMutiSelectListener cateMutiSelectListener = new PopupButton.OnMutiSelectListener() {
        @Override
        public void onSelect(FilterChildItem item) {
            setListViewDefaultStatus();
            // A parent's first child carries the parent's id (see addCategoryAll), so picking it
            // filters by the whole parent category.
            cateCondition = item.getId();

            getWithFilterData(page, cateCondition, areaCondition, sortCondition);
        }
    };

    /**
     * 排序筛选条件
     */
    PopupButton.OnSimpleSelectListener filterSimpleSelectListener = new PopupButton.OnSimpleSelectListener() {
        @Override
        public void onSelect(SortItem item) {
            setListViewDefaultStatus();
            // The chosen sort id replaces the previous one; the "recent" id also makes
            // getWithFilterData send the user's coordinates.
            sortCondition = item.getId();

            getWithFilterData(page, cateCondition, areaCondition, sortCondition);
        }
    };

    public void leftClick(View view) {
        finish();
    }
}
