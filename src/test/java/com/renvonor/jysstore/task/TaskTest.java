/*
 * Task centre tests: its tabs, the type menu, store tasks reached from a product, starting tasks
 * of each kind, and the referral-code screen. Tabs map to pager pages as the tests click them: 0
 * can-join, 1 "审核中", 2 "已完成", 3 "未通过". names waits for a page's data rows and reads their TaskItem
 * names; tap finds a name on page 0, clears toasts and clicks its row, so StandIn.toast and
 * getNextStartedActivity afterwards describe that tap alone. taskCentreFromHome reaches the centre
 * through Home's task entry.
 */
package com.renvonor.jysstore.task;

import static com.renvonor.jysstore.StandIn.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import com.renvonor.jysstore.home.HomeTest;
import com.renvonor.jysstore.adapter.FragmentAdapter;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.model.TaskItem;
import com.renvonor.jysstore.ui.activity.ChangePhoneActivity;
import com.renvonor.jysstore.ui.activity.DetailActivity;
import com.renvonor.jysstore.ui.activity.MatchLoanActivity;
import com.renvonor.jysstore.ui.activity.MatchQQActivity;
import com.renvonor.jysstore.ui.activity.TaskActivity;
import com.renvonor.jysstore.ui.activity.TaskStoreActivity;
import com.renvonor.jysstore.ui.activity.UserInfoActivity;
import com.renvonor.jysstore.ui.activity.WebActivity;
import com.renvonor.jysstore.work.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The task centre: its four tabs, the type menu, store tasks from a product, starting a task, and
 * the referral-code screen.
 */
@RunWith(StoreTestRunner.class)
public class TaskTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    private static ListView list(Activity tasks, int page) {
        FragmentAdapter pages = (FragmentAdapter) ((ViewPager) tasks.findViewById(R.id.viewpager)).getAdapter();
        // Every page's list shares the id xlistview, so the list is taken from the page's fragment
        // rather than the activity.
        return (ListView) pages.getItem(page).getView().findViewById(R.id.xlistview);
    }

    /** The task names the tab shows, once its list has come. */
    private static List<String> names(Activity tasks, int page) {
        ListView list = list(tasks, page);
        StandIn.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        List<String> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            out.add(((TaskItem) list.getAdapter().getItem(i)).getTaskName());
        }
        return out;
    }

    /** Taps the row of the can-join tab that shows the named task. */
    private static void tap(Activity tasks, String name) {
        ListView list = list(tasks, 0);
        int at = list.getHeaderViewsCount() + names(tasks, 0).indexOf(name);
        // Clearing toasts first keeps a toast from an earlier step from being read as this tap's
        // result.
        ShadowToast.reset();
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
    }

    private static Activity taskCentreFromHome() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_task_ly).performClick();
        return next(main, TaskActivity.class);
    }

    @Test
    public void taskCentreFromHomeShowsFourTabsAndFiltersTheShownTabByType() {
        StandIn.login();
        Activity tasks = taskCentreFromHome();
        assertEquals(List.of("关联理财平台账号", "关联QQ账号", "海鲜酒楼打卡", "影城观影评价"), names(tasks, 0));
        // Adapter position 1 is built directly with no recycled view to read its reward text,
        // "+10".
        TextView reward = (TextView) list(tasks, 0).getAdapter().getView(1, null, list(tasks, 0))
                .findViewById(R.id.task_yuanbao_num);
        assertEquals("+10", reward.getText().toString());

        StandIn.click(tasks, "审核中");
        assertEquals(List.of("到店消费返元宝"), names(tasks, 1));
        StandIn.click(tasks, "未通过");
        assertEquals(List.of("晒单拍照", "线下体验问卷"), names(tasks, 3));
        StandIn.click(tasks, "已完成");
        // "已完成" is pager page 2 although it is clicked after the page-3 tab, so the current item
        // is checked.
        assertEquals(2, ((ViewPager) tasks.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(List.of("绑定手机", "完善个人资料", "消费习惯问卷"), names(tasks, 2));

        StandIn.click(tasks, "全部任务");
        // The type menu is a popup window, found through the application shadow's latest popup.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listview);
        // 新手任务 is the second entry
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        assertEquals("新手任务", ((TextView) tasks.findViewById(R.id.task_menu_title)).getText().toString());
        // The shown page refills after the type is picked, so the wait is for the filtered count
        // of two.
        StandIn.await(() -> names(tasks, 2).size() == 2);
        assertEquals(List.of("绑定手机", "完善个人资料"), names(tasks, 2));

        // 问卷任务 then 新手任务 before any answer: only the last type's tasks are listed.
        menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        // Waits for StandIn.settled rather than a row count, since the expected list equals the
        // one already shown and a count check would pass at once.
        StandIn.await(StandIn::settled);
        assertEquals(List.of("绑定手机", "完善个人资料"), names(tasks, 2));
    }

    @Test
    public void storeTasksFromAProductOpenTheirPageWithTheToken() {
        StandIn.login();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView goods = (ListView) main.findViewById(R.id.home_listview);
        StandIn.await(() -> goods.getAdapter().getCount() > goods.getHeaderViewsCount() + goods.getFooterViewsCount());
        // The first product is at the header count, past the list's header views.
        int first = goods.getHeaderViewsCount();
        goods.performItemClick(goods.getAdapter().getView(first, null, goods), first, first);
        Activity detail = next(main, DetailActivity.class);
        TextView title = (TextView) detail.findViewById(R.id.detail_title);
        StandIn.await(() -> title.getText().length() > 0);
        StandIn.click(detail, "商家任务");

        Activity tasks = next(detail, TaskActivity.class);
        // Opened from a product, the centre starts with the store-task type selected.
        assertEquals("商家任务", ((TextView) tasks.findViewById(R.id.task_menu_title)).getText().toString());
        assertEquals(List.of("海鲜酒楼打卡", "影城观影评价"), names(tasks, 0));
        TextView note = (TextView) list(tasks, 0).getAdapter().getView(1, null, list(tasks, 0))
                .findViewById(R.id.taskitem_yuanbao_note);
        assertEquals("送商家优惠券", note.getText().toString());

        tap(tasks, "影城观影评价");
        Activity web = next(tasks, WebActivity.class);
        assertEquals("影城观影评价", ((TextView) web.findViewById(R.id.web_title)).getText().toString());
        // The task page URL carries the logged-in token from UserInfoCache.
        assertEquals("http://www.shop.example/html/task/store2.html?token=" + UserInfoCache.getToken(),
                shadowOf((WebView) web.findViewById(R.id.web_webview)).getLastLoadedUrl());
    }

    @Test
    public void newUserStartsTasksByProjectOrPageAndAPagelessTaskIsRefused() {
        // an account made by name, with no phone and no task done
        StandIn.login("xiaofang", "123456");
        Activity tasks = taskCentreFromHome();
        assertEquals(List.of("绑定手机", "完善个人资料", "关联理财平台账号", "关联QQ账号", "消费习惯问卷", "到店消费返元宝",
                "晒单拍照", "海鲜酒楼打卡", "影城观影评价", "线下体验问卷"), names(tasks, 0));
        // a full page of ten: the next one is asked for, comes empty, and paging stops
        ListView list = list(tasks, 0);
        // Ten rows fill a page, so the more-footer shows; clicking it fetches an empty page, the
        // footer hides and the count stays 10.
        View more = HomeTest.footer(list);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        StandIn.await(() -> more.getVisibility() == View.GONE);
        assertEquals(10, names(tasks, 0).size());

        tap(tasks, "绑定手机");
        Activity phone = next(tasks, ChangePhoneActivity.class);
        StandIn.type(phone, R.id.changephone_phone, "13900002222");
        StandIn.click(phone, "获取验证码");
        assertEquals("验证码已发送", StandIn.toast());
        // the code the SMS would bring
        StandIn.type(phone, R.id.changephone_code, ReflectionHelpers.getField(phone, "confirmCode"));
        StandIn.click(phone, "提交");
        assertEquals("设置成功", StandIn.toast());
        tap(tasks, "绑定手机");
        // A second tap on the done phone task only gives this toast and starts nothing.
        assertEquals("您之前已绑定过手机", StandIn.toast());
        assertNull(shadowOf(tasks).getNextStartedActivity());

        tap(tasks, "完善个人资料");
        // Each getNextStartedActivity call takes the intent started by the tap just before it, so
        // these checks follow their taps in order.
        assertEquals(UserInfoActivity.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
        tap(tasks, "关联理财平台账号");
        assertEquals(MatchLoanActivity.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
        tap(tasks, "关联QQ账号");
        assertEquals(MatchQQActivity.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());

        tap(tasks, "消费习惯问卷");
        Intent web = shadowOf(tasks).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // A page task starts WebActivity with its URL and the token in the webUrl extra.
        assertEquals("http://www.store.example/html/task/survey.html?token=" + UserInfoCache.getToken(),
                web.getStringExtra("webUrl"));

        tap(tasks, "线下体验问卷");
        // A task without a page is refused with this toast and starts nothing.
        assertEquals("任务信息获取失败", StandIn.toast());
        assertNull(shadowOf(tasks).getNextStartedActivity());
    }

    @Test
    public void referralCodeMustBeTyped() {
        Activity store = Robolectric.buildActivity(TaskStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TaskStoreActivity.class)).setup().get();
        StandIn.click(store, "立即加入");
        // An empty referral code is refused with a toast.
        assertEquals("请输入推荐码!", StandIn.toast());
        StandIn.type(store, R.id.taskstore_edit_code, "ABC123");
        StandIn.click(store, "立即加入");
        // With a code typed, the tap gives no toast and starts no activity.
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(store).getNextStartedActivity());
    }
}
