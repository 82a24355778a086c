/*
 * Opens screens, fragments and dialogs directly under Robolectric and checks what they show, start
 * or post. Dialogs report results over RxBus. A Posts subscriber is registered before each test
 * and unregistered after it, and its last() drains the main looper before reading what arrived.
 * The two show overloads attach a support or a platform DialogFragment with the given arguments,
 * run the pending transactions and return the live Dialog. host wraps a fragment class in
 * BackWithFragmentActivity by name. Permission answers go through refuse and grantStorage, and
 * screens that wait on the server are polled with waitFor.
 */
package com.evroren.findcoupons;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evroren.findcoupons.bean.SetNumResult;
import com.evroren.findcoupons.bean.ShareGroupsParaBean;
import com.evroren.findcoupons.bean.ShareParaBean;
import com.evroren.findcoupons.testing.AppTest;
import com.evroren.findcoupons.ui.activity.ConvertedDemoActivity;
import com.evroren.findcoupons.ui.activity.DemoKtActivity;
import com.evroren.findcoupons.ui.activity.SearchActivity;
import com.evroren.findcoupons.ui.activity.SetPassWordActivity;
import com.evroren.findcoupons.ui.dialog.InviteFriendDialogFragment;
import com.evroren.findcoupons.ui.dialog.OpenAccessibilityDialogFragment;
import com.evroren.findcoupons.ui.dialog.OpenFloatWindowsDialogFragment;
import com.evroren.findcoupons.ui.dialog.OpenVIPDialogFragment;
import com.evroren.findcoupons.ui.dialog.SetNumberDialogFragment;
import com.evroren.findcoupons.ui.dialog.SetShareGroupParaDialogFragment;
import com.evroren.findcoupons.ui.dialog.SetShareParaDialogFragment;
import com.evroren.findcoupons.ui.dialog.ShowContactDialogFragment;
import com.evroren.findcoupons.ui.dialog.SimpleMessageDialogFragment;
import com.evroren.findcoupons.ui.fragment.MyDemoFragment;
import com.evroren.findcoupons.ui.fragment.RegisterFragment;
import com.evroren.findcoupons.ui.fragment.SearchResultFragment;
import com.evroren.findcoupons.ui.fragment.TestSDKFragment;
import com.evroren.framework.ui.activity.BackWithFragmentActivity;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 15: screens, fragments and dialogs that nothing in the app starts yet. */
public class UnstartedPartsTest extends AppTest {

    /** What the dialogs post on RxBus. */
    public static class Posts {
        /**
         * Every received event, in arrival order, across all three tags. Tests read the newest
         * through last(), and count or clear the list to tell whether a click posted nothing.
         */
        final List<Object> got = new ArrayList<>();

        /**
         * Receives only events posted under this tag that carry a SetNumResult. The other two
         * methods work the same way for the share beans.
         */
        @Subscribe(tags = {@Tag("EVENT_UPDATE_STARTNUM")})
        public void number(SetNumResult result) {
            got.add(result);
        }

        @Subscribe(tags = {@Tag("RETURN_VOICE_SHARE_PARA")})
        public void share(ShareParaBean bean) {
            got.add(bean);
        }

        @Subscribe(tags = {@Tag("RETURN_VOICE_SHARE_GROUP_PARA")})
        public void group(ShareGroupsParaBean bean) {
            got.add(bean);
        }

        Object last() {
            // The looper is drained first so that deliveries queued on the main thread have
            // arrived before the list is read. Otherwise a post from the click just made could
            // still be pending.
            ShadowLooper.idleMainLooper();
            // Returns null when nothing has been posted since the list was last cleared.
            return got.isEmpty() ? null : got.get(got.size() - 1);
        }
    }

    /**
     * JUnit makes a new test instance for each test method, so this list starts empty every time.
     */
    private final Posts posts = new Posts();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void listen() {
        // Registered before the test body so no post is missed. RxBus keeps the subscriber until
        // it is unregistered, which is why the After method exists.
        RxBus.get().register(posts);
    }

    @After
    public void stopListening() {
        RxBus.get().unregister(posts);
    }

    @Test
    public void searchActivityKeepsHistoryShowsHotWordsAndSearches() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TagFlowLayout hot = search.findViewById(R.id.id_flowlayout);
        TagFlowLayout history = search.findViewById(R.id.id_history_flowlayout);
        EditText word = search.findViewById(R.id.et_search);
        View go = search.findViewById(R.id.btn_search);
        // Hot words come from the server, so the test waits for the first tag before it uses
        // hot.getChildAt(0) below.
        waitFor(() -> hot.getChildCount() > 0);

        // An empty search must put an error on the field and start nothing.
        click(go);
        assertEquals("请输入搜索词", word.getError().toString());
        assertNull(shadowOf(search).getNextStartedActivity());

        // The first word is searched twice to check deduplication. Three searches leave two
        // history entries, and the repeated word moves back to the front.
        for (String w : new String[]{"耳机", "手机", "耳机"}) {
            word.setText(w);
            click(go);
            // Each search opens SearchResultFragment through the fragment host, with the word as
            // an extra.
            Intent results = shadowOf(search).getNextStartedActivity();
            assertEquals(SearchResultFragment.class.getName(), results.getStringExtra("fragmentClassName"));
            assertEquals(w, results.getStringExtra("KEY_SEARCH_WORD"));
        }
        // The history shows the latest word first, and a tag searches the word it shows.
        assertEquals(2, history.getChildCount());
        assertEquals("耳机", ((TextView) history.getChildAt(0)).getText().toString());
        // Position 1 holds the older word, so clicking it must search that word.
        click(history.getChildAt(1));
        assertEquals("手机", shadowOf(search).getNextStartedActivity().getStringExtra("KEY_SEARCH_WORD"));
        String hotWord = ((TextView) hot.getChildAt(0)).getText().toString();
        click(hot.getChildAt(0));
        assertEquals(hotWord, shadowOf(search).getNextStartedActivity().getStringExtra("KEY_SEARCH_WORD"));

        // A new activity shows the same history in the same order, so the history is stored
        // outside the first activity.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TagFlowLayout kept = again.findViewById(R.id.id_history_flowlayout);
        assertEquals("耳机", ((TextView) kept.getChildAt(0)).getText().toString());
        assertEquals("手机", ((TextView) kept.getChildAt(1)).getText().toString());
        // The back arrow finishes the screen.
        click(again.findViewById(R.id.iv_goback));
        assertTrue(again.isFinishing());
    }

    @Test
    public void setPasswordTogglesVisibilityAndAsksForPhonePermission() throws Exception {
        SetPassWordActivity screen = Robolectric.buildActivity(SetPassWordActivity.class).setup().get();
        CheckBox visible = screen.findViewById(R.id.cb_pwd_visible);
        EditText password = screen.findViewById(R.id.et_password);
        // Checking the box swaps in HideReturnsTransformationMethod so the text shows. Unchecking
        // it restores the password mask.
        visible.setChecked(true);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        visible.setChecked(false);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // The request has no caller in the screen yet: it is made as the screen's own method.
        Method request = SetPassWordActivity.class.getDeclaredMethod("requestPhonePermission");
        // The method is not public, so reflection must lift access checks before invoke.
        request.setAccessible(true);
        request.invoke(screen);
        // After the refusal, the screen explains the permission in a dialog fragment tagged
        // simple_dialog.
        refuse(screen, Manifest.permission.READ_PHONE_STATE);
        // Pending transactions are run so that findFragmentByTag can see the dialog the refusal
        // just added.
        screen.getSupportFragmentManager().executePendingTransactions();
        Dialog asked = ((android.support.v4.app.DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("simple_dialog")).getDialog();
        assertTrue(asked.isShowing());
        assertTrue(((TextView) asked.findViewById(android.R.id.message)).getText().toString().startsWith("请允许获取手机信息权限"));
    }

    @Test
    public void demoScreensOpenAndReportThePermissionAnswer() throws Exception {
        ConvertedDemoActivity converted = Robolectric.buildActivity(ConvertedDemoActivity.class).setup().get();
        assertEquals("设置", ((TextView) converted.findViewById(R.id.toolbar_title)).getText().toString());

        DemoKtActivity demo = Robolectric.buildActivity(DemoKtActivity.class).setup().get();
        assertEquals("Demo界面", ((TextView) demo.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("hello, ktDemo", ((TextView) demo.findViewById(R.id.tv_hello)).getText().toString());
        // With storage already granted, the permission click must toast success at once.
        grantStorage();
        click(demo.findViewById(R.id.tv_permission));
        assertEquals("获得权限OK", ShadowToast.getTextOfLatestToast());
        // Denying the permission in the shadow makes the next click issue a real request, which
        // refuse then answers. The result is the failure toast.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(demo.findViewById(R.id.tv_permission));
        refuse(demo, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("获得权限FAIL", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fragmentsShownByClassName() throws Exception {
        // MyDemoFragment only has to show its text inside the host.
        assertTrue(screenText(host(MyDemoFragment.class)).contains("hello world"));

        BackWithFragmentActivity sdk = host(TestSDKFragment.class);
        // The product link must open an ACTION_VIEW intent whose URI carries the product id and
        // pid as query parameters, and it must toast success.
        click(sdk.findViewById(R.id.tv_to_good));
        Intent page = shadowOf(sdk).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("547579231049", page.getData().getQueryParameter("id"));
        assertEquals("YOUR_TAOKE_PID", page.getData().getQueryParameter("pid"));
        assertEquals("打开成功", ShadowToast.getTextOfLatestToast());

        // The last captcha id is read first so the wait can tell a new captcha request from one
        // made earlier.
        String before = server.lastCaptchaId();
        BackWithFragmentActivity register = host(RegisterFragment.class);
        // Opening the register screen must request a captcha by itself. The condition needs a
        // non-null id that differs from the earlier one.
        waitFor(() -> server.lastCaptchaId() != null && !server.lastCaptchaId().equals(before));
        // Its view made again, as on a return from the back stack, is the same screen.
        recreateView(fragment(register, RegisterFragment.class));
        // The help link shows a dialog fragment tagged with its class's simple name, and that tag
        // is how it is found below.
        click(register.findViewById(R.id.tv_howto_get_invite_code));
        register.getSupportFragmentManager().executePendingTransactions();
        Dialog howTo = ((android.support.v4.app.DialogFragment) register.getSupportFragmentManager()
                .findFragmentByTag("SimpleMessageDialogFragment")).getDialog();
        assertEquals("如何获取邀请码？", text(howTo, R.id.tv_title));
        assertEquals("朕知道了", text(howTo, R.id.btn_positive));
    }

    @Test
    public void supportDialogsOpenWithAndWithoutArgumentsAndTheirButtonsWork() {
        AppCompatActivity host = Robolectric.buildActivity(DemoKtActivity.class).setup().get();

        // Without arguments, the message dialog hides its title and uses a default button label.
        Dialog plain = show(host, new SimpleMessageDialogFragment(), null);
        assertEquals(View.GONE, plain.findViewById(R.id.tv_title).getVisibility());
        assertEquals("确定", text(plain, R.id.btn_positive));
        Bundle args = new Bundle();
        args.putString("title", "标题");
        args.putString("content", "内容");
        args.putString("button_desc", "知道了");
        Dialog message = show(host, new SimpleMessageDialogFragment(), args);
        assertEquals(View.VISIBLE, message.findViewById(R.id.tv_title).getVisibility());
        assertEquals("标题", text(message, R.id.tv_title));
        assertEquals("内容", text(message, R.id.tv_content));
        assertEquals("知道了", text(message, R.id.btn_positive));
        // The positive button closes the dialog. The looper is idled before the check so that any
        // queued dismissal has run.
        click(message.findViewById(R.id.btn_positive));
        ShadowLooper.idleMainLooper();
        assertFalse(message.isShowing());

        // With no mobile or weixin argument, both fields fall back to the same default text.
        Dialog unknown = show(host, new ShowContactDialogFragment(), null);
        assertEquals("未知", text(unknown, R.id.tv_mobile));
        assertEquals("未知", text(unknown, R.id.tv_wechat));
        args = new Bundle();
        args.putString("mobile", "13900000001");
        args.putString("weixin", "wx_friend");
        Dialog contact = show(host, new ShowContactDialogFragment(), args);
        // Copying the mobile number fills the clipboard and starts no activity. Copying the WeChat
        // id below also opens WeChat's launcher screen and closes the dialog.
        click(contact.findViewById(R.id.btn_copy_mobile));
        assertEquals("13900000001", clipboard());
        assertNull(shadowOf(host).getNextStartedActivity());
        contact = show(host, new ShowContactDialogFragment(), args);
        click(contact.findViewById(R.id.btn_copy_wechat));
        assertEquals("wx_friend", clipboard());
        assertNotNull(started("com.tencent.mm.ui.LauncherUI"));
        ShadowLooper.idleMainLooper();
        assertFalse(contact.isShowing());

        Dialog invite = show(host, new InviteFriendDialogFragment(), null);
        click(invite.findViewById(R.id.btn_positive));
        // The invite button copies exactly the text shown in the share-content field and then
        // opens WeChat.
        assertEquals(text(invite, R.id.tv_share_content), clipboard());
        assertNotNull(started("com.tencent.mm.ui.LauncherUI"));
    }

    @Test
    public void frameworkDialogsOpenWithoutArgumentsAndTheirButtonsWork() {
        // These dialogs extend the platform DialogFragment, so the show overload that uses
        // getFragmentManager is chosen.
        Activity host = Robolectric.buildActivity(DemoKtActivity.class).setup().get();
        Dialog accessibility = show(host, new OpenAccessibilityDialogFragment(), null);
        click(accessibility.findViewById(R.id.btn_positive));
        // The accessibility dialog's button opens the system accessibility settings and closes the
        // dialog.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(host).getNextStartedActivity().getAction());
        ShadowLooper.idleMainLooper();
        assertFalse(accessibility.isShowing());
        // For these two dialogs, only the close on the positive button is asserted.
        for (android.app.DialogFragment only : new android.app.DialogFragment[]{
                new OpenFloatWindowsDialogFragment(), new OpenVIPDialogFragment()}) {
            Dialog dialog = show(host, only, null);
            click(dialog.findViewById(R.id.btn_positive));
            ShadowLooper.idleMainLooper();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void setNumberPostsTheNumberInRangeOrMinusOne() {
        Activity host = Robolectric.buildActivity(DemoKtActivity.class).setup().get();
        // Without arguments the range is 1..499 and the serial 0.
        assertNumber(host, null, "", 0, -1);
        assertNumber(host, null, "499", 0, 499);
        // 500 is one past the default maximum, so the dialog posts -1.
        assertNumber(host, null, "500", 0, -1);
        // For input 12a the dialog posts 1, which equals the default lower bound. It does not post
        // 12 or -1.
        assertNumber(host, null, "12a", 0, 1);
        Bundle args = new Bundle();
        args.putInt("min", 5);
        args.putInt("max", 10);
        args.putInt("serial", 3);
        // With min 5 and max 10, the bound 5 itself is accepted and 4 posts -1. The serial 3 comes
        // back as the result's id.
        assertNumber(host, args, "5", 3, 5);
        assertNumber(host, args, "4", 3, -1);
        // With min 20 above max 10, unparseable input posts -1.
        args.putInt("min", 20);
        assertNumber(host, args, "x", 3, -1);
    }

    @Test
    public void shareParameterDialogsPostTheirBeans() {
        Activity host = Robolectric.buildActivity(DemoKtActivity.class).setup().get();
        // Only the title is typed, so the posted bean carries that title and a null description.
        Dialog empty = show(host, new SetShareParaDialogFragment(), null);
        ((EditText) empty.findViewById(R.id.et_voice_share_title)).setText("标题");
        click(empty.findViewById(R.id.tv_positive));
        ShareParaBean para = (ShareParaBean) posts.last();
        assertEquals("标题", para.getTitle());
        assertNull(para.getDesc());
        Bundle args = new Bundle();
        args.putString("title", "t");
        args.putString("desc", "d");
        args.putInt("serial", 7);
        Dialog cancelled = show(host, new SetShareParaDialogFragment(), args);
        assertEquals("d", text(cancelled, R.id.et_voice_share_desc));
        // Cancel posts nothing: after draining, the list still holds only the first bean, and the
        // dialog is closed.
        click(cancelled.findViewById(R.id.tv_negative));
        posts.last();
        assertEquals(1, posts.got.size());
        assertFalse(cancelled.isShowing());
        // A confirmed dialog returns the description and the serial 7 it was opened with.
        click(show(host, new SetShareParaDialogFragment(), args).findViewById(R.id.tv_positive));
        para = (ShareParaBean) posts.last();
        assertEquals("d", para.getDesc());
        assertEquals(7, para.getSerial());

        Dialog group = show(host, new SetShareGroupParaDialogFragment(), null);
        // Confirming with an empty WeChat name sets an error on that field, posts nothing and
        // keeps the dialog open.
        click(group.findViewById(R.id.tv_positive));
        EditText name = group.findViewById(R.id.et_my_wechat_name);
        assertEquals("本字段不能为空", name.getError().toString());
        posts.last();
        assertEquals(2, posts.got.size());
        assertTrue(group.isShowing());
        // The same args bundle is reused, so title, desc and serial 7 from above are still in it.
        args.putString("wechatname", "我");
        args.putString("exceptgroups", "家人群");
        group = show(host, new SetShareGroupParaDialogFragment(), args);
        click(group.findViewById(R.id.tv_positive));
        ShareGroupsParaBean bean = (ShareGroupsParaBean) posts.last();
        assertEquals("我", bean.getWechatName());
        assertEquals("家人群", bean.getExceptGroups());
        // No message argument is given, so the bean's message stays null.
        assertNull(bean.getMessage());
        assertEquals(7, bean.getSerial());
        ShadowLooper.idleMainLooper();
        assertFalse(group.isShowing());
    }

    /**
     * Shows a SetNumberDialogFragment, types the input and confirms, then checks the posted id and
     * number, using the input as the failure message. The arguments are copied because a fragment
     * keeps the bundle it is given and later cases change the caller's bundle. The list is cleared
     * so the next call reads only its own result.
     */
    private void assertNumber(Activity host, Bundle args, String input, int serial, int number) {
        Dialog dialog = show(host, new SetNumberDialogFragment(), args == null ? null : new Bundle(args));
        ((EditText) dialog.findViewById(R.id.et_start_num)).setText(input);
        click(dialog.findViewById(R.id.btn_positive));
        // If nothing was posted, last() returns null and reading its fields throws a
        // NullPointerException.
        SetNumResult result = (SetNumResult) posts.last();
        assertEquals(input, serial, result.id);
        assertEquals(input, number, result.number);
        posts.got.clear();
    }

    /**
     * Starts BackWithFragmentActivity with the named fragment and a fixed title, then drains the
     * main looper so work the fragment posted during setup has run.
     */
    private BackWithFragmentActivity host(Class<?> fragment) {
        Intent intent = new Intent(app, BackWithFragmentActivity.class)
                .putExtra("fragmentClassName", fragment.getName())
                .putExtra("title", "演示");
        BackWithFragmentActivity activity = Robolectric.buildActivity(BackWithFragmentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Dialog show(AppCompatActivity host, android.support.v4.app.DialogFragment dialog, Bundle args) {
        // Arguments go on before show, because a fragment's arguments cannot be replaced once it
        // is added. Null leaves the dialog without arguments.
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), dialog.getClass().getSimpleName());
        // Running the pending transactions makes the show finish now, so getDialog is non-null
        // when it is read.
        host.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.getDialog().isShowing());
        return dialog.getDialog();
    }

    /**
     * Same steps for platform DialogFragment subclasses, through the activity's platform fragment
     * manager.
     */
    private static Dialog show(Activity host, android.app.DialogFragment dialog, Bundle args) {
        dialog.setArguments(args);
        dialog.show(host.getFragmentManager(), dialog.getClass().getSimpleName());
        host.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.getDialog().isShowing());
        return dialog.getDialog();
    }

    /**
     * Assumes the id exists in the dialog and names a TextView. A missing id throws a
     * NullPointerException.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
