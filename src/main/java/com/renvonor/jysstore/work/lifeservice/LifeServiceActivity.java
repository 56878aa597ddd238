/*
 * Shows a paged, filterable list of life-service goods for the cached city, and opens a goods
 * detail screen when a row is tapped. On creation it fetches the area, category and sort options
 * from the server, prepends "all" entries to them, and hands them to three popup buttons; it also
 * requests the first page of results. Each pick in a popup clears the list, cancels this
 * activity's tagged requests and queries again from page 1. Pulling up appends further pages. The
 * fields page, cateCondition, areaCondition and sortCondition hold the query state that every
 * request is built from, and -1 means the area or category is left out of the query.
 */
package com.renvonor.jysstore.work.lifeservice;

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
import com.renvonor.jysstore.work.lifeservice.model.LifeServiceData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LifeServiceActivity extends BaseActivity{
    /**
     * Created in onCreate. Every request added to it is tagged with this activity, so
     * setListViewDefaultStatus can cancel them all at once.
     */
    private RequestQueue requestQueue;

    /**
     * Filled by setFilterData and changed in place by the add...All helpers before being handed to
     * the popups.
     */
    private List<FilterParentItem> categoryList;
    private List<SortItem> sortList;
    private List<FilterParentItem> areaList;

    /**
     * Shared with the adapter. Page responses append to it and refreshFilterData replaces it, so
     * each change must be followed by notifyDataSetChanged.
     */
    private List<GoodsItem> dataItems;
    private GoodsLvAdapter lifeServiceLvAdapter;

    /**
     * Last page requested. It is set to 1 on create and on each filter pick, and raised by
     * onLoadMore.
     */
    private int page;
    /**
     * -1 leaves the category out of the query. onCreate replaces it with CategoryFlag.LIFESERVICE
     * before the first request.
     */
    private int cateCondition=-1;
    /**
     * -1 leaves the area out. It is also the id of the leading area entry added by addAreaAll.
     */
    private int areaCondition=-1;
    /**
     * Null until a sort option is picked. It only reaches the query after passing the
     * StringUtils.isEmpty check.
     */
    private String sortCondition;

    private PopupButton area;
    private PopupButton category;
    private PopupButton filter;

    private XListView lifeServiceListview;

    private ImageView searchIcon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lifeservice_layout);
        // Views are bound before any request is sent, because the response callbacks write to the
        // popups and the list.
        initSearchIcon();
        initPopButton();
        initLifeServiceListview();

        // The queue must exist before getFilterData and getWithFilterData add requests to it.
        requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
        getFilterData();
        cateCondition=CategoryFlag.LIFESERVICE;
        page=1;
        // page is 1 here, so this first request also shows the progress dialog.
        getWithFilterData(page, cateCondition, areaCondition, sortCondition);
    }

    private void getFilterData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("city", String.valueOf(CityCache.getAreaId()));
        ContentRequest<FilterData> request = new ContentRequest<FilterData>(
                "https://www.store.example/appUser/product/getFilterContent.do",
                params,
                FilterData.class,
                new Response.Listener<FilterData>() {

                    @Override
                    public void onResponse(FilterData response) {
                        // Response listeners run on the main thread, so the popups can be updated
                        // directly.
                        setFilterData(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // On failure the popups are left without option data. The results request is not
                // affected.
                DialogHelper.showShortToast(LifeServiceActivity.this, "获取分类条件失败");
            }
        });

        // Tagged so that a later cancelAll(this) also drops this request.
        request.setTag(this);
        requestQueue.add(request);
    }
    private void setFilterData(FilterData data){
        categoryList = data.getCategory();
        sortList = data.getSort();
        areaList=data.getArea();
        // A null or empty list is skipped, and that popup keeps whatever data it had.
        if( null != categoryList && categoryList.size() != 0){
            addCategoryAll(categoryList);
            category.setParentListData(categoryList);
        }
        if( null != sortList && sortList.size() != 0){
            addFilterAll(sortList);
            filter.setSingleListData(sortList);
        }
        if( null != areaList && areaList.size() != 0){
            addAreaAll(areaList);
            area.setParentListData(areaList);
        }
    }
    private void addCategoryAll(List<FilterParentItem> parentItems){
        for(FilterParentItem parentItem: parentItems){
            // Each parent gets a copy of itself as its first child, so picking that child filters
            // by the whole parent. For example, a parent with id 5 and two children ends with
            // three, the first having id 5.
            FilterChildItem all = new FilterChildItem(parentItem.getId(), parentItem.getText());
            parentItem.getChilds().add(0, all);
        }
    }
    private void addAreaAll(List<FilterParentItem> parentItems){
        for(FilterParentItem parentItem: parentItems){
            FilterChildItem all = new FilterChildItem(parentItem.getId(), parentItem.getText());
            parentItem.getChilds().add(0, all);
        }
        List<FilterChildItem> filterChildItems = new ArrayList<FilterChildItem>();
        // Adds a leading parent with id -1 whose only child also has id -1. Picking it sets
        // areaCondition to -1, which getWithFilterData reads as no area filter.
        FilterChildItem filterChildItem= new FilterChildItem(-1, "全部");
        filterChildItems.add(filterChildItem);
        FilterParentItem filterParentItem= new FilterParentItem(-1,"全部",filterChildItems);
        parentItems.add(0, filterParentItem);
    }
    private void addFilterAll(List<SortItem> childItems){
        // Leading "all" sort entry. Its id reaches sortCondition when picked and goes through the
        // same isEmpty check that decides whether a sort parameter is sent.
        SortItem sortItem = new SortItem("", "全部");
        childItems.add( 0, sortItem);
    }

    /**
     * page is final so the callbacks see the page this request was made for, not a later value of
     * the field.
     */
    private void getWithFilterData(final int page,int cateC,int areaC,String sortC){
        Map<String, String> params = new HashMap<String, String>();
        params.put("city", String.valueOf(CityCache.getAreaId()));
        // -1 means the condition is omitted; any other id is sent as a string.
        if(areaC!=-1){
            params.put("area", String.valueOf(areaC));
        }
        if(cateC!=-1){
            params.put("category", String.valueOf(cateC));
        }
        if(!StringUtils.isEmpty(sortC)){
            params.put("sort", sortC);
            // Coordinates are only sent for the "recent" sort, and only when both latitude and
            // longitude are non-zero.
            if (sortC.equals("recent")&&(UserPosition.getLatitude()!=0)&&(UserPosition.getLongitude()!=0)){
                params.put("lngtd", String.valueOf(UserPosition.getLongitude()));
                params.put("lattd", String.valueOf(UserPosition.getLatitude()));
            }
        }
        // The endpoint comes from API.getSearchResult, so the page number is encoded in the URL,
        // not in the parameters.
        ContentRequest<LifeServiceData> request = new ContentRequest<LifeServiceData>(
                API.getSearchResult(page),
                params,
                LifeServiceData.class,
                new Response.Listener<LifeServiceData>() {

                    @Override
                    public void onResponse(LifeServiceData response) {
                        // The progress dialog is only opened for page 1 (see below), so only
                        // page-1 callbacks close it.
                        if (page == 1){
                            DialogHelper.closeCProgressDialog();
                        }
                        // Ends the pull-up spinner whether or not the page has rows.
                        lifeServiceListview.stopLoadMore();
                        List<GoodsItem> goodsItems = response.getProducts();
                        if( goodsItems != null && goodsItems.size() > 0){
                            // Called before appending. It reads the page field and the size of
                            // this page to decide whether loading more stays on.
                            setupListview(goodsItems.size());
                            dataItems.addAll(goodsItems);
                            lifeServiceLvAdapter.notifyDataSetChanged();
                        }else{
                            // An empty page turns off further loading and shows a short toast.
                            lifeServiceListview.setPullLoadEnable(false);
                            DialogHelper.showShortToast(LifeServiceActivity.this, "暂无数据");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (page == 1){
                    DialogHelper.closeCProgressDialog();
                }
                lifeServiceListview.stopLoadMore();
                // A failed page also turns off loading more. Only a later successful response
                // re-enables it, through setupListview.
                lifeServiceListview.setPullLoadEnable(false);
                error.printStackTrace();
                DialogHelper.showShortToast(LifeServiceActivity.this, error.getMessage());
            }
        });
        // Shown after the request is built and closed by whichever callback runs.
        if (page==1){
            DialogHelper.showCProgressDialog(this);
        }
        request.setTag(this);
        requestQueue.add(request);
    }


    private void initPopButton(){
        area = (PopupButton) findViewById(R.id.business_sp);
        category=(PopupButton) findViewById(R.id.category_sp);
        filter=(PopupButton) findViewById(R.id.filter_sp);
        area.setOnMutiSelectListener(areaMutiSelectListener);
        category.setOnMutiSelectListener(cateMutiSelectListener);
        filter.setOnSimpleSelectListener(filterSimpleSelectListener);
    }
    PopupButton.OnMutiSelectListener areaMutiSelectListener=new PopupButton.OnMutiSelectListener() {

        @Override
        public void onSelect(FilterChildItem child) {
            // The reset must run first so that page is 1 and the old rows are gone before the new
            // query is sent.
            setListViewDefaultStatus();
            areaCondition=child.getId();
            getWithFilterData(page, cateCondition, areaCondition, sortCondition);
        }
    };
    PopupButton.OnMutiSelectListener cateMutiSelectListener=new PopupButton.OnMutiSelectListener() {

        @Override
        public void onSelect(FilterChildItem child) {
            setListViewDefaultStatus();
            // The id may be a parent's own id, through the copy added by addCategoryAll.
            cateCondition=child.getId();
            getWithFilterData(page, cateCondition, areaCondition, sortCondition);
        }
    };
    PopupButton.OnSimpleSelectListener filterSimpleSelectListener=new PopupButton.OnSimpleSelectListener() {

        @Override
        public void onSelect(SortItem item) {
            setListViewDefaultStatus();
            // The sort id is stored as a string, unlike the integer area and category ids.
            sortCondition=item.getId();
            getWithFilterData(page, cateCondition, areaCondition, sortCondition);
        }
    };


    private void initLifeServiceListview(){
        lifeServiceListview = (XListView) findViewById(R.id.lifeservice_listview);
        // Both pulls start off. Loading more is switched on only by a full first page, in
        // setupListview.
        lifeServiceListview.setPullLoadEnable(false);
        lifeServiceListview.setPullRefreshEnable(false);
        dataItems = new ArrayList<GoodsItem>();
        lifeServiceLvAdapter = new GoodsLvAdapter(this, dataItems);
        lifeServiceListview.setAdapter(lifeServiceLvAdapter);
        lifeServiceListview.setOnItemClickListener(itemClickListener);
        lifeServiceListview.setXListViewListener(listViewListener);
    }

    XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            // Pull-up loading is switched off as soon as page 4 has been requested, so no page
            // beyond 4 is asked for.
            page = page + 1;
            getWithFilterData(page, cateCondition, areaCondition, sortCondition);
            if (page > 3) {
                lifeServiceListview.setPullLoadEnable(false);
            }
        }
    };
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The item is read through the adapter the view reports. A null item is ignored, and
            // any other item is cast to GoodsItem.
            Object object = parent.getAdapter().getItem(position);
            if (null != object) {
                GoodsItem goodsItem = (GoodsItem) object;
                goDetail(goodsItem);
            }

        }
    };

    private void goRefresh() {
        // Resets to page 1 so that later pull-ups continue from page 2.
        page = 1;
        lifeServiceListview.setPullLoadEnable(false);
        refreshFilterData(cateCondition, areaCondition, sortCondition);
    }
    private void refreshFilterData(int cateC,int areaC,String sortC){
        Map<String, String> params = new HashMap<String, String>();
        params.put("city", String.valueOf(CityCache.getAreaId()));
        if(areaC!=-1){
            params.put("area", String.valueOf(areaC));
        }
        if(cateC!=-1){
            params.put("category", String.valueOf(cateC));
        }
        if(!StringUtils.isEmpty(sortC)){
            params.put("sort", sortC);
            if (sortC.equals("recent")&&(UserPosition.getLatitude() != 0) && (UserPosition.getLongitude() != 0)){
                params.put("lngtd", String.valueOf(UserPosition.getLongitude()));
                params.put("lattd", String.valueOf(UserPosition.getLatitude()));
            }
        }
        ContentRequest<LifeServiceData> request = new ContentRequest<LifeServiceData>(
                API.getSearchResult(1),
                params,
                LifeServiceData.class,
                new Response.Listener<LifeServiceData>() {

                    @Override
                    public void onResponse(LifeServiceData response) {
                        lifeServiceListview.stopRefresh();
                        List<GoodsItem> goodsItems = response.getProducts();
                        if( goodsItems != null && goodsItems.size() > 0){
                            // Rows are replaced, not appended, and only when the response has
                            // goods. An empty response keeps the current rows and turns off
                            // loading more.
                            dataItems.clear();
                            dataItems.addAll(goodsItems);
                            lifeServiceLvAdapter.notifyDataSetChanged();
                            setListViewAfterRefresh(goodsItems.size());
                        }
                        else{
                            lifeServiceListview.setPullLoadEnable(false);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                lifeServiceListview.stopRefresh();
                error.printStackTrace();
                DialogHelper.showShortToast(LifeServiceActivity.this, error.getMessage());
            }
        });
        request.setTag(this);
        requestQueue.add(request);
    }

    private void setListViewAfterRefresh(int listsize) {
        lifeServiceListview.setPullLoadEnable(true);
        // A page shorter than API.DEFAULT_ITEM_NUM is taken as the last one. For example, with a
        // limit of 10, a refresh returning 7 rows leaves loading more off.
        if (listsize < API.DEFAULT_ITEM_NUM) {
            lifeServiceListview.setPullLoadEnable(false);
        }
    }
    private void setListViewDefaultStatus(){
        // A page still loading for the old filters must not land in the cleared list.
        requestQueue.cancelAll(this);
        // Together with the cleared list, this makes the next request start from page 1.
        page=1;
        lifeServiceListview.setPullLoadEnable(false);
        // Checks for null before clearing, then notifies the adapter so the list shows empty while
        // the new query runs.
        if (dataItems!=null){
            dataItems.clear();
            lifeServiceLvAdapter.notifyDataSetChanged();
        }
    }

    private  void setupListview(int listsize){
        // Loading more is re-enabled after full pages 1 and 2. After page 3 it keeps its current
        // state, and onLoadMore turns it off on the next pull.
        if(page < 3){
            lifeServiceListview.setPullLoadEnable(true);
        }
        if(listsize < API.DEFAULT_ITEM_NUM){
            lifeServiceListview.setPullLoadEnable(false);
        }
    }


    public void leftClick(View v) {
        // Closes this screen.
        finish();
    }

    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the search icon uses this listener, so there is a single case.
            switch (view.getId()){
                case R.id.head_seach:
                    // Opens search with the life-service category flag passed under
                    // "search_filter".
                    ActivityUtil.startActivity(LifeServiceActivity.this, SearchActivity.class, "search_filter", CategoryFlag.LIFESERVICE);
                    break;
            }

        }
    };
    private  void initSearchIcon(){
        searchIcon = (ImageView) findViewById(R.id.head_seach);
        searchIcon.setOnClickListener(clickListener);
    }

    private void goDetail(GoodsItem goodsItem) {
        Intent intent = new Intent(this, DetailActivity.class);
        // The detail screen receives the product id, category and store id from the tapped item.
        intent.putExtra("goodsId", goodsItem.getProdId());
        intent.putExtra("category", goodsItem.getCategory());
        intent.putExtra("storeId",goodsItem.getStoreId());
        startActivity(intent);
    }
}
