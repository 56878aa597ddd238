/*
 * Lists the orders the server returns as bookable, one page at a time, and grows the list as the
 * user scrolls. onViewCreated builds the list, an adapter over the dataItems list and the shared
 * Volley queue, then asks for page 1. Each load-more raises page and calls getData, whose answer
 * is appended to dataItems and shown through the adapter. Pull-to-refresh is switched off and its
 * callback is empty, so rows are only ever added.
 */
package com.renvonor.jysstore.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.melretix.widget.XListView;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.adapter.BookCanLvAdapter;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.constants.API;
import com.renvonor.jysstore.request.ListRequest;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.work.order.model.OrderNotPayItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paid orders that can still be booked; a row's 预订 button opens BookActivity for that order.
 */
public class BookCanFragment extends Fragment {
    BookCanLvAdapter adapter;
    XListView listView;
    List<OrderNotPayItem> dataItems;
    private RequestQueue requestQueue;

    /**
     * The 1-based page of the latest request; it is set to 1 in onViewCreated and raised by one on
     * each load-more.
     */
    private int page;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bookconf, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (XListView) view.findViewById(R.id.xlistview);
        listView.setPullRefreshEnable(false);
        dataItems = new ArrayList<>();
        adapter = new BookCanLvAdapter(getActivity(), dataItems);
        listView.setAdapter(adapter);
        listView.setXListViewListener(listViewListener);

        requestQueue = HttpUtils.getRequestQueue(getActivity().getApplicationContext());

        page = 1;
        getData(page);
    }

    private void getData(final int page) {
        Map<String, String> params = new HashMap<>();
        params.put("token", String.valueOf(UserInfoCache.getToken()));

        // For page 2 the query carries pageNum=2 and pageSize=API.DEFAULT_ITEM_NUM.
        ListRequest<OrderNotPayItem> request = new ListRequest<>(API.BOOK_CANBOOK + "?pageNum=" + page
                + "&pageSize=" + API.DEFAULT_ITEM_NUM, params, OrderNotPayItem.class, new Response.Listener<List<OrderNotPayItem>>() {
            @Override
            public void onResponse(List<OrderNotPayItem> orders) {
                listView.stopLoadMore();
                // A full page may have more behind it, so load-more stays on; a shorter page ends
                // paging. With a page size of 10, 10 rows keep it on and 7 turn it off.
                listView.setPullLoadEnable(orders.size() >= API.DEFAULT_ITEM_NUM);
                // The toast appears only when the first page is empty; an empty later page just
                // turns load-more off.
                if (page == 1 && orders.size() == 0)
                    DialogHelper.showShortToast(getActivity(), "暂无可预约订单");
                // Rows are appended, not replaced, so earlier pages stay in the list.
                dataItems.addAll(orders);
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure load-more is stopped too, and the rows already shown are kept.
                listView.stopLoadMore();
                error.printStackTrace();
                DialogHelper.showShortToast(getActivity(), "数据获取失败！");
            }
        });
        requestQueue.add(request);
    }

    XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            // page is raised before the request is sent, so the answer is for the new page.
            page++;
            getData(page);
        }
    };
}
