/*
 * Sends the broadcast JPush delivers when a notification is opened, then checks which screen the
 * app starts for each push type. openNotification clears earlier started activities, sends the
 * broadcast, drains the main looper and returns the intent the app started. Tests either read that
 * intent or build the target activity from it. The message-list test first logs the seed user into
 * the test server. The registration test logs in through the WeChat entry screen and then waits
 * for the server's user record to hold this device's registration id. Results that depend on
 * server replies are polled with waitFor.
 */
package com.evroren.findcoupons;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.evroren.findcoupons.business.manager.UserManager;
import com.evroren.findcoupons.constant.FindCouponsConstant;
import com.evroren.findcoupons.testing.AppTest;
import com.evroren.findcoupons.testing.Login;
import com.evroren.findcoupons.testing.Wechat;
import com.evroren.findcoupons.ui.activity.IncomeActivity;
import com.evroren.findcoupons.ui.activity.MyOrderActivity;
import com.evroren.findcoupons.ui.fragment.MessageFragment.LogisticsMessageFragment;
import com.evroren.findcoupons.ui.fragment.MessageFragment.MessagePopularListWrapperFragment;
import com.evroren.findcoupons.ui.fragment.MessageFragment.OrderMessageFragment;
import com.evroren.findcoupons.ui.fragment.MessageFragment.SystemMessageFragment;
import com.evroren.findcoupons.wxapi.WXEntryActivity;
import com.evroren.framework.ui.activity.BackWithFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push notifications opening their screens, the message pages, and the registration id. */
public class PushMessageTest extends AppTest {
    /**
     * Expected fragment for push types 1 to 6, indexed by type minus one. Types 4 and 5 open
     * activities instead, so their slots are null and are never read. For example, type 6 reads
     * index 5, LogisticsMessageFragment.
     */
    private static final Class<?>[] MESSAGE_PAGES = {SystemMessageFragment.class, OrderMessageFragment.class,
            MessagePopularListWrapperFragment.class, null, null, LogisticsMessageFragment.class};

    @Test
    public void openedNotificationOpensTheScreenOfItsType() {
        // Types 0 to 7 are each sent once, and every one must start some activity. Type 0 only
        // checks its target class. Types 4 and 7 share IncomeActivity and differ only in the
        // selected tab. Type 5 opens orders, and the rest host a message fragment.
        for (int type = 0; type <= 7; type++) {
            Intent intent = openNotification(type);
            assertNotNull("type " + type, intent);
            // getComponent is read without a null check, so an intent without an explicit class
            // would fail here with a NullPointerException rather than with an assertion message.
            String screen = intent.getComponent().getClassName();
            if (type == 4 || type == 7) {
                assertEquals(IncomeActivity.class.getName(), screen);
                // The activity is built from the very intent the app started, so the extras that
                // pick the tab reach it as they would on a device.
                Activity income = Robolectric.buildActivity(IncomeActivity.class, intent).setup().get();
                TabLayout tabs = income.findViewById(R.id.tabs);
                // Type 4 must select the tab with the first label and type 7 the other. The label
                // is read from whichever tab is selected, not by position.
                assertEquals(type == 4 ? "推广收益" : "订单收益", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
                assertTrue(screenText(income).contains("我的收益"));
            } else if (type == 5) {
                assertEquals(MyOrderActivity.class.getName(), screen);
                assertTrue(screenText(Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get()).contains("订单明细"));
            } else if (type == 0) {
                assertEquals(MainActivity.class.getName(), screen);
            } else {
                assertEquals(BackWithFragmentActivity.class.getName(), screen);
                // The hosted fragment is taken to be the first one in the support fragment
                // manager.
                FragmentActivity page = Robolectric.buildActivity(BackWithFragmentActivity.class, intent).setup().get();
                assertTrue(MESSAGE_PAGES[type - 1].isInstance(page.getSupportFragmentManager().getFragments().get(0)));
                // The title extra must equal the type description at the same index as
                // MESSAGE_PAGES, so the app's message type list must keep the push type numbering.
                String title = FindCouponsConstant.Value.INSTANCE.getMsgTypeList().get(type - 1).getTypeDesc();
                assertEquals(title, intent.getStringExtra("title"));
                if (type == 3) {
                    // The popular page hides its title bar.
                    assertFalse(page.findViewById(R.id.toolbar).isShown());
                } else {
                    // The title must be the first line of the text screenText collects, which
                    // means the title bar is read before the list.
                    assertTrue("type " + type, screenText(page).startsWith(title + "\n"));
                }
            }
        }
    }

    @Test
    public void messagePagesListTheUsersMessagesOfTheirType() throws Exception {
        // Message lists are fetched for the logged-in user, so the login must happen before any
        // page is opened.
        Login.asSeedUser(server);
        // Text expected in some row of each page, indexed by type minus one as in MESSAGE_PAGES.
        // Types 4 and 5 have no list page, so their slots stay null.
        String[] seedText = {"有好友查看了您分享的商品", "您的好友 小美 注册成功", "今日超级爆款已更新", null, null, "系统维护通知：今晚0点维护"};
        // Each list page is opened through a real notification, so it gets the same fragment and
        // title extras it gets in use.
        for (int type : new int[]{1, 2, 3, 6}) {
            Activity page = Robolectric.buildActivity(BackWithFragmentActivity.class, openNotification(type)).setup().get();
            RecyclerView list = page.findViewById(R.id.recycler_view);
            // Rows appear only after the server answers, so the count is polled first. Checking it
            // at once would see an empty list.
            waitFor(() -> rows(list) > 0);
            // u1001 has two messages of each type in the stand-in's seed.
            assertEquals(2, rows(list));
            // Copied into a local so the lambda captures an effectively final value.
            String expected = seedText[type - 1];
            waitFor(() -> screenText(page).contains(expected));
        }
    }

    @Test
    public void registrationIdIsSentWithTheUserEditAfterWechatLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Gives WXEntryActivity a login reply carrying an auth code. The screen finishes itself
        // once the login completes, which is what the wait detects.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, Wechat.loginReply("code_li")).setup().get();
        waitFor(entry::isFinishing);
        assertTrue(UserManager.instance.isLoggedIn());
        // The id JPush reports on this device must be the one the server stores on the user's
        // record.
        String registrationId = JPushInterface.getRegistrationID(app);
        // Polled because the user edit reaches the server after the login has returned. has() is
        // checked first so get() is never called on a missing field.
        waitFor(() -> server.user("13900000001").has("registrationId")
                && registrationId.equals(server.user("13900000001").get("registrationId").getAsString()));
    }

    /** What JPush sends the app when the user opens a notification whose extra names the type. */
    private static Intent openNotification(int pushType) {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        push.setPackage(app.getPackageName());
        push.addCategory(app.getPackageName());
        // The notification id differs per type. The extra is a JSON object whose pushType field
        // the app reads to choose the screen.
        push.putExtra("cn.jpush.android.NOTIFICATION_ID", 100 + pushType);
        push.putExtra("cn.jpush.android.EXTRA", "{\"pushType\":" + pushType + "}");
        // Clearing earlier starts ensures the returned intent can only come from this broadcast.
        // Without it, an intent left over from a previous type could pass the checks.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(push);
        // Robolectric queues broadcast delivery on the main looper, so the looper must be idled
        // before the receiver has run and started anything.
        ShadowLooper.idleMainLooper();
        // Returns null if the receiver started nothing, which the caller reports through
        // assertNotNull with the type.
        return shadowOf(app).getNextStartedActivity();
    }
}
