/*
 * Drives the delivery-address screens with Robolectric after StandIn logs a user in. The list is
 * built from an explicit intent. Each add or edit screen is built from the intent the list
 * recorded for result, and its result is handed back to the list by hand. Rows are read by asking
 * the list's adapter for a view per position and joining its five text fields. The single test
 * adds two addresses and edits the first, then opens a fresh list to compare it with the list
 * updated in place.
 */
package com.renvonor.jysstore.account;

import static com.renvonor.jysstore.StandIn.text;
import static com.renvonor.jysstore.account.Steps.says;
import static com.renvonor.jysstore.account.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.StandIn;
import com.renvonor.jysstore.StoreTestRunner;
import com.renvonor.jysstore.ui.activity.AddrModifyActivity;
import com.renvonor.jysstore.ui.activity.UserAddrActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Delivery addresses: the list (started by an intent, as nothing in the app starts it), add and edit. */
@RunWith(StoreTestRunner.class)
public class AddressTest {

    @Before
    public void setUp() throws Exception {
        // Start runs before login in every setup, so each test begins with a logged-in user.
        StandIn.start();
        StandIn.login();
    }

    private static UserAddrActivity list() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAddrActivity.class);
        // setup() drives the activity through create, start and resume, so the list's first load
        // has begun when this returns.
        return Robolectric.buildActivity(UserAddrActivity.class, intent).setup().get();
    }

    /** The shown row's texts: name, phone, region, street, zip. */
    private static String row(UserAddrActivity list, int position) {
        ListView view = (ListView) list.findViewById(R.id.listview);
        // Asks the adapter for a fresh row view, so a row can be read whether or not the ListView
        // has laid it out.
        View row = view.getAdapter().getView(position, null, view);
        StringBuilder b = new StringBuilder();
        for (int id : new int[]{R.id.addr_name, R.id.addr_phone, R.id.addr_province, R.id.addr_detail, R.id.addr_zipcode}) {
            // Fields are joined with a bar, e.g. "小明|13800000000|广东省广州市天河区|天河路1号|510000"; a bar is
            // added only once the builder already holds text.
            b.append(b.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
        }
        return b.toString();
    }

    private static int count(UserAddrActivity list) {
        return ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount();
    }

    /** The address screen the list opened for result 101. */
    private static AddrModifyActivity modify(UserAddrActivity list) {
        // Takes the next recorded start-for-result off Robolectric's record, so each call pairs
        // with one tap that opened the screen.
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        assertEquals(AddrModifyActivity.class.getName(), started.intent.getComponent().getClassName());
        // The screen is built from the very intent the list sent, which is what lets save() match
        // the result to this request.
        return Robolectric.buildActivity(AddrModifyActivity.class, started.intent).setup().get();
    }

    /** Taps the named rows on the province, city and district wheels and confirms. */
    private static void region(AddrModifyActivity modify, String... picks) {
        modify.findViewById(R.id.modify_province).performClick();
        // The picker is an AlertDialog; rows are tapped by their visible text and the positive
        // button confirms.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (String pick : picks) {
            tap(dialog.getWindow().getDecorView(), pick);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the confirm posted, so the region text is set
        // before the caller reads it.
        ShadowLooper.shadowMainLooper().idle();
    }

    private static void save(UserAddrActivity list, AddrModifyActivity modify) {
        // Adding and editing both answer 添加成功, so one helper serves both.
        says(modify, "保存", "添加成功");
        assertTrue(modify.isFinishing());
        // Robolectric does not pass results between separately built activities, so the result is
        // delivered to the list here, keyed by the request intent.
        shadowOf(list).receiveResult(modify.getIntent(), Activity.RESULT_OK,
                shadowOf(modify).getResultIntent());
    }

    @Test
    public void addTwoAddressesThenEditOne() {
        UserAddrActivity list = list();
        // An empty list is announced with a toast.
        assertEquals("暂未添加收货地址", StandIn.toast());

        StandIn.click(list, "新增地址");
        AddrModifyActivity add = modify(list);
        StandIn.type(add, R.id.modify_name, "小明");
        StandIn.type(add, R.id.modify_phone, StandIn.PHONE);
        // Saving before a region is chosen is refused with the region prompt.
        says(add, "保存", "请选择省市区");
        region(add, "广州市", "天河区");
        assertEquals("广东省广州市天河区", text(add, R.id.modify_province));
        StandIn.type(add, R.id.modify_detail, "天河路1号");
        StandIn.type(add, R.id.modify_zipcode, "510000");
        save(list, add);
        assertEquals("小明|13800000000|广东省广州市天河区|天河路1号|510000", row(list, 0));

        StandIn.click(list, "新增地址");
        AddrModifyActivity second = modify(list);
        StandIn.type(second, R.id.modify_name, "小红");
        StandIn.type(second, R.id.modify_phone, "13900000002");
        region(second, "北京市", "海淀区");
        StandIn.type(second, R.id.modify_detail, "中关村2号");
        StandIn.type(second, R.id.modify_zipcode, "100080");
        save(list, second);
        assertEquals(2, count(list));
        // The region text joins province, city and district, so picking 北京市 shows it twice.
        assertEquals("小红|13900000002|北京市北京市海淀区|中关村2号|100080", row(list, 1));

        ((ListView) list.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // A tap on row 0 opens the same screen for result, prefilled with that row.
        AddrModifyActivity edit = modify(list);
        assertEquals("广东省广州市天河区", text(edit, R.id.modify_province));
        assertEquals("天河路1号", text(edit, R.id.modify_detail));
        StandIn.type(edit, R.id.modify_detail, "天河路9号");
        save(list, edit);
        assertEquals(2, count(list));
        // The edit replaces the row (the count stays 2), but the list updated in place now shows
        // it last, at position 1.
        assertEquals("小明|13800000000|广东省广州市天河区|天河路9号|510000", row(list, 1));

        UserAddrActivity again = list();
        StandIn.await(() -> count(again) == 2);
        // A freshly built list fills in later, hence the wait, and shows the edited address first
        // again.
        assertEquals("小明|13800000000|广东省广州市天河区|天河路9号|510000", row(again, 0));
        assertEquals("小红|13900000002|北京市北京市海淀区|中关村2号|100080", row(again, 1));
    }
}
