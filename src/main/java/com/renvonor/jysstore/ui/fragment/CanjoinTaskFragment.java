/*
 * Shows the tasks the user can still join, filtered by a task type, and opens the right screen
 * when a row is tapped. The type comes from the fragment arguments, is restored from saved state,
 * and is replaced through onTypeChange. Each of these leads to getFirstData, which cancels this
 * fragment's pending requests, clears the list and loads page 1 behind a loading state. Load-more
 * pulls call getMoreData with the next page. Both paths feed setData, which appends rows and
 * enables further pulls only after a full page. Tapping a row routes new-type tasks to native
 * screens and all other tasks to a WebActivity whose URL carries the token.
 */
package com.renvonor.jysstore.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.widget.MultiStateView;
import com.melretix.widget.XListView;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.adapter.TaskCanjoinLvAdapter;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.constants.API;
import com.renvonor.jysstore.constants.TaskMatch;
import com.renvonor.jysstore.model.TaskItem;
import com.renvonor.jysstore.request.ListRequest;
import com.renvonor.jysstore.ui.activity.ChangePhoneActivity;
import com.renvonor.jysstore.ui.activity.MatchLoanActivity;
import com.renvonor.jysstore.ui.activity.MatchQQActivity;
import com.renvonor.jysstore.ui.activity.TaskActivity;
import com.renvonor.jysstore.ui.activity.UserInfoActivity;
import com.renvonor.jysstore.ui.activity.WebActivity;
import com.renvonor.jysstore.util.ActivityUtil;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.util.LogUtil;
import com.renvonor.jysstore.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CanjoinTaskFragment extends TaskFragment {
    XListView xListView;
    TaskActivity taskActivity;
    TaskCanjoinLvAdapter adapter;
    List<TaskItem> dataItems;
    RequestQueue requestQueue;
    MultiStateView multiStateView;
    /**
     * Starts at 0 and is set to 1 by getFirstData before the first request.
     */
    private int page = 0; // 记录page

    /**
     * The task type sent as the "type" parameter. It defaults to TaskMatch.TASK_TYPE_ALL.
     */
    int contentType;

    /**
     * Stores the type under "mType", the key onCreate reads back.
     */
    public static CanjoinTaskFragment newInstance(int cate) {
        CanjoinTaskFragment fragment = new CanjoinTaskFragment();
        Bundle args = new Bundle();
        args.putInt("mType", cate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            contentType = getArguments().getInt("mType", TaskMatch.TASK_TYPE_ALL);
        } else {
            contentType = TaskMatch.TASK_TYPE_ALL;
        }
        // A saved value takes precedence over the arguments, so a type set later by onTypeChange
        // survives recreation.
        if (savedInstanceState != null) {
            contentType = savedInstanceState.getInt("typeSave", contentType);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("typeSave", contentType);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a TaskActivity. Any other activity makes this cast throw a
        // ClassCastException.
        taskActivity = ((TaskActivity) activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_canjointask, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        requestQueue = HttpUtils.getRequestQueue(getActivity());
        // Must come after initView and after the queue is set, since getFirstData uses the list,
        // the state view and the queue.
        getFirstData();
    }

    private void initView(View view) {
        multiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        xListView = (XListView) multiStateView.findViewById(R.id.xlistview);
        // Both pulls start disabled. setListViewStatus turns load-more on once a full first page
        // arrives, and refresh stays off.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
        dataItems = new ArrayList<>();
        adapter = new TaskCanjoinLvAdapter(getActivity(), dataItems);
        xListView.setAdapter(adapter);
        xListView.setXListViewListener(listViewListener);
        xListView.setOnItemClickListener(onItemClickListener);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the item through the adapter the list view reports, so positions that count
            // any header rows resolve to the right item. A null item is ignored.
            Object obj = parent.getAdapter().getItem(position);
            if (obj != null) {
                TaskItem item = (TaskItem) obj;
                goToTask(item);
            }
        }
    };

    /**
     * New-type tasks go to native screens. Every other task needs a non-empty project URL and id,
     * or a toast is shown instead.
     */
    private void goToTask(TaskItem item) {
        if (item.getType() == TaskMatch.TASK_TYPE_NEW) {
            goNewTask(item);
        } else {
            String projectUrl = item.getProjectUrl();
            if (StringUtils.isEmpty(projectUrl))
                Toast.makeText(getActivity(), "任务信息获取失败", Toast.LENGTH_SHORT).show();
            else {
                String projectId = item.getProjectId();
                if (StringUtils.isEmpty(projectId))
                    Toast.makeText(getActivity(), "任务信息获取失败", Toast.LENGTH_SHORT).show();
                else {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("webTitle", item.getTaskName());
                    // For this type the stored URL is a path, so the host is put in front of it.
                    if (item.getType() == TaskMatch.TASK_TYPE_SHANGJIA)
                        projectUrl = "http://www.shop.example" + projectUrl;
                    // The token is concatenated straight onto the URL string. For example, a
                    // stored value ending in "token=" followed by a token "abc" yields
                    // "...token=abc".
                    intent.putExtra("webUrl", projectUrl + UserInfoCache.getToken());
                    LogUtil.log.i(projectUrl);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * The project id must not be null, since equals is called on it. An id that matches none of
     * the four TaskMatch values does nothing.
     */
    private void goNewTask(TaskItem item) {
        String idStr = item.getProjectId();
        if (idStr.equals(TaskMatch.TASK_MATCH_PHONE)) {
            if (StringUtils.notEmpty(UserInfoCache.getPhone())) // 如果手机已绑定过
                Toast.makeText(getActivity(), "您之前已绑定过手机", Toast.LENGTH_SHORT).show();
            else
                ActivityUtil.startActivity(getActivity(), ChangePhoneActivity.class);
        } else if (idStr.equals(TaskMatch.TASK_COMPLETE_INFO)) {
            ActivityUtil.startActivity(getActivity(), UserInfoActivity.class);
        } else if (idStr.equals(TaskMatch.TASK_MATCH_PLATFORM)) {
            ActivityUtil.startActivity(getActivity(), MatchLoanActivity.class);
        } else if (idStr.equals(TaskMatch.TASK_MATCH_QQ)) {
            ActivityUtil.startActivity(getActivity(), MatchQQActivity.class);
        }
    }

    private void getFirstData() {
        page = 1;
        // Drops every in-flight request tagged with this fragment, first-page and load-more alike.
        // This keeps a reply for the previous type from being appended after a switch.
        requestQueue.cancelAll(this); // 取消旧类型未返回的请求
        if (dataItems.size() > 0)
            dataItems.clear();

        // The state is only set when it changes, so repeated reloads do not reset an already
        // visible loading view.
        if (multiStateView.getViewState() != MultiStateView.ViewState.LOADING) // 显示loading
            multiStateView.setViewState(MultiStateView.ViewState.LOADING);

        Map<String, String> params = new HashMap<>();
        params.put("status", String.valueOf(TaskActivity.STATUS_CANJOIN)); // 固定值
        params.put("type", String.valueOf(contentType));
        params.put("userId", String.valueOf(UserInfoCache.getUserId()));

        ListRequest<TaskItem> listRequest = new ListRequest<>(API.getTaskList(page), params, TaskItem.class,
                new Response.Listener<List<TaskItem>>() {
                    @Override
                    public void onResponse(List<TaskItem> itemList) {
                        // An empty first page shows the EMPTY state. Any returned items switch to
                        // CONTENT before the rows are added.
                        if (itemList.size() > 0) {
                            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            setData(itemList);
                        } else
                            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed first load shows the ERROR state. The list stays cleared.
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                error.printStackTrace();
            }
        });
        listRequest.setTag(this);
        requestQueue.add(listRequest);
    }

    /**
     * Sends the same parameters as getFirstData but leaves the multi-state view alone. An empty or
     * failed page only disables load-more.
     */
    private void getMoreData(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("status", String.valueOf(TaskActivity.STATUS_CANJOIN));
        params.put("type", String.valueOf(contentType));
        params.put("userId", String.valueOf(UserInfoCache.getUserId()));

        ListRequest<TaskItem> listRequest = new ListRequest<>(API.getTaskList(page), params, TaskItem.class,
                new Response.Listener<List<TaskItem>>() {
                    @Override
                    public void onResponse(List<TaskItem> itemList) {
                        if (itemList.size() > 0)
                            setData(itemList);
                        else
                            xListView.setPullLoadEnable(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                xListView.setPullLoadEnable(false);
                error.printStackTrace();
            }
        });
        // The tag lets the next getFirstData cancel this request as well.
        listRequest.setTag(this);
        requestQueue.add(listRequest);
    }

    /**
     * Appends, refreshes the adapter, then sets load-more from the size of this page only, not the
     * total count.
     */
    private void setData(List<TaskItem> itemList) {
        dataItems.addAll(itemList);
        adapter.notifyDataSetChanged();
        setListViewStatus(itemList.size());
    }

    private void setListViewStatus(int size) {
        // A page shorter than API.DEFAULT_ITEM_NUM counts as the last one. For example, if that
        // value were 20, 12 items turn load-more off.
        if (size < API.DEFAULT_ITEM_NUM)
            xListView.setPullLoadEnable(false);
        else
            xListView.setPullLoadEnable(true);
    }

    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            // The counter advances before the request and is not lowered if that page fails.
            page++;
            getMoreData(page);
        }
    };

    @Override
    public void onTypeChange(int mType) {
        this.contentType = mType;
        getFirstData();
    }
}
