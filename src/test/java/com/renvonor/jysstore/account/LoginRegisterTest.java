/*
 * Covers login, registration and password reset as a user reaches them, starting from the Me tab
 * of the main screen built in setUp. Each step types into fields by id, taps labelled buttons,
 * reads the toast, and follows the screen each tap starts. The login screen stays open beneath
 * registration and reset, so the same instance is reused to log in with the new credentials. The
 * main screen's controller is kept so that a test can pause and resume it, which is when the Me
 * and Home tabs pick up a changed login.
 */
package com.renvonor.jysstore.account;

import static com.renvonor.jysstore.StandIn.next;
import static com.renvonor.jysstore.StandIn.text;
import static com.renvonor.jysstore.account.Steps.says;
import static com.renvonor.jysstore.account.Steps.sms;
import static com.renvonor.jysstore.account.Steps.tap;
import static com.renvonor.jysstore.account.Steps.wrong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.renvonor.jysstore.R;
import com.renvonor.jysstore.StandIn;
import com.renvonor.jysstore.StoreTestRunner;
import com.renvonor.jysstore.config.UserInfoCache;
import com.renvonor.jysstore.ui.activity.ForgotPwActivity;
import com.renvonor.jysstore.ui.activity.LoginActivity;
import com.renvonor.jysstore.ui.activity.RegisterActivity;
import com.renvonor.jysstore.ui.activity.WebActivity;
import com.renvonor.jysstore.work.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Log in, register and reset a forgotten password, from the Me tab against the stand-in. */
@RunWith(StoreTestRunner.class)
public class LoginRegisterTest {

    /**
     * Kept as a controller rather than an activity, so tests can drive pause and resume to refresh
     * the tabs.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The Me tab's login row opens the login screen. */
    private LoginActivity loginScreen() {
        StandIn.click(main.get(), "我的");
        // 点击登录 is the logged-out text of the Me tab's user row.
        assertEquals("点击登录", text(main.get(), R.id.me_login_text));
        tap(main.get(), "点击登录");
        return next(main.get(), LoginActivity.class);
    }

    /**
     * Returns the latest toast; a failed attempt leaves the screen open, so the same instance
     * takes the next try.
     */
    private static String login(Activity login, String phone, String password) {
        StandIn.type(login, R.id.login_phone, phone);
        StandIn.type(login, R.id.login_password, password);
        StandIn.click(login, "登录");
        return StandIn.toast();
    }

    @Test
    public void loginShowsTheUserOnTheMeAndHomeTabs() {
        LoginActivity login = loginScreen();
        // Tapping login with both fields empty gives the empty-input message.
        says(login, "登录", "用户名或密码不能为空!");
        assertEquals("密码错误", login(login, StandIn.PHONE, "12345"));
        // A wrong password leaves nobody logged in.
        assertFalse(UserInfoCache.isLogin());

        assertEquals("登录成功", login(login, StandIn.PHONE, StandIn.PASSWORD));
        assertTrue(login.isFinishing());
        // A token above zero is the cached sign of a successful login.
        assertTrue(UserInfoCache.getToken() > 0);
        // The Me tab shows the user only after the main screen passes through pause and resume.
        main.pause().resume();
        assertEquals("小明", text(main.get(), R.id.me_login_text));
        assertEquals("vip等级:1", text(main.get(), R.id.me_vip_level));
        assertEquals("常居地:深圳", text(main.get(), R.id.me_area));
        StandIn.click(main.get(), "首页");
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.home_userinfo_ly).getVisibility());
        // The Home tab's name field shows the phone, not the nickname.
        assertEquals(StandIn.PHONE, text(main.get(), R.id.home_name));
        assertEquals("100", text(main.get(), R.id.home_yb_num));
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() {
        LoginActivity login = loginScreen();
        StandIn.click(login, "注册");
        RegisterActivity register = next(login, RegisterActivity.class);
        StandIn.click(register, "《使用条款》");
        WebActivity terms = next(register, WebActivity.class);
        assertEquals("使用条款", text(terms, R.id.web_title));
        // The terms link opens the shared web screen with its own title and the terms page URL.
        assertEquals("http://www.store.example/html/app/term.html",
                shadowOf((WebView) terms.findViewById(R.id.web_webview)).getLastLoadedUrl());

        StandIn.type(register, R.id.register_phone, "13900000001");
        says(register, "获取验证码", "验证码已发送");
        // The code typed is the one sent for this number, read back through sms().
        StandIn.type(register, R.id.register_code, sms(register, "13900000001"));
        StandIn.type(register, R.id.register_password, "abc123");
        StandIn.type(register, R.id.register_password_confirm, "abc123");
        StandIn.click(register, "我已阅读并同意");
        says(register, "注册", "注册成功!");
        assertTrue(register.isFinishing());
        // Registering finishes the screen but does not log the user in.
        assertFalse(UserInfoCache.isLogin());

        assertEquals("登录成功", login(login, "13900000001", "abc123"));
        // The new account carries a default nickname, here 用户0001 for 13900000001.
        assertEquals("用户0001", UserInfoCache.getNickName());
    }

    @Test
    public void registerChecksInTheCodesOrderThenTheServer() {
        // Built directly, without going through login, so that every form rule can be checked in
        // turn.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each says() call meets the next failing check, in this order: terms, phone, code,
        // password, confirmation, then matching passwords.
        says(register, "注册", "请同意用户条款!");
        StandIn.click(register, "我已阅读并同意");
        says(register, "注册", "手机号不能为空!");
        StandIn.type(register, R.id.register_phone, StandIn.PHONE);
        says(register, "注册", "验证码不能为空!");
        StandIn.type(register, R.id.register_code, "111111");
        says(register, "注册", "密码不能为空!");
        StandIn.type(register, R.id.register_password, "abc123");
        says(register, "注册", "请确认密码!");
        StandIn.type(register, R.id.register_password_confirm, "abc124");
        says(register, "注册", "密码不一致!");
        StandIn.type(register, R.id.register_password_confirm, "abc123");
        // With every field filled but no code requested yet, the code check is what fails.
        says(register, "注册", "验证码返回异常!");
        says(register, "获取验证码", "验证码已发送");
        String code = sms(register, StandIn.PHONE);
        StandIn.type(register, R.id.register_code, wrong(code));
        // A code that differs from the one sent is refused.
        says(register, "注册", "验证码不匹配!");
        StandIn.type(register, R.id.register_code, code);
        // With the correct code, registration is refused because StandIn.PHONE already belongs to
        // an account.
        says(register, "注册", "该手机号已注册");
        // On this refusal the screen stays open.
        assertFalse(register.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        LoginActivity login = loginScreen();
        StandIn.click(login, "忘记密码");
        ForgotPwActivity forgot = next(login, ForgotPwActivity.class);
        StandIn.type(forgot, R.id.forgotpw_phone, StandIn.PHONE);
        says(forgot, "获取验证码", "验证码已发送");
        String code = sms(forgot, StandIn.PHONE);
        StandIn.type(forgot, R.id.forgotpw_code, wrong(code));
        StandIn.type(forgot, R.id.forgotpw_password, "654321");
        StandIn.type(forgot, R.id.forgotpw_password_confirm, "654321");
        // The wrong code is refused even though the new passwords match.
        says(forgot, "提交", "验证码不匹配!");
        StandIn.type(forgot, R.id.forgotpw_code, code);
        says(forgot, "提交", "密码重置成功!");
        assertTrue(forgot.isFinishing());

        // After the reset the old password fails and the new one logs in, through the login screen
        // still open beneath.
        assertEquals("密码错误", login(login, StandIn.PHONE, StandIn.PASSWORD));
        assertEquals("登录成功", login(login, StandIn.PHONE, "654321"));
    }
}
