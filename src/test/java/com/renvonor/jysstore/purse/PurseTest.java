/*
 * Robolectric tests for the purse screen, the points-detail screen with its gained and spent
 * pages, and the sign-in screen, each run against the seeded user after StandIn.start(). Most
 * tests call StandIn.login() before building an activity; one builds the purse logged out and
 * expects only a toast. Screens are chained with next(...), which returns the activity the
 * previous one started, so a balance can be followed from purse to detail. The list, rows and row
 * helpers read a pager page's list and shift by its header and footer views, so counts and indices
 * refer to data rows only.
 */
package com.renvonor.jysstore.purse;

import static com.renvonor.jysstore.StandIn.next;
import static com.renvonor.jysstore.StandIn.text;
import static com.renvonor.jysstore.home.HomeTest.footer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.StandIn;
import com.renvonor.jysstore.StoreTestRunner;
import com.renvonor.jysstore.adapter.FragmentAdapter;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.constants.API;
import com.renvonor.jysstore.model.IntegralDetailItem;
import com.renvonor.jysstore.ui.activity.LoginActivity;
import com.renvonor.jysstore.ui.activity.SignActivity;
import com.renvonor.jysstore.work.home.MainActivity;
import com.renvonor.jysstore.work.purse.IntegralDetailActivity;
import com.renvonor.jysstore.work.purse.IntegralRuleActivity;
import com.renvonor.jysstore.work.purse.PurseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The purse, the points detail with its gained and spent pages, and the sign-in screen.
 */
@RunWith(StoreTestRunner.class)
public class PurseTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /** The rows (without XListView's header and footer) of the list on the given pager page. */
    private static ListView list(Activity detail, int page) {
        // Goes through the pager's FragmentAdapter instead of the activity's view tree, because
        // every page holds a list with the same id xlistview; getItem(page) picks the fragment, 0
        // for gained and 1 for spent as the tests use them.
        FragmentAdapter pages = (FragmentAdapter) ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter();
        return (ListView) pages.getItem(page).getView().findViewById(R.id.xlistview);
    }

    private static int rows(ListView list) {
        // The adapter count includes the header and footer views, so they are subtracted: 12
        // entries with one header and one footer give 12 - 1 - 1 = 10 data rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static IntegralDetailItem row(ListView list, int i) {
        // i counts data rows from zero, so the header count is added to reach the adapter
        // position; row(list, 0) is the first data row, not the header.
        return (IntegralDetailItem) list.getAdapter().getItem(i + list.getHeaderViewsCount());
    }

    @Test
    public void purseShowsBalanceAndHandsItToPointsDetail() {
        StandIn.login();
        Activity purse = Robolectric.buildActivity(PurseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PurseActivity.class)).setup().get();
        // The balance arrives after the screen is set up, so the test waits for non-empty text
        // before reading it.
        StandIn.await(() -> text(purse, R.id.purse_balance).length() > 0);
        assertEquals("100", text(purse, R.id.purse_balance));
        // the seeded user holds two usable vouchers
        assertEquals("2", text(purse, R.id.purse_level));

        StandIn.click(purse, "金元宝明细");
        // The detail screen shows the same balance the purse read, 100 for the seeded user.
        Activity detail = next(purse, IntegralDetailActivity.class);
        assertEquals("100", text(detail, R.id.integral_detail_integral));
    }

    @Test
    public void purseLoggedOutGivesTheReasonAndOpensNothing() {
        Activity purse = Robolectric.buildActivity(PurseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PurseActivity.class)).setup().get();
        // Without a login the purse gives only this toast; the following tap must start no
        // activity, so the next started activity is null.
        assertEquals("请先登录", StandIn.toast());
        StandIn.click(purse, "金元宝明细");
        assertNull(shadowOf(purse).getNextStartedActivity());
    }

    @Test
    public void pointsDetailFromMeListsSignInRewardsPagedAndPayments() {
        StandIn.login();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.click(main, "我的");
        main.findViewById(R.id.me_sign_tv).performClick();
        // The sign-in adds 2 to the seeded 100, which is why the detail screen then shows 102.
        assertEquals("签到成功,恭喜获得2个元宝", StandIn.toast());
        main.findViewById(R.id.me_purse_ly).performClick();
        Activity detail = next(main, IntegralDetailActivity.class);
        assertEquals("102", text(detail, R.id.integral_detail_integral));

        // gained, newest first, ten a page: today's sign-in, then the eleven seeded records over two pages
        ListView won = list(detail, 0);
        StandIn.await(() -> rows(won) > 0);
        assertEquals(10, rows(won));
        assertEquals("每日签到", row(won, 0).getBusinessName());
        // Today's sign-in is the newest record, so its creation time lies within the last 60000
        // ms.
        assertTrue(System.currentTimeMillis() - row(won, 0).getCreatTime() < 60000);
        assertEquals("查看更多", footer(won).getText().toString());
        footer(won).performClick();
        // One sign-in plus eleven seeded records make 12: ten on the first page and two on the
        // second.
        StandIn.await(() -> rows(won) == 12);
        assertEquals("任务奖励：消费习惯问卷", row(won, 2).getBusinessName());
        // Newest-first order holds across the page boundary: row 10, the first of page two, is
        // newer than row 11.
        assertTrue(row(won, 10).getCreatTime() > row(won, 11).getCreatTime());
        // After the short second page of two rows the more-footer is hidden.
        assertEquals(View.GONE, footer(won).getVisibility());

        // spent: the seeded ticket payment, shown with a minus
        StandIn.click(detail, "消耗");
        ListView spent = list(detail, 1);
        StandIn.await(() -> rows(spent) > 0);
        assertEquals(1, rows(spent));
        // Builds the first data row's view directly from the adapter with no recycled view, so the
        // check does not depend on which rows are drawn.
        TextView amount = (TextView) spent.getAdapter().getView(spent.getHeaderViewsCount(), null, spent)
                .findViewById(R.id.integralwin_integral);
        assertEquals("-20", amount.getText().toString());

        StandIn.click(detail, "金元宝规则");
        Activity rule = next(detail, IntegralRuleActivity.class);
        // The rule screen's WebView is checked through its shadow's last loaded URL.
        assertEquals(API.POINTS_RULE, shadowOf((WebView) rule.findViewById(R.id.web_webview))
                .getLastLoadedUrl());
    }

    @Test
    public void signScreenSignsInOnceADayAndSendsLoggedOutUsersToLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignActivity.class);
        Activity sign = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
        StandIn.click(sign, "签到");
        // Logged out, the sign button starts LoginActivity instead of signing in.
        assertEquals(LoginActivity.class.getName(), shadowOf(sign).getNextStartedActivity().getComponent().getClassName());

        // Logging in after the screen was built still lets the next tap sign in, so the login
        // state is read at tap time.
        StandIn.login();
        StandIn.click(sign, "签到");
        assertEquals("签到成功", StandIn.toast());
        assertEquals(102, UserInfoCache.getYuanBaoInt());
        StandIn.click(sign, "签到");
        assertEquals("您今天已经签到过了，明天再来吧", StandIn.toast());
        // A second sign-in the same day is refused and the balance stays at 100 + 2 = 102.
        assertEquals(102, UserInfoCache.getYuanBaoInt());
    }
}
