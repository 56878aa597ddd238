/*
 * Shows the signed-in user's favourites in a list that loads page by page, opens the detail screen
 * when an item is tapped, and deletes an item after a long press and a confirm dialog. Each list
 * request sends the cached token, and each response is appended to dataItems, the same list the
 * adapter shows. The long-click listener must run before the dialog button's listener, because it
 * stores selectPosition and builds deleteDialog, which the button then reads. A delete request
 * removes the row from the adapter only after the server answers with success.
 */
package com.renvonor.jysstore.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.melretix.widget.XListView;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.adapter.FavourLvAdapter;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.constants.API;
import com.renvonor.jysstore.model.FavouriteData;
import com.renvonor.jysstore.model.FavouriteItem;
import com.renvonor.jysstore.request.ContentRequest;
import com.renvonor.jysstore.request.SimpleRequest;
import com.renvonor.jysstore.response.BaseResponse;
import com.renvonor.jysstore.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏
 * 
 */
public class FavourActivity extends BaseActivity {

    private XListView listView;
    private FavourLvAdapter favourLvAdapter;

    /**
     * Backing list shared with favourLvAdapter. Responses add to it in place, then call
     * notifyDataSetChanged so the list redraws.
     */
    List<FavouriteItem> dataItems;

    /**
     * 1-based page counter. onLoadMore raises it, and setupListview reads it to decide whether
     * more pages may load.
     */
    private int page;

    /**
     * Built fresh on each long press and set to null once the delete is confirmed. A cancelled
     * dialog is simply dropped.
     */
    private Dialog deleteDialog;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_fav_layout);

        listView = (XListView) findViewById(R.id.fav_listview);
        // Load-more stays off until the first response shows there may be a further page.
        listView.setPullLoadEnable(false);
        dataItems = new ArrayList<FavouriteItem>();
        favourLvAdapter = new FavourLvAdapter(this, dataItems);
        listView.setAdapter(favourLvAdapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(onItemLongClickListener);
        listView.setXListViewListener(listViewListener);

        page = 1;

        requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
        // get data
        getData(page);

    }

    public void leftClick(View view) {
        finish();
    }

    /**
     * 跳转至详情页面
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The null check skips positions that have no data item behind them.
            Object object = parent.getAdapter().getItem(position);
            if (object != null) {
                FavouriteItem goodsItem = (FavouriteItem) object;
                Intent intent = new Intent(FavourActivity.this,
                        DetailActivity.class);
                intent.putExtra("goodsId", goodsItem.getProdId());
                intent.putExtra("category", goodsItem.getCategory());
                intent.putExtra("storeId", goodsItem.getStoreId());
                startActivity(intent);
            }
        }
    };

    /**
     * 列表长按监听事件
     */
    AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                int position, long id) {
            // Removes the header rows so the index matches the adapter's own list. For example,
            // with one header view, list position 3 becomes item 2.
            selectPosition = calculatePosition(position,
                    listView.getHeaderViewsCount());
            deleteDialog = makeDialog();
            deleteDialog.show();

            // Returning true consumes the long press, so the item's normal click does not also
            // fire.
            return true;
        }
    };

    /**
     * Adapter index, without headers, of the row chosen for deletion. The long-click listener
     * writes it and the dialog button reads it.
     */
    private int selectPosition;
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The dialog is closed and released before the delete request starts. The next long
            // press builds a new one.
            deleteDialog.dismiss();
            deleteDialog = null;
            delFavour(selectPosition);
        }
    };

    XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            // Trace: the first page is 1. Successive load-mores request pages 2, 3 and 4, and only
            // after sending page 4 does page exceed 3 and turn load-more off.
            page++;
            getData(page);
            if (page > 3) {
                listView.setPullLoadEnable(false);
            }
        }
    };

    /**
     * Builds form parameters (token, type=1), and API.getFavourite(page) picks the URL for the
     * page. Only page 1 shows a progress dialog, so only page-1 callbacks close it.
     */
    private void getData(final int page) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", String.valueOf(UserInfoCache.getToken()));
        map.put("type", String.valueOf(1));
        ContentRequest<FavouriteData> contentRequest = new ContentRequest<FavouriteData>(
                API.getFavourite(page), map, FavouriteData.class,
                new Response.Listener<FavouriteData>() {

                    @Override
                    public void onResponse(FavouriteData arg0) {
                        if (page == 1)
                            DialogHelper.closeCProgressDialog();
                        // The load-more footer is stopped on both success and error, so it never
                        // stays spinning.
                        listView.stopLoadMore();
                        List<FavouriteItem> goodsList = arg0.getCollect();
                        if (goodsList != null && goodsList.size() > 0) {
                            // The decision uses the count of this response alone, taken before the
                            // items are appended.
                            setupListview(goodsList.size());
                            dataItems.addAll(goodsList);
                            favourLvAdapter.notifyDataSetChanged();
                        } else {
                            // An empty page shows a no-data toast and turns load-more off, so no
                            // further pages are asked for.
                            DialogHelper.showShortToast(getApplicationContext(),
                                    "暂无数据！");
                            listView.setPullLoadEnable(false);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        if (page == 1)
                            DialogHelper.closeCProgressDialog();
                        listView.stopLoadMore();
                        arg0.printStackTrace();
                        DialogHelper.showShortToast(getApplicationContext(),
                                "数据获取失败！");
                    }
                });

        // The dialog is shown before the request is queued, so it is already open when the page-1
        // callback closes it.
        if (page == 1) {
            DialogHelper.showCProgressDialog(this);
        }
        requestQueue.add(contentRequest);
    }

    /**
     * Reads the field page, not a parameter. Example: a full response while page is 2 turns
     * load-more on, while any response with fewer than DEFAULT_ITEM_NUM items turns it off,
     * whatever the page.
     */
    private void setupListview(int num) {
        // 3页加载结束
        if (page < 3) {
            listView.setPullLoadEnable(true);
        }
        // 已经加载完毕了
        if (num < API.DEFAULT_ITEM_NUM) {
            listView.setPullLoadEnable(false);
        }
    }

    /**
     * 计算列表点击position
     * 
     * @param position
     * @param headNum
     * @return
     */
    private int calculatePosition(int position, int headNum) {
        return position - headNum;
    }

    /**
     * 创建删除对话框
     */
    private Dialog makeDialog() {
        // Back or an outside touch cancels the dialog without sending a request. selectPosition
        // then keeps its last value.
        Dialog dialog = new Dialog(this, R.style.cusDialog);
        dialog.setContentView(R.layout.mpopwindow_layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Button button = (Button) dialog.findViewById(R.id.popwindow_del_bt);
        button.setOnClickListener(clickListener);
        return dialog;
    }

    /**
     * 删除列表某项数据
     */
    private void delFavour(final int position) {
        // position is the header-free index stored at long press. If getItem gives null, nothing
        // is sent.
        Object object = favourLvAdapter.getItem(position);
        if (object != null) {
            final FavouriteItem favouriteItem = (FavouriteItem) object;
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", String.valueOf(UserInfoCache.getToken()));
            map.put("prodId", String.valueOf(favouriteItem.getProdId()));
            // Posts the token and the product id of the item to the delete endpoint.
            SimpleRequest simpleRequest = new SimpleRequest("https://www.shop.example/appUser/product/deleteCollect.do", map,
                    new Response.Listener<BaseResponse>() {

                        @Override
                        public void onResponse(BaseResponse arg0) {
                            DialogHelper.closeCProgressDialog();
                            DialogHelper.showShortToast(FavourActivity.this,
                                    "删除成功");
                            // Runs after any successful response without checking its body. It
                            // removes the row at the index captured when the request was made.
                            favourLvAdapter.deleteItem(position);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            DialogHelper.closeCProgressDialog();
                            arg0.printStackTrace();
                            DialogHelper.showShortToast(FavourActivity.this,
                                    arg0.getMessage());
                        }
                    });

            // One progress dialog covers the delete request, and both callbacks close it
            // unconditionally.
            DialogHelper.showCProgressDialog(this);
            requestQueue.add(simpleRequest);
        }
    }

}
