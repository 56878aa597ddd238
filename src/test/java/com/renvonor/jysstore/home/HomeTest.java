package com.renvonor.jysstore.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melretix.widget.PopupButton;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.StandIn;
import com.renvonor.jysstore.config.CityCache;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.model.GoodsItem;
import com.renvonor.jysstore.ui.activity.DetailActivity;
import com.renvonor.jysstore.ui.activity.GoodsCateActivity;
import com.renvonor.jysstore.ui.activity.InviteActivity;
import com.renvonor.jysstore.ui.activity.LoginActivity;
import com.renvonor.jysstore.ui.activity.SearchActivity;
import com.renvonor.jysstore.ui.activity.ShopHotActivity;
import com.renvonor.jysstore.ui.activity.TaskActivity;
import com.renvonor.jysstore.work.home.MainActivity;
import com.zxing.scanner.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The Home tab: recommended goods and their paging, store tiles, the city, the user header with
 * daily sign-in, its shortcuts and the category pager. Also holds the list and popup helpers the
 * other tests of this package use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1100dp")
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    // ------------------------------------------------------------------ helpers

    static List<GoodsItem> goods(ListView list) {
        List<GoodsItem> l = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof GoodsItem) {
                l.add((GoodsItem) a.getItem(i));
            }
        }
        return l;
    }

    static List<String> names(ListView list) {
        List<String> l = new ArrayList<>();
        for (GoodsItem g : goods(list)) {
            l.add(g.getProdName());
        }
        return l;
    }

    /** The list's "查看更多" footer row (shown only while more may be loaded). */
    static TextView footer(ListView list) {
        ListAdapter a = list.getAdapter();
        return (TextView) ((ViewGroup) a.getView(a.getCount() - 1, null, list)).getChildAt(0);
    }

    static boolean more(ListView list) {
        return footer(list).getVisibility() == View.VISIBLE;
    }

    /** Taps "查看更多" and waits until the list has grown past the given count. */
    static void loadMore(ListView list) {
        int before = goods(list).size();
        assertTrue("no 查看更多 offered", more(list));
        assertEquals("查看更多", footer(list).getText().toString());
        footer(list).performClick();
        StandIn.await(() -> goods(list).size() > before || !more(list));
    }

    /** Taps the goods row showing the given name. */
    static void tap(ListView list, String name) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof GoodsItem && ((GoodsItem) a.getItem(i)).getProdName().equals(name)) {
                list.performItemClick(a.getView(i, null, list), i, a.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Opens the popup of the button and taps the rows with these labels (parent, then child). */
    static void choose(PopupButton button, String... labels) {
        button.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        ListView parent = (ListView) content.findViewById(R.id.parent_lv);
        pick(parent != null ? parent : (ListView) content.findViewById(R.id.filter_listview), labels[0]);
        if (labels.length > 1) {
            pick((ListView) content.findViewById(R.id.child_lv), labels[1]);
        }
    }

    private static void pick(ListView list, String label) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            if (label.equals(((TextView) row.findViewById(R.id.popitem_tv)).getText().toString())) {
                list.performItemClick(row, i, a.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no choice " + label);
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String started(Activity activity) {
        Intent next = next(activity);
        return next == null ? null : next.getComponent().getClassName();
    }

    private static ListView homeList(Activity main) {
        ListView list = (ListView) main.findViewById(R.id.home_listview);
        StandIn.await(() -> goods(list).size() > 0);
        return list;
    }

    private static void tile(Activity main, int id) {
        StandIn.await(() -> main.findViewById(id).getTag() != null);
        main.findViewById(id).performClick();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void recommendedGoodsPageByEightAndOpenTheirDetail() {
        MainActivity main = main();
        ListView list = homeList(main);
        assertEquals(8, goods(list).size());
        assertEquals("精剪造型", goods(list).get(0).getProdName());
        loadMore(list);
        // 深圳 has 15 goods: the second page brings the other 7, and a short page ends paging.
        assertEquals(15, goods(list).size());
        assertEquals(15, new java.util.HashSet<>(names(list)).size());
        assertFalse(more(list));

        tap(list, "蓝牙耳机");
        Intent detail = next(main);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(9L, detail.getLongExtra("goodsId", 0));
        assertEquals(3, detail.getIntExtra("category", 0));
        assertEquals(4L, detail.getLongExtra("storeId", 0));
    }

    @Test
    public void storeTilesOpenTheirStoreAndAnEmptyTileNothing() {
        MainActivity main = main();
        tile(main, R.id.header_image2);
        Intent hot = next(main);
        assertEquals(ShopHotActivity.class.getName(), hot.getComponent().getClassName());
        assertEquals("2", hot.getStringExtra("storeId"));
        main.findViewById(R.id.header_image5).performClick();
        assertEquals("5", next(main).getStringExtra("storeId"));
        // 深圳 has five stores: the sixth tile has no store and opens nothing.
        main.findViewById(R.id.header_image6).performClick();
        assertNull(next(main));
    }

    @Test
    public void changingTheCityReloadsGoodsAndTiles() {
        MainActivity main = main();
        ListView list = homeList(main);
        tile(main, R.id.header_image1);
        assertEquals("1", next(main).getStringExtra("storeId"));

        TextView city = (TextView) main.findViewById(R.id.home_bar_area);
        assertEquals("深圳", city.getText().toString());
        city.performClick();
        ShadowLooper.shadowMainLooper().idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals("佛山", city.getText().toString());
        assertEquals(203, CityCache.getAreaId());
        StandIn.await(() -> goods(list).size() > 0);
        assertEquals(6, goods(list).size());
        assertEquals("西樵山门票", goods(list).get(0).getProdName());
        assertFalse(more(list));

        main.findViewById(R.id.header_image1).performClick();
        StandIn.await(() -> "6".equals(next(main).getStringExtra("storeId")));
        main.findViewById(R.id.header_image3).performClick();
        assertNull(next(main));
        // The city stays chosen for the next start.
        assertEquals("佛山", ((TextView) main().findViewById(R.id.home_bar_area)).getText().toString());
    }

    @Test
    public void loggedOutShortcutsOpenLoginOrTheirScreen() {
        MainActivity main = main();
        int[] ids = {R.id.home_login_ly, R.id.home_sign_ly, R.id.home_task_ly, R.id.home_invite_ly,
                R.id.home_bar_scan, R.id.home_bar_search};
        Class<?>[] screens = {LoginActivity.class, LoginActivity.class, LoginActivity.class, InviteActivity.class,
                CaptureActivity.class, SearchActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), started(main));
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_login_ly).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.home_userinfo_ly).getVisibility());
    }

    @Test
    public void loggedInHeaderSignsInOnceADay() {
        StandIn.login();
        MainActivity main = main();
        TextView name = (TextView) main.findViewById(R.id.home_name);
        TextView yuanbao = (TextView) main.findViewById(R.id.home_yb_num);
        StandIn.await(() -> "100".equals(yuanbao.getText().toString()));
        assertEquals("13800000000", name.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.home_login_ly).getVisibility());
        main.findViewById(R.id.home_task_ly).performClick();
        assertEquals(TaskActivity.class.getName(), started(main));

        main.findViewById(R.id.home_sign_ly).performClick();
        assertEquals("签到成功,恭喜获得2个元宝", StandIn.toast());
        assertEquals("102", yuanbao.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.home_sign_ly).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_alsign_ly).getVisibility());
        assertTrue(UserInfoCache.isSign());

        // The Me tab knows today's sign-in: its button is off, and a second try is refused.
        StandIn.click(main, "我的");
        View meSign = main.findViewById(R.id.me_sign_tv);
        assertFalse(meSign.isEnabled());
        UserInfoCache.setSign(false);
        meSign.performClick();
        assertEquals("您今天已经签到过了，明天再来吧", StandIn.toast());
        assertEquals(102, UserInfoCache.getYuanBaoInt());
    }

    @Test
    public void meTabSignsInAndHomeRefreshesTheProfileOnReturn() {
        StandIn.login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = controller.get();
        TextView yuanbao = (TextView) main.findViewById(R.id.home_yb_num);
        StandIn.await(() -> "100".equals(yuanbao.getText().toString()));
        StandIn.click(main, "我的");
        StandIn.click(main, "签到");
        assertEquals("签到成功,恭喜获得2个元宝", StandIn.toast());
        assertFalse(main.findViewById(R.id.me_sign_tv).isEnabled());
        StandIn.click(main, "首页");

        // A stale balance is replaced by the server's when the user comes back to Home.
        UserInfoCache.setYuanbao(new BigDecimal(7));
        controller.pause().stop().restart().start().resume();
        StandIn.await(() -> "102".equals(yuanbao.getText().toString()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_alsign_ly).getVisibility());
    }

    @Test
    public void categoryPagesOpenGoodsOfTheirCategory() {
        MainActivity main = main();
        int[] ids = {R.id.home_meishi, R.id.home_dianying, R.id.home_gouwu, R.id.home_lvyou,
                R.id.home_yule, R.id.home_liren, R.id.home_shenghuo};
        String[] titles = {"美食", "电影", "购物", "旅游", "娱乐", "丽人", "生活服务"};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            Intent cate = next(main);
            assertEquals(GoodsCateActivity.class.getName(), cate.getComponent().getClassName());
            assertEquals(i + 1, cate.getIntExtra("categoryFlag", 0));
            assertEquals(titles[i], cate.getStringExtra("title"));
        }
    }
}
