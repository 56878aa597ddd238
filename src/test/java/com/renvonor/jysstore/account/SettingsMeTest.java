/*
 * Tests the Me tab of the main screen, opened in setUp for every test, and the settings screen
 * reached from it. opened() taps a row and returns the intent it started without building that
 * screen, which is enough to check where a row leads; settings() builds the started screen. While
 * logged out each listed row leads to login, and once StandIn has logged in each leads to its own
 * screen. The daily sign-in credits yuanbao once. The settings tests cover the update check
 * against a package version changed in place, the about page and feedback.
 */
package com.renvonor.jysstore.account;

import static com.renvonor.jysstore.StandIn.next;
import static com.renvonor.jysstore.StandIn.text;
import static com.renvonor.jysstore.account.Steps.says;
import static com.renvonor.jysstore.account.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.StandIn;
import com.renvonor.jysstore.StoreTestRunner;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.ui.activity.FeedbackActivity;
import com.renvonor.jysstore.ui.activity.LoginActivity;
import com.renvonor.jysstore.ui.activity.RecomActivity;
import com.renvonor.jysstore.ui.activity.SettingActivity;
import com.renvonor.jysstore.ui.activity.WebActivity;
import com.renvonor.jysstore.work.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The Me tab's rows, login state and daily sign-in; the settings screen it opens. */
@RunWith(StoreTestRunner.class)
public class SettingsMeTest {

    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.click(main.get(), "我的");
    }

    private Intent opened(String row) {
        tap(main.get(), row);
        // Takes the next recorded start off Robolectric's record, so each call pairs with one tap.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private SettingActivity settings() {
        tap(main.get(), "设置");
        return next(main.get(), SettingActivity.class);
    }

    /** The dialog shown last unless it is a progress dialog (the Home tab shows one while loading). */
    private static AlertDialog offer() {
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so without this check a loading dialog would pass as
        // the update offer.
        return shown instanceof ProgressDialog ? null : shown;
    }

    @Test
    public void updateCheckOffersTheStandInsNewerVersionOrSaysThereIsNone() {
        SettingActivity settings = settings();
        // Clearing Robolectric's dialog record stops an earlier dialog from being read as the
        // offer.
        ShadowAlertDialog.reset();
        says(settings, "检查更新", "检查更新中");
        StandIn.await(() -> offer() != null);
        AlertDialog offer = offer();
        assertEquals("新版本 1.1，是否下载？", shadowOf(offer).getMessage().toString());
        // Accepting the offer starts a VIEW intent at the download URL, which is seen after the
        // looper is idled.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.shadowMainLooper().idle();
        Intent download = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://www.shop.example/download/store-1.1.apk", download.getDataString());

        // the installed app already at the version the stand-in names
        Context app = RuntimeEnvironment.getApplication();
        // Raising the installed versionCode in Robolectric's package manager makes the same check
        // find nothing newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        ShadowAlertDialog.reset();
        StandIn.click(settings, "检查更新");
        StandIn.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // This time no offer dialog appears, only the toast.
        assertEquals(null, offer());
    }

    @Test
    public void aboutOpensItsPageAndFeedbackChecksItsText() {
        SettingActivity settings = settings();
        StandIn.click(settings, "关于我们");
        WebActivity about = next(settings, WebActivity.class);
        assertEquals("关于我们", text(about, R.id.web_title));
        assertEquals("http://www.shop.example/html/app/about.html",
                shadowOf((WebView) about.findViewById(R.id.web_webview)).getLastLoadedUrl());

        StandIn.click(settings, "意见反馈");
        FeedbackActivity feedback = next(settings, FeedbackActivity.class);
        // Empty feedback is refused with a prompt.
        says(feedback, "提交", "请输入反馈内容");
        StandIn.type(feedback, R.id.feedback_content, "希望多些电影优惠");
        StandIn.click(feedback, "提交");
        // The success toast appears only after the main looper's clock moves 1.5 seconds on.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("提交成功", StandIn.toast());
    }

    @Test
    public void rowsNeedLoginThenOpenTheirScreensAndSignInOnceADay() {
        assertEquals("点击登录", text(main.get(), R.id.me_login_text));
        // While logged out, the VIP level is empty and the area reads 未设置.
        assertEquals("", text(main.get(), R.id.me_vip_level));
        assertEquals("常居地:未设置", text(main.get(), R.id.me_area));
        String[] rows = {"点击登录", "体验", "收藏", "抵用券", "我的订单", "我的元宝", "待评价", "最近浏览", "我的任务", "签到"};
        for (String row : rows) {
            // The row text is the assertion message, so a failure names the row; each listed row
            // sends a logged-out user to LoginActivity.
            assertEquals(row, LoginActivity.class.getName(), opened(row).getComponent().getClassName());
        }
        // 推荐 and 设置 open their screens without a login.
        assertEquals(RecomActivity.class.getName(), opened("推荐").getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), opened("设置").getComponent().getClassName());

        StandIn.login();
        main.pause().resume();
        assertEquals("小明", text(main.get(), R.id.me_login_text));
        assertEquals("vip等级:1", text(main.get(), R.id.me_vip_level));
        assertEquals("常居地:深圳", text(main.get(), R.id.me_area));
        // The logged-in user has tasks, and the badge shows their cached count.
        assertTrue(UserInfoCache.getTaskNum() > 0);
        assertEquals(String.valueOf(UserInfoCache.getTaskNum()), text(main.get(), R.id.me_task_num));
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.me_task_num).getVisibility());
        // screens pairs with rows by index but has nine entries, so 签到 at index 9 is left for the
        // sign-in check; e.g. i = 5 taps 我的元宝 and expects IntegralDetailActivity.
        String[] screens = {"UserInfo", "Exper", "Favour", "Voucher", "Order", "IntegralDetail", "Comment", "Recent", "Task"};
        for (int i = 0; i < screens.length; i++) {
            // The login row now shows the nickname, so index 0 taps 小明 and expects
            // UserInfoActivity.
            String row = i == 0 ? "小明" : rows[i];
            assertTrue(row, opened(row).getComponent().getClassName().endsWith("." + screens[i] + "Activity"));
        }
        // The voucher row passes openType 0, and the yuanbao row passes the balance of 100 as
        // integral.
        assertEquals(0, opened("抵用券").getIntExtra("openType", -1));
        assertEquals(100, opened("我的元宝").getIntExtra("integral", -1));

        View sign = main.get().findViewById(R.id.me_sign_tv);
        assertTrue(sign.isEnabled());
        // Signing in adds 2 yuanbao, taking the balance from 100 to 102, and disables the button.
        says(main.get(), "签到", "签到成功,恭喜获得2个元宝");
        assertFalse(sign.isEnabled());
        assertEquals(102, UserInfoCache.getYuanBaoInt());
        // A second login and resume keep the day's sign-in: isSign is true and the button stays
        // disabled.
        StandIn.login();
        main.pause().resume();
        assertTrue(UserInfoCache.isSign());
        assertFalse(sign.isEnabled());
    }
}
