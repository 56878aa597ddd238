/*
 * Lists the user's recently viewed goods in a paged XListView and opens the detail screen for a
 * tapped item. getData fetches one page with the login token and appends the results to dataItems,
 * the list shared with the adapter, so pages accumulate and are never cleared. setupListview and
 * onLoadMore together decide whether load-more stays enabled, which caps how many pages can be
 * fetched. The progress dialog is only shown and closed for page 1.
 */
package com.renvonor.jysstore.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.melretix.widget.XListView;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.adapter.GoodsLvAdapter;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.constants.API;
import com.renvonor.jysstore.model.GoodsData;
import com.renvonor.jysstore.model.GoodsItem;
import com.renvonor.jysstore.request.ContentRequest;
import com.renvonor.jysstore.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 最近浏览
 */
public class RecentActivity extends BaseActivity{

    private XListView listView;
    //分页
    private int pageSize = API.DEFAULT_ITEM_NUM;
    /**
     * Current page, starting at 1; onLoadMore increments it before fetching and nothing rolls it
     * back after a failed page.
     */
    private int page;
    
    List<GoodsItem> dataItems;
    //请求队列
  	RequestQueue requestQueue;
    //列表适配器
    private GoodsLvAdapter recentLvAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_layout);
        listView=(XListView)findViewById(R.id.recent_listview);
        // Load-more stays off until the first page shows whether more data can exist.
        listView.setPullLoadEnable(false);
        dataItems = new ArrayList<GoodsItem>();
        recentLvAdapter=new GoodsLvAdapter(this, dataItems);
        listView.setAdapter(recentLvAdapter);
        //列表点击
        listView.setOnItemClickListener(itemClickListener);
        listView.setXListViewListener(listViewListener);
        //访问请求
    	requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
    	page = 1;
    	getData(page);
    }

 

	/**
     * 返回
     */
    public void leftClick(View view) {
        finish();
    }

	//加载数据
    private void getData(final int page) {
		//参数
		Map<String,String> map=new HashMap<String,String>();
		map.put("token", String.valueOf(UserInfoCache.getToken()));
		ContentRequest<GoodsData> responseRequest=new ContentRequest<GoodsData>
		(API.getRecent(page),map,GoodsData.class
				,new Response.Listener<GoodsData>() {
					@Override
					public void onResponse(GoodsData data) {
						listView.stopLoadMore();
						// Only the first page opened the progress dialog, so only it closes one.
						if (page==1) {
							DialogHelper.closeCProgressDialog();
						}
						List<GoodsItem> goodsList=data.getList();
						if (goodsList!=null&&goodsList.size()>0) {
							setupListview(goodsList.size());
							dataItems.addAll(goodsList);
							recentLvAdapter.notifyDataSetChanged();
						}else{
							DialogHelper.showShortToast(RecentActivity.this, "暂无数据！");
							listView.setPullLoadEnable(false);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listView.stopLoadMore();
						if (page==1) {
							DialogHelper.closeCProgressDialog();
						}
						// Any failure switches load-more off, so no further page can be requested
						// from this screen.
						listView.setPullLoadEnable(false);
						error.printStackTrace();
						DialogHelper.showShortToast(RecentActivity.this, "获取数据异常");
					}
				});
		if (page==1) {
			DialogHelper.showCProgressDialog(this);
		}
		requestQueue.add(responseRequest);
	}
	
    //初始化List
    private void setupListview(int size) {
    	// Enables load-more on pages 1 and 2, then turns it off when the page came back short: a
    	// full page of pageSize items keeps it on, fewer items means the end. Combined with
    	// onLoadMore this allows pages 1 to 4 at most.
    	if (page<3) {
    		listView.setPullLoadEnable(true);
		}
    	if (size<pageSize) {
    		listView.setPullLoadEnable(false);
		}
	}
    
  //listview条目点击监听
  	AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
  		@Override
  		public void onItemClick(AdapterView<?> parent, View view, int position,
  				long id) {
  			// The null check skips rows for which the adapter returns no item.
  			Object item = parent.getAdapter().getItem(position);
  			if (item!=null) {
  				GoodsItem goodsItem = (GoodsItem)item;
  				Intent intent=new Intent(RecentActivity.this, DetailActivity.class);
  				intent.putExtra("goodsId", goodsItem.getProdId());
  				intent.putExtra("category", goodsItem.getCategory());
  				intent.putExtra("storeId", goodsItem.getStoreId());
  				startActivity(intent);
			}
  		}
  	};
  	
  //滑动监听
  	XListView.IXListViewListener listViewListener=new XListView.IXListViewListener() {

  		@Override
  		public void onRefresh() {
  		}

  		@Override
  		public void onLoadMore() {
  			// The field is incremented before the request so setupListview sees the new page; once
  			// page passes 3 load-more is disabled immediately, before that last page's response
  			// arrives.
  			page++;
  			getData(page);
  			if (page>3) {
  				listView.setPullLoadEnable(false);
			}
  		}
  	};
  	
}
