/*
 * Checks the screens that list the goods of one category. GoodsCateActivity is launched as the
 * Home food tile launches it, then exercised through its area, category and sort popups and its
 * category-bound search; the seven per-category activities are built directly. Reading rows,
 * picking popup labels and paging all go through HomeTest's helpers, which read GoodsItem rows and
 * the footer's visibility from the adapter. CityCache.setAreaId is called before an activity is
 * built, so foodLists and the final travel check load 佛山's goods rather than 深圳's. Every read
 * waits on StandIn.await first, because the lists fill asynchronously.
 */
package com.renvonor.jysstore.home;

import static com.renvonor.jysstore.home.HomeTest.choose;
import static com.renvonor.jysstore.home.HomeTest.footer;
import static com.renvonor.jysstore.home.HomeTest.goods;
import static com.renvonor.jysstore.home.HomeTest.loadMore;
import static com.renvonor.jysstore.home.HomeTest.more;
import static com.renvonor.jysstore.home.HomeTest.names;
import static com.renvonor.jysstore.home.HomeTest.next;
import static com.renvonor.jysstore.home.HomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melretix.widget.PopupButton;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.StandIn;
import com.renvonor.jysstore.StoreTestRunner;
import com.renvonor.jysstore.config.CityCache;
import com.renvonor.jysstore.model.GoodsItem;
import com.renvonor.jysstore.ui.activity.GoodsCateActivity;
import com.renvonor.jysstore.ui.activity.SearchActivity;
import com.renvonor.jysstore.work.beauty.BeautyActivity;
import com.renvonor.jysstore.work.entertainment.EntertainmentActivity;
import com.renvonor.jysstore.work.food.FoodActivity;
import com.renvonor.jysstore.work.home.MainActivity;
import com.renvonor.jysstore.work.lifeservice.LifeServiceActivity;
import com.renvonor.jysstore.work.movie.MovieActivity;
import com.renvonor.jysstore.work.shopping.ShoppingActivity;
import com.renvonor.jysstore.work.travel.TravelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Goods of one category: GoodsCateActivity as the Home category tiles open it, and the seven
 * category screens nothing starts, opened by intent.
 */
@RunWith(StoreTestRunner.class)
@Config(qualifiers = "w360dp-h1100dp")
public class CategoryGoodsTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /**
     * Waits until at least one goods row exists, so it would never return on a list that stays
     * empty; the empty 福田区 case reads goods directly instead.
     */
    private static List<String> waitNames(ListView list) {
        StandIn.await(() -> goods(list).size() > 0);
        return names(list);
    }

    @Test
    public void categoryGoodsFilterSortAndSearchWithinTheCategory() {
        // The phone is at 东门; the app starts from its launcher screen, which locates it.
        NearbyTest.position(22.5480, 114.1230);
        MainActivity main = NearbyTest.startApp();
        main.findViewById(R.id.home_meishi).performClick();
        // Replays the intent Home started into a built GoodsCateActivity, so the screen gets the
        // same categoryFlag and title extras.
        Activity cate = Robolectric.buildActivity(GoodsCateActivity.class, next(main)).setup().get();
        assertEquals("美食", ((TextView) cate.findViewById(R.id.goodscate_title)).getText().toString());
        ListView list = (ListView) cate.findViewById(R.id.cate_listview);
        assertEquals(Arrays.asList("海鲜双人套餐", "麻辣火锅四人餐", "午市自助餐", "观影小食套餐", "夜宵海鲜拼盘"), waitNames(list));
        // All five food goods fit on one page, so the footer stays hidden.
        assertFalse(more(list));

        PopupButton area = (PopupButton) cate.findViewById(R.id.business_sp);
        PopupButton category = (PopupButton) cate.findViewById(R.id.category_sp);
        PopupButton sort = (PopupButton) cate.findViewById(R.id.filter_sp);
        // The sort popup has a single level, so one label is enough.
        choose(sort, "离我最近");
        assertEquals(Arrays.asList("夜宵海鲜拼盘", "海鲜双人套餐", "麻辣火锅四人餐", "午市自助餐", "观影小食套餐"), waitNames(list));
        choose(sort, "价格最低");
        assertEquals(Arrays.asList("观影小食套餐", "午市自助餐", "夜宵海鲜拼盘", "海鲜双人套餐", "麻辣火锅四人餐"), waitNames(list));
        // The area popup has two levels: the district is picked in the parent list, then again in
        // the child list.
        choose(area, "南山区", "南山区");
        assertEquals(Arrays.asList("观影小食套餐", "午市自助餐", "海鲜双人套餐", "麻辣火锅四人餐"), waitNames(list));
        // Picking parent 美食 and child 海鲜 narrows the 南山区 list to its one seafood good.
        choose(category, "美食", "海鲜");
        assertEquals(Arrays.asList("海鲜双人套餐"), waitNames(list));
        // Moving to 电影 keeps the 南山区 pick and the price sort, so the two film tickets are listed.
        choose(category, "电影", "电影");
        assertEquals(Arrays.asList("2D电影票", "IMAX电影票"), waitNames(list));
        tap(list, "IMAX电影票");
        Intent detail = next(cate);
        // This is the same IMAX ticket the store-hot test opens: goodsId 5, category 2.
        assertEquals(5L, detail.getLongExtra("goodsId", 0));
        assertEquals(2, detail.getIntExtra("category", 0));

        // No film in 福田区: the list empties and says so.
        choose(area, "福田区", "福田区");
        assertEquals("暂无数据", StandIn.toast());
        assertEquals(0, goods(list).size());

        cate.findViewById(R.id.head_seach).performClick();
        Intent search = next(cate);
        // Search opened here is bound to category 1, food, through FILTER_NAME.
        assertEquals(1, search.getIntExtra(SearchActivity.FILTER_NAME, -1));
        Activity searchScreen = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        HomeTest.search(searchScreen, "南山");
        ListView found = (ListView) searchScreen.findViewById(R.id.search_listview);
        // Within food, 南山 returns the four goods the 南山区 filter listed; 夜宵海鲜拼盘 is left out.
        assertEquals(Arrays.asList("海鲜双人套餐", "麻辣火锅四人餐", "午市自助餐", "观影小食套餐"), waitNames(found));
    }

    /** The food lists of GoodsCateActivity and FoodActivity in 佛山, which has 28 food goods. */
    private static ListView[] foodLists() {
        // Area 203 is set before both activities are built, so both load 佛山's 28 food goods;
        // categoryFlag 1 selects food in GoodsCateActivity, while FoodActivity needs no extra.
        CityCache.setAreaId(203);
        Intent cate = new Intent(RuntimeEnvironment.getApplication(), GoodsCateActivity.class).putExtra("categoryFlag", 1);
        return new ListView[] {
                (ListView) Robolectric.buildActivity(GoodsCateActivity.class, cate).setup().get().findViewById(R.id.cate_listview),
                (ListView) Robolectric.buildActivity(FoodActivity.class).setup().get().findViewById(R.id.food_listview)};
    }

    @Test
    public void categoryListsPageByTen() {
        // Both lists page in the same way: 10 rows, then 20, then all 28 after a short third page
        // of 8.
        for (ListView list : foodLists()) {
            StandIn.await(() -> goods(list).size() > 0);
            assertEquals(10, goods(list).size());
            // loadMore waits until the count grows or the footer hides.
            loadMore(list);
            assertEquals(20, goods(list).size());
            loadMore(list);
            // FoodActivity hides 查看更多 as it asks for its third and last page, before that page lands.
            StandIn.await(StandIn::settled);
            assertEquals(28, goods(list).size());
            // The short last page leaves no footer.
            assertFalse(more(list));
        }
    }

    @Test
    public void aSortPickedWhileTheNextPageLoadsListsThatSortAlone() {
        for (ListView list : foodLists()) {
            // Waits for the first page and for StandIn to settle, so nothing else is in flight
            // when page 2 and the sort are sent.
            StandIn.await(() -> goods(list).size() > 0 && StandIn.settled());
            list.getRootView().findViewById(R.id.filter_sp).performClick();
            // The sort list is reached through the latest popup window; row 0 is 全部 and rows 1 to
            // 3 are the other sorts.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView sorts = (ListView) popup.getContentView().findViewById(R.id.filter_listview);
            // Page 2 is asked for, then 价格最高 (after 全部 and three sorts) is picked before it answers.
            footer(list).performClick();
            sorts.performItemClick(null, 4, 0);
            StandIn.await(StandIn::settled);
            List<GoodsItem> sorted = goods(list);
            // Exactly ten rows means the sorted first page replaced the list and page 2's late
            // answer was not appended.
            assertEquals(10, sorted.size());
            for (int k = 1; k < sorted.size(); k++) {
                // Each neighbouring pair must be non-increasing in unit price.
                assertTrue(sorted.get(k - 1).getUnitPrice() >= sorted.get(k).getUnitPrice());
            }
        }
    }

    @Test
    public void sevenCategoryScreensListSortAndSearchTheirCategory() {
        Class<?>[] screens = {FoodActivity.class, MovieActivity.class, ShoppingActivity.class, TravelActivity.class,
                EntertainmentActivity.class, BeautyActivity.class, LifeServiceActivity.class};
        int[] lists = {R.id.food_listview, R.id.movie_listview, R.id.shopping_listview, R.id.travel_listview,
                R.id.entertainment_listview, R.id.beauty_listview, R.id.lifeservice_listview};
        // Expected goods counts, in the same order as screens and lists; travel expects 0.
        int[] counts = {5, 2, 3, 0, 2, 2, 1};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            ListView list = (ListView) screen.findViewById(lists[i]);
            // The latest dialog is taken as the new screen's loading dialog, and the list is read
            // once it stops showing.
            StandIn.await(() -> !ShadowDialog.getLatestDialog().isShowing());
            // 深圳 has no travel goods.
            assertEquals(screens[i].getSimpleName(), counts[i], goods(list).size());
            for (GoodsItem g : goods(list)) {
                // Categories run 1 to 7 in the screens' order, so screen i may list only category
                // i + 1.
                assertEquals(i + 1, g.getCategory());
            }
            // The sort is checked only where at least two goods exist to order.
            if (counts[i] > 1) {
                choose((PopupButton) screen.findViewById(R.id.filter_sp), "价格最高");
                StandIn.await(() -> goods(list).size() > 0);
                List<GoodsItem> sorted = goods(list);
                assertEquals(counts[i], sorted.size());
                for (int k = 1; k < sorted.size(); k++) {
                    assertTrue(sorted.get(k - 1).getUnitPrice() >= sorted.get(k).getUnitPrice());
                }
            }
            screen.findViewById(R.id.head_seach).performClick();
            // Search opened from screen i carries that screen's category, i + 1, as FILTER_NAME.
            assertEquals(i + 1, next(screen).getIntExtra(SearchActivity.FILTER_NAME, -1));
        }
        // In 佛山 the travel screen lists its three tickets and tours.
        CityCache.setAreaId(203);
        Activity travel = Robolectric.buildActivity(TravelActivity.class).setup().get();
        assertEquals(Arrays.asList("西樵山门票", "顺德美食一日游", "祖庙门票"),
                waitNames((ListView) travel.findViewById(R.id.travel_listview)));
    }
}
