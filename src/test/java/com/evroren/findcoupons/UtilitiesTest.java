/*
 * Exercises helpers and base types directly rather than through the screens that would use them.
 * Small subclasses fill in the abstract parts so that the base behaviour can be driven and
 * counted: an adapter over three strings, a lazy fragment that counts its loads, and timed states
 * with their steps. Installed apps are faked through the package manager shadow. State timers run
 * on an RxJava TestScheduler that replaces the computation scheduler. Calls backed by the server
 * run against the seed user's data and are awaited.
 */
package com.evroren.findcoupons;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evroren.findcoupons.application.AppContext;
import com.evroren.findcoupons.bean.MessageListWrapper;
import com.evroren.findcoupons.bean.MessageWrapper;
import com.evroren.findcoupons.bean.QiniuTokens;
import com.evroren.findcoupons.bean.QiniuUploadIdsBean;
import com.evroren.findcoupons.business.state.State;
import com.evroren.findcoupons.business.state.TimedState;
import com.evroren.findcoupons.data.Repository;
import com.evroren.findcoupons.rx.FindCouponsUtils;
import com.evroren.findcoupons.rx.ShareUtilsKt;
import com.evroren.findcoupons.testing.AppTest;
import com.evroren.findcoupons.testing.Login;
import com.evroren.findcoupons.ui.activity.DemoKtActivity;
import com.evroren.findcoupons.widget.ConfirmDialog;
import com.evroren.findcoupons.widget.IntRangeFocusListener;
import com.evroren.framework.adapter.CheckableAdapter;
import com.evroren.framework.applist.AppBean;
import com.evroren.framework.applist.AppLister;
import com.evroren.framework.ui.lazy.LazyFragment;
import com.evroren.framework.util.CommonUtils;
import com.evroren.framework.util.DateUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 15: utilities and base pieces with no caller yet, where a rule can break. */
public class UtilitiesTest extends AppTest {
    /**
     * Durations in milliseconds, used to place dates relative to now.
     */
    private static final long MINUTE = 60_000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dateUtilsFormats() {
        // Expected values apply the yyyy-MM-dd pattern to the current clock, so the checks hold on
        // any test date.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        assertEquals(day.format(calendar.getTime()), DateUtils.getToday());
        // add on DAY_OF_MONTH rolls the month and year over, so the check also holds at the end of
        // a month.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(day.format(calendar.getTime()), DateUtils.getTomorrow());
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(day.format(calendar.getTime()), DateUtils.getDayAfterTomorrow());
        // GregorianCalendar months start at 0, so 2 is March. 12:30 on that day must map to its
        // midnight in the default time zone.
        assertEquals(new GregorianCalendar(2024, 2, 5).getTimeInMillis(),
                DateUtils.toDayStartMillis(new GregorianCalendar(2024, 2, 5, 12, 30).getTimeInMillis()));

        long now = System.currentTimeMillis();
        // Each offset is padded past its unit boundary, for example 5 minutes plus 1 second. A few
        // milliseconds of test run time therefore cannot drop the result to the unit below.
        assertEquals("5分钟前", DateUtils.formatRelativeTime(new Date(now - 5 * MINUTE - 1000)));
        assertEquals("2小时前", DateUtils.formatRelativeTime(new Date(now - 2 * HOUR - MINUTE)));
        assertEquals("3天后", DateUtils.formatRelativeTime(new Date(now + 3 * DAY + HOUR)));
        // 40 days reads as 1 month and 400 days as 1 year.
        assertEquals("1月前", DateUtils.formatRelativeTime(new Date(now - 40 * DAY)));
        assertEquals("1年前", DateUtils.formatRelativeTime(new Date(now - 400 * DAY)));
        // Ten seconds is below the smallest relative unit, so the date is shown as a full year,
        // month and day string instead.
        Date justNow = new Date(now - 10_000);
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(justNow), DateUtils.formatRelativeTime(justNow));
    }

    @Test
    public void commonUtilsHelpers() {
        // An eleven-digit number keeps its first three and last four digits, and the middle four
        // are masked.
        assertEquals("139****0001", CommonUtils.Companion.encryptMobileNum("13900000001"));
        // The app's own package counts as installed, and WeChat's package does not exist in the
        // test environment.
        assertTrue(CommonUtils.Companion.checkPackInfo(app, app.getPackageName()));
        assertFalse(CommonUtils.Companion.checkPackInfo(app, "com.tencent.mm"));
        // startSafely returns false when no activity handles the intent. When it does start one,
        // the started intent carries exactly FLAG_ACTIVITY_NEW_TASK, which starting from an
        // application context needs.
        assertFalse(CommonUtils.Companion.startSafely(app, new Intent("com.example.NOTHING_HANDLES_THIS")));
        assertTrue(CommonUtils.Companion.startSafely(app, new Intent(app, DemoKtActivity.class)));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, shadowOf(app).getNextStartedActivity().getFlags());
    }

    /** A CheckableAdapter over strings; rows are never drawn here. */
    static class Names extends CheckableAdapter<String> {
        /**
         * Items a, b and c, at positions 0 to 2.
         */
        Names(int mode) {
            super(RuntimeEnvironment.getApplication(), new RecyclerView(RuntimeEnvironment.getApplication()), mode);
            appendItems(Arrays.asList("a", "b", "c"));
        }

        @Override
        public void convert(Context context, RecyclerView.ViewHolder holder, String item, int position) {
        }

        @Override
        public Map<Integer, Integer> buildLayoutIds() {
            // Every data row maps to one demo layout, and no rows are bound in this test.
            return Collections.singletonMap(TYPE_DATA, R.layout.item_demo);
        }

        @Override
        public int getNoMoreLayoutId() {
            return R.layout.item_demo;
        }
    }

    @Test
    public void checkableAdapterModesAndLoadStates() {
        Names single = new Names(CheckableAdapter.MODE_SINGLE);
        // Checking 2 after 0 replaces it in single mode. The whole sequence must end with only
        // position 2 checked.
        single.checkItem(0);
        single.checkItem(2);
        single.toggleItem(2);
        single.uncheckItem(2);
        assertEquals(Collections.singletonList(2), single.getCheckedPositions());
        assertEquals(Collections.singletonList("c"), single.getCheckedItems());

        Names multiple = new Names(CheckableAdapter.MODE_MULTIPLE);
        // In multiple mode, checking 2 twice keeps one entry, and the toggles turn 0 off and 1 on.
        // That leaves positions 1 and 2, in ascending order.
        multiple.checkItem(0);
        multiple.checkItem(2);
        multiple.checkItem(2);
        multiple.toggleItem(0);
        multiple.toggleItem(1);
        assertEquals(Arrays.asList(1, 2), multiple.getCheckedPositions());
        multiple.uncheckItem(2);
        assertEquals(Collections.singletonList("b"), multiple.getCheckedItems());
        // With a limit of 2 and one item checked, checking 0 reaches the limit, so the later check
        // of 2 is refused, leaving 0 and 1.
        multiple.setMaxChecked(2);
        multiple.checkItem(0);
        multiple.checkItem(2);
        assertEquals(Arrays.asList(0, 1), multiple.getCheckedPositions());

        // Three rows and the footer: progress while loading, "no more" in state 2.
        assertEquals(4, single.getItemCount());
        assertEquals(101, single.getItemViewType(0));
        single.setLoadState(2);
        assertEquals(103, single.getItemViewType(3));
        // Ending a load that was never started keeps state 2. Ending one started with
        // setLoading(true) leaves state 1.
        single.setLoading(false);
        assertEquals(2, single.getLoadState());
        assertEquals(4, single.getDisplayCount());
        single.setLoading(true);
        assertEquals(102, single.getItemViewType(3));
        single.setLoading(false);
        assertEquals(1, single.getLoadState());
        // State 3 shows a single row. State 4 shows only the three data rows, without the footer.
        single.setLoadState(3);
        assertEquals(1, single.getDisplayCount());
        single.setLoadState(4);
        assertEquals(3, single.getDisplayCount());
    }

    /** Counts its loads; its title is set by setupTitle. */
    public static class Lazy extends LazyFragment {
        /**
         * Number of loadData calls, which tells a first load from a repeat.
         */
        int loads;
        String argument;

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(getActivity());
        }

        @Override
        protected void loadData() {
            loads++;
        }

        @Override
        public void handleArguments(Bundle bundle) {
            // Stored to show that the arguments were handed over by the time the fragment was
            // added.
            argument = bundle.getString("k");
        }

        @Override
        protected void setupTitle(String title) {
            // Ignores the given title and sets a fixed one, so getTitle shows that setupTitle ran.
            setTitle("懒");
        }
    }

    @Test
    public void lazyFragmentLoadsOnceWhenShownUnlessForced() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Lazy lazy = new Lazy();
        Bundle args = new Bundle();
        args.putString("k", "v");
        lazy.setArguments(args);
        // The fragment starts hidden, so adding it must not load. Only becoming visible may load
        // it.
        lazy.setUserVisibleHint(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, lazy).commitNow();
        assertEquals("v", lazy.argument);
        assertEquals(0, lazy.loads);
        // Turning visibility off and on again still gives one load.
        lazy.setUserVisibleHint(true);
        lazy.setUserVisibleHint(false);
        lazy.setUserVisibleHint(true);
        assertEquals(1, lazy.loads);
        // With force load set, showing the fragment again through a hide and show transaction
        // loads a second time.
        lazy.setForceLoad(true);
        host.getSupportFragmentManager().beginTransaction().hide(lazy).commitNow();
        host.getSupportFragmentManager().beginTransaction().show(lazy).commitNow();
        assertEquals(2, lazy.loads);
        assertEquals("懒", lazy.getTitle());
    }

    @Test
    public void appListerSeparatesUserSystemAndBootApps() {
        // Three fake launcher apps: a user app with the boot permission, a plain user app, and a
        // system app that also has the boot permission.
        launcher("com.example.notes", 0, Manifest.permission.RECEIVE_BOOT_COMPLETED);
        launcher("com.example.game", 0);
        launcher("com.example.clock", ApplicationInfo.FLAG_SYSTEM, Manifest.permission.RECEIVE_BOOT_COMPLETED);
        AppLister lister = new AppLister(app);
        List<String> all = new ArrayList<>();
        // Other packages from the test environment may appear too. The full list is therefore
        // checked with containsAll, and the other lists are filtered to the test packages.
        for (AppBean bean : lister.getAllApps()) {
            all.add(bean.getPackageName() + (bean.isSystemApp() ? " system" : ""));
        }
        assertTrue(all.toString(), all.containsAll(Arrays.asList("com.example.notes", "com.example.game", "com.example.clock system")));
        // User apps exclude the system-flagged app, in the order they were added. Boot apps also
        // need the boot permission, so only the first app remains.
        assertEquals(Arrays.asList("com.example.notes", "com.example.game"), packages(lister.getUserApps()));
        assertEquals(Collections.singletonList("com.example.notes"), packages(lister.getBootApps()));
    }

    /**
     * Installs a package with the given application flags and granted permissions, then registers
     * a launcher activity for it so a MAIN and LAUNCHER query returns it. The package supplies the
     * flags and permissions, and the resolve entry makes it appear in the query.
     */
    private void launcher(String packageName, int flags, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        info.requestedPermissions = permissions;
        info.requestedPermissionsFlags = new int[permissions.length];
        // One flag per requested permission, each marked granted, in the same order as
        // requestedPermissions.
        Arrays.fill(info.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = packageName;
        resolve.activityInfo.name = packageName + ".Main";
        resolve.activityInfo.nonLocalizedLabel = packageName;
        resolve.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolve);
    }

    /**
     * Keeps only the com.example. packages added by launcher, in their original order.
     */
    private static List<String> packages(List<AppBean> apps) {
        List<String> names = new ArrayList<>();
        for (AppBean bean : apps) {
            if (bean.getPackageName().startsWith("com.example.")) {
                names.add(bean.getPackageName());
            }
        }
        return names;
    }

    @Test
    public void intRangeFocusListenerClamps() {
        EditText field = new EditText(app);
        IntRangeFocusListener listener = new IntRangeFocusListener(field, 1, 100);
        // Each pair is an input and the text expected after focus leaves. 250 clamps to 100, 0 to
        // 1, an empty field becomes 100, and 50 stays.
        String[][] cases = {{"250", "100"}, {"0", "1"}, {"", "100"}, {"50", "50"}};
        for (String[] c : cases) {
            field.setText(c[0]);
            // Calls the listener directly with hasFocus false, as happens when the field loses
            // focus.
            listener.onFocusChange(field, false);
            // The input is the failure message, so a failure names the case.
            assertEquals(c[0], c[1], field.getText().toString());
        }
    }

    @Test
    public void confirmDialogButtons() {
        Activity host = Robolectric.buildActivity(DemoKtActivity.class).setup().get();
        boolean[] confirmed = {false};
        // Setting dual buttons after the single one gives a button row of three children, with
        // cancel at index 0 and confirm at index 2.
        ConfirmDialog dialog = new ConfirmDialog(host).setTitle("提示").setMessage("确定删除吗？")
                .setSingleButton("确定", v -> confirmed[0] = true)
                .setDualButtons("取消", null);
        dialog.show();
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_message).getVisibility());
        LinearLayout row = dialog.findViewById(R.id.button_layout);
        assertEquals(3, row.getChildCount());
        assertEquals("取消", ((Button) row.getChildAt(0)).getText().toString());
        assertEquals("确定", ((Button) row.getChildAt(2)).getText().toString());
        // The confirm listener runs but the dialog stays open. The cancel button has a null
        // listener and still closes the dialog.
        click(row.getChildAt(2));
        assertTrue(confirmed[0]);
        assertTrue(dialog.isShowing());
        click(row.getChildAt(0));
        assertFalse(dialog.isShowing());
    }

    /** A screen state that is reached when `there` is set. */
    static class Screen extends TimedState {
        /**
         * Set by the test to say whether the target screen is showing.
         */
        boolean there;
        /**
         * How many times onTimeout and onForceEnd ran.
         */
        int timeouts, forceEnds;

        @Override
        public String getStateName() {
            return "screen";
        }

        @Override
        public boolean checkInTargetScreen() {
            return there;
        }

        @Override
        public void onTimeout() {
            timeouts++;
        }

        @Override
        public void onForceEnd() {
            forceEnds++;
        }
    }

    /**
     * A State whose current timed state is set directly, so a stack of steps can be built without
     * screens.
     */
    static class Step extends State {
        Step(TimedState state) {
            currentState = state;
        }

        @Override
        public String getTitle() {
            return "step";
        }
    }

    @Test
    public void statesTickTheTopmostAndStopTimersWhenPopped() {
        // The TestScheduler makes timers advance only when the test moves its clock. The finally
        // block restores the default so later tests get the real scheduler.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            Screen home = new Screen(), detail = new Screen();
            Step bottom = new Step(home), top = new Step(detail);
            boolean[] active = {false};
            detail.there = true;
            // Pushing does not tick the pushed state. Only enterState on the bottom step ticks the
            // top step's state, once, and home is not ticked at all.
            bottom.pushState(top, isActive -> active[0] = isActive);
            assertEquals(0, detail.timeouts);
            bottom.enterState();
            assertEquals(1, detail.timeouts);
            assertEquals(0, home.timeouts);

            // Five seconds on the test clock make the detail state force-end once.
            clock.advanceTimeBy(5, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
            assertEquals(1, detail.forceEnds);
            // setActive on the top step reaches the listener given to pushState.
            top.setActive(true);
            assertTrue(active[0]);
            // After ten seconds in all, detail has still force-ended only once, while home has
            // reached two.
            clock.advanceTimeBy(5, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
            assertEquals(1, detail.forceEnds);
            assertEquals(2, home.forceEnds);

            // After the pop the state below ticks again; a state of the same class is kept.
            home.there = true;
            // Two enterState calls with home now on screen must add up to one timeout.
            bottom.enterState();
            bottom.enterState();
            assertEquals(1, home.timeouts);
            Screen sameClass = new Screen();
            // switchState ignores a state of the same class as the current one. The anonymous
            // subclass has a different class, so it replaces home.
            bottom.switchState(sameClass);
            assertSame(home, bottom.getCurrentState());
            Screen other = new Screen() {
            };
            bottom.switchState(other);
            assertSame(other, bottom.getCurrentState());
            // After the switch, home's timer no longer runs: five more seconds add no force-end to
            // home, and the ignored state never started one.
            clock.advanceTimeBy(5, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
            assertEquals(2, home.forceEnds);
            assertEquals(0, sameClass.forceEnds);
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }

    @Test
    public void shareImageAsksPermissionThenOpensTheShareBoard() throws Exception {
        Activity host = Robolectric.buildActivity(DemoKtActivity.class).setup().get();
        // A three-byte file is enough for the share path to exist.
        File image = new File(host.getFilesDir(), "out0.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        grantStorage();
        ShareUtilsKt.shareImage(host, image.getPath(), SHARE_MEDIA.WEIXIN);
        // With the permission granted, the share board appears as the newest dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // With the permission denied, the call asks for it, and the refusal gives a toast instead
        // of the board.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShareUtilsKt.shareImage(host, image.getPath(), SHARE_MEDIA.WEIXIN);
        refuse(host, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("请赋予相应权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void waitDialogBelongsToTheScreenThatShowsIt() {
        // The first screen is destroyed without hiding its wait dialog. The next showWaitDialog
        // must build the dialog on the second screen.
        ActivityController<DemoKtActivity> first = Robolectric.buildActivity(DemoKtActivity.class).setup();
        FindCouponsUtils.INSTANCE.showWaitDialog(first.get(), "请稍候");
        first.pause().stop().destroy();
        Activity second = Robolectric.buildActivity(DemoKtActivity.class).setup().get();
        ProgressDialog dialog = FindCouponsUtils.INSTANCE.showWaitDialog(second, "请稍候");
        // The dialog's context wraps the activity, so its base context identifies the screen that
        // owns it.
        assertSame(second, ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertTrue(dialog.isShowing());
        // Hidden at the end so the dialog held by FindCouponsUtils does not carry into other
        // tests.
        FindCouponsUtils.INSTANCE.hideWaitDialog();
    }

    @Test
    public void taobaoPagesOpenWithTheirTaokeParameters() {
        Activity host = Robolectric.buildActivity(DemoKtActivity.class).setup().get();
        // For pid mm_1_2_3 the link carries the id and pid unchanged, and adzoneid mm.
        FindCouponsUtils.INSTANCE.toTaoBaoGoodById(host, "123", "mm_1_2_3");
        Intent good = shadowOf(host).getNextStartedActivity();
        assertEquals("123", good.getData().getQueryParameter("id"));
        assertEquals("mm_1_2_3", good.getData().getQueryParameter("pid"));
        assertEquals("mm", good.getData().getQueryParameter("adzoneid"));
    }

    @Test
    public void repositoryCallsWithoutScreens() throws Exception {
        // Repository calls use the logged-in user's session, so the seed user logs in first.
        Login.asSeedUser(server);
        Repository repository = AppContext.Companion.getRepository();
        // Asks for two upload tokens. The list must hold two, and the deadline must parse as a
        // positive number.
        QiniuTokens tokens = (QiniuTokens) await(repository.getQiniuTokens(1, 2));
        assertEquals(2, tokens.getList().size());
        assertTrue(Long.parseLong(tokens.getDeadline()) > 0);
        assertEquals(1, ((QiniuUploadIdsBean) await(repository.requestQiniuIds(1, 1))).getList().size());

        // Message P50000 starts unread. readMessage must mark it read on the server and then post
        // MESSAGE_COUNT_CHANGED.
        assertEquals(0, readOf("P50000"));
        CountChanged listener = new CountChanged();
        RxBus.get().register(listener);
        try {
            FindCouponsUtils.INSTANCE.readMessage(app, Collections.singletonList("P50000"));
            // The post signals that the call finished, so the read flag is checked only after it
            // arrives.
            waitFor(() -> listener.changed);
        } finally {
            // Unregistered in finally so that a failed wait does not leave the subscriber on the
            // bus for later tests.
            RxBus.get().unregister(listener);
        }
        assertEquals(1, readOf("P50000"));
    }

    public static class CountChanged {
        /**
         * Set by the RxBus delivery and polled by waitFor.
         */
        boolean changed;

        @Subscribe(tags = {@Tag("MESSAGE_COUNT_CHANGED")})
        public void onChanged(String ignored) {
            changed = true;
        }
    }

    /**
     * Looks up a message's read flag in the list that getLastMessage returns for arguments 0, 50
     * and true. A message missing from that list fails with an AssertionError rather than
     * returning a default.
     */
    private int readOf(String pushId) throws Exception {
        @SuppressWarnings("unchecked")
        MessageListWrapper<MessageWrapper<Object>> last = (MessageListWrapper<MessageWrapper<Object>>)
                await(AppContext.Companion.getRepository().getLastMessage(0, 50, true));
        for (MessageWrapper<?> message : last.getList()) {
            // getPush_id is read without a null check for every listed message.
            if (message.getPush_id().equals(pushId)) {
                return message.getRead();
            }
        }
        throw new AssertionError("no message " + pushId);
    }
}
