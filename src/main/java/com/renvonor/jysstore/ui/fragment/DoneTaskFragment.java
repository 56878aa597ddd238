/*
 * Lists the current user's tasks with the done status, page by page, for one content type, inside
 * a host that must be a TaskActivity. After the view is inflated, initView connects dataItems to
 * the list through the adapter, the shared request queue is fetched, and getFirstData asks for
 * page 1. Scrolling to the bottom increments page and getMoreData appends that page. Each request
 * is tagged with this fragment, so a new first load, whether on start or in onTypeChange, cancels
 * older pending pages. Whether more can be loaded follows from the size of the last batch.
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
 * Description:已完成的任务
 */
public class DoneTaskFragment extends TaskFragment {

    /**
     * Only the first-page load and its callbacks move this between the loading, content, empty and
     * error states.
     */
    MultiStateView multiStateView;
    XListView xListView;

    /**
     * Shared by reference with the adapter: setData appends here and notifies it, and getFirstData
     * clears it in place.
     */
    List<TaskItem> dataItems;
    TaskLvAdapter adapter;

    /**
     * Must be set before getFirstData, which calls cancelAll on it first.
     */
    RequestQueue requestQueue;

    TaskActivity taskActivity;

    /**
     * Holds the page last requested; it is reset to 1 before the first request, so 0 is never
     * sent.
     */
    private int page = 0;

    /**
     * Passed as the "type" parameter; it comes from the arguments in onCreate and from
     * onTypeChange later.
     */
    int contentType;

    /**
     * The type goes into the arguments under "mType", the key onCreate reads.
     */
    public static DoneTaskFragment newInstance(int contentCate){
        DoneTaskFragment fragment=new DoneTaskFragment();
        Bundle args=new Bundle();
        args.putInt("mType",contentCate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses TaskMatch.TASK_TYPE_ALL if the arguments or the "mType" key are absent.
        contentType=getArguments()!=null?getArguments().getInt("mType",TaskMatch.TASK_TYPE_ALL):TaskMatch.TASK_TYPE_ALL;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host other than TaskActivity makes this cast throw ClassCastException.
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
        // The order matters: getFirstData needs the views and list from initView and the queue
        // assigned next.
        initView(view);
        requestQueue= HttpUtils.getRequestQueue(getActivity());
        getFirstData();
    }

    private void initView(View view){
        multiStateView = (MultiStateView)view.findViewById(R.id.multiStateView);
        xListView=(XListView)multiStateView.findViewById(R.id.xlistview);

        //设置PullListView的配置属性
        xListView.setPullLoadEnable(false);
        // Refresh stays off throughout; loading more is turned on later by setListViewStatus only
        // when a full batch arrives.
        xListView.setPullRefreshEnable(false);

        //创建数据、设置adapter
        dataItems = new ArrayList<TaskItem>();
        // The adapter holds dataItems itself, so later appends show after notifyDataSetChanged.
        adapter = new TaskLvAdapter(getActivity(),dataItems,"已完成");
        xListView.setAdapter(adapter);

        xListView.setXListViewListener(listViewListener);
    }

    /**
     * 获取数据接口
     */
    private void getFirstData(){
        // Always starts again from page 1, empties the list and cancels the pages still pending,
        // so items from a previous type never remain.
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
        // The done status is what separates this request from the other task lists.
        parms.put("status",String.valueOf(TaskActivity.STATUS_DONE));
        parms.put("type",String.valueOf(contentType));
        parms.put("userId",String.valueOf(UserInfoCache.getUserId()));
        //网络请求
        ListRequest<TaskItem> listRequest = new ListRequest<TaskItem>(API.getTaskList(page), parms, TaskItem.class, new Response.Listener<List<TaskItem>>() {
            @Override
            public void onResponse(List<TaskItem> list) {
                // With no items on page 1 the empty layout is shown, and loading more stays off.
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
                // A first-page failure switches to the error layout; no retry happens here.
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                volleyError.printStackTrace();
            }
        });
        // Lets cancelAll(this) discard this page if getFirstData runs again before the reply.
        listRequest.setTag(this);
        requestQueue.add(listRequest);
    }

    /**
     * The argument hides the page field; onLoadMore passes the value it just incremented. It only
     * appends and does not change the multiStateView state.
     */
    private void getMoreData(int page){
        Map< String , String > parms = new HashMap<>();
        parms.put("status",String.valueOf(TaskActivity.STATUS_DONE));
        parms.put("type",String.valueOf(contentType));
        parms.put("userId",String.valueOf(UserInfoCache.getUserId()));
        ListRequest<TaskItem> listRequest=new ListRequest<TaskItem>(API.getTaskList(page), parms, TaskItem.class,new Response.Listener<List<TaskItem>>() {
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
                // On failure loading more is disabled, as when no items are left.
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
        // A batch below API.DEFAULT_ITEM_NUM ends paging. A batch exactly that size keeps it on,
        // so when the total is a multiple of the size, one more request returns empty and
        // getMoreData switches it off.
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
            // Incremented first, so after page 1 the next request is page 2.
            page++;
            getMoreData(page);
        }
    };

    @Override
    public void onTypeChange(int type) {
        // Reloads from page 1 for the new type rather than filtering what is loaded.
        contentType=type;
        getFirstData();
    }
}
