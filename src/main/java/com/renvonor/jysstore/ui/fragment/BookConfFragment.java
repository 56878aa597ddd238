/*
 * Shows the current user's already-confirmed books in a paged XListView. It has no row actions.
 * onViewCreated wires the list, adapter and shared request queue, then requests page 1. Each
 * load-more pull raises page and appends the returned items to dataItems, the list the adapter
 * displays. setupListview keeps load-more enabled only while pages come back full.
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
import com.renvonor.jysstore.adapter.BookConfLvAdapter;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.constants.API;
import com.renvonor.jysstore.model.BookConfirmItem;
import com.renvonor.jysstore.model.BookConfirmItemData;
import com.renvonor.jysstore.request.ContentRequest;
import com.renvonor.jysstore.ui.activity.SubscribeActivity;
import com.renvonor.jysstore.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookConfFragment extends Fragment {
    BookConfLvAdapter adapter;
    XListView listView;
    /**
     * The adapter holds this same list, so appending to it and then calling notifyDataSetChanged
     * refreshes the rows.
     */
    List<BookConfirmItem> dataItems;
    private RequestQueue requestQueue;

    /**
     * The 1-based page counter. onViewCreated sets it to 1 and onLoadMore raises it.
     */
    private int page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bookconf, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (XListView) view.findViewById(R.id.xlistview);
        dataItems = new ArrayList<>();
        adapter = new BookConfLvAdapter(getActivity(), dataItems);
        listView.setAdapter(adapter);
        listView.setXListViewListener(listViewListener);

        requestQueue = HttpUtils.getRequestQueue(getActivity().getApplicationContext());

        page = 1;
        getData(page);
    }

    /**
     * Requests one page. The page number is part of the URL built by API.getBookList, and the
     * token and the confirmed status are sent as parameters.
     */
    private void getData(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("token", String.valueOf(UserInfoCache.getToken()));
        params.put("status", String.valueOf(SubscribeActivity.BOOK_ALREADY_CONFIRM));

        ContentRequest<BookConfirmItemData> request = new ContentRequest<>(API.getBookList(page), params, BookConfirmItemData.class, new Response.Listener<BookConfirmItemData>() {
            @Override
            public void onResponse(BookConfirmItemData itemData) {
                List<BookConfirmItem> bookList = itemData.getBookList();
                // A null or empty page appends nothing and disables load-more, so the user cannot
                // pull again.
                if (bookList != null && bookList.size() > 0) {
                    // Stops the load-more footer before the new rows are added.
                    setupListview(bookList.size());
                    dataItems.addAll(bookList);

                    adapter.notifyDataSetChanged();
                } else {
                    listView.setPullLoadEnable(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load also disables load-more. page is not rolled back.
                listView.setPullLoadEnable(false);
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
            // The counter is raised before the request whether or not it later succeeds.
            page++;
            getData(page);
        }
    };

    /**
     * A page shorter than API.DEFAULT_ITEM_NUM counts as the last one. For example, if that value
     * were 10, 9 items turn load-more off and 10 leave it on.
     */
    private void setupListview(int size) {
        listView.stopLoadMore();
        if (size < API.DEFAULT_ITEM_NUM)
            listView.setPullLoadEnable(false);
        else
            listView.setPullLoadEnable(true);
    }
}
