/*
 * Lists the user's integral entries with the STATUS_LOSS status, one page at a time. onViewCreated
 * wires the list to the adapter and calls getFirstData, which starts at page 1 and switches the
 * MultiStateView between loading, content, empty and error. Each pull-up increments page and calls
 * getData, which appends rows to the same dataItems list. After a failure, getData leaves the
 * loaded rows in place and shows a toast.
 */
package com.renvonor.jysstore.work.purse;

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
import com.melretix.widget.MultiStateView;
import com.melretix.widget.XListView;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.adapter.IntegralLossLvAdapter;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.constants.API;
import com.renvonor.jysstore.model.IntegralDetailItem;
import com.renvonor.jysstore.request.ListRequest;
import com.renvonor.jysstore.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntegralLossFragment extends Fragment {
    XListView listView;
    IntegralLossLvAdapter adapter;
    MultiStateView multiStateView;
    List<IntegralDetailItem> dataItems;
    /**
     * The page last requested: set to 1 by getFirstData, then raised by onLoadMore.
     */
    private int page;
    private RequestQueue requestQueue;

    public IntegralLossFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_integralloss, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        requestQueue = HttpUtils.getRequestQueue(getActivity().getApplicationContext());
        getFirstData();


    }

    private void initView(View view) {
        multiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        // The list is looked up from the MultiStateView itself, not from its content child view.
        listView = (XListView) multiStateView.findViewById(R.id.xlistview);
        listView.setPullLoadEnable(false);
        // The adapter gets this same list, so later responses only append to it and notify.
        dataItems = new ArrayList<>();
        adapter = new IntegralLossLvAdapter(getActivity(), dataItems);
        listView.setAdapter(adapter);
        listView.setXListViewListener(listViewListener);

    }

    /**
     * Loads page 1. Unlike getData, it also drives the view state, so only this first request can
     * show the empty or error screens.
     */
    private void getFirstData() {
        page = 1;
        // Avoids setting LOADING again when the view is already in that state.
        if (multiStateView.getViewState() != MultiStateView.ViewState.LOADING) {
            multiStateView.setViewState(MultiStateView.ViewState.LOADING);
        }
        // Ensures the first page is added to an empty list.
        if (dataItems.size() > 0) {
            dataItems.clear();
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", String.valueOf(UserInfoCache.getToken()));
        params.put("status", String.valueOf(IntegralDetailActivity.STATUS_LOSS));
        ListRequest<IntegralDetailItem> integralDetailItemListRequest = new ListRequest<>
                (API.getIntegralWinLoss(page), params, IntegralDetailItem.class, new Response.Listener<List<IntegralDetailItem>>() {
                    @Override
                    public void onResponse(List<IntegralDetailItem> response) {
                        // No stopLoadMore here, since this request does not come from a pull-up.
                        if (response.size() > 0) {
                            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            setupListview(response.size());
                            dataItems.addAll(response);
                            adapter.notifyDataSetChanged();
                        } else {
                            //数据为空
                            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                        error.printStackTrace();
                    }
                });
        requestQueue.add(integralDetailItemListRequest);
    }

    /**
     * Fetches pages after the first. It does not change the view state, so the rows already loaded
     * stay visible whatever the result.
     */
    private void getData(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("token", String.valueOf(UserInfoCache.getToken()));
        params.put("status", String.valueOf(IntegralDetailActivity.STATUS_LOSS));
        ListRequest<IntegralDetailItem> integralDetailItemListRequest = new ListRequest<>
                (API.getIntegralWinLoss(page), params, IntegralDetailItem.class, new Response.Listener<List<IntegralDetailItem>>() {
                    @Override
                    public void onResponse(List<IntegralDetailItem> response) {
                        // Ends the footer's loading state that onLoadMore started, whether or not
                        // rows arrived.
                        listView.stopLoadMore();
                        if (response.size() > 0) {
                            setupListview(response.size());
                            dataItems.addAll(response);
                            adapter.notifyDataSetChanged();
                        } else {
                            //数据为空
                            listView.setPullLoadEnable(false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Paging is switched off after a failure, so the user cannot retry the
                        // same page by pulling again.
                        listView.stopLoadMore();
                        listView.setPullLoadEnable(false);
                        error.printStackTrace();
                        // A toast is used instead of the error view, which would hide the rows
                        // already shown.
                        DialogHelper.showShortToast(getActivity(), "数据获取失败！");
                    }
                });
        requestQueue.add(integralDetailItemListRequest);

    }

    XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            // Increments before fetching, so the request asks for the next page.
            page++;
            getData(page);
        }
    };

    /**
     * A full page, num of at least API.DEFAULT_ITEM_NUM, leaves load-more on. A shorter page is
     * treated as the last one and turns it off.
     */
    private void setupListview(int num) {
        if (num < API.DEFAULT_ITEM_NUM) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
    }
}
