/*
 * Presents the current user's tasks with the fail status as a paged list for one content type,
 * hosted by a TaskActivity. When the view is ready, initView attaches dataItems to the list via
 * the adapter, the shared request queue is fetched, and getFirstData requests page 1. Reaching the
 * bottom increments page, and getMoreData appends that page to the same list. Requests are tagged
 * with this fragment so that each fresh first load, including one from onTypeChange, cancels any
 * pages still pending. How many items a batch holds decides whether loading more remains
 * available.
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

public class FailTaskFragment extends TaskFragment{

    /**
     * Its state is set only by the first-page load: loading, then content, empty or error.
     */
    MultiStateView multiStateView;
    XListView xListView;

    /**
     * The adapter keeps this exact list, so setData appends and notifies, and getFirstData clears
     * it in place rather than replacing it.
     */
    List<TaskItem> dataItems;

    TaskLvAdapter adapter;

    /**
     * Assigned in onViewCreated before getFirstData, which first cancels on it.
     */
    RequestQueue requestQueue;

    TaskActivity taskActivity;

    /**
     * The page last requested; getFirstData resets it to 1 before requesting, so 0 is never used.
     */
    private int page=0;

    /**
     * Becomes the "type" parameter; it is taken from the arguments in onCreate and later from
     * onTypeChange.
     */
    int contentType;

    /**
     * Puts the type into the arguments under "mType", the key onCreate reads back.
     */
    public static FailTaskFragment newInstance(int contentCate){
        FailTaskFragment fragment=new FailTaskFragment();
        Bundle args=new Bundle();
        args.putInt("mType",contentCate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to TaskMatch.TASK_TYPE_ALL when no arguments or no "mType" value exist.
        contentType=getArguments()!=null?getArguments().getInt("mType",TaskMatch.TASK_TYPE_ALL):TaskMatch.TASK_TYPE_ALL;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not a TaskActivity causes a ClassCastException here.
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
        // initView goes first and the queue second, since getFirstData uses both the list views
        // and the queue.
        initView(view);
        requestQueue= HttpUtils.getRequestQueue(getActivity());
        getFirstData();
    }

    private void initView(View view) {
        multiStateView = (MultiStateView)view.findViewById(R.id.multiStateView);
        xListView=(XListView)multiStateView.findViewById(R.id.xlistview);

        //设置PullListView的配置属性
        xListView.setPullLoadEnable(false);
        // Refresh is never enabled; loading more is switched on later by setListViewStatus after a
        // full batch.
        xListView.setPullRefreshEnable(false);

        //创建数据、设置adapter
        dataItems = new ArrayList<TaskItem>();
        // Because the adapter keeps dataItems, appending to it and notifying is enough to update
        // the rows.
        adapter = new TaskLvAdapter(getActivity(),dataItems,"未通过");
        xListView.setAdapter(adapter);

        xListView.setXListViewListener(listViewListener);
    }

    private void getFirstData(){
        // Resets to page 1, clears existing items and cancels the pages still pending, so results
        // for an old type do not stay in the list.
        page = 1;
        requestQueue.cancelAll(this);
        if(dataItems.size()>0){
            dataItems.clear();
        }
        if (multiStateView.getViewState()!= MultiStateView.ViewState.LOADING) {
            multiStateView.setViewState(MultiStateView.ViewState.LOADING);
        }

        //构造参数
        Map<String , String> parms = new HashMap<>();
        // The fail status is what distinguishes this request from the other task lists.
        parms.put("status",String.valueOf(TaskActivity.STATUS_FAIL));
        parms.put("type",String.valueOf(contentType));
        parms.put("userId",String.valueOf(UserInfoCache.getUserId()));
        //网络请求
        ListRequest<TaskItem> listRequest = new ListRequest<TaskItem>(API.getTaskList(page), parms, TaskItem.class, new Response.Listener<List<TaskItem>>() {
            @Override
            public void onResponse(List<TaskItem> list) {
                // An empty first page shows the empty layout with loading more still disabled.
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
                // If page 1 fails the error layout is shown, and no retry is made here.
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                volleyError.printStackTrace();
            }
        });
        // The tag allows getFirstData's cancelAll(this) to drop this page if it is called again
        // first.
        listRequest.setTag(this);
        requestQueue.add(listRequest);
    }

    /**
     * The parameter hides the field; onLoadMore passes the field after incrementing it. Items are
     * only appended, and the multiStateView state is untouched.
     */
    private void getMoreData(int page){
        Map< String , String > parms = new HashMap<>();
        parms.put("status",String.valueOf(TaskActivity.STATUS_FAIL));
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
                // An error also disables loading more, the same as an empty page.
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
        // A batch shorter than API.DEFAULT_ITEM_NUM is the last one. A batch exactly that long
        // keeps loading on, so a total that is a multiple of it costs one extra request, whose
        // empty reply getMoreData uses to turn loading off.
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
            // Raised before the call, so the first load-more after page 1 fetches page 2.
            page++;
            getMoreData(page);
        }
    };


    @Override
    public void onTypeChange(int type) {
        // A new type means reloading from page 1, not filtering the loaded items.
        contentType=type;
        getFirstData();
    }
}
