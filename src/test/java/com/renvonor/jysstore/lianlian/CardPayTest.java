/*
 * Pays an unpaid order on PayActivity, by card or from the balance. unpaidOrderId() goes Me, then
 * My orders, to read the first unpaid order's id, and payScreen() opens PayActivity for that id
 * and waits for its order number. verifyIdentity() answers the identity demand that the first 支付
 * raises and hands IdentityActivity's result back by hand. MobileSecurePayer.testResult is a
 * static string the tests set to steer the card payment's answer. tearDown resets it to null so
 * one test's value cannot reach the next.
 */
package com.renvonor.jysstore.lianlian;

import static com.renvonor.jysstore.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.StandIn;
import com.renvonor.jysstore.StoreTestRunner;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.ui.activity.ChangePhoneActivity;
import com.renvonor.jysstore.ui.activity.IdentityActivity;
import com.renvonor.jysstore.ui.activity.PayActivity;
import com.renvonor.jysstore.work.home.MainActivity;
import com.renvonor.jysstore.work.order.OrderActivity;
import com.renvonor.jysstore.work.order.model.OrderNotPayItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Card payment (PayActivity, which nothing starts: opened by intent with the orderId of an unpaid
 * order from My orders) against the stand-in server and the LianLian stand-in.
 */
@RunWith(StoreTestRunner.class)
public class CardPayTest {

    /** Seeded in data.json: no yuanbao and an unpaid order of 3 tickets. */
    private static final String XIAOHONG = "13911112222";

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() {
        // Cleared after every test because the field is static and outlives the test that set it.
        MobileSecurePayer.testResult = null;
    }

    /** The id of the first unpaid order in My orders. */
    private static long unpaidOrderId() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.click(main, "我的");
        main.findViewById(R.id.me_order_ly).performClick();
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ExpandableListView list = (ExpandableListView) orders.findViewById(R.id.expendlist);
        // Orders arrive after setup, so the group count is awaited before group 0 is read.
        StandIn.await(() -> list.getCount() > 0);
        // Group 0 of the expandable list is the first unpaid order; its group objects are
        // OrderNotPayItem.
        return ((OrderNotPayItem) list.getExpandableListAdapter().getGroup(0)).getOrderId();
    }

    private static PayActivity payScreen(long orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class);
        intent.putExtra("orderId", orderId);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // A filled order number shows the order has loaded, so the totals read next are set.
        StandIn.await(() -> text(pay, R.id.orderNum).length() > 0);
        return pay;
    }

    /** Pay without a verified identity: the identity screen takes name and card and hands them back. */
    private static void verifyIdentity(PayActivity pay) {
        StandIn.click(pay, "支付");
        assertEquals("请先进行身份验证,验证后才能支付", StandIn.toast());
        Intent request = shadowOf(pay).getNextStartedActivity();
        assertEquals(IdentityActivity.class.getName(), request.getComponent().getClassName());
        // IdentityActivity is started with 999 in its "identity" extra.
        assertEquals(999, request.getIntExtra("identity", 0));
        IdentityActivity identity = Robolectric.buildActivity(IdentityActivity.class, request).setup().get();
        StandIn.type(identity, R.id.identity_name, "王小红");
        StandIn.type(identity, R.id.identity_card, "44030119900101002X");
        StandIn.click(identity, "提交");
        assertEquals("验证成功", StandIn.toast());
        assertTrue(identity.isFinishing());
        // Separately built activities are not linked, so the identity screen's result code and
        // data are delivered to PayActivity by hand with the original request.
        shadowOf(pay).receiveResult(request, shadowOf(identity).getResultCode(), shadowOf(identity).getResultIntent());
    }

    @Test
    public void cardPaymentShowsTheUnpaidResult() {
        StandIn.login(XIAOHONG, StandIn.PASSWORD);
        long orderId = unpaidOrderId();
        PayActivity pay = payScreen(orderId);
        assertEquals("3.0", text(pay, R.id.total_price));
        assertEquals("0.0", text(pay, R.id.enable_balance));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.needpay_layout).getVisibility());
        // Total 3.0 against a balance of 0.0 leaves all 3.0 to pay by card, so the need-pay
        // section is shown.
        assertEquals("3.0", text(pay, R.id.need_price));
        verifyIdentity(pay);

        StandIn.type(pay, R.id.card_input, "62220202");
        StandIn.click(pay, "支付");
        // An 8-digit card number is refused before any payment starts.
        assertEquals("必须填入正确银行卡卡号!", StandIn.toast());

        StandIn.type(pay, R.id.card_input, "6222020200112233");
        StandIn.click(pay, "支付");
        // the progress dialog goes first; then the result dialog
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "提示".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With testResult null, the payment reports status code 1006 as unpaid, and the screen
        // stays open.
        assertEquals("未支付：本版本不含连连支付，交易状态码:1006", shadowOf(dialog).getMessage().toString());
        assertFalse(pay.isFinishing());
        // still unpaid: the order can be opened for payment again
        assertEquals(text(pay, R.id.orderNum), text(payScreen(orderId), R.id.orderNum));
    }

    @Test
    public void paidResultReachesDoPayment() {
        StandIn.login(XIAOHONG, StandIn.PASSWORD);
        long orderId = unpaidOrderId();
        PayActivity pay = payScreen(orderId);
        verifyIdentity(pay);
        StandIn.type(pay, R.id.card_input, "6222020200112233");

        // answered but not paid: reported as recharge 2, which the server refuses
        MobileSecurePayer.testResult = "{\"ret_code\":\"0000\",\"ret_msg\":\"交易成功\",\"result_pay\":\"FAILURE\"}";
        StandIn.click(pay, "支付");
        // A FAILURE answer only toasts and keeps the screen open for another try.
        assertEquals("银行卡支付未成功", StandIn.toast());
        assertFalse(pay.isFinishing());

        // paid: the card's 3 buys 60 yuanbao, which pay the 3 tickets
        MobileSecurePayer.testResult = "{\"ret_code\":\"0000\",\"ret_msg\":\"交易成功\",\"result_pay\":\"SUCCESS\"}";
        StandIn.click(pay, "支付");
        assertEquals("支付成功", StandIn.toast());
        // A paid order finishes the screen with result code 15.
        assertEquals(15, shadowOf(pay).getResultCode());
        assertTrue(pay.isFinishing());

        Intent again = new Intent(pay, PayActivity.class).putExtra("orderId", orderId);
        // Earlier toasts are cleared, so the toast read next can only come from opening the
        // already-paid order.
        ShadowToast.reset();
        Activity paid = Robolectric.buildActivity(PayActivity.class, again).setup().get();
        assertEquals("该订单已支付", StandIn.toast());
        // A paid order loads nothing, leaving the order number empty.
        assertEquals("", text(paid, R.id.orderNum));
        // Logging in again reloads the cached user info, so the yuanbao count comes from the
        // server: the 60 bought were all spent on the tickets.
        StandIn.login(XIAOHONG, StandIn.PASSWORD);
        assertEquals(0, UserInfoCache.getYuanBaoInt());
    }

    @Test
    public void balanceCoversItWithoutCard() {
        StandIn.login();
        PayActivity pay = payScreen(unpaidOrderId());
        assertEquals("2.0", text(pay, R.id.total_price));
        assertEquals("100.0", text(pay, R.id.enable_balance));
        // A balance of 100.0 covers the 2.0 total, so no card section is shown.
        assertEquals(View.GONE, pay.findViewById(R.id.needpay_layout).getVisibility());

        // With the phone cleared, 支付 stops at the phone prompt and starts ChangePhoneActivity; the
        // phone is restored right after so the identity step can follow.
        UserInfoCache.setPhone("");
        StandIn.click(pay, "支付");
        assertEquals("请先设置手机号", StandIn.toast());
        assertEquals(ChangePhoneActivity.class.getName(),
                shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        UserInfoCache.setPhone(StandIn.PHONE);

        verifyIdentity(pay);
        StandIn.click(pay, "支付");
        assertEquals("支付成功", StandIn.toast());
        assertEquals(15, shadowOf(pay).getResultCode());
        StandIn.login();
        // The fresh login reloads the yuanbao count after the balance payment.
        assertEquals(60, UserInfoCache.getYuanBaoInt());
    }
}
