/*
 * Shows one store's popular goods in a pull-to-load list fetched page by page with Volley.
 * onCreate reads the store id, builds the views and the queue, then requests page 1. Each response
 * may replace the store name and appends products to the shared list. Later pages come from
 * load-more, and an item tap opens DetailActivity for that product.
 */
package com.renvonor.jysstore.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.melretix.widget.XListView;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.adapter.ShopHotLvAdapter;
import com.renvonor.jysstore.constants.API;
import com.renvonor.jysstore.model.GoodsItem;
import com.renvonor.jysstore.model.ShopHotData;
import com.renvonor.jysstore.model.ShopHotStore;
import com.renvonor.jysstore.request.ContentRequest;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺大热门
 */
public class ShopHotActivity extends BaseActivity {

    /**
     * Intent extra keys: the store id is required for any request, and the store name is only an
     * initial title.
     */
    public static final String SHOPIDNAME = "storeId";
    public static final String SHOP_NAME = "storeName";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shophot_layout);

        // Must be read before getNetData, which shows a toast and sends nothing when
        // StringUtils.isEmpty reports the id as empty.
        storeId = getIntent().getStringExtra(SHOPIDNAME);

        initView();

        // Created before the first getNetData call, which adds its request to this queue.
        requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
        listPage = 1;
        getNetData(listPage);
    }

    private void initView() {
        this.name = (TextView)findViewById(R.id.shop_name);
        String storeName = this.getIntent().getStringExtra(SHOP_NAME);
        // The intent name is shown only as a placeholder; setData overwrites it when the response
        // carries a store.
        if (storeName != null) {
            this.name.setText(storeName);
        }

        this.listView = (XListView) findViewById(R.id.shophot_listview);
        this.listView.setPullLoadEnable(false);
        this.dataItems = new ArrayList<GoodsItem>();
        this.shopHotLvAdapter = new ShopHotLvAdapter(this, dataItems);
        this.listView.setAdapter(shopHotLvAdapter);
        this.listView.setOnItemClickListener(itemClickListener);
        this.listView.setXListViewListener(listViewListener);
    }

    public void leftClick(View view) {
        finish();
    }

    XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            // The page advances before the request. Once it passes 3, pull-to-load is switched off
            // before the response returns.
            listPage += 1;
            getNetData(listPage);
            if (listPage > 3) {
                listView.setPullLoadEnable(false);
            }
        }
    };

    /**
     * 数据请求
     * @param page
     */
    private void getNetData(final int page) {
        if (StringUtils.isEmpty(storeId)) {
            Toast.makeText(this, "商家编号有误！", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("storeId", storeId);
        ContentRequest<ShopHotData> shopHotDataContentRequest = new ContentRequest<ShopHotData>(API.getStoreCombo(page), map, ShopHotData.class, new Response.Listener<ShopHotData>() {
            @Override
            public void onResponse(ShopHotData shopHotData) {
                listView.stopLoadMore();
                // Only page 1 opens the progress dialog, so only page 1 closes it.
                if (page == 1) {
                    DialogHelper.closeCProgressDialog();
                }
                setData(shopHotData);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listView.stopLoadMore();
                if (page == 1) {
                    DialogHelper.closeCProgressDialog();
                }

                // An error stops further loading; a later page-1 success would enable it again.
                listView.setPullLoadEnable(false);
                volleyError.printStackTrace();
                DialogHelper.showShortToast(ShopHotActivity.this, "数据获取失败！");
            }
        });

        if (page == 1) {
            DialogHelper.showCProgressDialog(this);
        }
        requestQueue.add(shopHotDataContentRequest);
    }

    /**
     * 设置数据
     * @param shopHotData
     */
    private void setData(ShopHotData shopHotData) {
        // The response's store name replaces the title on every page that includes a store.
        ShopHotStore shopHotStore = shopHotData.getStore();
        if (shopHotStore != null) {
            name.setText(shopHotStore.getName());
        }

        List<GoodsItem> goodsItems = shopHotData.getProducts();
        if (goodsItems != null && goodsItems.size() > 0) {
            // Runs before appending. With a full page of API.DEFAULT_ITEM_NUM items, pages 1 and 2
            // enable loading, and any shorter page disables it as the last.
            setupListview(goodsItems.size());

            // Products accumulate across pages because nothing here clears the list.
            dataItems.addAll(goodsItems);
            shopHotLvAdapter.notifyDataSetChanged();
        } else {
            DialogHelper.showShortToast(this, "暂无数据");
            listView.setPullLoadEnable(false);
        }
    }

    private void setupListview(int num) {
        if (listPage < 3) {
            listView.setPullLoadEnable(true);
        }
        if (num < API.DEFAULT_ITEM_NUM) {
            listView.setPullLoadEnable(false);
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object object = parent.getAdapter().getItem(position);
            if (object != null) {
                GoodsItem goodsItem = (GoodsItem)object;
                Intent intent = new Intent(ShopHotActivity.this, DetailActivity.class);
                intent.putExtra("goodsId", goodsItem.getProdId());
                intent.putExtra("category", goodsItem.getCategory());
                intent.putExtra("storeId", goodsItem.getStoreId());
                startActivity(intent);
            }
        }
    };

    /**
     * Fields are set in onCreate and initView before any request or listener can use them.
     */
    RequestQueue requestQueue;
    private String storeId;
    private TextView name;
    private int listPage;
    private XListView listView;

    private List<GoodsItem> dataItems;
    private ShopHotLvAdapter shopHotLvAdapter;
}
