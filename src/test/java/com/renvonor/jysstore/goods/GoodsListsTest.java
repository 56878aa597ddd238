/*
 * Drives the goods-list screens reached from a Home tile and from the Me tab under Robolectric.
 * Each test reads a list's rows the way its adapter renders them, then checks the DetailActivity
 * intent that a row tap sends. fromMe builds one MainActivity on its first call, keeps it in the
 * main field and taps Me rows on that same activity, so nextIntent(main) reads the intent of the
 * latest tap. names waits until the adapter holds a row beyond its headers and footers, and tapRow
 * shifts indices past the headers the same way. Screens that need a user are tapped once logged
 * out, expecting LoginActivity, and again after StandIn.login.
 */
package com.renvonor.jysstore.goods;

import static com.renvonor.jysstore.StandIn.next;
import static com.renvonor.jysstore.StandIn.text;
import static com.renvonor.jysstore.goods.GoodsDetailTest.fromHome;
import static com.renvonor.jysstore.goods.GoodsDetailTest.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.StandIn;
import com.renvonor.jysstore.StoreTestRunner;
import com.renvonor.jysstore.model.GoodsItem;
import com.renvonor.jysstore.ui.activity.DetailActivity;
import com.renvonor.jysstore.ui.activity.ExperActivity;
import com.renvonor.jysstore.ui.activity.FavourActivity;
import com.renvonor.jysstore.ui.activity.LoginActivity;
import com.renvonor.jysstore.ui.activity.RecentActivity;
import com.renvonor.jysstore.ui.activity.RecomActivity;
import com.renvonor.jysstore.ui.activity.ShopHotActivity;
import com.renvonor.jysstore.work.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods lists: a store's hot goods from a Home tile, and the Me tab's favourites, recently
 * viewed, recommended and experience lists, against the stand-in server.
 */
@RunWith(StoreTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class GoodsListsTest {

    /**
     * The MainActivity shared by one test; JUnit builds a new instance per test, so it is null at
     * the start of each test until fromMe or the test sets it.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of any activity being built.
        StandIn.start();
    }

    /** Opens the Me tab (once per test) and taps the row with that id. */
    private Activity fromMe(int row) {
        // Only the first call builds MainActivity and switches to the Me tab; later calls reuse
        // it, so the tab stays selected between taps.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            StandIn.click(main, "我的");
        }
        // Clears the recorded toasts, so a toast read after this tap comes from this tap or from a
        // later step.
        ShadowToast.reset();
        main.findViewById(row).performClick();
        return main;
    }

    /** The list's goods names, once its first answer has arrived. */
    private static List<String> names(Activity list, int id) {
        ListView lv = (ListView) list.findViewById(id);
        // The adapter count includes header and footer rows, so the list counts as loaded only
        // when a goods row exists; with one header and one footer the count must reach 3.
        StandIn.await(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
        List<String> names = new ArrayList<>();
        // Walks from the first row after the headers up to, but not including, the footers, and
        // asks the adapter for each row with no view to reuse, so the title can be read from it.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            names.add(((TextView) row.findViewById(titleOf(id))).getText().toString());
        }
        return names;
    }

    /**
     * Favourites and store-hot rows have their own title ids; every other list here shares the
     * goods item title id.
     */
    private static int titleOf(int list) {
        return list == R.id.fav_listview ? R.id.fav_item_content_title
                : list == R.id.shophot_listview ? R.id.shophot_item_content_title : R.id.goods_item_content_title;
    }

    /** Taps the list's row at index and returns the DetailActivity intent it sent. */
    private static Intent tapRow(Activity list, int id, int index) {
        ListView lv = (ListView) list.findViewById(id);
        // The ListView's positions include header rows, so the data index is shifted by the header
        // count before the click.
        lv.performItemClick(null, lv.getHeaderViewsCount() + index, 0);
        Intent next = nextIntent(list);
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void storeHotGoodsFromAHomeTile() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tile = main.findViewById(R.id.header_image2);
        // Clicks the tile only after its tag is set, because an unfilled tile opens nothing.
        StandIn.await(() -> tile.getTag() != null);
        tile.performClick();
        ShopHotActivity hot = next(main, ShopHotActivity.class);
        assertEquals(List.of("2D电影票", "IMAX电影票", "观影小食套餐"), names(hot, R.id.shophot_listview));
        assertEquals("蛇口海上影城", text(hot, R.id.shop_name));
        // Index 1 is IMAX电影票, the second row, whose intent carries goodsId 5, category 2 and
        // storeId 2.
        Intent detail = tapRow(hot, R.id.shophot_listview, 1);
        assertEquals(5, detail.getLongExtra("goodsId", 0));
        assertEquals(2, detail.getIntExtra("category", 0));
        assertEquals(2, detail.getLongExtra("storeId", 0));

        // A storeId extra that is an empty string is turned away with a toast.
        Robolectric.buildActivity(ShopHotActivity.class, new Intent().putExtra("storeId", "")).setup();
        assertEquals("商家编号有误！", StandIn.toast());
    }

    @Test
    public void favouritesListAddAndDeleteForGood() {
        // While logged out, the favourites row starts LoginActivity instead of the list.
        fromMe(R.id.me_tv_shouchang);
        assertEquals(LoginActivity.class.getName(), nextIntent(main).getComponent().getClassName());
        StandIn.login();
        // After login, one good's detail is opened through GoodsDetailTest.fromHome and added to
        // favourites.
        DetailActivity detail = fromHome(1, new GoodsItem[1]);
        StandIn.click(detail, "收藏");
        assertEquals("收藏成功", StandIn.toast());

        fromMe(R.id.me_tv_shouchang);
        FavourActivity fav = next(main, FavourActivity.class);
        assertEquals(List.of("IMAX电影票", "海鲜双人套餐", "精剪造型"), names(fav, R.id.fav_listview));
        // Row 1, 海鲜双人套餐, carries goodsId 1.
        assertEquals(1, tapRow(fav, R.id.fav_listview, 1).getLongExtra("goodsId", 0));

        ListView lv = (ListView) fav.findViewById(R.id.fav_listview);
        // The long-click listener is called directly with the header-shifted position; it raises
        // the dialog whose delete button removes that row.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, lv.getHeaderViewsCount() + 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.popwindow_del_bt).performClick();
        assertEquals("删除成功", StandIn.toast());
        // The open list reloads in place after the delete, without the screen being reopened.
        assertEquals(List.of("IMAX电影票", "精剪造型"), names(fav, R.id.fav_listview));

        // A fresh FavourActivity confirms that the deletion was kept.
        fromMe(R.id.me_tv_shouchang);
        fav = next(main, FavourActivity.class);
        assertEquals(List.of("IMAX电影票", "精剪造型"), names(fav, R.id.fav_listview));
        ListView again = (ListView) fav.findViewById(R.id.fav_listview);
        for (int i = 0; i < 2; i++) {
            // The header count is always the position of the first data row, so two passes delete
            // both remaining favourites.
            again.getOnItemLongClickListener().onItemLongClick(again, null, again.getHeaderViewsCount(), 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.popwindow_del_bt).performClick();
            assertEquals("删除成功", StandIn.toast());
        }
        fromMe(R.id.me_tv_shouchang);
        next(main, FavourActivity.class);
        // With no favourites left, the screen only shows the 暂无数据！ toast.
        assertEquals("暂无数据！", StandIn.toast());
    }

    @Test
    public void recentlyViewedLatestFirstOnlyWhileLoggedIn() {
        fromHome(0, new GoodsItem[1]);
        StandIn.login();
        fromHome(1, new GoodsItem[1]);
        fromHome(2, new GoodsItem[1]);
        fromMe(R.id.me_recent_ly);
        RecentActivity recent = next(main, RecentActivity.class);
        // the seeded user had viewed the 2D ticket before; the visit while logged out is not kept
        assertEquals(List.of("写真套餐", "IMAX电影票", "2D电影票"), names(recent, R.id.recent_listview));
        // Row 0 is the latest visit, 写真套餐, which has goodsId 20.
        assertEquals(20, tapRow(recent, R.id.recent_listview, 0).getLongExtra("goodsId", 0));
    }

    @Test
    public void recommendedPagedByTen() {
        RecomActivity recom = next(fromMe(R.id.me_recom_ly), RecomActivity.class);
        assertEquals(10, names(recom, R.id.recom_listview).size());
        StandIn.click(recom, "查看更多");
        ListView lv = (ListView) recom.findViewById(R.id.recom_listview);
        // The adapter count here is taken to include two non-goods rows, so a count above 12 means
        // the second page has landed.
        StandIn.await(() -> lv.getAdapter().getCount() > 10 + 2);
        List<String> all = names(recom, R.id.recom_listview);
        assertEquals(15, all.size());
        assertEquals("精剪造型", all.get(0));
        assertEquals("纯棉T恤", all.get(14));
        // five on the last page: no more to load
        assertTrue(StandIn.labelled(recom.getWindow().getDecorView(), "查看更多", false).isEmpty());
        // After loading more, row 0 is still 精剪造型, which has goodsId 7.
        assertEquals(7, tapRow(recom, R.id.recom_listview, 0).getLongExtra("goodsId", 0));
    }

    @Test
    public void experienceAfterLogin() {
        // Like favourites, the experience row needs a login first.
        fromMe(R.id.me_tv_tiyan);
        assertEquals(LoginActivity.class.getName(), nextIntent(main).getComponent().getClassName());
        StandIn.login();
        fromMe(R.id.me_tv_tiyan);
        ExperActivity exper = next(main, ExperActivity.class);
        assertEquals(List.of("海鲜双人套餐", "西樵山门票", "午市自助餐"), names(exper, R.id.exper_listview));
        // Row 1, 西樵山门票, carries goodsId 14.
        assertEquals(14, tapRow(exper, R.id.exper_listview, 1).getLongExtra("goodsId", 0));
    }
}
