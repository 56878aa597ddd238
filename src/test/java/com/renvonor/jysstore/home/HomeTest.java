/*
 * Exercises MainActivity's Home tab and the search screen under Robolectric, and holds the static
 * helpers that CategoryGoodsTest also uses. goods, names, footer, more and loadMore read a
 * ListView only through its adapter. The GoodsItem items are the goods, and the last adapter row
 * is taken to be the 查看更多 footer, whose visibility tells whether more may load. choose, pick and
 * row open a popup button and tap rows by label once the options have arrived, and next pops an
 * intent that an activity started. Tests build MainActivity with main(), or with an
 * ActivityController when they drive the lifecycle, and call StandIn.login beforehand to get the
 * logged-in header.
 */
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
import android.widget.EditText;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melretix.widget.PopupButton;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.StandIn;
import com.renvonor.jysstore.StoreTestRunner;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

/**
 * The Home tab: goods, store tiles, city, user header and sign-in, shortcuts, category pager.
 * Search as Home opens it. Holds the list, popup and search helpers of this package's tests.
 */
@RunWith(StoreTestRunner.class)
@Config(qualifiers = "w360dp-h1100dp")
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /**
     * Keeps only the items that are GoodsItem instances, so header and footer rows drop out; an
     * adapter with no goods gives an empty list.
     */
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

    /**
     * Product names in adapter order, which is what the tests compare against expected orders.
     */
    static List<String> names(ListView list) {
        List<String> l = new ArrayList<>();
        for (GoodsItem g : goods(list)) {
            l.add(g.getProdName());
        }
        return l;
    }

    /** The list's "查看更多" footer row (shown only while more may be loaded). */
    public static TextView footer(ListView list) {
        ListAdapter a = list.getAdapter();
        // Takes the adapter's last row to be the footer, a ViewGroup whose first child is the
        // label; the row is rendered anew on each call, so it reflects the adapter's current
        // state.
        return (TextView) ((ViewGroup) a.getView(a.getCount() - 1, null, list)).getChildAt(0);
    }

    static boolean more(ListView list) {
        // True only while the label is VISIBLE; hidden or gone both mean no more pages.
        return footer(list).getVisibility() == View.VISIBLE;
    }

    /** Taps "查看更多" and waits until the list has grown past the given count. */
    static void loadMore(ListView list) {
        // The count is taken before the tap, so the wait can tell when the next page has arrived.
        int before = goods(list).size();
        assertTrue("no 查看更多 offered", more(list));
        assertEquals("查看更多", footer(list).getText().toString());
        footer(list).performClick();
        // The wait also ends when the footer hides, because a last page can hide it before its
        // rows land, as FoodActivity's does.
        StandIn.await(() -> goods(list).size() > before || !more(list));
    }

    /** Taps the goods row showing the given name. */
    static void tap(ListView list, String name) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // The first goods row with that name is tapped, and later rows with the same name are
            // never reached.
            if (a.getItem(i) instanceof GoodsItem && ((GoodsItem) a.getItem(i)).getProdName().equals(name)) {
                // Passes the rendered row, its position and the adapter id, so the click listener
                // receives real values.
                list.performItemClick(a.getView(i, null, list), i, a.getItemId(i));
                return;
            }
        }
        // Fails the test when no goods row carries the name.
        throw new AssertionError("no row " + name);
    }

    /** Opens the popup of the button and taps the rows with these labels (parent, then child). */
    static void choose(PopupButton button, String... labels) {
        button.performClick();
        // Clicking the button shows its popup, which is then the latest popup window the shadow
        // application recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        ListView parent = (ListView) content.findViewById(R.id.parent_lv);
        // Two-level popups have parent_lv; a single-level sort popup has only filter_listview, so
        // labels[0] goes to whichever list exists.
        pick(parent != null ? parent : (ListView) content.findViewById(R.id.filter_listview), labels[0]);
        if (labels.length > 1) {
            // labels[1] is picked in the child list, whose rows follow from the parent pick.
            pick((ListView) content.findViewById(R.id.child_lv), labels[1]);
        }
    }

    /** Taps the row with this label, once the filter options have arrived. */
    private static void pick(ListView list, String label) {
        // A one-element array holds the found row because the lambda cannot assign a local; await
        // keeps retrying row until the label shows up.
        int[] at = {-1};
        StandIn.await(() -> (at[0] = row(list, label)) >= 0);
        list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], list.getAdapter().getItemId(at[0]));
    }

    private static int row(ListView list, String label) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            if (label.equals(((TextView) row.findViewById(R.id.popitem_tv)).getText().toString())) {
                return i;
            }
        }
        // -1 means no row's popitem_tv equals the label yet, which keeps pick waiting.
        return -1;
    }

    static MainActivity main() {
        // setup takes the activity through create, start and resume with an empty intent.
        return Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
    }

    static Intent next(Activity activity) {
        // Each call consumes one started intent and gives null when none is left, which the
        // empty-tile check relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static ListView homeList(Activity main) {
        ListView list = (ListView) main.findViewById(R.id.home_listview);
        // Returns only once the first page of goods has rows.
        StandIn.await(() -> goods(list).size() > 0);
        return list;
    }

    private static void tile(Activity main, int id) {
        // Waits for the tile's tag, so the click lands after the tile has been filled.
        StandIn.await(() -> main.findViewById(id).getTag() != null);
        main.findViewById(id).performClick();
    }

    @Test
    public void recommendedGoodsPageByEightAndOpenTheirDetail() {
        MainActivity main = main();
        ListView list = homeList(main);
        assertEquals(8, goods(list).size());
        assertEquals("精剪造型", goods(list).get(0).getProdName());
        loadMore(list);
        // 深圳 has 15 goods: the second page brings the other 7, and a short page ends paging.
        assertEquals(15, goods(list).size());
        assertFalse(more(list));

        // 蓝牙耳机 carries goodsId 9, category 3 and storeId 4.
        tap(list, "蓝牙耳机");
        Intent detail = next(main);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(9L, detail.getLongExtra("goodsId", 0));
        assertEquals(3, detail.getIntExtra("category", 0));
        assertEquals(4L, detail.getLongExtra("storeId", 0));
    }

    @Test
    public void recommendedGoodsStopAfterFourPages() {
        // The city is set before MainActivity is built, so the first load is already 佛山's.
        CityCache.setAreaId(203);
        ListView list = homeList(main());
        // n takes the values 8, 16 and 24, so three loads bring the list from 8 to 32 rows.
        for (int n = 8; n < 32; n += 8) {
            assertEquals(n, goods(list).size());
            loadMore(list);
        }
        // 佛山 has 33 goods, but no page after the fourth full one is offered.
        assertEquals(32, goods(list).size());
        assertFalse(more(list));
    }

    @Test
    public void storeTilesOpenTheirStoreAndAnEmptyTileNothing() {
        MainActivity main = main();
        tile(main, R.id.header_image2);
        Intent hot = next(main);
        assertEquals(ShopHotActivity.class.getName(), hot.getComponent().getClassName());
        // Tiles pass storeId as a String extra, where detail intents pass it as a long.
        assertEquals("2", hot.getStringExtra("storeId"));
        // 深圳 has five stores: the sixth tile has no store and opens nothing.
        main.findViewById(R.id.header_image6).performClick();
        assertNull(next(main));
    }

    @Test
    public void changingTheCityReloadsGoodsAndTiles() {
        MainActivity main = main();
        ListView list = homeList(main);
        TextView city = (TextView) main.findViewById(R.id.home_bar_area);
        assertEquals("深圳", city.getText().toString());
        city.performClick();
        // Idling the main looper lets the city dialog show before it is fetched.
        ShadowLooper.shadowMainLooper().idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 1 of the dialog's list is 佛山, whose area id 203 is then stored in CityCache.
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals("佛山", city.getText().toString());
        assertEquals(203, CityCache.getAreaId());
        // The new city's first page replaces the old list with 8 goods and a footer offering more.
        StandIn.await(() -> goods(list).size() > 0);
        assertEquals(8, goods(list).size());
        assertEquals("西樵山门票", goods(list).get(0).getProdName());
        assertTrue(more(list));

        // Waits for all loading to finish, so the tiles hold 佛山's stores before tile 3 is clicked.
        StandIn.await(StandIn::settled);
        main.findViewById(R.id.header_image3).performClick();
        assertEquals("8", next(main).getStringExtra("storeId"));
        // The city stays chosen for the next start.
        assertEquals("佛山", ((TextView) main().findViewById(R.id.home_bar_area)).getText().toString());
    }

    @Test
    public void loggedOutShortcutsOpenLoginOrTheirScreen() {
        MainActivity main = main();
        // ids and screens pair up by index: while logged out, login, sign-in and task lead to
        // LoginActivity, while invite, scan and search open their own screens.
        int[] ids = {R.id.home_login_ly, R.id.home_sign_ly, R.id.home_task_ly, R.id.home_invite_ly,
                R.id.home_bar_scan, R.id.home_bar_search};
        Class<?>[] screens = {LoginActivity.class, LoginActivity.class, LoginActivity.class, InviteActivity.class,
                CaptureActivity.class, SearchActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
        }
    }

    @Test
    public void loggedInHeaderSignsInOnceADay() {
        StandIn.login();
        MainActivity main = main();
        TextView name = (TextView) main.findViewById(R.id.home_name);
        TextView yuanbao = (TextView) main.findViewById(R.id.home_yb_num);
        // Waits until loading has settled and the balance of 100 from the profile is shown.
        StandIn.await(() -> StandIn.settled() && "100".equals(yuanbao.getText().toString()));
        assertEquals("13800000000", name.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.home_login_ly).getVisibility());
        // The name, 元宝, sign-in, task with its badge and invite all lie inside the screen's width.
        ShadowLooper.idleMainLooper();
        int width = main.getWindow().getDecorView().getWidth();
        for (int id : new int[]{R.id.home_name, R.id.home_yb_num, R.id.home_sign_ly, R.id.home_task_ly,
                R.id.home_task_num, R.id.home_invite_ly}) {
            View v = main.findViewById(id);
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            // The message names the failing view by its resource entry; each view must be shown,
            // have a non-zero width, and start and end within the window's width.
            assertTrue(main.getResources().getResourceEntryName(id), v.isShown() && v.getWidth() > 0 && at[0] >= 0 && at[0] + v.getWidth() <= width);
        }
        main.findViewById(R.id.home_task_ly).performClick();
        assertEquals(TaskActivity.class.getName(), next(main).getComponent().getClassName());

        main.findViewById(R.id.home_sign_ly).performClick();
        // Signing in earns 2 元宝, so 100 becomes 102, and the sign-in button gives way to the
        // already-signed one.
        assertEquals("签到成功,恭喜获得2个元宝", StandIn.toast());
        assertEquals("102", yuanbao.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.home_sign_ly).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_alsign_ly).getVisibility());
        assertTrue(UserInfoCache.isSign());

        // The Me tab knows today's sign-in: its button is off.
        StandIn.click(main, "我的");
        assertFalse(main.findViewById(R.id.me_sign_tv).isEnabled());
    }

    @Test
    public void leavingHomeWhileTheSignInIsPendingDropsItsAnswer() {
        StandIn.login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        // Settling first leaves the sign-in as the only request in flight.
        StandIn.await(StandIn::settled);
        controller.get().findViewById(R.id.home_sign_ly).performClick();
        controller.pause().stop().destroy();
        // The answer would land on a fragment with no activity left.
        StandIn.await(StandIn::settled);
    }

    @Test
    public void meTabSignsInAndHomeRefreshesTheProfileOnReturn() {
        StandIn.login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = controller.get();
        TextView yuanbao = (TextView) main.findViewById(R.id.home_yb_num);
        // The balance is loaded before the tab switch, so the Me tab starts from 100.
        StandIn.await(() -> "100".equals(yuanbao.getText().toString()));
        StandIn.click(main, "我的");
        StandIn.click(main, "签到");
        assertEquals("签到成功,恭喜获得2个元宝", StandIn.toast());
        assertFalse(main.findViewById(R.id.me_sign_tv).isEnabled());
        StandIn.click(main, "首页");

        // A stale balance is replaced by the server's when the user comes back to Home.
        UserInfoCache.setYuanbao(new BigDecimal(7));
        // A full stop and restart brings Home back through resume, where the profile is fetched
        // again and the cached 7 gives way to the server's 102.
        controller.pause().stop().restart().start().resume();
        StandIn.await(() -> "102".equals(yuanbao.getText().toString()));
        // The server's sign-in state also comes back, so the already-signed view shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_alsign_ly).getVisibility());
    }

    @Test
    public void categoryPagesOpenGoodsOfTheirCategory() {
        MainActivity main = main();
        int[] ids = {R.id.home_meishi, R.id.home_dianying, R.id.home_gouwu, R.id.home_lvyou,
                R.id.home_yule, R.id.home_liren, R.id.home_shenghuo};
        String[] titles = {"美食", "电影", "购物", "旅游", "娱乐", "丽人", "生活服务"};
        // Tile i opens GoodsCateActivity with categoryFlag i + 1 and the title at the same index.
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            Intent cate = next(main);
            assertEquals(GoodsCateActivity.class.getName(), cate.getComponent().getClassName());
            assertEquals(i + 1, cate.getIntExtra("categoryFlag", 0));
            assertEquals(titles[i], cate.getStringExtra("title"));
        }
    }

    /** Taps the box, types the keyword, taps "搜索". */
    static void search(Activity screen, String keyword) {
        // The input is focused before typing, so the screen sees it as focused when 搜索 is tapped.
        focus(screen);
        StandIn.type(screen, R.id.search_input, keyword);
        StandIn.click(screen, "搜索");
    }

    /** Robolectric's activity reports the focus only when told. */
    private static void focus(Activity screen) {
        View input = screen.findViewById(R.id.search_input);
        input.requestFocus();
        shadowOf(screen).setCurrentFocus(input);
    }

    private static Activity fromHome() {
        MainActivity main = main();
        main.findViewById(R.id.home_bar_search).performClick();
        Intent intent = next(main);
        // Search opened from Home has no category filter: FILTER_NAME is absent, so the default -1
        // is read back.
        assertEquals(-1, intent.getIntExtra(SearchActivity.FILTER_NAME, -1));
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    @Test
    public void keywordSearchPagesAndOpensAResult() {
        Activity screen = fromHome();
        ListView list = (ListView) screen.findViewById(R.id.search_listview);
        search(screen, "海鲜");
        StandIn.await(() -> goods(list).size() > 0);
        // Four seafood goods fit on one page, so no footer is offered.
        assertEquals(Arrays.asList("海鲜双人套餐", "麻辣火锅四人餐", "午市自助餐", "夜宵海鲜拼盘"), names(list));
        assertFalse(more(list));
        tap(list, "夜宵海鲜拼盘");
        // 夜宵海鲜拼盘 carries goodsId 21.
        assertEquals(21L, next(screen).getLongExtra("goodsId", 0));

        // Every district's name holds "区": all 15 goods of the city, 10 a page.
        search(screen, "区");
        StandIn.await(() -> goods(list).size() > 0);
        // Search results page by ten, so the 15 goods arrive as 10 and then 5.
        assertEquals(10, goods(list).size());
        loadMore(list);
        assertEquals(15, goods(list).size());
        assertFalse(more(list));
    }

    @Test
    public void searchHotWordsCancelAndTheRefusals() {
        Activity screen = fromHome();
        EditText input = (EditText) screen.findViewById(R.id.search_input);
        ListView list = (ListView) screen.findViewById(R.id.search_listview);
        View hot = screen.findViewById(R.id.search_hot_ly);

        // An empty box is refused both from the 搜索 button and from the keyboard's search action.
        StandIn.click(screen, "搜索");
        assertEquals("请输入关键字", StandIn.toast());
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字", StandIn.toast());

        // Tapping a hot word fills the box with it, hides the hot words and shows the result list.
        StandIn.click(screen, "火锅");
        assertEquals("火锅", input.getText().toString());
        assertEquals(View.GONE, hot.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        focus(screen);
        StandIn.click(screen, "搜索");
        StandIn.await(() -> goods(list).size() > 0);
        assertEquals(Arrays.asList("麻辣火锅四人餐"), names(list));

        // Cancel clears the text and the results and brings the hot words back.
        StandIn.click(screen, "取消");
        assertEquals("", input.getText().toString());
        assertEquals(View.VISIBLE, hot.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(0, goods(list).size());

        // A keyword with no match shows a toast and leaves the list empty.
        search(screen, "榴莲");
        assertEquals("暂无搜索数据！", StandIn.toast());
        assertEquals(0, goods(list).size());
    }
}
