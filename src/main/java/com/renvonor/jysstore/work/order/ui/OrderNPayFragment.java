/*
 * Shows the user's unpaid orders as expandable groups, each with a delete and a pay action.
 * onViewCreated binds the adapter to dataItems and loads one page of up to 20 orders; a successful
 * load appends the orders, refreshes the list and expands the groups. Delete stores the chosen
 * item and position and asks for confirmation; the positive button then posts a delete request,
 * which removes the row on success. Pay starts the payment screen with the order id and removes
 * the row when the expected result code comes back. delItem, delPosition and payPosition carry
 * state between these callbacks.
 */
package com.renvonor.jysstore.work.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.AlertButtonsClickListener;
import com.melretix.dialog.DialogHelper;
import com.melretix.widget.MultiStateView;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.adapter.OrderNotPayLvAdapter;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.constants.API;
import com.renvonor.jysstore.request.ListRequest;
import com.renvonor.jysstore.request.SimpleRequest;
import com.renvonor.jysstore.response.BaseResponse;
import com.renvonor.jysstore.ui.activity.PayYBActivity;
import com.renvonor.jysstore.util.HttpUtils;
import com.renvonor.jysstore.work.order.OrderActivity;
import com.renvonor.jysstore.work.order.model.OrderNotPayItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderNPayFragment extends Fragment {

    MultiStateView multiStateView;
    ExpandableListView expandableListView;
    List<OrderNotPayItem> dataItems;
    OrderNotPayLvAdapter notPayLvAdapter;

    /**
     * Set to 1 in onViewCreated and not changed elsewhere in this class; API.getOrder receives it
     * together with a page size of 20.
     */
    private int page;
    /**
     * Adapter positions of the row waiting for deletion or payment; -1 means none is pending.
     */
    private int delPosition = -1;
    private int payPosition = -1;

    private RequestQueue requestQueue;
    /**
     * Order picked for deletion; delOrder reads it after the dialog is confirmed.
     */
    private OrderNotPayItem delItem;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_notpay_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        multiStateView = (MultiStateView)view.findViewById(R.id.multiStateView);
        // The list lives inside the CONTENT state view of the MultiStateView, so it is looked up
        // there.
        expandableListView = (ExpandableListView)multiStateView.getView(MultiStateView.ViewState.CONTENT).findViewById(R.id.expendlist);

        dataItems = new ArrayList<>();
        notPayLvAdapter = new OrderNotPayLvAdapter(getActivity(), dataItems, delListener, payListener);
        expandableListView.setAdapter(notPayLvAdapter);

        requestQueue = HttpUtils.getRequestQueue(getActivity().getApplicationContext());
        page = 1;
        getData(page);
    }

    private void getData(int page){

        Map<String, String> param = new HashMap<>();
        param.put("token", String.valueOf(UserInfoCache.getToken()));
        param.put("status", String.valueOf(OrderActivity.ORDER_NOTPAY));

        ListRequest<OrderNotPayItem> request = new ListRequest<OrderNotPayItem>(API.getOrder(page, 20), param,
                OrderNotPayItem.class, new Response.Listener<List<OrderNotPayItem>>() {
            @Override
            public void onResponse(List<OrderNotPayItem> response) {

                // An empty page switches to the EMPTY state whether or not rows were loaded
                // before.
                if (response.size() > 0){
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    dataItems.addAll(response);
                    notPayLvAdapter.notifyDataSetChanged();
                    // Expansion runs after notifyDataSetChanged so that the view already counts
                    // the new rows.
                    setExGroupList();
                } else {
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        });
        requestQueue.add(request);
    }

    //展开所有项目
    private void setExGroupList(){
        // The count is read once before the loop, so groups expanded inside the loop do not change
        // its bound.
        int groupCount = expandableListView.getCount();
        for (int i = 0; i< groupCount; i++){
            expandableListView.expandGroup(i);
        }
    }

    OrderNotPayLvAdapter.OnDelListener delListener = new OrderNotPayLvAdapter.OnDelListener() {
        @Override
        public void onDel(int pos, OrderNotPayItem item) {
            // The item and position are held until the dialog answers; the dialog itself carries
            // only the ON_DEL identifier.
            delItem = item;
            delPosition = pos;
            DialogHelper.showDoubleDialog(getFragmentManager(), "确定删除该订单?", alertButtonsClickListener, ON_DEL);
        }
    };

    OrderNotPayLvAdapter.OnPayListener payListener = new OrderNotPayLvAdapter.OnPayListener() {
        @Override
        public void onPay(int pos, OrderNotPayItem item) {
            // pos is not passed on; goPay uses the item's own mPosition instead.
            goPay(item);
        }
    };

    private void goPay(OrderNotPayItem item){
        // A null item or a zero order id only shows a toast and starts nothing.
        if (item == null){
            DialogHelper.showShortToast(getActivity(), "订单信息获取失败");
        } else {
            long orderId = item.getOrderId();
            if (orderId == 0){
                DialogHelper.showShortToast(getActivity(), "订单编号获取失败");
            } else {
                Intent intent = new Intent(getActivity(), PayYBActivity.class);
                intent.putExtra("orderId", orderId);
                payPosition = item.getmPosition();
                // Request code 115 pairs this launch with the check in onActivityResult.
                startActivityForResult(intent, 115);
            }
        }
    }

    AlertButtonsClickListener alertButtonsClickListener = new AlertButtonsClickListener() {
        @Override
        public void onPositiveButtonClick(int identifier) {
            if (identifier == ON_DEL){
                delOrder();
            }
        }

        @Override
        public void onNegativeButtonClick(int identifier) {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 15 for request 115 removes the paid row; payPosition is then cleared,
        // so a second result removes nothing.
        if (requestCode == 115 && resultCode == 15){
            if (payPosition != -1){
                notPayLvAdapter.deleteItem(payPosition);
                payPosition = -1;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list request in getData has no tag, so only the delete request is affected here.
        requestQueue.cancelAll(this);
    }

    /**
     * Identifier that onPositiveButtonClick checks to recognise the delete confirmation.
     */
    private static final int ON_DEL = 1;
    private void delOrder(){
        // Refuses to proceed when no item is stored; a zero order id is likewise refused before
        // any request is built.
        if (delItem == null){
            Toast.makeText(getActivity(), "订单信息获取出错", Toast.LENGTH_SHORT).show();
        } else {
            long orderId = delItem.getOrderId();
            if (orderId == 0){
                Toast.makeText(getActivity(), "订单号获取出错", Toast.LENGTH_SHORT).show();
            } else {
                Map<String, String> param = new HashMap<>();
                param.put("token", String.valueOf(UserInfoCache.getToken()));
                // Only the token and order id are sent, and the success listener does not inspect
                // the response body.
                param.put("orderId", String.valueOf(orderId));

                SimpleRequest simpleRequest = new SimpleRequest("https://www.storefront.example/appUser/order/deleteOrder.do", param, new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        DialogHelper.closeCProgressDialog();
                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                        // The row is removed only when a position was stored; delPosition is then
                        // reset to -1 either way.
                        if (delPosition != -1){
                            notPayLvAdapter.deleteItem(delPosition);
                        }
                        delPosition = -1;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the row and delPosition stay as they were; the error's
                        // message is shown as a toast.
                        DialogHelper.showShortToast(getActivity(), error.getMessage());
                        DialogHelper.closeCProgressDialog();
                        error.printStackTrace();
                    }
                });
                // The progress dialog opens before the request is queued. Both listeners close it.
                // Tagged with this fragment, so it is cancelled when the view is destroyed.
                simpleRequest.setTag(this);
                DialogHelper.showCProgressDialog(getActivity());
                requestQueue.add(simpleRequest);
            }
        }
    }

}
