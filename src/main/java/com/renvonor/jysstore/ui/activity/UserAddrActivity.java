/*
 * Loads the signed-in user's delivery addresses from the server into a ListView and opens
 * AddrModifyActivity to edit a tapped address or to add a new one. Both paths use request code
 * 101. On RESULT_OK, the returned address replaces any list entry with the same id and is appended
 * to the end. The last returned address is kept in userGoodsAddr. When the screen is left by the
 * left button or the back key, it is handed back to the caller as the "userAddr" extra; if no
 * address came back, no result is set.
 */
package com.renvonor.jysstore.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretix.dialog.DialogHelper;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.adapter.UserAddrLvAdapter;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.model.UserGoodsAddr;
import com.renvonor.jysstore.request.ListRequest;
import com.renvonor.jysstore.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户地址列表
 */
public class UserAddrActivity extends BaseActivity {
    /**
     * Extra key for the tapped address passed to AddrModifyActivity; AddNewAddr leaves it out, so
     * the edit screen gets no address when adding.
     */
    public static final String ADDR_TO_MODIFY = "addrToModify";

    /**
     * Most recent address returned by AddrModifyActivity; it stays null until an edit or add comes
     * back with RESULT_OK, and setMyResult uses it to decide whether to set a result.
     */
    private UserGoodsAddr userGoodsAddr;

    private UserAddrLvAdapter adapter;
    /**
     * Shared with the adapter and changed in place, so notifyDataSetChanged shows the edits;
     * replacing the list object would detach it from the adapter.
     */
    private List<UserGoodsAddr> dataItems;
    private ListView listView;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useraddr_layout);
        // Must run before the request is queued so dataItems and adapter exist when onResponse
        // appends to them.
        initListView();
        requestQueue = HttpUtils.getRequestQueue(getApplicationContext());
        getUserAddressList();
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.listview);
        dataItems = new ArrayList<UserGoodsAddr>();
        adapter = new UserAddrLvAdapter(UserAddrActivity.this, dataItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    private void getUserAddressList() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", String.valueOf(UserInfoCache.getToken()));
        ListRequest<UserGoodsAddr> listRequest = new ListRequest<UserGoodsAddr>("https://www.store.example/appUser/queryDeliveryAddr.do", map,
                UserGoodsAddr.class, new Response.Listener<List<UserGoodsAddr>>() {
            @Override
            public void onResponse(List<UserGoodsAddr> response) {
                DialogHelper.closeCProgressDialog();
                // An empty list leaves dataItems untouched and only shows a toast saying that no
                // address has been added yet.
                if (response.size() > 0) {
                    dataItems.addAll(response);
                    adapter.notifyDataSetChanged();
                } else {
                    DialogHelper.showShortToast(UserAddrActivity.this,
                            "暂未添加收货地址");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.closeCProgressDialog();
                error.printStackTrace();
                DialogHelper.showShortToast(UserAddrActivity.this, error.getMessage());
            }
        });
        // The dialog opened here is closed by whichever callback fires, success or error.
        DialogHelper.showCProgressDialog(UserAddrActivity.this);
        requestQueue.add(listRequest);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Object object = parent.getAdapter().getItem(position);
            if (object != null) {
                UserGoodsAddr item = (UserGoodsAddr) object;
                modifyAddr(item);//修改地址
            }
        }
    };

    //修改收货地址
    private void modifyAddr(UserGoodsAddr item) {
        Intent intent = new Intent(UserAddrActivity.this, AddrModifyActivity.class);
        intent.putExtra(ADDR_TO_MODIFY, item);
        // Uses the same request code as AddNewAddr, so onActivityResult handles edits and
        // additions in one branch.
        startActivityForResult(intent, 101);
    }

    /**
     * Takes a View, the signature a layout onClick handler needs; it opens the edit screen with no
     * ADDR_TO_MODIFY extra.
     */
    public void AddNewAddr(View v) {
        Intent intent = new Intent(UserAddrActivity.this, AddrModifyActivity.class);
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results or other request codes leave both the list and userGoodsAddr
        // unchanged.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            userGoodsAddr = (UserGoodsAddr) data.getSerializableExtra("addrModify");
            // Deleting before adding moves an edited address to the end: with ids [3, 7], editing
            // 3 gives [7, 3]. A new address whose id matches nothing is only appended.
            delOldAddr(userGoodsAddr);
            addNewAddrToList(userGoodsAddr);
        }
    }

    private void addNewAddrToList(UserGoodsAddr userAddr) {
        // A result with no "addrModify" extra gives null here, and nothing is added.
        if (userAddr != null && dataItems != null) {
            dataItems.add(userAddr);
            adapter.notifyDataSetChanged();
        }
    }

    private void delOldAddr(UserGoodsAddr userAddr) {
        if (userAddr != null) {
            // Entries are matched by getId alone, not by object equality.
            int id = userAddr.getId();
            if (dataItems != null && dataItems.size() > 0) {
                for (int i = 0; i < dataItems.size(); i++) {
                    if (id == dataItems.get(i).getId()) {
                        dataItems.remove(i);
                    }
                }
            }
        }
    }

    public void leftClick(View view) {
        setMyResult();
    }

    /**
     * finish always runs; a result is set only when an address came back, so otherwise the caller
     * gets the default cancelled result.
     */
    private void setMyResult() {
        if (userGoodsAddr != null) {
            Intent intent = new Intent();
            intent.putExtra("userAddr", userGoodsAddr);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat-count check keeps a held key from calling setMyResult again; the event still
        // goes to super afterwards.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            setMyResult();
        }
        return super.onKeyDown(keyCode, event);
    }
}
