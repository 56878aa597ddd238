/*
 * Exercises the profile screen reached from the Me tab's user row, and the screens it opens; each
 * test first logs a user in through StandIn. profile() keeps the controllers of both the main
 * screen and the profile in fields, so a test can pause and resume either to make it re-read the
 * cached user. Changes are checked three ways: the toast on submit, the cached user in
 * UserInfoCache, and relogin(), which clears the cache first so that only the account's stored
 * credentials can pass. Where a tap sends a request, the test takes a supplier from answered()
 * before the tap and waits on it afterwards.
 */
package com.renvonor.jysstore.account;

import static com.renvonor.jysstore.StandIn.next;
import static com.renvonor.jysstore.StandIn.text;
import static com.renvonor.jysstore.account.Steps.answered;
import static com.renvonor.jysstore.account.Steps.choose;
import static com.renvonor.jysstore.account.Steps.open;
import static com.renvonor.jysstore.account.Steps.says;
import static com.renvonor.jysstore.account.Steps.sms;
import static com.renvonor.jysstore.account.Steps.tap;
import static com.renvonor.jysstore.account.Steps.wrong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.StandIn;
import com.renvonor.jysstore.StoreTestRunner;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.ui.activity.ChangeNameActivity;
import com.renvonor.jysstore.ui.activity.ChangePhoneActivity;
import com.renvonor.jysstore.ui.activity.ChangePwActivity;
import com.renvonor.jysstore.ui.activity.IdentityActivity;
import com.renvonor.jysstore.ui.activity.UserInfoActivity;
import com.renvonor.jysstore.ui.activity.VerifyPhoneActivity;
import com.renvonor.jysstore.work.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The profile screen and what it opens: password, phone, nickname, sex, area, identity, log out. */
@RunWith(StoreTestRunner.class)
public class ProfileTest {

    /**
     * Both are set by profile() and used later to pause and resume the screens.
     */
    private ActivityController<MainActivity> main;
    private ActivityController<UserInfoActivity> shown;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /** Logs in and opens the profile from the Me tab's user row. */
    private UserInfoActivity profile(String user, String nickname) {
        StandIn.login(user, StandIn.PASSWORD);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.click(main.get(), "我的");
        tap(main.get(), nickname);
        // open() returns the controller rather than the activity, which is kept in shown for later
        // pause and resume.
        shown = open(main.get(), UserInfoActivity.class);
        // The sex field stays empty until the profile has loaded, so text appearing there marks
        // the load as done.
        StandIn.await(() -> text(shown.get(), R.id.userinfo_sex).length() > 0);
        return shown.get();
    }

    private static void relogin(String phone, String password) {
        // Clearing the cache first means the login that follows passes only with the credentials
        // now stored for the account.
        UserInfoCache.clear();
        StandIn.login(phone, password);
        assertTrue(UserInfoCache.isLogin());
    }

    @Test
    public void changedPasswordThenLogsIn() {
        UserInfoActivity profile = profile(StandIn.PHONE, "小明");
        StandIn.click(profile, "修改密码");
        ChangePwActivity change = next(profile, ChangePwActivity.class);
        // Empty input is checked first, then a mismatched confirmation, and only then the old
        // password.
        says(change, "提交", "输入不能为空");
        StandIn.type(change, R.id.changepw_oldpw, "000000");
        StandIn.type(change, R.id.changepw_newpw, "abc123");
        StandIn.type(change, R.id.changepw_connewpw, "abc12");
        says(change, "提交", "两次输入密码不一致！");
        StandIn.type(change, R.id.changepw_connewpw, "abc123");
        says(change, "提交", "原密码错误");
        StandIn.type(change, R.id.changepw_oldpw, StandIn.PASSWORD);
        says(change, "提交", "修改成功");
        assertTrue(change.isFinishing());
        // The new password now logs in.
        relogin(StandIn.PHONE, "abc123");
    }

    @Test
    public void phoneOnFileIsVerifiedThenChanged() {
        UserInfoActivity profile = profile(StandIn.PHONE, "小明");
        tap(profile, "手机号：");
        // With a phone on file, the phone row first asks to verify that number, which is shown
        // prefilled.
        VerifyPhoneActivity verify = next(profile, VerifyPhoneActivity.class);
        assertEquals(StandIn.PHONE, text(verify, R.id.verifyphone_phone));
        says(verify, "获取验证码", "验证码已发送");
        String code = sms(verify, StandIn.PHONE);
        StandIn.type(verify, R.id.verifyphone_code, wrong(code));
        says(verify, "提交", "验证码错误!");
        StandIn.type(verify, R.id.verifyphone_code, code);
        says(verify, "提交", "验证旧手机成功");
        ChangePhoneActivity change = next(verify, ChangePhoneActivity.class);

        StandIn.type(change, R.id.changephone_phone, "1370000");
        // A seven-digit number fails the format check.
        says(change, "获取验证码", "手机号格式不正确");
        // the code sent to one number does not set another
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        StandIn.type(change, R.id.changephone_phone, "13700000006");
        says(change, "获取验证码", "验证码已发送");
        StandIn.type(change, R.id.changephone_code, sms(change, "13700000006"));
        // The code was sent to 13700000006, so submitting it with 13700000007 is refused.
        StandIn.type(change, R.id.changephone_phone, "13700000007");
        says(change, "提交", "验证码错误");
        // The refused attempt leaves the cached phone unchanged.
        assertEquals(StandIn.PHONE, UserInfoCache.getPhone());
        bind(change, "13700000007");
        assertEquals("13700000007", UserInfoCache.getPhone());
        // The profile shows the new phone only after its screen is paused and resumed.
        shown.pause().resume();
        assertEquals("13700000007", text(profile, R.id.userinfo_phone));
        // The account now logs in with the new phone and the unchanged password.
        relogin("13700000007", StandIn.PASSWORD);
    }

    /** Waits out the code button's count, then binds the phone with a fresh code. */
    private static void bind(ChangePhoneActivity change, String phone) {
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        StandIn.type(change, R.id.changephone_phone, phone);
        says(change, "获取验证码", "验证码已发送");
        StandIn.type(change, R.id.changephone_code, sms(change, phone));
        says(change, "提交", "设置成功");
        assertTrue(change.isFinishing());
    }

    @Test
    public void noPhoneOnFileBindsOneDirectly() {
        // This user has no phone on file, so the phone row opens the change screen directly,
        // without verification.
        UserInfoActivity profile = profile("xiaofang", "小芳");
        tap(profile, "手机号：");
        ChangePhoneActivity change = next(profile, ChangePhoneActivity.class);
        StandIn.type(change, R.id.changephone_phone, StandIn.PHONE);
        // No toast is checked for this request; only the code sent matters.
        StandIn.click(change, "获取验证码");
        StandIn.type(change, R.id.changephone_code, sms(change, StandIn.PHONE));
        // A number held by another account is refused, and the cached phone stays empty.
        says(change, "提交", "该手机号已被其他账号绑定");
        assertEquals("", UserInfoCache.getPhone());
        bind(change, "13700000008");
        relogin("13700000008", StandIn.PASSWORD);
    }

    @Test
    public void sexAreaAndNicknameAreSavedAndLogOutClearsTheUser() {
        UserInfoActivity profile = profile(StandIn.PHONE, "小明");
        assertEquals("男", text(profile, R.id.userinfo_sex));
        assertEquals("深圳", text(profile, R.id.userinfo_area));
        assertEquals("小明", text(profile, R.id.userinfo_nickname));
        assertEquals(StandIn.PHONE, text(profile, R.id.userinfo_phone));

        // Taken before the tap, so the wait below is on the save that this tap's choice sends.
        BooleanSupplier sexSaved = answered(profile, "modifyUserInfo.do");
        tap(profile, "性别：");
        choose("女");
        // The new sex shows at once, before its save is answered.
        assertEquals("女", text(profile, R.id.userinfo_sex));
        StandIn.await(sexSaved);
        tap(profile, "地区：");
        choose("佛山");
        // The area is awaited through the cache, which holds it as text.
        StandIn.await(() -> UserInfoCache.getHomeAreaString().equals("佛山"));
        tap(profile, "昵称：");
        ChangeNameActivity name = next(profile, ChangeNameActivity.class);
        says(name, "提交", "输入不能为空");
        StandIn.type(name, R.id.changename_name, "阿明");
        says(name, "提交", "修改成功");
        assertTrue(name.isFinishing());
        // Resuming the main screen sends loginById.do; waiting on it makes the Me tab hold the new
        // nickname before that nickname is tapped.
        BooleanSupplier refreshed = answered(main.get(), "loginById.do");
        main.pause().resume();
        StandIn.await(refreshed);
        tap(main.get(), "阿明");
        UserInfoActivity again = next(main.get(), UserInfoActivity.class);
        StandIn.await(() -> text(again, R.id.userinfo_sex).length() > 0);
        assertEquals("女", text(again, R.id.userinfo_sex));
        assertEquals("佛山", text(again, R.id.userinfo_area));
        assertEquals("阿明", text(again, R.id.userinfo_nickname));
        assertEquals("常居地:佛山", text(main.get(), R.id.me_area));

        // Logging out finishes the profile and clears the cached user; after a resume, the Me tab
        // shows its logged-out text again.
        StandIn.click(again, "退出登录");
        assertTrue(again.isFinishing());
        assertFalse(UserInfoCache.isLogin());
        main.pause().resume();
        assertEquals("点击登录", text(main.get(), R.id.me_login_text));
    }

    @Test
    public void identityIsVerifiedOnceThenShownLocked() {
        UserInfoActivity profile = profile(StandIn.PHONE, "小明");
        BooleanSupplier asked = answered(profile, "getUserIdentity.do");
        StandIn.click(profile, "实名认证");
        IdentityActivity identity = next(profile, IdentityActivity.class);
        StandIn.await(asked);
        // Submit is enabled while the identity is unverified.
        assertTrue(identity.findViewById(R.id.mySubmit).isEnabled());
        // Each row holds a name, a card number and the expected refusal, tried in order: empty
        // name, empty card, a 14-digit card, then a 15-character card ending in a letter.
        String[][] tries = {
                {"", "", "姓名不能为空"},
                {"王小明", "", "身份证不能为空"},
                {"王小明", "44030119900101", "身份证不合法"},
                {"王小明", "44030119900101A", "身份证号码不合法"},
        };
        for (String[] t : tries) {
            StandIn.type(identity, R.id.identity_name, t[0]);
            StandIn.type(identity, R.id.identity_card, t[1]);
            says(identity, "提交", t[2]);
        }
        // Only the card is retyped, so the name 王小明 left by the last row is submitted with it.
        StandIn.type(identity, R.id.identity_card, "44030119900101123x");
        says(identity, "提交", "验证成功");
        assertTrue(identity.isFinishing());

        BooleanSupplier again = answered(profile, "getUserIdentity.do");
        StandIn.click(profile, "实名认证");
        IdentityActivity shown = next(profile, IdentityActivity.class);
        StandIn.await(again);
        assertEquals("王小明", text(shown, R.id.identity_name));
        // The stored card comes back with its final x in upper case.
        assertEquals("44030119900101123X", text(shown, R.id.identity_card));
        // Once verified, both fields and submit are disabled.
        assertFalse(shown.findViewById(R.id.identity_name).isEnabled());
        assertFalse(shown.findViewById(R.id.identity_card).isEnabled());
        assertFalse(shown.findViewById(R.id.mySubmit).isEnabled());
    }
}
