/*
 * Fetches the user's orders with the ORDER_REFUND status in pages and opens RefundDetailActivity
 * for a tapped row. Both entry points, setUserVisibleHint and onViewCreated, call
 * setListViewToDefault and then getData, so each load starts from page 1 with an empty list and
 * the loading view. onLoadMore then advances page for further fetches. Every response appends to
 * the dataItems list that backs the adapter.
 */
package com.renvonor.jysstore.work.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.widget.MultiStateView;
import com.melretix.widget.XListView;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.adapter.OrderRefundLvAdapter;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.constants.API;
import com.renvonor.jysstore.request.ListRequest;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.work.order.OrderActivity;
import com.renvonor.jysstore.work.order.RefundDetailActivity;
import com.renvonor.jysstore.work.order.model.OrderRefundItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists refund orders. Each time this page becomes visible, the list is reset and page 1 is
 * fetched again; onViewCreated does so only when the page was made visible before its view existed.
 */
public class OrderRefundFragment extends Fragment {

    XListView listView;
    OrderRefundLvAdapter adapter;
    MultiStateView multiStateView;
    List<OrderRefundItem> dataItems;
    /**
     * Reset to 1 by setListViewToDefault before any first request; onLoadMore increments it
     * afterwards.
     */
    private int page;
    private RequestQueue requestQueue;

    public OrderRefundFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_refund_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        multiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        View contentView = multiStateView.getView(MultiStateView.ViewState.CONTENT);
        listView = (XListView) contentView.findViewById(R.id.refund_listview);
        // Paging stays off until setupListview sees a full page.
        listView.setPullLoadEnable(false);

        dataItems = new ArrayList<>();
        adapter = new OrderRefundLvAdapter(getActivity(), dataItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setXListViewListener(listViewListener);
        requestQueue = HttpUtils.getRequestQueue(getActivity().getApplicationContext());
        // Covers a page that was already visible when its view was built. In that case
        // setUserVisibleHint ran while listView was still null and did not load.
        if (getUserVisibleHint()) {
            setListViewToDefault();
            getData(page);
        }
    }

    /**
     * 当此Fragment可见时，列表置为默认值
     */
    private void setListViewToDefault() {
        // Reset page first, because getData is called right after with this field.
        page = 1;
        listView.setPullLoadEnable(false);
        // Clearing the rows and notifying the adapter removes the previous rows before the loading
        // view is shown.
        if (dataItems != null) {
            dataItems.clear();
            adapter.notifyDataSetChanged();
        }
        // The view stays in LOADING until a response picks content, empty or error.
        multiStateView.setViewState(MultiStateView.ViewState.LOADING);
    }

    /**
     * The page number becomes part of the URL through API.getOrderDetail; the token and refund
     * status are sent as parameters.
     */
    private void getData(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("token", String.valueOf(UserInfoCache.getToken()));
        params.put("status", String.valueOf(OrderActivity.ORDER_REFUND));
        ListRequest<OrderRefundItem> refundItemListRequest = new ListRequest<>
                (API.getOrderDetail(page), params, OrderRefundItem.class, new Response.Listener<List<OrderRefundItem>>() {
                    @Override
                    public void onResponse(List<OrderRefundItem> response) {
                        // Called on every success, so a running load-more footer is always
                        // stopped.
                        listView.stopLoadMore();
                        if (response.size() > 0) {
                            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            // Paging is decided from this page's size before the rows are
                            // appended. A short page means no more pages.
                            setupListview(response.size());
                            dataItems.addAll(response);
                            adapter.notifyDataSetChanged();
                        } else {
                            //数据为空
                            listView.setPullLoadEnable(false);
                            if (dataItems.isEmpty()) {
                                multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure on any page switches the whole view to ERROR and stops further
                        // paging.
                        listView.setPullLoadEnable(false);
                        listView.stopLoadMore();
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                        error.printStackTrace();
                    }
                });
        requestQueue.add(refundItemListRequest);
    }

    //上拉加载 刷新
    XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {


        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            // The counter advances before fetching, so each pull-up requests the page after the
            // last one fetched.
            page++;
            getData(page);
        }
    };

    /**
     * 点击listview item时触发
     */

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row is read through the list's own adapter at the clicked position. A null
            // result means there is no item there, and the click is ignored.
            Object object = parent.getAdapter().getItem(position);
            if (object != null) {
                OrderRefundItem refundItem = (OrderRefundItem) object;
                goDetail(refundItem);
            }
        }
    };

    /**
     * Passes the refund's id, number, amount and product name as extras under the keys orderId,
     * orderNum, orderPrice and title.
     */
    private void goDetail(OrderRefundItem refundItem) {
        Intent intent = new Intent(getActivity(), RefundDetailActivity.class);
        intent.putExtra("orderId", refundItem.getDetailId());
        intent.putExtra("orderNum", refundItem.getDetailNo());
        intent.putExtra("orderPrice", refundItem.getMoneny());
        intent.putExtra("title", refundItem.getProdName());
        startActivity(intent);
    }


    /**
     * Load-more is enabled only when the page was full, i.e. num is at least API.DEFAULT_ITEM_NUM.
     * For example, with a page size of 10, a page of 4 rows disables it.
     */
    private void setupListview(int num) {
        listView.setPullLoadEnable(true);
        if (num < API.DEFAULT_ITEM_NUM) {
            listView.setPullLoadEnable(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The superclass call comes first, so getUserVisibleHint already reports the new value for
        // any later check.
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible triggers a reload; becoming hidden keeps the current rows. Before the
        // view exists there is nothing to reload.
        if (isVisibleToUser && listView != null) {
            setListViewToDefault();
            getData(page);
        }
    }
}
