/*
 * Robolectric tests that drive the account screens against the server field, checking screens,
 * toasts, saved prefs and the server's stored users. A test logs in with Login.asSeedUser(server)
 * or through the login screens and opens screens from the main tabs. started returns the Intent of
 * the activity launched next, and follow returns a running instance of it. Network answers arrive
 * asynchronously, so checks wait with waitFor on a condition instead of asserting at once.
 */
package com.evroren.findcoupons;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.PictureDrawable;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.evroren.findcoupons.business.manager.TokenManager;
import com.evroren.findcoupons.business.manager.UserManager;
import com.evroren.findcoupons.testing.AppTest;
import com.evroren.findcoupons.testing.Login;
import com.evroren.findcoupons.testing.Wechat;
import com.evroren.findcoupons.ui.activity.AboutActivity;
import com.evroren.findcoupons.ui.activity.LoginPhoneActivity;
import com.evroren.findcoupons.ui.activity.LoginRegisterActivity;
import com.evroren.findcoupons.ui.activity.ModifyWechatActivity;
import com.evroren.findcoupons.ui.activity.ProfileEditActivity;
import com.evroren.findcoupons.ui.activity.SettingPushActivity;
import com.evroren.findcoupons.ui.activity.SettingsActivity;
import com.evroren.findcoupons.ui.activity.WebViewActivity;
import com.evroren.findcoupons.wxapi.WXEntryActivity;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.internal.operators.observable.ObservableSubscribeOn;
import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 13: 我的 tab, settings, profile and privacy, WeChat id, push settings, login, logout. */
public class AccountTest extends AppTest {

    @Test
    public void settingsRowsFollowLoginState() throws Exception {
        // Logged out, the logout button is hidden and both the profile and the push rows lead to
        // the login entry, while about and the usage protocol open without login.
        SettingsActivity settings = openSettings();
        assertFalse(settings.findViewById(R.id.bt_logout).isShown());
        click(settings, R.id.view_setting_profile);
        started(LoginRegisterActivity.class);
        click(settings, R.id.view_setting_push);
        started(LoginRegisterActivity.class);
        click(settings, R.id.view_setting_about);
        // The about screen's text includes this build's version name.
        assertTrue(screenText(follow(AboutActivity.class)).contains(BuildConfig.VERSION_NAME));
        click(settings, R.id.view_setting_protocol);
        // The protocol page is passed to the web view activity as title and url extras.
        Intent protocol = started(WebViewActivity.class);
        assertEquals("使用协议", protocol.getStringExtra("title"));
        assertTrue(protocol.getStringExtra("url").endsWith("/protocol.html"));

        // After login a fresh settings screen is opened, and the same rows now open the profile
        // and push screens.
        Login.asSeedUser(server);
        settings = openSettings();
        assertTrue(settings.findViewById(R.id.bt_logout).isShown());
        click(settings, R.id.view_setting_profile);
        started(ProfileEditActivity.class);
        click(settings, R.id.view_setting_push);
        started(SettingPushActivity.class);
    }

    @Test
    public void profileShowsUserAndPrivacySurvivesRestart() throws Exception {
        Login.asSeedUser(server);
        SettingsActivity settings = openSettings();
        click(settings, R.id.view_setting_profile);
        Intent intent = started(ProfileEditActivity.class);
        // The profile screen is built from the exact Intent that settings started, so any extras
        // it carries are kept.
        ActivityController<ProfileEditActivity> profile = Robolectric.buildActivity(ProfileEditActivity.class, intent).setup();
        String text = screenText(profile.get());
        // The nickname, the mobile and the server's stored weixin id must all appear in the screen
        // text.
        assertTrue(text.contains("小李") && text.contains(Login.MOBILE)
                && text.contains(server.user(Login.MOBILE).get("weixin").getAsString()));
        Switch mobile = profile.get().findViewById(R.id.sw_mobile);
        Switch wechat = profile.get().findViewById(R.id.sw_wechat);
        // The switches are filled from an answer that arrives later, so the test waits for both to
        // turn on.
        waitFor(() -> mobile.isChecked() && wechat.isChecked());
        mobile.performClick();
        // The toast confirms the change was answered before the screen is destroyed.
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        profile.pause().stop().destroy();

        ProfileEditActivity again = Robolectric.buildActivity(ProfileEditActivity.class, intent).setup().get();
        // Waiting for the wechat switch first shows that the new screen has loaded; asserting
        // mobile off before that could pass on a switch not yet filled.
        waitFor(() -> ((Switch) again.findViewById(R.id.sw_wechat)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.sw_mobile)).isChecked());
    }

    @Test
    public void wechatIdEditShowsNewId() throws Exception {
        Login.asSeedUser(server);
        SettingsActivity settings = openSettings();
        click(settings, R.id.view_setting_profile);
        ActivityController<ProfileEditActivity> profile = Robolectric.buildActivity(ProfileEditActivity.class, started(ProfileEditActivity.class)).setup();
        // Clicking the wechat field on the profile opens the edit screen, prefilled with the
        // current id.
        click(profile.get(), R.id.et_wechat);
        ModifyWechatActivity modify = follow(ModifyWechatActivity.class);
        EditText id = modify.findViewById(R.id.et_wechat);
        assertEquals("wx_li", id.getText().toString());
        id.setText("wx_li_new");
        click(modify, R.id.btn_save);
        waitFor(modify::isFinishing);
        // Pausing and resuming the profile is all the test does to make it show the new id, which
        // the server must also hold.
        profile.pause().resume();
        assertEquals("wx_li_new", ((TextView) profile.get().findViewById(R.id.et_wechat)).getText().toString());
        assertEquals("wx_li_new", server.user(Login.MOBILE).get("weixin").getAsString());
    }

    @Test
    public void pushSwitchesSurviveRestart() throws Exception {
        Login.asSeedUser(server);
        SettingsActivity settings = openSettings();
        click(settings, R.id.view_setting_push);
        Intent intent = started(SettingPushActivity.class);
        ActivityController<SettingPushActivity> push = Robolectric.buildActivity(SettingPushActivity.class, intent).setup();
        Switch notice = push.get().findViewById(R.id.sw_push_notice);
        // The notice switch is waited on because it starts off until the saved settings arrive.
        waitFor(notice::isChecked);
        notice.performClick();
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        push.pause().stop().destroy();

        SettingPushActivity again = Robolectric.buildActivity(SettingPushActivity.class, intent).setup().get();
        // A switch left on is waited for as the sign that the new screen has loaded, before notice
        // is checked to be off.
        waitFor(() -> ((Switch) again.findViewById(R.id.sw_push_see_good)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.sw_push_notice)).isChecked());
        // The four other push switches keep their on state.
        for (int sw : new int[]{R.id.sw_push_friend_register, R.id.sw_push_popular, R.id.sw_push_share_income, R.id.sw_push_order_income}) {
            assertTrue(((Switch) again.findViewById(sw)).isChecked());
        }

        // The session has ended on the server: the screen says so.
        TokenManager.getInstance().setToken("expired");
        Robolectric.buildActivity(SettingPushActivity.class, intent).setup();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logoutClearsUserAndMakeMoneyShowsLoggedOutView() throws Exception {
        Login.asSeedUser(server);
        // A logged-in member sees the member header on tab 2; settings is reached from tab 4.
        MainActivity main = mainOnTab(2);
        assertTrue(main.findViewById(R.id.view_member_header).isShown());
        tab(main, 4);
        click(main, R.id.tv_settings);
        SettingsActivity settings = follow(SettingsActivity.class);
        // The 赚钱 tab's request for the user's info is answered, not yet handled, at logout.
        answeredNotHandled(UserManager.instance::getUserInfoFromServer);
        click(settings, R.id.bt_logout);
        // Logout finishes settings, drops the cached user and removes the token from prefs.
        assertTrue(settings.isFinishing());
        assertNull(UserManager.instance.getUserInfo());
        assertNull(prefs().getString("token", null));
        tab(main, 2);
        // Back on tab 2, the logged-out header replaces the member one, even with the user-info
        // answer queued across the logout.
        assertTrue(main.findViewById(R.id.view_not_member_header).isShown());
        assertFalse(main.findViewById(R.id.view_member_header).isShown());

        // 退出当前账号 on the profile screen logs out too and opens the login entry.
        Login.asSeedUser(server);
        ProfileEditActivity profile = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        // The bottom button leaves the user logged out and starts the login entry.
        click(profile, R.id.viewid_bottom_button);
        started(LoginRegisterActivity.class);
        assertFalse(UserManager.instance.isLoggedIn());
    }

    /**
     * Runs the step, then waits without running the main thread until the requests it made are
     * answered: their answers then wait on the main thread.
     */
    private static void answeredNotHandled(Runnable step) throws InterruptedException {
        // Counts subscribeOn tasks that have been scheduled and have not yet finished running.
        AtomicInteger open = new AtomicInteger();
        RxJavaPlugins.setScheduleHandler(task -> {
            // Only tasks whose class is nested in ObservableSubscribeOn are tracked, which are the
            // tasks that subscribe upstream on the chosen scheduler; other scheduled work passes
            // through unwrapped.
            if (task.getClass().getEnclosingClass() != ObservableSubscribeOn.class) {
                return task;
            }
            open.incrementAndGet();
            return () -> {
                try {
                    task.run();
                } finally {
                    // The count drops in finally, so a task that throws doesn't leave the wait
                    // spinning until the timeout.
                    open.decrementAndGet();
                }
            };
        });
        try {
            step.run();
            // Polls every 20 ms, and fails after 15000 ms if any tracked task is still open.
            for (long end = System.currentTimeMillis() + 15000; open.get() > 0; Thread.sleep(20)) {
                assertTrue("timed out waiting", System.currentTimeMillis() < end);
            }
        } finally {
            // The schedule handler is global to RxJava, so it is removed even when the step or the
            // wait fails.
            RxJavaPlugins.setScheduleHandler(null);
        }
    }

    @Test
    public void phoneLoginWithCaptchaAndSmsCode() throws Exception {
        SettingsActivity settings = openSettings();
        click(settings, R.id.view_setting_profile);
        LoginRegisterActivity entry = follow(LoginRegisterActivity.class);
        click(entry, R.id.btn_login_phone);
        LoginPhoneActivity phone = follow(LoginPhoneActivity.class);

        // Logging in with an empty mobile sets an error on the mobile field instead of calling the
        // server.
        click(phone, R.id.btn_login);
        assertNotNull(((EditText) phone.findViewById(R.id.et_mobile)).getError());
        String code = requestSmsCode(phone, Login.MOBILE);
        // With a code requested but the sms field empty, the error moves to the sms code field.
        click(phone, R.id.btn_login);
        assertNotNull(((EditText) phone.findViewById(R.id.et_sms_code)).getError());

        ((EditText) phone.findViewById(R.id.et_sms_code)).setText(code.equals("000000") ? "111111" : "000000");
        // The code just typed is 111111 when the real one is 000000, and 000000 otherwise, so it
        // never matches.
        click(phone, R.id.btn_login);
        waitFor(() -> "短信验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the phone screen open and leaves the user logged out.
        assertFalse(phone.isFinishing());
        assertFalse(UserManager.instance.isLoggedIn());

        ((EditText) phone.findViewById(R.id.et_sms_code)).setText(code);
        click(phone, R.id.btn_login);
        waitFor(phone::isFinishing);
        assertEquals("小李", UserManager.instance.getUserInfo().getNickname());
        assertNotNull(prefs().getString("token", null));
        // A right code finishes the phone screen and the login entry behind it, saves the token
        // and starts the main screen.
        assertTrue(entry.isFinishing());
        started(MainActivity.class);
    }

    @Test
    public void wechatLoginByReplyFromWechat() throws Exception {
        SettingsActivity settings = openSettings();
        click(settings, R.id.view_setting_push);
        // Storage permission is granted before the login entry is followed.
        grantStorage();
        // The latest dialog is noted first, so the wait below can tell a new dialog from an older
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        LoginRegisterActivity entry = follow(LoginRegisterActivity.class);
        // Its update check: the stand-in's version 2 is newer than this build.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("立即更新", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The SDK sends SendAuth.Req to the WeChat app, which is not installed here.
        click(entry, R.id.btn_login_wechat);

        // The WeChat answer is delivered by building WXEntryActivity with the Intent from
        // Wechat.loginReply for code_li.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, Wechat.loginReply("code_li")).setup().get();
        waitFor(wx::isFinishing);
        // That code logs in the seed user, whose mobile is Login.MOBILE.
        assertEquals(Login.MOBILE, UserManager.instance.getUserInfo().getMobile());
        assertNotNull(prefs().getString("token", null));
        started(MainActivity.class);
    }

    @Test
    public void wechatUserWithoutMobileBindsOne() throws Exception {
        // A WeChat account with no mobile isn't logged in; its entry screen finishes and starts
        // the phone screen with uitype bind.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, Wechat.loginReply("code_nomobile")).setup().get();
        waitFor(wx::isFinishing);
        assertFalse(UserManager.instance.isLoggedIn());
        Intent bind = started(LoginPhoneActivity.class);
        assertEquals("bind", bind.getStringExtra("uitype"));

        LoginPhoneActivity phone = Robolectric.buildActivity(LoginPhoneActivity.class, bind).setup().get();
        String mobile = "13900000077";
        ((EditText) phone.findViewById(R.id.et_sms_code)).setText(requestSmsCode(phone, mobile));
        // Logging in on the bind screen with a new mobile logs that mobile in.
        click(phone, R.id.btn_login);
        waitFor(phone::isFinishing);
        assertEquals(mobile, UserManager.instance.getUserInfo().getMobile());
        // The server must now hold the WeChat openid on the newly bound user.
        assertEquals("openid_nomobile", server.user(mobile).get("wechat_openid").getAsString());
    }

    /** Waits for the picture captcha, types the mobile and its answer, asks for the sms code and waits for it. */
    private static String requestSmsCode(LoginPhoneActivity phone, String mobile) throws InterruptedException {
        ImageView captcha = phone.findViewById(R.id.iv_captcha);
        // The captcha image loads asynchronously and counts as ready once the ImageView holds a
        // PictureDrawable.
        waitFor(() -> captcha.getDrawable() instanceof PictureDrawable);
        ((EditText) phone.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) phone.findViewById(R.id.et_captcha)).setText(server.captchaAnswer(server.lastCaptchaId()));
        // The mobile and the server's answer for its last captcha are typed in before the sms code
        // is requested.
        click(phone, R.id.btn_get_sms_code);
        // The app's own answer must arrive first, or its toast may land after a later one.
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code is read back from the server's record of the last sms sent to this mobile.
        return server.lastSmsCode(mobile);
    }

    private static android.content.SharedPreferences prefs() {
        // The prefs file findcoupons is where these tests look for the saved token.
        return RuntimeEnvironment.getApplication().getSharedPreferences("findcoupons", Context.MODE_PRIVATE);
    }

    private static SettingsActivity openSettings() {
        // Settings is reached through the settings entry on tab 4.
        MainActivity main = mainOnTab(4);
        click(main, R.id.tv_settings);
        return follow(SettingsActivity.class);
    }
}
