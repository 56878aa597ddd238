/*
 * Walks My orders in OrderActivity and the screens its rows start. Unpaid orders sit in an
 * ExpandableListView; paid orders, orders to review and refunds are told apart by adapter class
 * (OrderNotConLvAdapter, CommentLvAdapter, OrderRefundLvAdapter). fromMe() reaches a screen
 * through a row of the Me tab. A screen started for a result is captured with started(), built
 * from its intent, and answered with back(), because the built activities are not linked and the
 * result must be handed over by hand. After most changes a fresh OrderActivity confirms what the
 * server kept. Two tests destroy the screen while a request is in flight.
 */
package com.renvonor.jysstore.order;

import static com.renvonor.jysstore.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melretix.widget.MultiStateView;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.StandIn;
import com.renvonor.jysstore.StoreTestRunner;
import com.renvonor.jysstore.adapter.CommentLvAdapter;
import com.renvonor.jysstore.adapter.OrderNotConLvAdapter;
import com.renvonor.jysstore.adapter.OrderRefundLvAdapter;
import com.renvonor.jysstore.ui.activity.CommentActivity;
import com.renvonor.jysstore.ui.activity.CommentDetailActivity;
import com.renvonor.jysstore.ui.activity.DetailActivity;
import com.renvonor.jysstore.ui.activity.DoCommentActivity;
import com.renvonor.jysstore.ui.activity.PayYBActivity;
import com.renvonor.jysstore.util.ImageUtils;
import com.renvonor.jysstore.work.home.MainActivity;
import com.renvonor.jysstore.work.order.OrderActivity;
import com.renvonor.jysstore.work.order.OrderDetailActivity;
import com.renvonor.jysstore.work.order.RefundActivity;
import com.renvonor.jysstore.work.order.RefundDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * My orders (OrderActivity's four tabs, from Me) and the screens they open, against the stand-in.
 */
@RunWith(StoreTestRunner.class)
@Config(qualifiers = "w360dp-h1100dp")
public class OrdersTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        ImageUtils.initImageLoader(RuntimeEnvironment.getApplication());
    }

    /** Opens a row of the Me tab and returns the screen it starts. */
    private static <T extends Activity> T fromMe(int row, Class<T> screen) {
        // A new MainActivity is built on every call, so each screen reached starts from fresh
        // state.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.click(main, "我的");
        main.findViewById(row).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Checking the started class fails at once if the row opens some other screen.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Builds the screen a list started for a result, and returns it with that request. */
    private static ShadowActivity.IntentForResult started(Activity from, Class<?> screen) {
        // Takes the next intent started for a result, removing it from the queue.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        return next;
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void back(Activity from, ShadowActivity.IntentForResult request, Activity done) {
        assertTrue(done.isFinishing());
        // Only the result code goes back; any result data set by the finished screen is dropped.
        shadowOf(from).receiveResult(request.intent, shadowOf(done).getResultCode(), null);
        // An already-true condition, used here as in awaitGroups, so that work queued by the
        // result has run before callers read the list.
        StandIn.await(() -> true);
    }

    private static int groups(Activity orders) {
        // Counts the unpaid orders as groups of the expandable list's adapter.
        return ((ExpandableListView) orders.findViewById(R.id.expendlist)).getExpandableListAdapter().getGroupCount();
    }

    private static void awaitGroups(Activity orders, int n) {
        StandIn.await(() -> groups(orders) == n);
        // A second pass after the count matches, so rows bound after the change are ready to read.
        StandIn.await(() -> true);
    }

    @Test
    public void unpaidOrdersDeleteAfterConfirmingAndPay() {
        StandIn.login();
        Activity orders = fromMe(R.id.me_order_ly, OrderActivity.class);
        awaitGroups(orders, 2);
        ListView list = (ListView) orders.findViewById(R.id.expendlist);
        // Unpaid orders come newest first by order number.
        assertEquals(Arrays.asList("20250505000006", "20250504000005"), Screens.texts(list, R.id.ordernotpay_orderno));
        assertEquals(Arrays.asList("桌游畅玩", "精剪造型"), Screens.texts(list, R.id.notpayitem_child_title));
        assertEquals(Arrays.asList("￥40.0", "￥20.0"), Screens.texts(list, R.id.ordernotpay_totalprice));

        Screens.clickIn(list, "删除", 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandIn.await(() -> true);
        assertEquals(2, groups(orders));
        Screens.clickIn(list, "删除", 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button deletes the first order, the one ending 06.
        assertEquals("删除成功", StandIn.toast());
        assertEquals(1, groups(orders));

        Activity again = fromMe(R.id.me_order_ly, OrderActivity.class);
        awaitGroups(again, 1);
        ListView left = (ListView) again.findViewById(R.id.expendlist);
        // A fresh screen shows only order ...05, so the delete reached the server.
        assertEquals(Arrays.asList("20250504000005"), Screens.texts(left, R.id.ordernotpay_orderno));
        Screens.clickIn(left, "付款", 0);
        ShadowActivity.IntentForResult payRequest = started(again, PayYBActivity.class);
        // Paying opens PayYBActivity for a result, carrying orderId 5.
        assertEquals(5L, payRequest.intent.getLongExtra("orderId", 0));
        Activity pay = Robolectric.buildActivity(PayYBActivity.class, payRequest.intent).setup().get();
        // The order number fills in once the order loads, and 兑换 needs it loaded.
        StandIn.await(() -> ((TextView) pay.findViewById(R.id.orderNum)).length() > 0);
        StandIn.click(pay, "兑换");
        assertEquals("兑换成功", StandIn.toast());
        back(again, payRequest, pay);
        // The returned result reloads the list, which is now empty.
        assertEquals(0, groups(again));

        Activity third = fromMe(R.id.me_order_ly, OrderActivity.class);
        MultiStateView state = (MultiStateView) third.findViewById(R.id.multiStateView);
        // A fresh screen with no unpaid orders switches to the EMPTY state.
        StandIn.await(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
    }

    @Test
    public void paidOrdersShowTheirCodesAndCanBeRefunded() {
        StandIn.login();
        Activity orders = fromMe(R.id.me_order_ly, OrderActivity.class);
        Screens.awaitRows(orders, OrderNotConLvAdapter.class, 5);
        assertEquals(Arrays.asList("祖庙门票", "椰子鸡火锅", "证件照拍摄", "IMAX电影票", "2D电影票"),
                Screens.texts(orders, OrderNotConLvAdapter.class, R.id.notconsume_child_title));
        // The fifth paid order, 2D电影票, has a quantity of 2.
        assertEquals("2", Screens.texts(orders, OrderNotConLvAdapter.class, R.id.notconsume_child_num).get(4));

        ListView list = Screens.list(orders, OrderNotConLvAdapter.class);
        // ListView positions count header views, so the header count is added to reach row 4.
        list.performItemClick(list.getChildAt(4), 4 + list.getHeaderViewsCount(), 0);
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(orders).getNextStartedActivity())
                .setup().get();
        StandIn.await(() -> ((TextView) detail.findViewById(R.id.orderdetail_ordernum)).length() > 0);
        // Order number, time added, total count and yuanbao of the 2D电影票 order, joined by spaces.
        assertEquals("2025050100000101 2025-05-01 12:00 2 40.0", text(detail, R.id.orderdetail_ordernum) + " "
                + text(detail, R.id.orderdetail_addtime) + " " + text(detail, R.id.orderdetail_totalmoney) + " "
                + text(detail, R.id.orderdetail_yuanbaonum));
        ListView codes = (ListView) detail.findViewById(R.id.orderdetail_listview);
        StandIn.await(() -> true);
        // A quantity of 2 gives two voucher codes, each 12 digits long.
        assertEquals(2, codes.getAdapter().getCount());
        assertTrue(((TextView) codes.getChildAt(0).findViewById(R.id.voucher_pw)).getText().toString().matches("\\d{12}"));

        // Starts the refund for the first paid row, 祖庙门票.
        Screens.clickIn(list, "退款", 0);
        ShadowActivity.IntentForResult request = started(orders, RefundActivity.class);
        Activity refund = Robolectric.buildActivity(RefundActivity.class, request.intent).setup().get();
        assertEquals("1.0", text(refund, R.id.refund_apply_money));
        StandIn.click(refund, "提交");
        // A reason is required before the refund is sent.
        assertEquals("请输入原因", StandIn.toast());
        StandIn.type(refund, R.id.refund_reason, "行程有变");
        StandIn.click(refund, "提交");
        assertEquals("提交成功！", StandIn.toast());
        back(orders, request, refund);
        assertEquals(Arrays.asList("椰子鸡火锅", "证件照拍摄", "IMAX电影票", "2D电影票"),
                Screens.texts(orders, OrderNotConLvAdapter.class, R.id.notconsume_child_title));
        StandIn.click(orders, "退款");
        Screens.awaitRows(orders, OrderRefundLvAdapter.class, 3);
        // Refunds list newest first, so the new one heads the tab's now three rows.
        assertEquals("祖庙门票", Screens.texts(orders, OrderRefundLvAdapter.class, R.id.orderref_content_title).get(0));
    }

    /** Opens my orders from Me, waits for the first ten paid ones and taps 查看更多 below them. */
    private static Activity paidOrdersThenMore() {
        Activity orders = fromMe(R.id.me_order_ly, OrderActivity.class);
        Screens.awaitRows(orders, OrderNotConLvAdapter.class, 10);
        // Selects the paid tab by its label before scrolling its list.
        StandIn.click(orders, "待消费");
        // Scrolling 2000 pixels brings the 查看更多 button below the ten rows on screen.
        Screens.list(orders, OrderNotConLvAdapter.class).scrollListBy(2000);
        // 100 ms of looper time lets the scroll settle before the button is clicked.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Screens.clickIn(orders.getWindow().getDecorView(), "查看更多", 0);
        return orders;
    }

    @Test
    public void paidOrdersComePageByPage() {
        // This account has eleven paid orders, one more than a page.
        StandIn.login("13900000002", StandIn.PASSWORD);
        Activity orders = paidOrdersThenMore();
        Screens.awaitRows(orders, OrderNotConLvAdapter.class, 11);
        // The second page held one order, fewer than ten, so no 查看更多 is offered.
        assertEquals(0, Screens.count(orders.getWindow().getDecorView(), "查看更多"));

        // One refunded leaves exactly ten: the page after them comes empty and the ten stay shown.
        Screens.clickIn(Screens.list(orders, OrderNotConLvAdapter.class), "退款", 0);
        Activity refund = Robolectric.buildActivity(RefundActivity.class, started(orders, RefundActivity.class).intent)
                .setup().get();
        StandIn.type(refund, R.id.refund_reason, "行程有变");
        StandIn.click(refund, "提交");
        assertEquals("提交成功！", StandIn.toast());
        Activity again = paidOrdersThenMore();
        // With ten left, the requested next page comes back empty, so the wait is for quiet rather
        // than a row count.
        StandIn.await(StandIn::settled);
        assertEquals(0, Screens.count(again.getWindow().getDecorView(), "查看更多"));
        assertEquals(10, Screens.rows(again, OrderNotConLvAdapter.class));
        // The ten orders stay visible rather than being replaced by the empty state.
        assertTrue(Screens.list(again, OrderNotConLvAdapter.class).isShown());
    }

    @Test
    public void leavingUnpaidOrdersWhileOneIsDeletedDropsTheAnswer() {
        StandIn.login();
        // Built directly, without going through the Me tab.
        ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class).setup();
        awaitGroups(controller.get(), 2);
        Screens.clickIn(controller.get().findViewById(R.id.expendlist), "删除", 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's click runs (and sends the delete), then the user leaves before its answer.
        ShadowLooper.shadowMainLooper().runOneTask();
        controller.pause().stop().destroy();
        // The answer would land on a fragment with no activity left.
        StandIn.await(StandIn::settled);
    }

    @Test
    public void refundsTabChosenBeforeTheFirstLayoutLoadsOnceItsViewExists() {
        StandIn.login();
        // create() alone: the pager is moved to the refunds tab, index 3, before the screen starts
        // and lays out.
        ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class).create();
        ((ViewPager) controller.get().findViewById(R.id.order_viewpager)).setCurrentItem(3);
        controller.start().resume().visible();
        // The refunds tab still loads its two rows once its view exists.
        Screens.awaitRows(controller.get(), OrderRefundLvAdapter.class, 2);
    }

    @Test
    public void reviewAnOrderFromTheToReviewTab() {
        StandIn.login();
        Activity orders = fromMe(R.id.me_order_ly, OrderActivity.class);
        Screens.awaitRows(orders, CommentLvAdapter.class, 2);
        assertEquals(Arrays.asList("午市自助餐", "海鲜双人套餐"), Screens.texts(orders, CommentLvAdapter.class, R.id.notcomment_content_title));
        Screens.clickIn(Screens.list(orders, CommentLvAdapter.class), "点评", 0);
        ShadowActivity.IntentForResult request = started(orders, DoCommentActivity.class);
        Activity comment = Robolectric.buildActivity(DoCommentActivity.class, request.intent).setup().get();
        ((RatingBar) comment.findViewById(R.id.comment_ratingbar)).setRating(4);
        StandIn.click(comment, "提交");
        // The rating alone is not enough; content is required.
        assertEquals("请输入评论内容！", StandIn.toast());
        StandIn.type(comment, R.id.comment_content, "菜品丰富，值得再来");
        StandIn.click(comment, "提交");
        assertEquals("点评成功！", StandIn.toast());
        back(orders, request, comment);
        // The reviewed order leaves the to-review tab.
        assertEquals(Arrays.asList("海鲜双人套餐"), Screens.texts(orders, CommentLvAdapter.class, R.id.notcomment_content_title));

        // Goods 3 is the product just reviewed, since its review list holds exactly that one
        // entry.
        Intent product = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("goodsId", 3L).putExtra("category", 1).putExtra("storeId", 1L);
        Activity detail = Robolectric.buildActivity(DetailActivity.class, product).setup().get();
        StandIn.click(detail, "查看评价");
        Activity reviews = Robolectric.buildActivity(CommentDetailActivity.class, shadowOf(detail).getNextStartedActivity())
                .setup().get();
        ListView list = (ListView) reviews.findViewById(R.id.commentdetail_listview);
        StandIn.await(() -> list.getAdapter().getCount() == 1);
        // The entry joins the score and the text with two spaces.
        assertEquals("4分  菜品丰富，值得再来", list.getAdapter().getItem(0));
    }

    @Test
    public void reviewAnOrderFromTheMeScreensList() {
        StandIn.login();
        Activity pending = fromMe(R.id.me_comment_ly, CommentActivity.class);
        // CommentActivity, reached from Me, lists the same two orders awaiting review.
        Screens.awaitRows(pending, CommentLvAdapter.class, 2);
        // Reviews the second row, 海鲜双人套餐, leaving 午市自助餐.
        Screens.clickIn(Screens.list(pending, CommentLvAdapter.class), "点评", 1);
        ShadowActivity.IntentForResult request = started(pending, DoCommentActivity.class);
        Activity comment = Robolectric.buildActivity(DoCommentActivity.class, request.intent).setup().get();
        StandIn.type(comment, R.id.comment_content, "新鲜");
        StandIn.click(comment, "提交");
        assertEquals("点评成功！", StandIn.toast());
        back(pending, request, comment);
        assertEquals(Arrays.asList("午市自助餐"), Screens.texts(pending, CommentLvAdapter.class, R.id.notcomment_content_title));
    }

    @Test
    public void refundsShowTheirStatusAndReason() {
        StandIn.login();
        Activity orders = fromMe(R.id.me_order_ly, OrderActivity.class);
        StandIn.click(orders, "退款");
        Screens.awaitRows(orders, OrderRefundLvAdapter.class, 2);
        assertEquals(Arrays.asList("衣物干洗", "欢唱三小时"), Screens.texts(orders, OrderRefundLvAdapter.class, R.id.orderref_content_title));
        ListView list = Screens.list(orders, OrderRefundLvAdapter.class);
        // Opens the second refund, 欢唱三小时, offsetting by the header count.
        list.performItemClick(list.getChildAt(1), 1 + list.getHeaderViewsCount(), 0);
        Activity detail = Robolectric.buildActivity(RefundDetailActivity.class, shadowOf(orders).getNextStartedActivity())
                .setup().get();
        // The product name shows straight away, before the status has loaded.
        assertEquals("欢唱三小时", text(detail, R.id.refunddetail_proname));
        StandIn.await(() -> ((TextView) detail.findViewById(R.id.refunddetail_status)).length() > 0);
        // Status and reason fill in once the refund detail loads.
        assertEquals("商家已跟进 时间冲突去不了", text(detail, R.id.refunddetail_status) + " " + text(detail, R.id.refunddetail_reason));
    }

}
