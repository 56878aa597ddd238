/*
 * Lists the user's vouchers page by page. With OPEN_TYPE 1 it is picking a voucher for one store:
 * it needs STORE_ID, queries that store's vouchers, and after the user confirms a tapped item it
 * returns that item under SELECT_ITEM with RESULT_OK. Any other type lists all vouchers. Taps are
 * ignored only when the type is 0. page starts at 1, and each load-more increments it and calls
 * the same fetcher. Load-more is enabled only after a full page and disabled after an empty page
 * or an error, and only page 1 shows the progress dialog.
 */
package com.renvonor.jysstore.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.AlertButtonsClickListener;
import com.melretix.dialog.DialogHelper;
import com.melretix.widget.XListView;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.adapter.VoucherLvAdapter;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.constants.API;
import com.renvonor.jysstore.model.VoucherItem;
import com.renvonor.jysstore.request.ListRequest;
import com.renvonor.jysstore.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>优惠券</p>
 * <p>从订单确认进来选择优惠券，必须获取店铺id才能查询</p>
 * 参数一:是否是从选择代金券进来,传来sellerid
 */
public class VoucherActivity extends BaseActivity {
    public static final String OPEN_TYPE = "openType"; //判断是否是ShowOnly
    public static final String SELECT_ITEM = "selectItem";
    public static final String STORE_ID = "storeId";

    /**
     * Defaults to 0 when the extra is missing, which is the display-only mode.
     */
    private int openType;
    /**
     * Defaults to 0 when the extra is missing, and getSelectData then refuses to query.
     */
    private long storeId;
    /**
     * Shared by onCreate and onLoadMore; it is never decremented, so after a failed page the count
     * stays advanced.
     */
    private int page;
    private VoucherItem selectVoucherItem;
    XListView listView;
    VoucherLvAdapter adapter;
    List<VoucherItem> dataItems;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dyq_layout);
        initView();
        openType = getIntent().getIntExtra(OPEN_TYPE, 0);
        storeId = getIntent().getLongExtra(STORE_ID, 0);
        requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
        if (openType == 1) {
            page = 1;
            getSelectData(page);
        } else {
            page = 1;
            getShowData(page);
        }
    }

    public void leftClick(View view) {
        finish();
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.listview);
        // Both pull gestures start disabled; setupListview turns load-more on only after a full
        // page arrives, and refresh is never enabled.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        dataItems = new ArrayList<VoucherItem>();
        adapter = new VoucherLvAdapter(this, dataItems);
        listView.setAdapter(adapter);
        listView.setXListViewListener(listViewListener);
        listView.setOnItemClickListener(itemClickListener);
    }


    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // openType 0 ignores taps; any other value opens the confirm dialog, though only type
            // 1 sets a result in setMyResult.
            if (openType != 0) {
                Object object = parent.getAdapter().getItem(position);
                if (object != null) {
                    selectVoucherItem = (VoucherItem) object;
                    // Identifier 1 ties this dialog to the check in onPositiveButtonClick.
                    DialogHelper.showDoubleDialog(getSupportFragmentManager(), "使用该优惠券？",
                            alertButtonsClickListener, 1);
                } else {
                    Toast.makeText(VoucherActivity.this, "选中异常!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    AlertButtonsClickListener alertButtonsClickListener = new AlertButtonsClickListener() {
        @Override
        public void onPositiveButtonClick(int i) {
            if (i == 1)
                setMyResult(selectVoucherItem);
        }

        @Override
        public void onNegativeButtonClick(int i) {

        }
    };

    private void setMyResult(VoucherItem item) {
        // Confirming while openType is not 1, or with no selected item, closes the screen without
        // setting a result.
        if (openType == 1 && item != null) {
            Intent intent = new Intent();
            intent.putExtra(SELECT_ITEM, item);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    //请求查询数据,获取返回值
    private void getSelectData(final int page) {
        // storeId 0 means the store id was not passed: the screen shows a toast, sends no request,
        // and the list stays empty.
        if (storeId == 0) {
            Toast.makeText(VoucherActivity.this, "商家编号错误!", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", String.valueOf(UserInfoCache.getToken()));
            map.put("sellerId", String.valueOf(storeId));
            ListRequest<VoucherItem> contentRequest = new ListRequest<VoucherItem>(API.getSelectVoucher(page), map,
                    VoucherItem.class, new Response.Listener<List<VoucherItem>>() {
                @Override
                public void onResponse(List<VoucherItem> response) {
                    // Only page 1 opened the progress dialog, so only page 1 closes it.
                    if (page == 1)
                        DialogHelper.closeCProgressDialog();
                    listView.stopLoadMore();
                    if (response.size() > 0) {
                        // Page size alone decides whether more can load. If DEFAULT_ITEM_NUM were
                        // 10, a page of 10 would enable load-more and a page of 7 would disable
                        // it.
                        setupListview(response.size());
                        dataItems.addAll(response);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty page ends paging; the "no vouchers" toast appears only on page
                        // 1, since a later empty page just means the end of the list.
                        listView.setPullLoadEnable(false);
                        if (page == 1)
                            DialogHelper.showShortToast(VoucherActivity.this, "你暂无优惠券");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (page == 1)
                        DialogHelper.closeCProgressDialog();
                    listView.stopLoadMore();
                    // After an error, load-more stays off, so no further pages are asked for on
                    // this screen.
                    listView.setPullLoadEnable(false);
                    error.printStackTrace();
                    DialogHelper.showShortToast(VoucherActivity.this, "获取数据失败");
                }
            });
            if (page == 1) {
                DialogHelper.showCProgressDialog(VoucherActivity.this);
            }

            requestQueue.add(contentRequest);
        }

    }


    //请求查询数据,获取返回值
    private void getShowData(final int page) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", String.valueOf(UserInfoCache.getToken()));
        ListRequest<VoucherItem> contentRequest = new ListRequest<VoucherItem>(API.getVoucher(page), map,
                VoucherItem.class, new Response.Listener<List<VoucherItem>>() {
            @Override
            public void onResponse(List<VoucherItem> response) {
                if (page == 1)
                    DialogHelper.closeCProgressDialog();
                listView.stopLoadMore();
                if (response.size() > 0) {
                    // Same paging rule as getSelectData: setupListview runs before appending, and
                    // the decision uses only this page's size.
                    setupListview(response.size());
                    dataItems.addAll(response);
                    adapter.notifyDataSetChanged();
                } else {
                    listView.setPullLoadEnable(false);
                    if (page == 1)
                        DialogHelper.showShortToast(VoucherActivity.this, "你暂无优惠券");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (page == 1)
                    DialogHelper.closeCProgressDialog();
                listView.stopLoadMore();
                listView.setPullLoadEnable(false);
                error.printStackTrace();
                DialogHelper.showShortToast(VoucherActivity.this, "获取数据失败");
            }
        });
        if (page == 1) {
            DialogHelper.showCProgressDialog(VoucherActivity.this);
        }

        requestQueue.add(contentRequest);
    }

    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            // Incremented before the request, then routed by openType in the same way as onCreate:
            // 1 uses the store query, anything else uses the display query.
            page++;
            if (openType != 1) {
                getShowData(page);
            } else {
                getSelectData(page);
            }
        }
    };

    private void setupListview(int size) {
        // A page smaller than DEFAULT_ITEM_NUM is taken as the last one; a full page means there
        // may be more.
        if (size < API.DEFAULT_ITEM_NUM) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
    }
}
