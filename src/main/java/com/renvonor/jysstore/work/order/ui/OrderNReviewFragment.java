/*
 * Shows the current user's orders with the ORDER_NOTREVIEW status as a paged list, and opens a
 * comment screen for a chosen row. onViewCreated builds the list and its adapter over the shared
 * dataItems list, then fetches page 1. Each later pull-up increments page and fetches again, and
 * every non-empty response is appended to the same list. goComment stores the row's position
 * before starting DoCommentActivity for a result. onActivityResult later uses that stored position
 * to drop the row from the adapter.
 */
package com.renvonor.jysstore.work.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.widget.MultiStateView;
import com.melretix.widget.XListView;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.adapter.CommentLvAdapter;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.constants.API;
import com.renvonor.jysstore.request.ListRequest;
import com.renvonor.jysstore.ui.activity.DoCommentActivity;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.work.order.OrderActivity;
import com.renvonor.jysstore.work.order.model.OrderNotCommentItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderNReviewFragment extends Fragment {

    XListView listView;
    CommentLvAdapter commentLvAdapter;
    MultiStateView multiStateView;
    /**
     * The adapter holds this exact list instance, so rows must be added to it in place; assigning
     * a new list would leave the adapter showing the old one.
     */
    List<OrderNotCommentItem> dataItems;
    /**
     * 1-based number of the page last requested; onLoadMore raises it before each fetch.
     */
    private int page;
    /**
     * Holds -1 until goComment records the tapped row's position, which onActivityResult then
     * deletes.
     */
    private int delPosition = -1;
    private RequestQueue requestQueue;

    public OrderNReviewFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_notreview_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        multiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        View content = multiStateView.getView(MultiStateView.ViewState.CONTENT);
        listView = (XListView) content.findViewById(R.id.notreview_listview);
        // Load-more stays off until a response proves a full page exists; setupListview turns it
        // on.
        listView.setPullLoadEnable(false);


        dataItems = new ArrayList<>();
        commentLvAdapter = new CommentLvAdapter(getActivity(), dataItems, commentClickListener);
        listView.setAdapter(commentLvAdapter);
        listView.setXListViewListener(listViewListener);
        requestQueue = HttpUtils.getRequestQueue(getActivity().getApplicationContext());
        page = 1;
        getData(page);

    }



    /**
     * Turns load-more on only when the page just received was full. If DEFAULT_ITEM_NUM were 10, a
     * 10-row page keeps the footer active, while a 7-row page is taken as the last one and turns
     * it off.
     */
    private void setupListview(int num) {
        listView.setPullLoadEnable(true);
        if (num < API.DEFAULT_ITEM_NUM) {
            listView.setPullLoadEnable(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the request code passed to startActivityForResult in goComment. The -1 check
        // ensures a position was recorded before any row is removed.
        if (requestCode == 111 && resultCode == 11 && delPosition != -1) {
            commentLvAdapter.deleteItem(delPosition);

        }
    }
    /**
     * The page number goes into the URL through API.getOrderDetail, while the token and order
     * status travel as request parameters. Volley delivers the result to one of the two listeners
     * below.
     */
    private void getData(int page) {
        Map<String,String> map = new HashMap<>();
        map.put("token", String.valueOf(UserInfoCache.getToken()));
        map.put("status", String.valueOf(OrderActivity.ORDER_NOTREVIEW));
        ListRequest<OrderNotCommentItem> listRequest = new ListRequest<>
                (API.getOrderDetail(page),map,OrderNotCommentItem.class, new Response.Listener<List<OrderNotCommentItem>>() {
                    @Override
                    public void onResponse(List<OrderNotCommentItem> response) {
                        // Ends the footer's loading state on every success; this is harmless for
                        // the first page, where no load-more is running.
                        listView.stopLoadMore();
                        if(response.size()>0){
                            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            // Decides from this page's size alone whether more pages may follow,
                            // before the rows are merged into the total.
                            setupListview(response.size());
                            dataItems.addAll(response);
                            commentLvAdapter.notifyDataSetChanged();

                        }else{
                            // An empty page turns load-more off, and shows the empty view only when
                            // no rows were loaded.
                            listView.setPullLoadEnable(false);
                            if(dataItems.isEmpty()){
                                multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any failure disables paging and replaces the whole list with the error
                        // view, even when earlier pages had loaded.
                        listView.setPullLoadEnable(false);
                        listView.stopLoadMore();
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                        error.printStackTrace();

                    }
                });
        requestQueue.add(listRequest);

    }

    //上拉加载 刷新
    XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {


        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            // The counter moves before the request, so each pull asks for the page after the last
            // one fetched.
            page++;
            getData(page);
        }
    };

    public CommentLvAdapter.OnCommentClickListener commentClickListener =new CommentLvAdapter.OnCommentClickListener(){


        @Override
        public void goComment(OrderNotCommentItem commentItem) {
            if(commentItem!=null){
                Intent intent = new Intent(getActivity(), DoCommentActivity.class);
                intent.putExtra("orderId",commentItem.getDetailId());
                // This position is the one onActivityResult removes once the comment screen
                // returns result code 11.
                delPosition = commentItem.getmPostion();
                startActivityForResult(intent, 111);
            }

        }
    };
}
