/*
 * Drives the Nearby tab of MainActivity under Robolectric on a 360 by 1100 dp screen. position()
 * plants a GPS fix in the shadowed LocationManager, and startApp() passes through SplashActivity
 * before building MainActivity from the intent it started; nearby() then selects the tab. Each
 * test plants its fix before starting the app or clicking refresh. Store rows are read through
 * titles() and goods through HomeTest's static helpers. Both lists fill in after the views are
 * built, so every check first waits on StandIn.await.
 */
package com.renvonor.jysstore.home;

import static com.renvonor.jysstore.home.HomeTest.choose;
import static com.renvonor.jysstore.home.HomeTest.goods;
import static com.renvonor.jysstore.home.HomeTest.loadMore;
import static com.renvonor.jysstore.home.HomeTest.more;
import static com.renvonor.jysstore.home.HomeTest.names;
import static com.renvonor.jysstore.home.HomeTest.next;
import static com.renvonor.jysstore.home.HomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melretix.widget.PopupButton;
import com.renvonor.jysstore.R;
import com.renvonor.jysstore.StandIn;
import com.renvonor.jysstore.StoreTestRunner;
import com.renvonor.jysstore.constants.CategoryFlag;
import com.renvonor.jysstore.ui.activity.SearchActivity;
import com.renvonor.jysstore.ui.activity.SplashActivity;
import com.renvonor.jysstore.work.food.model.StoresData;
import com.renvonor.jysstore.work.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The Nearby tab: locating the user, stores nearest first, filtered goods and nearby search.
 */
@RunWith(StoreTestRunner.class)
@Config(qualifiers = "w360dp-h1100dp")
public class NearbyTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /** The phone knows this position (GPS on), as the device would report it. */
    static void position(double lat, double lng) {
        // The location service is fetched from the Robolectric application, so the shadow set up
        // here belongs to the same manager the app's screens obtain through the context.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The GPS provider is both enabled and given a last known fix; the no-position test skips
        // this method and expects the failure text instead.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Starts the app from its launcher screen, which locates the user. */
    static MainActivity startApp() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper by 1.6 s of virtual time so delayed work posted by the splash
        // screen runs before next(splash) reads the activity it started.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        // MainActivity is built from the splash's own started intent, so it receives whatever
        // extras the splash passes.
        return Robolectric.buildActivity(MainActivity.class, next(splash)).setup().get();
    }

    private static MainActivity nearby() {
        MainActivity main = startApp();
        // The tab is picked by its visible label, so renaming 附近 breaks every caller of this
        // method.
        StandIn.click(main, "附近");
        return main;
    }

    /**
     * Builds one "store distance" string per StoreInfo item and skips every other item type the
     * adapter mixes in, such as goods rows.
     */
    private static List<String> titles(ListView list) {
        List<String> l = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof StoresData.StoreInfo) {
                // Each row is inflated fresh with no convertView, so the result does not depend on
                // which rows are laid out on screen.
                View row = a.getView(i, null, list);
                l.add(((TextView) row.findViewById(R.id.nearby_item_title_dp)).getText() + " "
                        + ((TextView) row.findViewById(R.id.nearby_item_title_wz)).getText());
            }
        }
        return l;
    }

    @Test
    public void locatedUserSeesNearestStoresAndFiltersGoodsNearby() {
        // The label drops trailing zeros: 22.5400 and 113.9500 are expected back as "22.54,
        // 113.95".
        position(22.5400, 113.9500);
        MainActivity main = nearby();
        TextView where = (TextView) main.findViewById(R.id.nearby_position);
        StandIn.await(() -> "22.54, 113.95".equals(where.getText().toString()));
        // After a fix, the refresh button is shown and the progress spinner is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.nearby_position_refresh).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.nearby_position_progress).getVisibility());

        ListView list = (ListView) main.findViewById(R.id.nearby_listview);
        StandIn.await(() -> titles(list).size() > 0);
        // Stores come nearest first, from 0.5km up to 17km, five in all.
        assertEquals(Arrays.asList("南山海鲜酒楼 0.5km", "蛇口海上影城 6km", "车公庙丽人馆 7km", "华强北数码城 13km",
                "东门欢唱KTV 17km"), titles(list));
        assertEquals(Arrays.asList("海鲜双人套餐", "麻辣火锅四人餐", "午市自助餐", "2D电影票"), names(list).subList(0, 4));
        // The default goods list ends here with no further page to load.
        assertFalse(more(list));
        tap(list, "2D电影票");
        // Tapping a goods row starts its detail screen with that row's goodsId, here 4.
        assertEquals(4L, next(main).getLongExtra("goodsId", 0));

        // A sort choice switches to the goods near the user, 10 a page.
        choose((PopupButton) main.findViewById(R.id.filter_sp), "离我最近");
        StandIn.await(() -> goods(list).size() > 0);
        // Pages hold 10 goods; loadMore adds the remaining 5 for 15 in all, and because that page
        // was short no further page is offered.
        assertEquals(10, goods(list).size());
        assertEquals("海鲜双人套餐", goods(list).get(0).getProdName());
        loadMore(list);
        assertEquals(15, goods(list).size());
        assertFalse(more(list));

        // The category popup takes two levels of choice, here 美食 and then 美食 again inside it.
        choose((PopupButton) main.findViewById(R.id.category_sp), "美食", "美食");
        StandIn.await(() -> goods(list).size() > 0);
        assertEquals(Arrays.asList("海鲜双人套餐", "麻辣火锅四人餐", "午市自助餐", "观影小食套餐", "夜宵海鲜拼盘"), names(list));
        // Adding a business area on top of the category narrows the goods to the single one in 东门.
        choose((PopupButton) main.findViewById(R.id.business_sp), "罗湖区", "东门");
        StandIn.await(() -> goods(list).size() > 0);
        assertEquals(Arrays.asList("夜宵海鲜拼盘"), names(list));

        // Its search looks for goods near the user in every category.
        main.findViewById(R.id.nearby_head_seach).performClick();
        Intent search = next(main);
        // The search screen is told through FILTER_NAME that it was opened from Nearby.
        assertEquals(CategoryFlag.NEARBY, search.getIntExtra(SearchActivity.FILTER_NAME, -1));
        // The search screen is built from the captured intent, so it sees the same
        // CategoryFlag.NEARBY extra.
        Activity searchScreen = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        HomeTest.search(searchScreen, "海鲜");
        ListView found = (ListView) searchScreen.findViewById(R.id.search_listview);
        StandIn.await(() -> goods(found).size() > 0);
        assertEquals(Arrays.asList("海鲜双人套餐", "麻辣火锅四人餐", "午市自助餐", "夜宵海鲜拼盘"), names(found));

        // With no sort chosen, the goods nearest to the user come first.
        position(22.5380, 114.0240);
        main.findViewById(R.id.nearby_position_refresh).performClick();
        StandIn.await(() -> "22.538, 114.024".equals(where.getText().toString()));
        HomeTest.search(searchScreen, "套餐");
        // The result list is already filled from the earlier search, so waiting for a non-empty
        // list would pass on stale rows; waiting until settled does not.
        StandIn.await(StandIn::settled);
        // The order follows distance from the new position, so 写真套餐 moves ahead of the seafood
        // set.
        assertEquals(Arrays.asList("写真套餐", "海鲜双人套餐", "观影小食套餐"), names(found));
    }

    @Test
    public void leavingNearbyWhileFilteredGoodsAreLoadingDropsTheirAnswer() {
        // Builds MainActivity directly with an empty intent, without the splash screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        StandIn.click(controller.get(), "附近");
        // Earlier loads must finish first, so that only the filtered request below meets the
        // broken server address.
        StandIn.await(StandIn::settled);
        // The network is gone: the goods' failure would land on a fragment with no activity left.
        System.setProperty("store.server", "http://127.0.0.1:1");
        choose((PopupButton) controller.get().findViewById(R.id.filter_sp), "离我最近");
        // Destroying right after the choice lets the failure arrive after the activity is gone.
        controller.pause().stop().destroy();
        // Nothing is asserted: the run passes as long as settling the late failure throws nothing.
        StandIn.await(StandIn::settled);
    }

    @Test
    public void withoutAPositionTheFailureShowsAndRefreshLocatesAgain() {
        // No fix is planted, so locating fails and the label shows the failure text.
        MainActivity main = nearby();
        TextView where = (TextView) main.findViewById(R.id.nearby_position);
        StandIn.await(() -> "位置获取失败！".equals(where.getText().toString()));
        View refresh = main.findViewById(R.id.nearby_position_refresh);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        ListView list = (ListView) main.findViewById(R.id.nearby_listview);
        StandIn.await(() -> titles(list).size() > 0);
        // The five stores still load without a position.
        assertEquals(5, titles(list).size());

        position(22.5460, 114.0860);
        refresh.performClick();
        // Checked before any await, so this sees the progress spinner the click shows at once,
        // before the new fix is read.
        assertEquals(View.VISIBLE, main.findViewById(R.id.nearby_position_progress).getVisibility());
        StandIn.await(() -> "22.546, 114.086".equals(where.getText().toString()));
    }
}
