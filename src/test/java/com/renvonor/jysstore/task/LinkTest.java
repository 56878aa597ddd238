/*
 * Tests for linking a finance-platform account and a QQ account, each opened the way a user
 * reaches them: taskCentreTap builds MainActivity, opens the task centre, waits for the can-join
 * tab and clicks the named task, and next picks up the screen that click started. On the loan
 * screen the texted code is read from the activity's codeRes field, so the right and a surely
 * wrong code can both be typed. note and awaitToast wait for text that arrives after a server
 * answer before the tests compare it.
 */
package com.renvonor.jysstore.task;

import static com.renvonor.jysstore.StandIn.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.StandIn;
import com.renvonor.jysstore.StoreTestRunner;
import com.renvonor.jysstore.adapter.FragmentAdapter;
import com.renvonor.jysstore.model.TaskItem;
import com.renvonor.jysstore.ui.activity.MatchLoanActivity;
import com.renvonor.jysstore.ui.activity.MatchQQActivity;
import com.renvonor.jysstore.ui.activity.TaskActivity;
import com.renvonor.jysstore.work.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Linking a finance-platform account and a QQ account, reached from their new-user tasks.
 */
@RunWith(StoreTestRunner.class)
public class LinkTest {

    /**
     * The note the loan screen shows while no platform account is linked.
     */
    private static final String NOT_LINKED = "您还未绑定平台账号，绑定后可完成任务领取奖励";

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    private static ListView list(Activity tasks, int page) {
        FragmentAdapter pages = (FragmentAdapter) ((ViewPager) tasks.findViewById(R.id.viewpager)).getAdapter();
        ListView list = (ListView) pages.getItem(page).getView().findViewById(R.id.xlistview);
        // Waits until the page holds at least one data row beyond its header and footer views.
        StandIn.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return list;
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        // Runs from the first data position up to the last, skipping header and footer views.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            out.add(((TaskItem) list.getAdapter().getItem(i)).getTaskName());
        }
        return out;
    }

    /** From Home's task centre, taps the can-join task with that name; returns the task centre. */
    private static Activity taskCentreTap(String name) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_task_ly).performClick();
        Activity tasks = next(main, TaskActivity.class);
        ListView list = list(tasks, 0);
        // Shifts the name's data index by the header count: with one header, the second task is at
        // 1 + 1 = 2.
        int at = list.getHeaderViewsCount() + names(list).indexOf(name);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        return tasks;
    }

    private static String note(Activity loan) {
        TextView note = (TextView) loan.findViewById(R.id.matchloan_note);
        // The note is set after the link state is fetched, so the helper waits until it is
        // non-empty.
        StandIn.await(() -> note.getText().length() > 0);
        return note.getText().toString();
    }

    private static void awaitToast(String text) {
        // Compares with equals on the expected text, so a missing toast (null) simply keeps the
        // wait going.
        StandIn.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loanAccountLinksWithTheTextedCodeOnly() {
        StandIn.login();
        Activity loan = next(taskCentreTap("关联理财平台账号"), MatchLoanActivity.class);
        assertEquals(NOT_LINKED, note(loan));

        StandIn.click(loan, "立即绑定");
        StandIn.await(() -> loan.findViewById(R.id.matchloan_account_ly).getVisibility() == View.VISIBLE);
        StandIn.click(loan, "获取验证码");
        // Fields are checked in order: the account first, then the phone, each refusal naming the
        // missing field.
        assertEquals("请输入账号", StandIn.toast());
        StandIn.type(loan, R.id.matchloan_account, "licai_xm");
        StandIn.click(loan, "获取验证码");
        assertEquals("请输入手机号", StandIn.toast());
        StandIn.type(loan, R.id.matchloan_phone, "13800000000");
        StandIn.click(loan, "获取验证码");
        assertEquals("验证码已发送到您手机，请接收", StandIn.toast());

        String texted = ReflectionHelpers.getField(loan, "codeRes");
        // Picks six digits that surely differ from the texted code: "111111" if the code is
        // "000000", otherwise "000000".
        StandIn.type(loan, R.id.matchloan_code, texted.equals("000000") ? "111111" : "000000");
        StandIn.click(loan, "确认绑定");
        assertEquals("验证码不匹配", StandIn.toast());
        StandIn.type(loan, R.id.matchloan_code, texted);
        StandIn.click(loan, "确认绑定");
        assertEquals("绑定成功", StandIn.toast());

        // A new screen instance reads the link state again: the note changes and the bind button
        // is no longer visible.
        Activity again = Robolectric.buildActivity(MatchLoanActivity.class, new Intent(loan, MatchLoanActivity.class))
                .setup().get();
        assertEquals("您已绑定平台账号", note(again));
        assertTrue(again.findViewById(R.id.matchloan_now_tv).getVisibility() != View.VISIBLE);
    }

    @Test
    public void loanFormIsClearedAndClosedWhenTheServerRefusesIt() {
        StandIn.login();
        Activity loan = next(taskCentreTap("关联理财平台账号"), MatchLoanActivity.class);
        note(loan);
        StandIn.click(loan, "立即绑定");
        View form = loan.findViewById(R.id.matchloan_account_ly);
        StandIn.await(() -> form.getVisibility() == View.VISIBLE);
        StandIn.type(loan, R.id.matchloan_account, "licai_xm");
        // A seven-digit phone is refused by format.
        StandIn.type(loan, R.id.matchloan_phone, "1380000");
        StandIn.click(loan, "获取验证码");
        assertEquals("手机号格式不正确", StandIn.toast());
        // The refusal hides the form and clears the account field, and the last two lines show the
        // form can be opened again.
        assertEquals(View.GONE, form.getVisibility());
        assertEquals("", ((TextView) loan.findViewById(R.id.matchloan_account)).getText().toString());
        StandIn.click(loan, "立即绑定");
        StandIn.await(() -> form.getVisibility() == View.VISIBLE);
    }

    @Test
    public void qqLinksOnceAndTheTaskIsDone() {
        StandIn.login();
        Activity qq = next(taskCentreTap("关联QQ账号"), MatchQQActivity.class);
        StandIn.click(qq, "关联QQ");
        awaitToast("关联成功");
        // Tapping another task only serves to reach the task centre; just its lists are checked.
        Activity tasks = taskCentreTap("关联理财平台账号");
        // The linked QQ task leaves the can-join page and appears on the completed page, pager
        // page 2.
        assertTrue(!names(list(tasks, 0)).contains("关联QQ账号"));
        StandIn.click(tasks, "已完成");
        assertTrue(names(list(tasks, 2)).contains("关联QQ账号"));

        // the same QQ account, signed in on this phone, for another user
        StandIn.login("xiaofang", "123456");
        Activity other = next(taskCentreTap("关联QQ账号"), MatchQQActivity.class);
        StandIn.click(other, "关联QQ");
        // The same QQ account is refused for a second user.
        awaitToast("该QQ已关联其他账号");
    }
}
