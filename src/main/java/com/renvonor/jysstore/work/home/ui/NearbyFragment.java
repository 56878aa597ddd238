/*
 * Shows a nearby list that starts with stores and switches to goods once a filter is chosen. When
 * the view is created it wires three popup filter buttons, a search icon and a location refresh
 * control, then sends a filter-options request, a first-page store request and a location lookup.
 * The first filter selection replaces the store adapter with a goods adapter and sets type from
 * TYPE_GROUP to TYPE_GOODS; later selections and load-more reuse that adapter. The listeners and
 * request callbacks share page, the three conditions and type. A filter change resets page and
 * cancels pending requests tagged with this fragment before sending a new one, and onDestroy
 * cancels the same tag.
 */
package com.renvonor.jysstore.work.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.melretix.dialog.DialogHelper;
import com.melretix.widget.PopupButton;
import com.melretix.widget.XListView;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.adapter.GoodsLvAdapter;
import com.renvonor.jysstore.adapter.NearbyLvAdapter;
import com.renvonor.jysstore.config.CityCache;
import com.renvonor.jysstore.config.UserPosition;
import com.renvonor.jysstore.constants.API;
import com.renvonor.jysstore.constants.CategoryFlag;
import com.renvonor.jysstore.model.FilterChildItem;
import com.renvonor.jysstore.model.FilterData;
import com.renvonor.jysstore.model.FilterParentItem;
import com.renvonor.jysstore.model.GoodsItem;
import com.renvonor.jysstore.model.NearbyFilterData;
import com.renvonor.jysstore.model.SortItem;
import com.renvonor.jysstore.request.ContentRequest;
import com.renvonor.jysstore.ui.activity.DetailActivity;
import com.renvonor.jysstore.ui.activity.SearchActivity;
import com.renvonor.jysstore.util.ActivityUtil;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.StringUtils;
import com.renvonor.jysstore.work.food.model.NearbyData;
import com.renvonor.jysstore.work.food.model.StoresData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearbyFragment extends Fragment {

    /**
     * Values for type, telling which adapter the list holds: getFirstData sets TYPE_GROUP, and
     * initFilterListView sets TYPE_GOODS once it has swapped in the goods adapter.
     */
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_GOODS = 2;

    private ImageView searchIcon;

    private PopupButton area;
    private PopupButton category;
    private PopupButton filter;

    /**
     * These three lists come from the filter-options response, each with an "all" entry added
     * before it is handed to its popup button.
     */
    private List<SortItem> sortList;
    private List<FilterParentItem> categoryList;
    private List<FilterParentItem> areaList;

    private XListView nearbyListview;
    private RequestQueue requestQueue;

    /**
     * Backs nearbyLvAdapter; setNearbyData appends to it and nothing here clears it.
     */
    private List<StoresData> stores;
    private NearbyLvAdapter nearbyLvAdapter;
    private GoodsLvAdapter goodsLvAdapter;

    /**
     * Null until initFilterListView first runs, then cleared and refilled in place so
     * goodsLvAdapter keeps pointing at the same list.
     */
    private List<GoodsItem> dataItems;

    /**
     * Page number of the goods list, starting at 1; a filter change resets it to 1 and goods
     * load-more increments it.
     */
    private int page;
    private int type;
    //商品类别条件
    private int cateCondition = -1;
    //商家区域条件
    private int areaCondition = -1;
    //商品排序条件
    private String sortCondition;

    private TextView positionText;
    private ImageView positionRefresh;
    private ProgressBar positionProgress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nearby_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPopButton(view);
        initSearchButton(view);
        initBaseListView(view);
        // The queue must exist before getFilterData and getFirstData add requests to it, and the
        // views are found first because the response callbacks write into them.
        requestQueue = HttpUtils.getRequestQueue(getActivity().getApplicationContext());
        getFilterData();
        page = 1;
        getFirstData(page);
        getPosition();
    }

    /**
     * 初始化搜索按钮
     *
     * @param view
     */
    private void initSearchButton(View view) {
        searchIcon = (ImageView) view.findViewById(R.id.nearby_head_seach);
        // The search icon and the refresh icon share clickListener, which tells them apart by view
        // id.
        searchIcon.setOnClickListener(clickListener);
        positionRefresh = (ImageView) view.findViewById(R.id.nearby_position_refresh);
        positionRefresh.setOnClickListener(clickListener);
        positionProgress = (ProgressBar) view.findViewById(R.id.nearby_position_progress);
        positionText = (TextView) view.findViewById(R.id.nearby_position);
    }

    /**
     * 初始化 listview
     * @param view
     */
    private void initBaseListView(View view) {
        nearbyListview = (XListView) view.findViewById(R.id.nearby_listview);
        initGroupListview(view);
    }

    /**
     * 初始化 分组listview
     * @param view
     */
    private void initGroupListview(View view) {
        // The store list starts with pull-to-refresh and load-more both off, and
        // setupGroupListview keeps load-more off after each page.
        nearbyListview.setPullLoadEnable(false);
        nearbyListview.setPullRefreshEnable(false);
        stores = new ArrayList<>();
        nearbyLvAdapter = new NearbyLvAdapter(getActivity(),stores);
        nearbyListview.setAdapter(nearbyLvAdapter);
        // The same item listener is later set again on the goods adapter.
        nearbyListview.setOnItemClickListener(itemClickListener);
        nearbyListview.setXListViewListener(listViewListener);
    }

    /**
     * 初始化筛选条件下拉
     */
    private void initPopButton(View view) {
        area = (PopupButton) view.findViewById(R.id.business_sp);
        category = (PopupButton) view.findViewById(R.id.category_sp);
        filter = (PopupButton) view.findViewById(R.id.filter_sp);
        // Area and category use the two-level parent/child selection, while sort uses a flat
        // single list.
        area.setOnMutiSelectListener(areaMutiSelectListener);
        category.setOnMutiSelectListener(cateMutiSelectListener);
        filter.setOnSimpleSelectListener(filterSimpleSelectListener);
    }

    /**
     * 查询条件变化时，listview回归默认状态
     */
    private void setupListViewToDefault() {
        // Any filter change starts again from page 1, cancels the pages still pending and clears the
        // goods shown. dataItems is null until the first filter switches to the goods list, hence
        // the check.
        page = 1;
        // Cancelling by tag drops every request this fragment tagged, including the filter-options
        // request if it is still pending.
        requestQueue.cancelAll(this);
        nearbyListview.setPullLoadEnable(false);
        if (dataItems != null){
            dataItems.clear();
            goodsLvAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载第一页附近数据
     */
    private void getFirstData(int page) {
        // type is set before the request so the list is known to hold the store adapter when the
        // first filter selection runs initFilterListView.
        type = TYPE_GROUP;
        getNearbyData(page);
    }

    /**
     * 初始化 商品listview
     */
    private void initFilterListView(){
        // Runs its body only on the first switch; later calls keep the existing dataItems and
        // adapter. Setting type last is what makes the guard hold.
        if (type != TYPE_GOODS){
            dataItems = new ArrayList<>();
            goodsLvAdapter = new GoodsLvAdapter(getActivity(),dataItems);
            nearbyListview.setAdapter(goodsLvAdapter);
            nearbyListview.setXListViewListener(goodsListViewListener);
            nearbyListview.setOnItemClickListener(itemClickListener);
            nearbyListview.setPullLoadEnable(false);
            type = TYPE_GOODS;
        }
    }

    /**
     * 根据筛选条件分页加载
     * @param page
     * @param cateC
     * @param areaC
     * @param sortC
     */
    private void getWithFilterData(final int page, int cateC, int areaC, String sortC) {
        // Makes sure dataItems and goodsLvAdapter exist before the response callback appends to
        // them.
        initFilterListView();
        Map<String,String> map  = new HashMap<>();
        map.put("city",String.valueOf(CityCache.getAreaId()));
        // Coordinates are sent only when both latitude and longitude differ from 0d; a 0 in either
        // leaves both keys out.
        if (UserPosition.getLatitude() !=0d && UserPosition.getLongitude() != 0d){
            map.put("lngtd",String.valueOf(UserPosition.getLongitude()));
            map.put("lattd", String.valueOf(UserPosition.getLatitude()));
        }
        // -1 means no condition, so the key is left out; for example cateC -1 and areaC 5 give the
        // keys city and area=5, plus any coordinates.
        if (areaC != -1)map.put("area",String.valueOf(areaC));
        if (cateC != -1)map.put("category",String.valueOf(cateC));
        if (!StringUtils.isEmpty(sortC))map.put("sort",sortC);
        ContentRequest<NearbyFilterData> contentRequest = new ContentRequest<>(API.getSearchResult(page),map,NearbyFilterData.class,
                new Response.Listener<NearbyFilterData>() {
                    @Override
                    public void onResponse(NearbyFilterData result) {
                        // The progress dialog is shown only for page 1, so only the page-1
                        // response closes it.
                        if (page == 1) {
                            DialogHelper.closeCProgressDialog();
                        }
                        nearbyListview.stopLoadMore();
                        List<GoodsItem> goodsList = result.getProducts();
                        // A null or empty page appends nothing and turns load-more off.
                        if (goodsList != null && goodsList.size() > 0) {
                            // Decides load-more from this page's size before the items are
                            // appended.
                            setupListview(goodsList.size());
                            dataItems.addAll(goodsList);
                            goodsLvAdapter.notifyDataSetChanged();
                        } else {
                            nearbyListview.setPullLoadEnable(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                nearbyListview.stopLoadMore();
                nearbyListview.setPullLoadEnable(false);
                if (page == 1) {
                    DialogHelper.closeCProgressDialog();
                }
                error.printStackTrace();
                DialogHelper.showShortToast(getActivity(), error.getMessage());
            }
        });
        // The dialog is shown only for page 1, so later pages load behind the list footer. Each
        // callback closes it again on page 1.
        if (page == 1) {
            DialogHelper.showCProgressDialog(getActivity());
        }
        // The tag lets setupListViewToDefault and onDestroy cancel this request.
        contentRequest.setTag(this);
        requestQueue.add(contentRequest);
    }

    /**
     * 商品列表是否分页
     * @param num
     */
    private void setupListview(int num) {
        // Load-more is switched on while page is below 4 and switched off for a page shorter than
        // API.DEFAULT_ITEM_NUM. With full pages it stays on through page 4, and onLoadMore turns
        // it off once page passes 4; for example a short page 2 turns it on, then off at once.
        if (page < 4) {
            nearbyListview.setPullLoadEnable(true);
        }
        if (num < API.DEFAULT_ITEM_NUM) {
            nearbyListview.setPullLoadEnable(false);
        }
    }

    /**
     * 分组列表是否分页
     * @param num
     */
    private void setupGroupListview(int num) {
        // Leaves load-more off for the store list whatever the page size.
        nearbyListview.setPullLoadEnable(false);
    }

    /**
     * 根据当前搜索条件刷新列表
     */
    private void refreshData() {
        // Reloads page 1 with the stored category, area and sort conditions.
        page = 1;
        refreshFilterData(cateCondition, areaCondition, sortCondition);
    }

    /**
     * 根据筛选条件重新加载数据
     * @param cateC
     * @param areaC
     * @param sortC
     */
    private void refreshFilterData(int cateC, int areaC, String sortC) {
        initFilterListView();
        Map<String,String> map  = new HashMap<>();
        map.put("city",String.valueOf(CityCache.getAreaId()));
        if (UserPosition.getLatitude() !=0d && UserPosition.getLongitude() != 0d){
            map.put("lngtd",String.valueOf(UserPosition.getLongitude()));
            map.put("lattd", String.valueOf(UserPosition.getLatitude()));
        }
        if (areaC != -1)map.put("area",String.valueOf(areaC));
        if (cateC != -1)map.put("category",String.valueOf(cateC));
        if (!StringUtils.isEmpty(sortC))map.put("sort",sortC);
        // Always asks for page 1, whatever page holds, and setRefreshData replaces the goods
        // instead of appending them.
        ContentRequest<NearbyFilterData> contentRequest = new ContentRequest<>(API.getSearchResult(1),map,NearbyFilterData.class,
                new Response.Listener<NearbyFilterData>() {
                    @Override
                    public void onResponse(NearbyFilterData result) {
                        // Ends the pull-to-refresh state, where the paged request ends load-more
                        // instead.
                        nearbyListview.stopRefresh();
                        List<GoodsItem> goodList = result.getProducts();
                        setRefreshData(goodList);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                nearbyListview.stopRefresh();
                error.printStackTrace();
                DialogHelper.showShortToast(getActivity(), error.getMessage());
            }
        });
        contentRequest.setTag(this);
        requestQueue.add(contentRequest);
    }

    /**
     * 刷新数据
     * refresh data
     * @param goodList
     */
    private void setRefreshData(List<GoodsItem> goodList) {
        // A null or empty result keeps the goods already shown and only turns load-more off. A
        // full page of at least API.DEFAULT_ITEM_NUM items turns load-more on.
        if (goodList != null && goodList.size() > 0){
            dataItems.clear();
            dataItems.addAll(goodList);
            goodsLvAdapter.notifyDataSetChanged();
            if (goodList.size() >= API.DEFAULT_ITEM_NUM){
                nearbyListview.setPullLoadEnable(true);
            }else{
                nearbyListview.setPullLoadEnable(false);
            }
        }else{
            nearbyListview.setPullLoadEnable(false);
        }
    }

    /**
     * 获取筛选条件数据
     */
    private void getFilterData() {
        // The filter-options request sends only the city id.
        Map<String,String> map =new HashMap<>();
        map.put("city",String.valueOf(CityCache.getAreaId()));
        ContentRequest<FilterData> contentRequest = new ContentRequest<>("https://www.shop.example/appUser/product/getFilterContent.do",map,FilterData.class,
                new Response.Listener<FilterData>() {
            @Override
            public void onResponse(FilterData result) {
                setFilterData(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                DialogHelper.showShortToast(getActivity(),"获取分类条件失败");
            }
        });
        contentRequest.setTag(this);
        requestQueue.add(contentRequest);
    }

    /**
     * 设置筛选条件数据
     */
    private void setFilterData(FilterData filterData) {
        // Each list is changed and given to its button only when it is non-empty, so a null or
        // empty list leaves that button without data.
        categoryList = filterData.getCategory();
        sortList = filterData.getSort();
        areaList = filterData.getArea();
        if (categoryList != null && categoryList.size() != 0){
            addCategoryAll(categoryList);
            category.setParentListData(categoryList);
        }
        if (sortList != null && sortList.size() != 0){
            addFilterAll(sortList);
            filter.setSingleListData(sortList);
        }
        if (areaList != null && areaList.size() != 0){
            addAreaAll(areaList);
            area.setParentListData(areaList);
        }
    }

    /**
     * 商品分类增加全部选项
     * @param list
     */
    private void addCategoryAll(List<FilterParentItem> list){
        for (FilterParentItem filterParentItem : list){
            // Each parent gets a first child with the parent's own id and text, so picking that
            // child selects the whole parent. For example, a parent with id 3 gets a child with id
            // 3 at index 0. The returned lists are changed in place.
            FilterChildItem childItem = new FilterChildItem(filterParentItem.getId(),filterParentItem.getText());
            filterParentItem.getChilds().add(0,childItem);
        }
    }

    /**
     * 区域筛选增加全部选项
     * @param list
     */
    private void addAreaAll(List<FilterParentItem> list){
        for (FilterParentItem filterParentItem : list){
            FilterChildItem childItem = new FilterChildItem(filterParentItem.getId(),filterParentItem.getText());
            filterParentItem.getChilds().add(0,childItem);
        }
        // Unlike categories, the area list also gets a top-level "all" parent whose only child has
        // id -1. Picking it sets areaCondition to -1, which getWithFilterData treats as no area.
        List<FilterChildItem> childItems = new ArrayList<>();
        FilterChildItem filterChildAll = new FilterChildItem(-1,"全部");
        childItems.add(filterChildAll);
        FilterParentItem filterParentAll = new FilterParentItem(-1,"全部",childItems);
        list.add(0,filterParentAll);
    }

    /**
     * 排序增加全部选项
     * @param list
     */
    private void addFilterAll(List<SortItem> list) {
        // Selecting this entry stores its empty id as sortCondition. That value must pass the
        // StringUtils.isEmpty check before a sort key is sent.
        SortItem sortItem = new SortItem("","全部");
        list.add(0,sortItem);
    }

    /**
     * 获取附近数据
     * @param page
     */
    private void getNearbyData(final int page) {
        Map<String,String> map = new HashMap<>();
        // The store request sends the same optional coordinates and city as the goods requests,
        // with the page size passed to API.getNearby.
        if (UserPosition.getLatitude() !=0d && UserPosition.getLongitude() != 0d){
            map.put("lngtd",String.valueOf(UserPosition.getLongitude()));
            map.put("lattd", String.valueOf(UserPosition.getLatitude()));
        }
        map.put("city",String.valueOf(CityCache.getAreaId()));
        ContentRequest<NearbyData> contentRequest = new ContentRequest<>(API.getNearby(page,API.DEFAULT_ITEM_NUM),map, NearbyData.class,
                new Response.Listener<NearbyData>() {
                    @Override
                    public void onResponse(NearbyData result) {
                        // Mirrors the page-1 check that shows the dialog below.
                        if (page == 1)DialogHelper.closeCProgressDialog();
                        nearbyListview.stopLoadMore();
                        setNearbyData(result);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                nearbyListview.stopLoadMore();
                if (page == 1)DialogHelper.closeCProgressDialog();
                nearbyListview.setPullLoadEnable(false);
                error.printStackTrace();
                DialogHelper.showShortToast(getActivity(),"获取数据出错");
            }
        });
        if (page == 1)DialogHelper.showCProgressDialog(getActivity());
        contentRequest.setTag(this);
        requestQueue.add(contentRequest);
    }

    /**
     * 设置附近数据
     * @param nearbyData
     */
    private void setNearbyData(NearbyData nearbyData) {
        List<StoresData> datas = nearbyData.getStores();
        if (datas != null && datas.size() > 0){
            // Stores are appended and never cleared; onViewCreated is the only caller of this
            // path, through getFirstData with page 1.
            stores.addAll(datas);
            nearbyLvAdapter.notifyDataSetChanged();
            setupGroupListview(datas.size());
        }else{
            nearbyListview.setPullLoadEnable(false);
        }
    }

    /**
     * 商品列表点击进入商品详情
     * @param goodsItem
     */
    private void goDetail(GoodsItem goodsItem) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("goodsId",goodsItem.getProdId());
        intent.putExtra("category",goodsItem.getCategory());
        intent.putExtra("storeId",goodsItem.getStoreId());
        startActivity(intent);
    }

    /**
     * 获取当前地址
     *
     */
    private void getPosition() {
        // The spinner replaces the refresh icon until locationChangeLis reports a result. The
        // refresh click calls this again.
        setPositionProgressShow(true);
        UserPosition.
                initInstance(getActivity().getApplicationContext()).
                setLocationChangeListener(locationChangeLis);
    }

    /**
     * 设置定位状态
     * @param isShow 是否显示正在定位
     */
    private void setPositionProgressShow(boolean isShow) {
        // The refresh icon and the spinner are shown one at a time.
        if (isShow){
            positionRefresh.setVisibility(View.GONE);
            positionProgress.setVisibility(View.VISIBLE);
        }else{
            positionRefresh.setVisibility(View.VISIBLE);
            positionProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops pending callbacks from writing into the list and dialogs after the
        // fragment is gone.
        requestQueue.cancelAll(this);
    }

    /**
     * 区域单选监听
     */
    PopupButton.OnMutiSelectListener areaMutiSelectListener = new PopupButton.OnMutiSelectListener() {
        @Override
        public void onSelect(final FilterChildItem filterChildItem) {
            // Each listener changes only its own condition and keeps the others, so selections
            // combine; for example area 5 and then category 2 sends both.
            areaCondition = filterChildItem.getId();
            setupListViewToDefault();
            // page is 1 here, because setupListViewToDefault has just reset it.
            getWithFilterData(page,cateCondition,areaCondition,sortCondition);
        }
    };

    /**
     * 分类单选监听
     */
    PopupButton.OnMutiSelectListener cateMutiSelectListener = new PopupButton.OnMutiSelectListener() {
        @Override
        public void onSelect(FilterChildItem filterChildItem) {
            cateCondition = filterChildItem.getId();
            setupListViewToDefault();
            getWithFilterData(page,cateCondition,areaCondition,sortCondition);
        }
    };

    /**
     * 排序单选监听
     */
    PopupButton.OnSimpleSelectListener filterSimpleSelectListener = new PopupButton.OnSimpleSelectListener() {
        @Override
        public void onSelect(SortItem sortItem) {
            // The sort id is a string, and the empty id of the "all" entry clears the sort.
            sortCondition = sortItem.getId();
            setupListViewToDefault();
            getWithFilterData(page,cateCondition,areaCondition,sortCondition);
        }
    };

    /**
     * 分组listview
     */
    XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {

        }
    };

    /**
     * 商品刷新加载监听
     */
    XListView.IXListViewListener goodsListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            // page is incremented before the request, so the callback sees the new page. Going
            // from 4 to 5 requests page 5 and then turns load-more off; that page's setupListview
            // does not turn it back on, because page is not below 4.
            page ++;
            getWithFilterData(page ,cateCondition,areaCondition,sortCondition);
            if (page > 4){
                nearbyListview.setPullLoadEnable(false);
            }
        }
    };

    /**
     * 列表item点击监听
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item comes from whichever adapter the list holds at the time of the click; a
            // null item is ignored.
            Object object = parent.getAdapter().getItem(position);
            if (object != null){
                final GoodsItem goodsItem = (GoodsItem) object;
                goDetail(goodsItem);
            }
        }
    };

    /**
     * 地址变化监听
     */
    UserPosition.OnLocationChangeListener locationChangeLis = new UserPosition.OnLocationChangeListener() {
        @Override
        public void onMyLocation(boolean isSuccess, BDLocation location) {
            // Both branches hide the spinner; success shows the located address, failure shows a
            // fixed message.
            if (isSuccess){
                setPositionProgressShow(false);
                positionText.setText(location.getAddrStr());
            }else{
                setPositionProgressShow(false);
                positionText.setText("位置获取失败！");
            }
        }
    };

    /**
     * 搜索及定位刷新点击监听
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Compares the clicked id with the two stored views, so the search icon and the
            // refresh icon need different ids.
            int id = v.getId();
            if (id == searchIcon.getId()){
                // Opens search with the NEARBY category flag under SearchActivity.FILTER_NAME.
                ActivityUtil.startActivity(getActivity(),SearchActivity.class,SearchActivity.FILTER_NAME,CategoryFlag.NEARBY);
            }else if (id == positionRefresh.getId()){
                getPosition();
            }
        }
    };
}
