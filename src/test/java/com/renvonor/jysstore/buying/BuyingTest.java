package com.renvonor.jysstore.buying;

import static com.renvonor.jysstore.StandIn.next;
import static com.renvonor.jysstore.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.StandIn;
import com.renvonor.jysstore.StoreTestRunner;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.model.GoodsItem;
import com.renvonor.jysstore.model.VoucherItem;
import com.renvonor.jysstore.ui.activity.ChangePhoneActivity;
import com.renvonor.jysstore.ui.activity.DetailActivity;
import com.renvonor.jysstore.ui.activity.PayYBActivity;
import com.renvonor.jysstore.ui.activity.SubmitOrderActivity;
import com.renvonor.jysstore.ui.activity.VerifyPhoneActivity;
import com.renvonor.jysstore.ui.activity.VoucherActivity;
import com.renvonor.jysstore.work.home.MainActivity;
import com.renvonor.jysstore.work.order.OrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The order form (from Buy on a product), paying with yuanbao (from the form and from an unpaid
 * order) and my vouchers, against the stand-in server.
 */
@RunWith(StoreTestRunner.class)
public class BuyingTest {

    /** Seeded in data.json: no yuanbao, twelve 20-yuanbao vouchers, an unpaid order of 3 tickets. */
    private static final String XIAOHONG = "13911112222";

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /**
     * Counts data rows only: a ListView with headers or footers wraps its adapter so getCount
     * includes them. With 10 vouchers, one header and one footer the adapter reports 12, and this
     * returns 12 - 1 - 1 = 10.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Opens the product from the Home list and taps Buy: the intent of the order form. */
    private static Intent buy(String product) {
        // Each call makes a fresh Home screen, and the goods list fills from the server, so the
        // search waits for at least one data row.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView goods = (ListView) main.findViewById(R.id.home_listview);
        StandIn.await(() -> rows(goods) > 0);
        ListAdapter adapter = goods.getAdapter();
        // The loop doesn't stop at a match, so if two rows carried the same name the last one
        // would be tapped.
        int at = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof GoodsItem && product.equals(((GoodsItem) adapter.getItem(i)).getProdName())) {
                at = i;
            }
        }
        // The position is passed as the id as well.
        goods.performItemClick(null, at, at);
        DetailActivity detail = next(main, DetailActivity.class);
        // Buy is clicked only after the product's title shows, once the detail has its data.
        StandIn.await(() -> text(detail, R.id.detail_title).length() > 0);
        StandIn.click(detail, "立即购买");
        // The form is not built here; callers build it, which lets orderFormRules change the
        // cached phone between getting this intent and building the form.
        Intent form = shadowOf(detail).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), form.getComponent().getClassName());
        return form;
    }

    private static SubmitOrderActivity orderForm(String product) {
        return Robolectric.buildActivity(SubmitOrderActivity.class, buy(product)).setup().get();
    }

    /** Taps the voucher row with the given name and answers the confirm dialog. */
    private static void pickVoucher(VoucherActivity vouchers, String name, boolean confirm) {
        ListView list = (ListView) vouchers.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof VoucherItem && name.equals(((VoucherItem) item).getName())) {
                list.performItemClick(null, i, i);
            }
        }
        // The confirm dialog comes from the row click; matching its message keeps an older dialog
        // from being taken for it.
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "使用该优惠券？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Positive accepts the voucher, which finishes the picker; negative leaves it open.
        dialog.getButton(confirm ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        StandIn.await(() -> true);
    }

    /** Hands the finished screen's result back to the screen that started it with request. */
    private static void returnResult(Activity from, Activity to, Intent request) {
        // Robolectric doesn't carry a result between separately built activities, so the picker's
        // result code and data are delivered to the form's onActivityResult against the original
        // request intent.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void buyWithStoreVoucherThenPayWithYuanbao() {
        StandIn.login();
        SubmitOrderActivity form = orderForm("海鲜双人套餐");
        // One item at 168.0; at one item the yuanbao field reads 20, against a balance of 100.
        assertEquals("168.0", text(form, R.id.submit_order_price));
        assertEquals("1", text(form, R.id.submit_order_num));
        assertEquals("20", text(form, R.id.submit_input_yuanbao));
        assertEquals("100", text(form, R.id.submit_order_balance));
        assertEquals("13800000000", text(form, R.id.submitorder_loign_phone));

        StandIn.click(form, "+");
        StandIn.click(form, "+");
        StandIn.click(form, "-");
        // Two plus and one minus leave 2 items; the yuanbao field goes to 40, which is 20 per
        // item.
        assertEquals("2", text(form, R.id.submit_order_num));
        assertEquals("￥2", text(form, R.id.submit_order_totalprice));
        assertEquals("40", text(form, R.id.submit_input_yuanbao));

        // the store's vouchers: the mall-wide one and this store's one
        StandIn.click(form, "选择");
        Intent pick = shadowOf(form).getNextStartedActivity();
        // Opened from the form, the picker gets openType 1 and the product's storeId, and shows
        // two vouchers for this store.
        assertEquals(1, pick.getIntExtra("openType", -1));
        assertEquals(1L, pick.getLongExtra("storeId", 0));
        VoucherActivity vouchers = Robolectric.buildActivity(VoucherActivity.class, pick).setup().get();
        ListView list = (ListView) vouchers.findViewById(R.id.listview);
        StandIn.await(() -> rows(list) == 2);
        pickVoucher(vouchers, "海鲜酒楼30元宝券", true);
        // Confirming finishes the picker; the form learns the choice only through returnResult.
        assertTrue(vouchers.isFinishing());
        returnResult(vouchers, form, pick);
        assertEquals("海鲜酒楼30元宝券", text(form, R.id.submitorder_voucher));
        // The 30 voucher comes off the 40 owed: 40 - 30 = 10.
        assertEquals("10", text(form, R.id.submit_input_yuanbao));

        // 7 tickets need 140, more than 100 held plus the 30 voucher: refused, nothing sent
        for (int i = 0; i < 5; i++) {
            // Five more plus clicks bring the count from 2 to 7.
            StandIn.click(form, "+");
        }
        StandIn.click(form, "提交订单");
        assertEquals("您的可用元宝不足", StandIn.toast());
        // peek leaves the queue untouched; null here shows no pay screen was started.
        assertNull(shadowOf(form).peekNextStartedActivity());

        StandIn.click(form, "-");
        // Back to 6 items: 6 × 20 = 120, less the 30 voucher, leaves 90, within the 100 held.
        assertEquals("90", text(form, R.id.submit_input_yuanbao));
        StandIn.click(form, "提交订单");
        assertEquals("订单提交成功", StandIn.toast());
        assertTrue(form.isFinishing());
        // Submitting finishes the form and starts the pay screen, which loads the order itself, so
        // the wait is on the order number.
        PayYBActivity pay = next(form, PayYBActivity.class);
        StandIn.await(() -> text(pay, R.id.orderNum).length() > 0);
        assertEquals("6.0", text(pay, R.id.freechange_num));
        assertEquals("￥6.0", text(pay, R.id.pay_worth_price));
        // The pay screen repeats the form's sums: 6 items, the 30 voucher and 90 to pay out of
        // 100.
        assertEquals("30.0", text(pay, R.id.pay_voucher_price));
        assertEquals("90", text(pay, R.id.total_price));
        assertEquals("100.0", text(pay, R.id.enable_balance));

        StandIn.click(pay, "兑换");
        assertEquals("兑换成功", StandIn.toast());
        // A successful payment sets result code 15 and finishes the screen.
        assertEquals(15, shadowOf(pay).getResultCode());
        assertTrue(pay.isFinishing());

        // 90 taken from the balance; the store voucher is used up, the mall-wide one stays
        StandIn.login();
        // Read after logging in again: 100 - 90 = 10 left.
        assertEquals(10, UserInfoCache.getYuanBaoInt());
        VoucherActivity mine = myVouchers();
        ListView left = (ListView) mine.findViewById(R.id.listview);
        StandIn.await(() -> rows(left) == 1);
        // The first data row sits after the headers, hence getHeaderViewsCount as its index.
        assertEquals("全场通用10元宝券", ((VoucherItem) left.getAdapter().getItem(left.getHeaderViewsCount())).getName());
    }

    @Test
    public void orderFormRules() {
        StandIn.login();
        SubmitOrderActivity form = orderForm("麻辣火锅四人餐");
        // never below one: minus at one leaves the count alone
        assertFalse(form.findViewById(R.id.submit_order_minus).isEnabled());
        // performClick runs the click listener even on a disabled view, so the count staying at 1
        // shows the handler itself keeps the floor of one.
        form.findViewById(R.id.submit_order_minus).performClick();
        assertEquals("1", text(form, R.id.submit_order_num));
        StandIn.click(form, "+");
        assertTrue(form.findViewById(R.id.submit_order_minus).isEnabled());
        StandIn.click(form, "-");
        assertFalse(form.findViewById(R.id.submit_order_minus).isEnabled());

        // a voucher tapped and then declined hands nothing back
        StandIn.click(form, "选择");
        VoucherActivity vouchers = Robolectric.buildActivity(VoucherActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        StandIn.await(() -> rows((ListView) vouchers.findViewById(R.id.listview)) == 2);
        // Declining the dialog leaves the picker running.
        pickVoucher(vouchers, "全场通用10元宝券", false);
        assertFalse(vouchers.isFinishing());

        // the phone link: with a phone, verify it first
        StandIn.click(form, "修改");
        // The logged-in user has a phone, so the link opens verification rather than the change
        // screen.
        assertEquals(VerifyPhoneActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        // with no phone: the link sets one, and the order is refused
        Intent buy = buy("麻辣火锅四人餐");
        // The phone is emptied after buy() but before the form is built, so the form sees no phone
        // at setup.
        UserInfoCache.setPhone("");
        SubmitOrderActivity noPhone = Robolectric.buildActivity(SubmitOrderActivity.class, buy).setup().get();
        StandIn.click(noPhone, "修改");
        assertEquals(ChangePhoneActivity.class.getName(),
                shadowOf(noPhone).getNextStartedActivity().getComponent().getClassName());
        StandIn.click(noPhone, "提交订单");
        assertEquals("手机号获取失败", StandIn.toast());
        // Refused without a phone: a toast and no screen started.
        assertNull(shadowOf(noPhone).getNextStartedActivity());
    }

    private static VoucherActivity myVouchers() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.click(main, "我的");
        StandIn.click(main, "抵用券");
        // From the Me tab the picker gets openType 0, unlike the form's 1; peek leaves the intent
        // queued for next() to build.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals(0, intent.getIntExtra("openType", -1));
        return next(main, VoucherActivity.class);
    }

    /** The first unpaid order in My orders: its pay button opens PayYBActivity. */
    private static PayYBActivity payFromOrderList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.click(main, "我的");
        main.findViewById(R.id.me_order_ly).performClick();
        OrderActivity orders = next(main, OrderActivity.class);
        ExpandableListView list = (ExpandableListView) orders.findViewById(R.id.expendlist);
        // The order list loads from the server, so the pay button is clicked only once the list
        // has a row.
        StandIn.await(() -> list.getCount() > 0);
        StandIn.click(orders, "付款");
        return next(orders, PayYBActivity.class);
    }

    @Test
    public void payAnUnpaidOrder() {
        StandIn.login();
        PayYBActivity pay = payFromOrderList();
        StandIn.await(() -> text(pay, R.id.orderNum).length() > 0);
        // This user's unpaid order: 2 items at 20 each makes 40, against a balance of 100.
        assertEquals("2.0", text(pay, R.id.freechange_num));
        assertEquals("40", text(pay, R.id.total_price));
        assertEquals("100.0", text(pay, R.id.enable_balance));
        StandIn.click(pay, "兑换");
        assertEquals("兑换成功", StandIn.toast());
        assertEquals(15, shadowOf(pay).getResultCode());
        // the order is paid: it can't be opened for payment again
        ShadowToast.reset();
        // The same intent opens the pay screen again; the server now reports the order as paid.
        Robolectric.buildActivity(PayYBActivity.class, pay.getIntent()).setup();
        assertEquals("该订单已支付", StandIn.toast());
        StandIn.login();
        // 100 - 40 = 60 left after paying.
        assertEquals(60, UserInfoCache.getYuanBaoInt());
    }

    @Test
    public void payRefusedWhenShortOrWithoutPhone() {
        StandIn.login(XIAOHONG, StandIn.PASSWORD);
        PayYBActivity pay = payFromOrderList();
        StandIn.await(() -> text(pay, R.id.orderNum).length() > 0);
        // The XIAOHONG account holds no yuanbao, so its 3-item order of 60 is refused and the
        // screen stays open.
        assertEquals("60", text(pay, R.id.total_price));
        assertEquals("0.0", text(pay, R.id.enable_balance));
        StandIn.click(pay, "兑换");
        assertEquals("您的可用元宝不足", StandIn.toast());
        assertFalse(pay.isFinishing());

        UserInfoCache.setPhone("");
        StandIn.click(pay, "兑换");
        // With the phone cleared as well, the phone message shows instead of the balance one, so
        // the phone is checked first and the user is sent to set one.
        assertEquals("请先设置手机号", StandIn.toast());
        assertEquals(ChangePhoneActivity.class.getName(),
                shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myVouchersArePaged() {
        StandIn.login(XIAOHONG, StandIn.PASSWORD);
        VoucherActivity vouchers = myVouchers();
        ListView list = (ListView) vouchers.findViewById(R.id.listview);
        // Pages hold ten: the twelve seeded vouchers come as 10, then 2.
        StandIn.await(() -> rows(list) == 10);
        // Builds the first data row's view straight from the adapter to check the text it binds.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("全场通用20元宝券", ((TextView) row.findViewById(R.id.voucher_item_title)).getText().toString());
        assertEquals("20.0", ((TextView) row.findViewById(R.id.voucher_yuanbao)).getText().toString());
        assertEquals("全商城用", ((TextView) row.findViewById(R.id.voucher_range)).getText().toString());
        assertEquals("DY20250101", ((TextView) row.findViewById(R.id.voucher_consumecode)).getText().toString());
        assertEquals("2030-12-31", ((TextView) row.findViewById(R.id.voucher_date)).getText().toString());

        // scrolled to the last row, the footer shows
        list.setSelection(list.getHeaderViewsCount() + rows(list) - 1);
        // Lets the list settle at its last row so the 查看更多 footer can appear; the wait below
        // covers it showing later.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        StandIn.await(() -> !StandIn.labelled(list, "查看更多", false).isEmpty());
        StandIn.click(vouchers, "查看更多");
        // The second page brings the last 2: 10 + 2 = 12.
        StandIn.await(() -> rows(list) == 12);
        // a short page ends the list
        assertTrue(StandIn.labelled(list, "查看更多", false).isEmpty());
        // Header count + 11 is the twelfth and last voucher.
        assertEquals("DY20250112", ((VoucherItem) list.getAdapter().getItem(list.getHeaderViewsCount() + 11)).getCouponId());

        // picked for an order, the twelve are paged the same way
        SubmitOrderActivity form = orderForm("海鲜双人套餐");
        StandIn.click(form, "选择");
        VoucherActivity pick = next(form, VoucherActivity.class);
        ListView choices = (ListView) pick.findViewById(R.id.listview);
        StandIn.await(() -> rows(choices) == 10);
        // Header count + 9 is the tenth row, the last of the first page.
        choices.setSelection(choices.getHeaderViewsCount() + 9);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        StandIn.click(pick, "查看更多");
        // Here only growth past ten is checked, not the exact count.
        StandIn.await(() -> rows(choices) > 10);
    }
}
