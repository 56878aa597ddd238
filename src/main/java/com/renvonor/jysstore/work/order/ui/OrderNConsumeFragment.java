/*
 * Lists the user's not-yet-consumed orders page by page and lets each row open its detail or start
 * a refund. onViewCreated builds the adapter over dataItems and then loads page 1. Each load-more
 * increments page and requests the next one, and the success listener appends to the same list.
 * Pull-to-load is switched on only after a full page arrives. When a row starts a refund, its
 * position is remembered, and a matching activity result removes that row from the adapter.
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
import com.renvonor.jysstore.adapter.OrderNotConLvAdapter;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.constants.API;
import com.renvonor.jysstore.request.ListRequest;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.work.order.OrderActivity;
import com.renvonor.jysstore.work.order.OrderDetailActivity;
import com.renvonor.jysstore.work.order.RefundActivity;
import com.renvonor.jysstore.work.order.model.OrderNotConsumeDetailItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderNConsumeFragment extends Fragment{

    XListView listView;
    MultiStateView multiStateView;
    private List<OrderNotConsumeDetailItem> dataItems;
    OrderNotConLvAdapter conLvAdapter;

    /**
     * Row position of the item sent to refund; it is -1 until a refund is started.
     */
    private int delPosition = -1;

    private RequestQueue requestQueue;
    /**
     * Starts at 1 in onViewCreated; onLoadMore increments it before each further request.
     */
    private int page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_notconsume_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        multiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        listView = (XListView) multiStateView.getView(MultiStateView.ViewState.CONTENT).findViewById(R.id.notcon_listview);
        // Load-more stays off until the first page shows there may be more rows.
        listView.setPullLoadEnable(false);

        dataItems = new ArrayList<>();
        conLvAdapter = new OrderNotConLvAdapter(getActivity(), dataItems, onRefundListener);
        listView.setAdapter(conLvAdapter);
        listView.setXListViewListener(listViewListener);
        listView.setOnItemClickListener(itemClickListener);

        requestQueue = HttpUtils.getRequestQueue(getActivity().getApplicationContext());
        page = 1;
        getData(page);
    }

    private void getData(int page){

        Map<String, String> param = new HashMap<>();
        param.put("token", String.valueOf(UserInfoCache.getToken()));
        param.put("status", String.valueOf(OrderActivity.ORDER_NOTCONSUME));
        // The status filter selects not-consumed orders, and API.getOrderDetail builds the request
        // address from the page number.
        ListRequest<OrderNotConsumeDetailItem> request = new ListRequest<OrderNotConsumeDetailItem>(API.getOrderDetail(page),
                param, OrderNotConsumeDetailItem.class, new Response.Listener<List<OrderNotConsumeDetailItem>>() {
            @Override
            public void onResponse(List<OrderNotConsumeDetailItem> response) {

                listView.stopLoadMore();
                // Pages are appended to dataItems, which the adapter shares. An empty response
                // turns load-more off, and switches the view to EMPTY only when no rows were loaded.
                if (response.size() > 0){
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    setupListview(response.size());
                    dataItems.addAll(response);
                    conLvAdapter.notifyDataSetChanged();
                } else {
                    listView.setPullLoadEnable(false);
                    if (dataItems.isEmpty()){
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure shows the error state, even when earlier pages are already listed,
                // and turns off further loading.
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                listView.setPullLoadEnable(false);
                listView.stopLoadMore();
                error.printStackTrace();
            }
        });
        requestQueue.add(request);
    }

    /**
     * A page shorter than API.DEFAULT_ITEM_NUM is taken as the last one, so load-more is switched
     * back off. For example, if that constant were 10, a 7-item page would end paging, while a
     * 10-item page would leave it on.
     */
    private void setupListview(int num){
        listView.setPullLoadEnable(true);
        if (num < API.DEFAULT_ITEM_NUM){
            listView.setPullLoadEnable(false);
        }
    }

    XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            page++;
            getData(page);
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is read from the view's adapter rather than from dataItems, so the position
            // is resolved the way the list counts rows; a null item opens nothing.
            Object object = parent.getAdapter().getItem(position);
            if (object != null){
                OrderNotConsumeDetailItem item = (OrderNotConsumeDetailItem) object;
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                // The detail screen receives the row's detail id under the key orderId.
                intent.putExtra("orderId", item.getDetailId());
                startActivity(intent);
            }
        }
    };

    //退款接口
    OrderNotConLvAdapter.OnRefundListener onRefundListener = new OrderNotConLvAdapter.OnRefundListener() {
        @Override
        public void onRefund(int pos, OrderNotConsumeDetailItem item) {
            if (item != null){
                goRefund(item);
            }
        }
    };

    private void goRefund(OrderNotConsumeDetailItem item){
        // The refund screen gets the detail id and the amount. The row's own mPosition is kept for
        // removal, not the pos argument.
        Intent intent = new Intent(getActivity(), RefundActivity.class);
        intent.putExtra("orderId", item.getDetailId());
        intent.putExtra("orderPrice", item.getMoneny());
        delPosition = item.getmPosition();
        // Request code 114 pairs this launch with the check in onActivityResult.
        startActivityForResult(intent, 114);
    }

    //退款结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 114 together with result code 14 removes the remembered row; any other
        // result leaves the list unchanged.
        if (requestCode == 114 && resultCode == 14){
            if (delPosition != -1){
                conLvAdapter.deleteItem(delPosition);
            }
        }
    }
}
