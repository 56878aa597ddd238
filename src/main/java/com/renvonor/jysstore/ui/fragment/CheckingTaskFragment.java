/*
 * Shows the current user's tasks with the checking status as a paged list, filtered by a content
 * type, inside a host that must be a TaskActivity. Once the view exists, initView binds the list
 * to dataItems through the adapter and the shared request queue is fetched. getFirstData then
 * loads page 1, and each scroll to the bottom raises page so that getMoreData appends the next
 * page. Every request is tagged with the fragment so that getFirstData can cancel those still
 * pending, and onTypeChange swaps the type and starts again at page 1. The size of each returned
 * batch decides whether loading more stays enabled.
 */
package com.renvonor.jysstore.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.widget.MultiStateView;
import com.melretix.widget.XListView;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.adapter.TaskLvAdapter;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.constants.API;
import com.renvonor.jysstore.constants.TaskMatch;
import com.renvonor.jysstore.model.TaskItem;
import com.renvonor.jysstore.request.ListRequest;
import com.renvonor.jysstore.ui.activity.TaskActivity;
import com.renvonor.jysstore.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:审核中的任务
 */
public class CheckingTaskFragment extends TaskFragment {

    /**
     * Switches between the loading, content, empty and error layouts; only the first-page
     * callbacks change its state.
     */
    MultiStateView multiStateView;
    XListView xListView;

    /**
     * The adapter reads this same list instance, so setData only has to append and notify; the
     * list is cleared but never replaced.
     */
    List<TaskItem> dataItems;

    TaskLvAdapter adapter;

    /**
     * Set in onViewCreated before getFirstData runs, because getFirstData cancels on it straight
     * away.
     */
    RequestQueue requestQueue;

    TaskActivity taskActivity;

    /**
     * The last page requested; getFirstData sets it to 1 before any request, so the 0 here is
     * never sent.
     */
    private int page = 0;

    /**
     * Sent as the "type" parameter; onCreate reads it from the arguments and onTypeChange replaces
     * it.
     */
    int contentType;

    /**
     * Stores the type under "mType", the key onCreate reads back, so the value is kept in the
     * fragment's arguments bundle.
     */
    public static CheckingTaskFragment newInstance(int contentCate){
        CheckingTaskFragment fragment=new CheckingTaskFragment();
        Bundle args=new Bundle();
        args.putInt("mType",contentCate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to TaskMatch.TASK_TYPE_ALL when there are no arguments or no "mType" key.
        contentType=getArguments()!=null?getArguments().getInt("mType",TaskMatch.TASK_TYPE_ALL):TaskMatch.TASK_TYPE_ALL;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is any other activity.
        taskActivity=(TaskActivity)activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_canjointask,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView has to run first because getFirstData clears dataItems and sets multiStateView
        // states.
        initView(view);
        requestQueue=HttpUtils.getRequestQueue(getActivity());
        getFirstData();
    }

    private void initView(View view){
        multiStateView = (MultiStateView)view.findViewById(R.id.multiStateView);
        xListView=(XListView)multiStateView.findViewById(R.id.xlistview);

        // Both gestures start off; loading more is turned on only by setListViewStatus after a
        // full batch arrives.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);

        dataItems = new ArrayList<TaskItem>();
        adapter=new TaskLvAdapter(getActivity(),dataItems,"审核中");
        xListView.setAdapter(adapter);

        xListView.setXListViewListener(listViewListener);
    }

    private void getFirstData(){
        // Paging restarts at 1, old items are dropped and the old type's pending pages are
        // cancelled, so a type change never mixes two lists.
        page = 1;
        requestQueue.cancelAll(this);
        if(dataItems.size()>0){
            dataItems.clear();
        }
        if (multiStateView.getViewState()!= MultiStateView.ViewState.LOADING) {
            multiStateView.setViewState(MultiStateView.ViewState.LOADING);
        }

        Map<String , String> parms = new HashMap<>();
        parms.put("status", String.valueOf(TaskActivity.STATUS_CHECKING));
        parms.put("type",String.valueOf(contentType));
        parms.put("userId",String.valueOf(UserInfoCache.getUserId()));
        ListRequest<TaskItem> listRequest=new ListRequest<TaskItem>(API.getTaskList(page), parms, TaskItem.class, new Response.Listener<List<TaskItem>>() {
            @Override
            public void onResponse(List<TaskItem> list) {
                // An empty first page shows the empty layout and leaves loading more off, as
                // initView set it.
                if(list.size()>0){
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    setData(list);
                }else{
                    //空布局
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed first page shows the error layout, and nothing here retries it.
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                volleyError.printStackTrace();
            }
        });
        // The tag lets cancelAll(this) in getFirstData drop this request if the type changes
        // before it answers.
        listRequest.setTag(this);
        requestQueue.add(listRequest);
    }


    /**
     * The parameter hides the field; onLoadMore passes the field after raising it. Only the list
     * grows here, and the layout state is left as it is.
     */
    private void getMoreData(int page){
        Map<String , String> parms = new HashMap<>();
        parms.put("status",String.valueOf(TaskActivity.STATUS_CHECKING));
        parms.put("type",String.valueOf(contentType));
        parms.put("userId",String.valueOf(UserInfoCache.getUserId()));
        ListRequest<TaskItem> listRequest=new ListRequest<TaskItem>(API.getTaskList(page), parms, TaskItem.class, new Response.Listener<List<TaskItem>>() {
            @Override
            public void onResponse(List<TaskItem> list) {
               if(list.size()>0){
                   setData(list);
               }else{
                   //没有数据了
                   xListView.setPullLoadEnable(false);
               }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed page turns loading more off, the same as running out of items.
                xListView.setPullLoadEnable(false);
                volleyError.printStackTrace();
            }
        });
        listRequest.setTag(this);
        requestQueue.add(listRequest);
    }

    private void setData(List<TaskItem> tasks){
        dataItems.addAll(tasks);
        adapter.notifyDataSetChanged();
        setListViewStatus(tasks.size());
    }

    private void setListViewStatus(int num) {
        // A batch smaller than API.DEFAULT_ITEM_NUM counts as the last page. A batch of exactly
        // that size enables loading more, so if the total is a whole multiple of it, the next
        // request comes back empty and getMoreData turns loading off.
        if(num<API.DEFAULT_ITEM_NUM) {
            xListView.setPullLoadEnable(false);
        }else{
            xListView.setPullLoadEnable(true);
        }
    }

    private XListView.IXListViewListener listViewListener=new XListView.IXListViewListener(){
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            // The page is raised before the request, so the first load-more after getFirstData
            // asks for page 2.
            page++;
            getMoreData(page);
        }
    };


    @Override
    public void onTypeChange(int type) {
        // A type change restarts paging instead of filtering the items already loaded.
        contentType=type;
        getFirstData();
    }
}
