/*
 * Logs a seeded user in through Login, opens MainActivity on its third tab and follows the screens
 * the tab's buttons and menu lead to, checking each against figures read back from the server or
 * computed here. Helpers at the end find the tab's view, tap menu entries by title, fill the
 * withdrawal form and read list rows from a pager page or from an activity's single fragment. The
 * fields main and tab are set by openTab and read by the other helpers, so each test calls openTab
 * first. Lists load asynchronously, so tests wait for an expected text before asserting.
 */
package com.evroren.findcoupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.bingoogolapple.bgabanner.BGABanner;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evroren.findcoupons.application.AppContext;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evroren.findcoupons.bean.MyMenuGridItem;
import com.evroren.findcoupons.bean.MyOrderItem;
import com.evroren.findcoupons.bean.ListWrapper;
import com.evroren.findcoupons.business.manager.UserManager;
import com.evroren.findcoupons.testing.AppTest;
import com.evroren.findcoupons.testing.Login;
import com.evroren.findcoupons.ui.activity.IncomeActivity;
import com.evroren.findcoupons.ui.activity.IncomeOrderActivity;
import com.evroren.findcoupons.ui.activity.MyFriendActivity;
import com.evroren.findcoupons.ui.activity.MyOrderActivity;
import com.evroren.findcoupons.ui.activity.MyTutorActivity;
import com.evroren.findcoupons.ui.activity.ProfileEditActivity;
import com.evroren.findcoupons.ui.activity.ShareActivity;
import com.evroren.findcoupons.ui.activity.WithDrawalsActivity;
import com.evroren.findcoupons.ui.fragment.MakeMoneyFragment;
import com.evroren.framework.adapter.BaseRecyclerAdapter;
import com.evroren.framework.ui.activity.BackWithFragmentActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

/** The 赚钱 tab of a logged-in member (u1001) and the screens its buttons and menu open. */
public class MakeMoneyTest extends AppTest {
    /**
     * Phone number of the member account; its server record holds the balance the tests compare
     * against.
     */
    private static final String MOBILE = Login.MOBILE;
    /**
     * Set by openTab; tutor calls openTab twice, and the second call replaces it.
     */
    private MainActivity main;
    /**
     * Root view of the tab's fragment, set inside openTab's wait; it stays usable after other
     * activities open, so the withdrawal test can read the updated balance on it.
     */
    private View tab;

    @Test
    public void tabShowsUserBalanceStatisticsAndTutor() throws Exception {
        openTab();
        // Two decimals as the screen shows them: a balance of 12.5 reads ￥12.50.
        String balance = new DecimalFormat("0.00").format(server.user(MOBILE).get("balance").getAsDouble());
        // Both the balance and the tutor line fill in only after their data loads, so the wait
        // covers both before anything else is read.
        waitFor(() -> text(tab, R.id.tv_balance).equals("￥" + balance) && text(tab, R.id.tv_default_tutor_wechat).equals("wx_wang"));
        assertEquals("小李", text(tab, R.id.tv_username));
        assertEquals("￥" + balance + "元", text(tab, R.id.tv_balance_can_withdrawals));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.view_member_menu).getVisibility());
        // A member sees nine menu entries.
        assertEquals(9, ((GridView) tab.findViewById(R.id.menu_gridview)).getAdapter().getCount());
        // The consult button copies the tutor's id to the clipboard and launches the messaging
        // app's launcher activity.
        click(tab.findViewById(R.id.btn_consult));
        assertEquals("wx_wang", clipboard());
        assertNotNull(started("com.tencent.mm.ui.LauncherUI"));
        menu("我的资料");
        started(ProfileEditActivity.class);
    }

    @Test
    public void nonMemberGetsOpenButtonAndDefaultTutor() throws Exception {
        // This account is not a member, so the member header is replaced by the join header.
        openTab("13900000002");
        waitFor(() -> text(tab, R.id.tv_tutor_name).equals("导师小王"));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.view_not_member_header).getVisibility());
        // INVISIBLE rather than GONE, so the menu keeps its space in the layout.
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.view_member_menu).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.btn_open_member).getVisibility());
        click(tab.findViewById(R.id.btn_copy_default_tutor));
        assertEquals("wx_wang", clipboard());
        assertNotNull(started("com.tencent.mm.ui.LauncherUI"));
        // Joining opens the generic fragment host activity.
        click(tab.findViewById(R.id.btn_not_member_open));
        started(BackWithFragmentActivity.class);
    }

    @Test
    public void friendsByType() throws Exception {
        openTab();
        menu("我的客户");
        MyFriendActivity friends = follow(MyFriendActivity.class);
        // Reached from this menu entry, the friends screen opens on page 1, not page 0.
        assertEquals(1, pager(friends).getCurrentItem());
        // Page 1 holds one type of friend, page 2 another, and page 0 lists both; each page is
        // checked for a name of its own type and the absence of one from the other.
        String clients = waitForRows(friends, 1, "阿花");
        assertTrue(clients.contains("小美") && !clients.contains("大刘"));
        String agents = waitForRows(friends, 2, "大刘");
        assertFalse(agents.contains("阿花"));
        assertTrue(waitForRows(friends, 0, "大刘").contains("阿花"));
    }

    @Test
    public void tutor() throws Exception {
        openTab();
        menu("我的导师");
        MyTutorActivity tutor = follow(MyTutorActivity.class);
        waitFor(() -> text(tutor.getWindow().getDecorView(), R.id.tv_tutor_wechat).equals("wx_wang"));
        assertTrue(screenText(tutor).contains("导师小王"));
        click(tutor.findViewById(R.id.btn_copy_wechat));
        assertEquals("wx_wang", clipboard());

        // Another user (u1003, whose tutor is u1001) sees their own tutor.
        UserManager.instance.logout();
        openTab("13900000003");
        menu("我的导师");
        MyTutorActivity theirs = follow(MyTutorActivity.class);
        waitFor(() -> text(theirs.getWindow().getDecorView(), R.id.tv_tutor_wechat).equals("wx_li"));
    }

    @Test
    public void incomeByType() throws Exception {
        openTab();
        menu("推广收益");
        IncomeActivity income = follow(IncomeActivity.class);
        // Page 0 shows only promotion commission rows and page 1 only order commission rows.
        assertFalse(waitForRows(income, 0, "推广佣金").contains("订单佣金"));
        assertFalse(waitForRows(income, 1, "订单佣金").contains("推广佣金"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void orderIncomeSumsTodayAndYesterday() throws Exception {
        openTab();
        menu("订单收益");
        IncomeOrderActivity income = follow(IncomeOrderActivity.class);
        // The expected figures, from every order the stand-in holds for the user.
        List<MyOrderItem> all = ((ListWrapper<MyOrderItem>) await(AppContext.Companion.getRepository().getMyOrderList(0, 1000, 0, true))).getList();
        Calendar day = Calendar.getInstance();
        // Midnight today in local time; the milliseconds are left set, but they vanish in the
        // division by 1000 to seconds.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        long today = day.getTimeInMillis() / 1000;
        // Yesterday is one calendar day back, so a daylight-saving change, where a day is not
        // 86400 seconds long, still gives the right midnight.
        day.add(Calendar.DAY_OF_MONTH, -1);
        long yesterday = day.getTimeInMillis() / 1000;
        // Today spans [today, today + 86400) and yesterday [yesterday, today), matching the
        // half-open test in sums.
        String[] expected = sums(all, today, today + 86400);
        String[] expectedYesterday = sums(all, yesterday, today);
        View screen = income.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.tv_count_today).equals(expected[0]) && text(screen, R.id.tv_count_yestoday).equals(expectedYesterday[0]));
        assertEquals(expected[1], text(screen, R.id.tv_money_today));
        assertEquals(expectedYesterday[1], text(screen, R.id.tv_money_yestoday));
        // Both days at zero would let the screen pass while showing nothing, so at least one order
        // must fall in the two days.
        assertFalse("no order in the two days", expected[0].equals("0") && expectedYesterday[0].equals("0"));
        click(income.findViewById(R.id.view_today_order_detail));
        follow(MyOrderActivity.class);
    }

    @Test
    public void ordersByState() throws Exception {
        openTab();
        menu("订单收益");
        IncomeOrderActivity income = follow(IncomeOrderActivity.class);
        click(income.findViewById(R.id.view_yestoday_order_detail));
        MyOrderActivity orders = follow(MyOrderActivity.class);
        // The first tab is the all-orders list.
        assertEquals("所有订单", ((TabLayout) orders.findViewById(R.id.tabs)).getTabAt(0).getText());
        waitForRows(orders, 0, "纯棉短袜");
        String invalid = waitForRows(orders, 2, "已失效");
        // The invalid tab holds six orders, none paid or settled.
        assertEquals(6, adapter(orders, 2).getDataCount());
        assertFalse(invalid.contains("已付款") || invalid.contains("已结算"));
        // The settled tab shows no invalid order.
        assertFalse(waitForRows(orders, 1, "已结算").contains("已失效"));
    }

    @Test
    public void bill() throws Exception {
        openTab();
        menu("我的账单");
        BackWithFragmentActivity bill = follow(BackWithFragmentActivity.class);
        assertTrue(screenText(bill).contains("我的账单"));
        // The bill screen's rows arrive after its title, hence the wait before checking both kinds
        // of commission.
        waitFor(() -> screenText(bill).contains("订单佣金"));
        assertTrue(screenText(bill).contains("推广佣金"));
    }

    @Test
    public void withdrawalLowersBalanceAndIsListed() throws Exception {
        openTab();
        // The balance before withdrawal, read from the server record, is the base for every
        // expected figure below.
        double before = server.user(MOBILE).get("balance").getAsDouble();
        menu("收益提现");
        WithDrawalsActivity withdraw = follow(WithDrawalsActivity.class);
        // Waiting for an existing row first means listed counts the full history before the new
        // request.
        waitForRows(withdraw, -1, "审核不通过");
        int listed = adapter(withdraw, -1).getDataCount();
        request(withdraw, "10");
        // A request of 10 lowers the server balance by 10 at once and adds one pending row to the
        // list.
        waitFor(() -> Math.abs(server.user(MOBILE).get("balance").getAsDouble() - (before - 10)) < 0.001);
        waitFor(() -> adapter(withdraw, -1).getDataCount() == listed + 1);
        assertTrue(rows(withdraw, -1).contains("待审核"));
        String balance = new DecimalFormat("￥0.00元").format(before - 10);
        // The tab, still alive behind the withdrawal screen, refreshes its withdrawable balance in
        // the same format.
        waitFor(() -> text(tab, R.id.tv_balance_can_withdrawals).equals(balance));
        // 100000 is above the balance, so the request is refused with a toast and the balance
        // stays where the first request left it.
        request(withdraw, "100000");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("余额不足"));
        assertEquals(before - 10, server.user(MOBILE).get("balance").getAsDouble(), 0.001);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inviteShowsOneStampedImagePerSharePicture() throws Exception {
        grantStorage();
        openTab();
        click(tab.findViewById(R.id.btn_invite));
        ShareActivity share = follow(ShareActivity.class);
        BGABanner banner = share.findViewById(R.id.banner_select_image);
        // Three banner items, one for each share picture in the data.
        waitFor(() -> banner.getItemCount() == 3);
        // The downloads are replaced by the stamped images.
        File dir = new File(AppContext.Companion.getAppDir() + "/share");
        // The share dir holds exactly the three outputs out0.jpg to out2.jpg once stamping is
        // done.
        assertEquals(3, dir.list().length);
        for (int i = 0; i < 3; i++) {
            String invite = qrText(BitmapFactory.decodeFile(new File(dir, "out" + i + ".jpg").getPath()));
            // Each image's QR code encodes the invite link with this account's agent code.
            assertTrue(invite, invite.endsWith("/manage/static/invite.html?type=app&agent=A1001"));
        }
        click(share.findViewById(R.id.view_share_wechat));
        // The share goes through a chooser whose inner intent carries the image as its stream.
        Intent send = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void inviteWithNoSharePictureRefusesToShare() throws Exception {
        JsonObject none = new JsonObject();
        // An empty share_pics list in the support setting; the old value is kept and put back in
        // finally, so later tests see the original pictures even if this one fails.
        none.add("share_pics", new JsonArray());
        JsonElement support = server.setContentSetting("support", none);
        try {
            grantStorage();
            openTab();
            click(tab.findViewById(R.id.btn_invite));
            ShareActivity share = follow(ShareActivity.class);
            // A progress dialog that was shown and then closed means loading finished with no
            // picture to show.
            waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && !d.isShowing()));
            click(share.findViewById(R.id.view_share_wechat));
            // Sharing with no image still gives the loading toast rather than starting a share.
            assertEquals("正在加载，请稍后", ShadowToast.getTextOfLatestToast());
        } finally {
            server.setContentSetting("support", support);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Logs u1001 (or the user of this mobile) in with the calls the phone login screen makes, then opens the 赚钱 tab. */
    private void openTab() throws Exception {
        openTab(MOBILE);
    }

    private void openTab(String mobile) throws Exception {
        // Login.as signs the account in before the activity is built, so the tab starts with a
        // logged-in user.
        Login.as(server, mobile);
        // mainOnTab(2) opens MainActivity on the third tab.
        main = mainOnTab(2);
        // The fragment may not exist or may have no view yet; the condition assigns tab as it
        // checks, so the wait ends with tab set to the fragment's root view.
        waitFor(() -> (tab = fragment(main, MakeMoneyFragment.class) == null ? null
                : fragment(main, MakeMoneyFragment.class).getView()) != null);
    }

    /** Taps the menu grid entry with this title. */
    private void menu(String title) {
        // Every entry is checked and no loop stops early, so a title shared by two entries would
        // tap both.
        GridView grid = tab.findViewById(R.id.menu_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((MyMenuGridItem) grid.getAdapter().getItem(i)).getTitle().equals(title)) {
                // performItemClick needs a row view, so one is built from the adapter; the
                // position doubles as the id.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }
    }

    /**
     * Account and name are fixed; only the amount differs between the two requests in the
     * withdrawal test.
     */
    private void request(WithDrawalsActivity withdraw, String amount) {
        ((EditText) withdraw.findViewById(R.id.et_amount)).setText(amount);
        ((EditText) withdraw.findViewById(R.id.et_account)).setText("li@example.com");
        ((EditText) withdraw.findViewById(R.id.et_name)).setText("李某");
        click(withdraw.findViewById(R.id.btn_withdrawals));
    }

    /**
     * Counts orders whose create_time in seconds lies in [from, to) and totals their estimated
     * income, formatted as the screen shows it: orders at 1.2 and 3.05 give {"2", "￥4.25"}.
     */
    private static String[] sums(List<MyOrderItem> orders, long from, long to) {
        int count = 0;
        double money = 0;
        for (MyOrderItem o : orders) {
            if (o.getCreate_time() >= from && o.getCreate_time() < to) {
                count++;
                money += o.getEstimate_income();
            }
        }
        return new String[] {String.valueOf(count), new DecimalFormat("￥0.00").format(money)};
    }

    private static ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.view_pager);
    }

    /** The list fragment on this page of the activity's pager (-1: the activity's only list). */
    private static Fragment page(Activity activity, int position) {
        // A negative position means the activity has no pager and shows one fragment in
        // fragment_container.
        if (position < 0) {
            return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
        // Whatever the pager adapter's getItem returns for the position; its view is null until it
        // has been attached.
        return ((FragmentPagerAdapter) pager(activity).getAdapter()).getItem(position);
    }

    private static BaseRecyclerAdapter<?> adapter(Activity activity, int position) {
        // The page's view must already exist; call this only after waitForRows has seen the rows.
        return (BaseRecyclerAdapter<?>) ((RecyclerView) page(activity, position).getView().findViewById(R.id.recycler_view)).getAdapter();
    }

    /** The text of the rows of a page's list, laid out on a tall screen. */
    private static String rows(Activity activity, int position) {
        View view = page(activity, position).getView();
        // A page not yet created has no view; the empty string keeps waitFor polling instead of
        // throwing.
        if (view == null) {
            return "";
        }
        RecyclerView list = view.findViewById(R.id.recycler_view);
        // Laid out 8000 px tall so every row is bound and its text can be read.
        layOut(list, 8000);
        return screenText(list);
    }

    /** Selects the page's tab (as a user would) and waits until its rows show the text. */
    private static String waitForRows(Activity activity, int position, String expected) throws Exception {
        // A negative position has no tab to select.
        if (position >= 0) {
            ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        }
        waitFor(() -> rows(activity, position).contains(expected));
        // Read again after the wait, so the caller gets the text that satisfied it.
        return rows(activity, position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
