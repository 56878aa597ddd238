package com.renvonor.jysstore.goods;

import static com.renvonor.jysstore.StandIn.next;
import static com.renvonor.jysstore.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.StandIn;
import com.renvonor.jysstore.StoreTestRunner;
import com.renvonor.jysstore.model.GoodsItem;
import com.renvonor.jysstore.ui.activity.CommentDetailActivity;
import com.renvonor.jysstore.ui.activity.DetailActivity;
import com.renvonor.jysstore.ui.activity.DetailStoreActivity;
import com.renvonor.jysstore.ui.activity.LoginActivity;
import com.renvonor.jysstore.ui.activity.NavigationActivity;
import com.renvonor.jysstore.ui.activity.SubmitOrderActivity;
import com.renvonor.jysstore.ui.activity.TaskActivity;
import com.renvonor.jysstore.ui.activity.WebActivity;
import com.renvonor.jysstore.work.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The product detail (reached from the Home tab's goods list) and the store detail (reached from
 * the product's store name), against the stand-in server.
 */
@RunWith(StoreTestRunner.class)
public class GoodsDetailTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /**
     * Takes and removes the next started intent; once none is queued it gives null, which the
     * no-id tests assert.
     */
    static Intent nextIntent(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens the Home tab and taps its goods row at index; tapped[0] gets the row's goods. */
    static DetailActivity fromHome(int index, GoodsItem[] tapped) {
        // The tapped row's item is stored before the tap so callers can check which goods was
        // opened.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView goods = (ListView) main.findViewById(R.id.home_listview);
        // Waits for a data row: the wrapped adapter counts headers and footers, so a bare count
        // above zero could pass before any goods arrive.
        StandIn.await(() -> goods.getAdapter().getCount() > goods.getHeaderViewsCount() + goods.getFooterViewsCount());
        // The index counts data rows only; adding the header count skips the header rows.
        int pos = goods.getHeaderViewsCount() + index;
        tapped[0] = (GoodsItem) goods.getAdapter().getItem(pos);
        goods.performItemClick(null, pos, 0);
        DetailActivity detail = next(main, DetailActivity.class);
        ViewGroup other = (ViewGroup) detail.findViewById(R.id.detail_other_listview);
        ViewGroup recom = (ViewGroup) detail.findViewById(R.id.detail_lin_listview);
        // Title, the store's goods and the recommendations fill separately, so all three are
        // awaited before any test reads them.
        StandIn.await(() -> text(detail, R.id.detail_title).length() > 0 && other.getChildCount() > 0
                && recom.getChildCount() > 0);
        return detail;
    }

    @Test
    public void detailShowsTheGoodsAndItsListsOpenTheirOwnDetail() {
        GoodsItem[] tapped = new GoodsItem[1];
        DetailActivity detail = fromHome(1, tapped);
        // Row 1 of the Home list is the IMAX ticket.
        assertEquals("IMAX电影票", tapped[0].getProdName());
        assertEquals("IMAX电影票", text(detail, R.id.detail_title));
        assertEquals("65.0", text(detail, R.id.detail_price_true));
        assertEquals("4.7", text(detail, R.id.detail_pj));
        assertEquals("蛇口海上影城", text(detail, R.id.detail_store_name));
        assertEquals("周一至周五可用", text(detail, R.id.detail_combo_content));
        assertTrue(text(detail, R.id.detail_consume_content).contains("凭券号到店消费"));

        // the store's goods (all three of the cinema) and two recommended goods of the same category
        ViewGroup other = (ViewGroup) detail.findViewById(R.id.detail_other_listview);
        ViewGroup recom = (ViewGroup) detail.findViewById(R.id.detail_lin_listview);
        // Three goods of the same store and two of the same category, added as child views rather
        // than adapter rows.
        assertEquals(3, other.getChildCount());
        assertEquals(2, recom.getChildCount());
        // Tapping another goods finishes this detail and starts a new one with that goods' id,
        // store and category.
        other.getChildAt(2).performClick();
        assertTrue(detail.isFinishing());
        Intent fromOther = nextIntent(detail);
        assertEquals(6, fromOther.getLongExtra("goodsId", 0));
        assertEquals(2, fromOther.getLongExtra("storeId", 0));
        assertEquals(1, fromOther.getIntExtra("category", 0));
        recom.getChildAt(1).performClick();
        // After the finish a second tap still starts a detail, here for goods 4.
        Intent fromRecom = nextIntent(detail);
        assertEquals(4, fromRecom.getLongExtra("goodsId", 0));
        // The intent from the store list opens the cinema's third goods.
        DetailActivity snack = Robolectric.buildActivity(DetailActivity.class, fromOther).setup().get();
        StandIn.await(() -> text(snack, R.id.detail_title).length() > 0);
        assertEquals("观影小食套餐", text(snack, R.id.detail_title));
        assertEquals("25.0", text(snack, R.id.detail_price_true));
    }

    @Test
    public void detailActionsOpenTheirScreens() {
        // Logged in, so favourite, Buy and tasks go ahead instead of opening the login screen.
        StandIn.login();
        DetailActivity detail = fromHome(1, new GoodsItem[1]);
        StandIn.click(detail, "收藏");
        assertEquals("收藏成功", StandIn.toast());

        StandIn.click(detail, "立即购买");
        Intent buy = nextIntent(detail);
        assertEquals(SubmitOrderActivity.class.getName(), buy.getComponent().getClassName());
        // Buy passes the shown price 65.0 with the goods and store ids to the order form.
        assertEquals(65f, buy.getFloatExtra("price", 0), 0);
        assertEquals(5, buy.getLongExtra("goodsId", 0));
        assertEquals(2, buy.getLongExtra("storeId", 0));

        StandIn.click(detail, "商家任务");
        assertEquals("商家任务", text(next(detail, TaskActivity.class), R.id.task_menu_title));

        detail.findViewById(R.id.detail_tel_iv).performClick();
        Intent dial = nextIntent(detail);
        // The phone icon fills in the dialer with the store's number rather than calling.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0755-26000002", dial.getDataString());

        detail.findViewById(R.id.detail_addr_iv).performClick();
        assertEquals("深圳市南山区望海路海上世界\n纬度：22.485  经度：113.919",
                text(next(detail, NavigationActivity.class), R.id.navigation_address));

        StandIn.click(detail, "图文详情");
        WebActivity web = next(detail, WebActivity.class);
        assertEquals("图文详情", text(web, R.id.web_title));
        // The rich detail page is loaded by product id, 5 for this goods.
        assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.web_webview)).getLastLoadedUrl()
                .endsWith("/appUser/product/getProdImgContext.do?prodId=5"));

        StandIn.click(detail, "查看评价");
        CommentDetailActivity reviews = next(detail, CommentDetailActivity.class);
        ListView list = (ListView) reviews.findViewById(R.id.commentdetail_listview);
        StandIn.await(() -> list.getAdapter().getCount() > 0);
        // Two reviews, each shown as one string of score then text.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("4分  座位舒服，周末人多", list.getAdapter().getItem(0));
        assertEquals("5分  巨幕音效震撼", list.getAdapter().getItem(1));
    }

    @Test
    public void detailAsksForLoginThenRefusesAFavouriteTwiceAndNeedsAGoodsId() {
        // Not logged in: each of the three actions opens the login screen instead.
        DetailActivity detail = fromHome(0, new GoodsItem[1]);
        assertEquals("精剪造型", text(detail, R.id.detail_title));
        for (String action : new String[]{"收藏", "立即购买", "商家任务"}) {
            StandIn.click(detail, action);
            // The action is the assertion message, so a failure names the action that didn't
            // redirect.
            assertEquals(action, LoginActivity.class.getName(), nextIntent(detail).getComponent().getClassName());
        }
        StandIn.login();
        // the seeded user keeps this one among his favourites already
        StandIn.click(detail, "收藏");
        // Once logged in, this goods is already among the user's favourites, so a second favourite
        // is refused.
        assertEquals("您已收藏过该商品", StandIn.toast());

        // Built with no extras the detail has no goods id: it toasts at setup, and later actions
        // stop with their own toasts and start nothing.
        DetailActivity none = Robolectric.buildActivity(DetailActivity.class).setup().get();
        // showedToast looks through every toast shown so far, not just the last.
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("商品编号错误"));
        StandIn.click(none, "立即购买");
        assertEquals("商品编号获取失败", StandIn.toast());
        StandIn.click(none, "图文详情");
        assertEquals("商品编号有误！", StandIn.toast());
        assertNull(nextIntent(none));
    }

    @Test
    public void storeDetailFromTheStoreName() {
        StandIn.login();
        DetailActivity detail = fromHome(1, new GoodsItem[1]);
        // Tapping the store name opens that store's detail.
        StandIn.click(detail, "蛇口海上影城");
        DetailStoreActivity store = next(detail, DetailStoreActivity.class);
        ViewGroup special = (ViewGroup) store.findViewById(R.id.storedetail_tejia_listview);
        ViewGroup recom = (ViewGroup) store.findViewById(R.id.storedetail_lin_listview);
        StandIn.await(() -> text(store, R.id.storedetail_store_name).length() > 0 && special.getChildCount() > 0
                && recom.getChildCount() > 0);
        assertEquals("蛇口海上影城", text(store, R.id.storedetail_store_name));
        assertEquals("4.4", text(store, R.id.storedetail_pj));
        // The cinema has one task.
        assertEquals("1", text(store, R.id.storedetail_task_num));
        assertEquals(3, special.getChildCount());
        assertEquals(2, recom.getChildCount());

        store.findViewById(R.id.storedetail_tel_iv).performClick();
        assertEquals("tel:0755-26000002", nextIntent(store).getDataString());
        store.findViewById(R.id.storedetail_addr_iv).performClick();
        assertTrue(text(next(store, NavigationActivity.class), R.id.navigation_address).startsWith("深圳市南山区望海路"));
        StandIn.click(store, "商家任务");
        assertEquals("商家任务", text(next(store, TaskActivity.class), R.id.task_menu_title));

        // Like the product lists, tapping a store item finishes the store screen and opens that
        // goods' detail.
        special.getChildAt(0).performClick();
        assertTrue(store.isFinishing());
        DetailActivity first = next(store, DetailActivity.class);
        StandIn.await(() -> text(first, R.id.detail_title).length() > 0);
        assertEquals("2D电影票", text(first, R.id.detail_title));
    }

    @Test
    public void storeWithoutTasksShowsNoCountAndAStoreNeedsItsId() {
        DetailActivity detail = fromHome(0, new GoodsItem[1]);
        StandIn.click(detail, "车公庙丽人馆");
        DetailStoreActivity store = next(detail, DetailStoreActivity.class);
        StandIn.await(() -> text(store, R.id.storedetail_store_name).length() > 0);
        // Row 0's store has no tasks, and the count field stays empty rather than showing 0.
        assertEquals("", text(store, R.id.storedetail_task_num));

        // With no store id the screen toasts at setup; tasks are refused and the phone icon starts
        // nothing.
        DetailStoreActivity none = Robolectric.buildActivity(DetailStoreActivity.class).setup().get();
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("店铺编号获取失败"));
        StandIn.click(none, "商家任务");
        assertEquals("商家信息异常", StandIn.toast());
        none.findViewById(R.id.storedetail_tel_iv).performClick();
        assertNull(nextIntent(none));
    }
}
