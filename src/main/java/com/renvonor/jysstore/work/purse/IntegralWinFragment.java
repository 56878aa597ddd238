/*
 * Shows a paged list of the user's records requested with status
 * IntegralDetailActivity.STATUS_WIN, inside a MultiStateView. After the view is created, initView
 * wires the XListView to an adapter over dataItems, then getFirstData loads page 1 and sets the
 * state view to loading, content, empty or error. Each load-more gesture increments the shared
 * page field, and getData appends that page's rows. Both paths post to the application-wide Volley
 * queue and share setupListview, which keeps load-more on only while the server returns full
 * pages.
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
import com.renvonor.jysstore.adapter.IntegralWinLvAdapter;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.constants.API;
import com.renvonor.jysstore.model.IntegralDetailItem;
import com.renvonor.jysstore.request.ListRequest;
import com.renvonor.jysstore.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 金元宝
 */
public class IntegralWinFragment extends Fragment {

    MultiStateView multiStateView;
    XListView listView;

    IntegralWinLvAdapter adapter;
    /**
     * Given to the adapter and changed only here: cleared on the first load, appended to after
     * that, and each change is followed by notifyDataSetChanged.
     */
    List<IntegralDetailItem> dataItems;

    private RequestQueue requestQueue;
    /**
     * Page last requested, counting from 1; getFirstData sets it to 1 and onLoadMore raises it
     * before each request, even when that request later fails.
     */
    private int page;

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

    public IntegralWinFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_integralwin, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        // The queue is fetched after initView and before getFirstData, which needs both the views
        // and the queue.
        requestQueue = HttpUtils.getRequestQueue(getActivity().getApplicationContext());
        getFirstData();
    }

    private void initView(View view) {
        multiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        listView = (XListView) multiStateView.findViewById(R.id.xlistview);
        // Load-more stays off until the first response shows a full page, so no second page can be
        // asked for before the first arrives.
        listView.setPullLoadEnable(false);

        dataItems = new ArrayList<>();
        adapter = new IntegralWinLvAdapter(getActivity(), dataItems);
        listView.setAdapter(adapter);
        listView.setXListViewListener(listViewListener);
    }

    /**
     * 初始化数据
     */
    private void getFirstData() {
        page = 1;
        // The guard avoids setting the loading state again when the view is already showing it.
        if (multiStateView.getViewState() != MultiStateView.ViewState.LOADING) {
            multiStateView.setViewState(MultiStateView.ViewState.LOADING);
        }
        // Clearing before the request keeps a reload from appending page 1 onto rows already
        // shown.
        if (dataItems.size() > 0) {
            dataItems.clear();
        }

        Map<String, String> map = new HashMap<>();
        map.put("token", String.valueOf(UserInfoCache.getToken()));
        map.put("status", String.valueOf(IntegralDetailActivity.STATUS_WIN));

        ListRequest<IntegralDetailItem> listRequest
                = new ListRequest<>(API.getIntegralWinLoss(page), map, IntegralDetailItem.class,
                new Response.Listener<List<IntegralDetailItem>>() {
                    @Override
                    public void onResponse(List<IntegralDetailItem> response) {

                        // An empty first page shows the EMPTY state instead of a blank list;
                        // setupListview only looks at the response size, so it can run before
                        // addAll.
                        if (response.size() > 0) {
                            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            setupListview(response.size());
                            dataItems.addAll(response);
                            adapter.notifyDataSetChanged();
                        } else {
                            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed first load stays in the ERROR state; nothing here retries it.
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                error.printStackTrace();
            }
        });
        requestQueue.add(listRequest);
    }

    /**
     * 获取数据
     */
    private void getData(int page) {
        // The parameter hides the page field; onLoadMore passes the field after raising it, e.g. 2
        // for the first load-more.
        Map<String, String> map = new HashMap<>();
        map.put("token", String.valueOf(UserInfoCache.getToken()));
        map.put("status", String.valueOf(IntegralDetailActivity.STATUS_WIN));

        ListRequest<IntegralDetailItem> listRequest
                = new ListRequest<>(API.getIntegralWinLoss(page), map, IntegralDetailItem.class,
                new Response.Listener<List<IntegralDetailItem>>() {
                    @Override
                    public void onResponse(List<IntegralDetailItem> response) {
                        // stopLoadMore runs on both outcomes so the footer's loading indicator
                        // ends either way.
                        listView.stopLoadMore();
                        if (response.size() > 0) {
                            setupListview(response.size());
                            dataItems.addAll(response);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty page is taken as the end of the list, so load-more is
                            // turned off.
                            listView.setPullLoadEnable(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listView.stopLoadMore();
                // After a failure load-more stays off and page is not rolled back, so no further
                // page is asked for until getFirstData resets the list.
                listView.setPullLoadEnable(false);
                error.printStackTrace();
                DialogHelper.showShortToast(getActivity(), "数据获取失败！");
            }
        });
        requestQueue.add(listRequest);
    }

    private void setupListview(int num) {
        // A page shorter than API.DEFAULT_ITEM_NUM is taken as the last one; if that limit were
        // 10, a page of 7 rows turns load-more off and a page of 10 keeps it on.
        if (num < API.DEFAULT_ITEM_NUM) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
    }
}
