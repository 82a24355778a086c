/*
 * Drives MainActivity under Robolectric and checks the main shell from start: the five tabs and
 * the view pager stay in step, the update check shows its prompt and the download is saved and
 * handed to the installer, a failed download or a refused permission gives the right message, a
 * stored login is refreshed from the server or falls back to the stored user, and a tab switch
 * posted on the bus lands on the next resume. Each test builds its own activity against the server
 * object AppTest provides. The class-wide trust properties set before all tests and cleared after
 * them let the update client's HTTPS download reach that server.
 */
package com.evroren.findcoupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.evroren.findcoupons.application.AppContext;
import com.evroren.findcoupons.business.manager.UserManager;
import com.evroren.findcoupons.testing.AppTest;
import com.evroren.findcoupons.testing.Login;
import com.evroren.framework.update.UpdateDialog;
import com.evroren.framework.update.UpdateInfo;
import com.hwangjr.rxbus.RxBus;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;


/** Start and main shell: tabs, update check and download, auto-login, SWITCH_TAB. */
public class MainShellTest extends AppTest {
    /**
     * Phone number of the account Login signs in; the fallback test checks the stored user still
     * carries it.
     */
    private static final String MOBILE = Login.MOBILE;

    /**
     * The update client trusts what the device trusts, as it would for the real download host;
     * here the device's trust store holds the stand-in's certificate.
     */
    @BeforeClass
    public static void deviceTrustsStandIn() {
        // These are process-wide JSSE properties. They only take effect for an SSL context built
        // after this point, so they must be set before the first HTTPS connection in the JVM. The
        // path is relative to the directory the tests run from.
        System.setProperty("javax.net.ssl.trustStore", new File("stubs/server/server.p12").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    /**
     * Clearing keeps later test classes in the same JVM from picking up this store, though an SSL
     * context already built keeps the trust it was built with.
     */
    @AfterClass
    public static void deviceTrustReset() {
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStoreType");
        System.clearProperty("javax.net.ssl.trustStorePassword");
    }

    @Test
    public void fiveTabsSwitchBothWays() {
        // setup() runs create, start and resume, so the tabs and the pager adapter exist when the
        // asserts run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabHost = activity.findViewById(android.R.id.tabhost);
        TabWidget tabs = tabHost.getTabWidget();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Expected titles in tab index order; index 2 is the tab the SWITCH_TAB test moves to.
        String[] titles = {"首页", "发圈", "赚钱", "搜索", "我的"};
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText());
        }
        // One pager page per tab, so a tab index and a page index name the same screen.
        assertEquals(5, pager.getAdapter().getCount());

        // Tab to pager: the change reaches the pager through a posted callback, so the looper is
        // idled before reading the current item.
        tabs.getChildTabViewAt(3).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, pager.getCurrentItem());

        // Pager to tab, the other direction of the same link.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, tabHost.getCurrentTab());
    }

    @Test
    public void newerVersionShowsDialogAndDownloadIsSavedAndInstalled() throws Exception {
        // Granted before the activity is built; when storage is refused the flow ends at a toast
        // with no dialog, as refusedStoragePermissionShowsToastAndNoDialog shows.
        grantStorage();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity and its home tab each check, so two dialogs come.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(AlertDialog.class::isInstance).count() == 2);
        // getLatestDialog returns whichever of the two prompts was shown last; both are checked
        // only by count.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(screenText(dialog.getWindow().getDecorView()).contains("1. 新增发圈素材\n2. 修复若干问题"));
        assertEquals("立即更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // The log is cleared just before the tap, so the done and onProgress entries read below
        // come only from this download.
        ShadowLog.clear();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After the tap the latest dialog must be the progress dialog, not the prompt.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // The download runs off the main thread; a queued started activity is the sign it
        // finished, and the looper is idled again to run the main-thread work queued after it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        ShadowLooper.idleMainLooper();

        // The file name is apkFileName plus ".apk" in the external cache dir, so
        // "findcoupons-1.1.0" is saved as findcoupons-1.1.0.apk.
        File apk = new File(activity.getExternalCacheDir(), "findcoupons-1.1.0.apk");
        // Opening the file as a zip proves it was written to the end, since a cut-off archive
        // lacks the central directory at its tail; the entry size then checks the content.
        try (ZipFile zip = new ZipFile(apk)) {
            assertEquals(3145728, zip.getEntry("classes.dex").getSize());
        }
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent carries a content URI from the app's FileProvider authority, not a
        // raw file path.
        assertEquals("com.evroren.findcoupons.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/findcoupons-1.1.0.apk"));
        // The figures shown rise read by read to 100 %, and only the last one says done.
        List<String> done = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("done")) {
            done.add(item.msg);
        }
        // indexOf returns the first match, so it equals size - 1 only when "--->true" first
        // appears as the last entry; with five entries it must sit at index 4.
        assertEquals(done.size() - 1, done.indexOf("--->true"));
        List<Integer> shown = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("onProgress")) {
            // Each progress message is a percentage, so "37%" becomes 37.
            shown.add(Integer.valueOf(item.msg.replace("%", "")));
        }
        // More than ten readings, the first below 10, show progress was reported along the way
        // rather than in one jump at the end.
        assertTrue(shown.size() > 10);
        assertTrue(shown.get(0) < 10);
        List<Integer> sorted = new ArrayList<>(shown);
        Collections.sort(sorted);
        // Equal to its sorted copy means the readings never go down; repeated values still pass.
        assertEquals(sorted, shown);
        assertEquals(100, (int) shown.get(shown.size() - 1));
        assertEquals(100, ((ProgressDialog) progress).getProgress());
        // At the end the dialog stands at 100 and has been dismissed.
        assertFalse(progress.isShowing());
    }

    @Test
    public void failedDownloadClosesProgressAndSaysSo() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A newer version whose file the server no longer has.
        UpdateInfo info = new UpdateInfo();
        // Version code 2 is newer than the running app, so checkUpdate shows the prompt; code 1
        // shows nothing, as the next test checks.
        info.versionCode = 2;
        info.apkFileName = "findcoupons-1.1.0";
        info.apkUrl = server.baseUrl() + "/files/removed/findcoupons-1.1.0.apk";
        // Built directly instead of through the update answer, so the apk URL can point at any
        // path.
        new UpdateDialog.UpdateDialogBuilder(activity).setUpdateInfo(info).build().checkUpdate();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // The toast comes only after the failed request returns off the main thread, hence the
        // wait; by then the progress dialog must be closed and no install intent started.
        waitFor(() -> "下载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        assertNull(started(Intent.ACTION_VIEW));
    }

    @Test
    public void sameVersionShowsNothingAndForcedUpdateOnlyConfirms() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UpdateInfo info = new UpdateInfo();
        info.versionCode = 1;
        info.description = "修复若干问题";
        // Same version as the app, so no dialog is created at all.
        new UpdateDialog.UpdateDialogBuilder(activity).setUpdateInfo(info).build().checkUpdate();
        assertNull(ShadowDialog.getLatestDialog());

        // The same UpdateInfo is changed and checked again; each check builds a new dialog from
        // the fields as they stand.
        info.versionCode = 2;
        info.forceUpdate = true;
        new UpdateDialog.UpdateDialogBuilder(activity).setUpdateInfo(info).build().checkUpdate();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A forced update puts a must-update line and a blank line before the description, shows
        // 确定 as its only action, and hides the negative button.
        assertTrue(screenText(dialog.getWindow().getDecorView()).contains("您需要更新应用才能继续使用\n\n修复若干问题"));
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
    }

    @Test
    public void refusedStoragePermissionShowsToastAndNoDialog() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // refuse answers the activity's storage request with a denial; the app then shows the
        // permission toast and skips the update dialog.
        refuse(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("请允许相应权限，否则可能导致功能异常", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void storedTokenLoadsUserFromServerOrStoredUserWhenServerFails() throws Exception {
        // An earlier session: phone login as the login screen does it, then the nickname changes
        // on the server.
        Login.asSeedUser(server);
        // The edit goes straight through the repository, so the server holds the new nickname
        // while UserManager in memory still holds the one from login.
        await(AppContext.Companion.getRepository().editUserInfo(Collections.singletonMap("nickname", "新昵称")));
        assertEquals("小李", UserManager.instance.getUserInfo().getNickname());

        // With a stored token, building MainActivity fetches the user again; the in-memory
        // nickname changes once that answer arrives.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "新昵称".equals(UserManager.instance.getUserInfo().getNickname()));

        // The server is down and memory holds no user: the stored one is loaded.
        server.stop();
        server = null;
        // Memory is cleared, so the only source left is the user stored by the fetch above; the
        // new nickname proves it was stored after the refresh, not at login.
        UserManager.instance.setUserInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> UserManager.instance.getUserInfo() != null);
        assertEquals("新昵称", UserManager.instance.getUserInfo().getNickname());
        assertEquals(MOBILE, UserManager.instance.getUserInfo().getMobile());
    }

    @Test
    public void switchTabEventAppliesOnNextResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The bus event only records the wanted index; the pager and tab move on the next resume,
        // so the same activity is paused and resumed.
        RxBus.get().post("SWITCH_TAB", 2);
        ShadowLooper.idleMainLooper();
        controller.pause().resume();
        MainActivity activity = controller.get();
        TabHost tabHost = activity.findViewById(android.R.id.tabhost);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        // Tab index 2 has the title 赚钱, so the tab host follows the pager.
        assertEquals("赚钱", ((TextView) tabHost.getCurrentTabView().findViewById(R.id.title)).getText());

        // Back to the home tab, index 0.
        RxBus.get().post("SWITCH_TAB", 0);
        ShadowLooper.idleMainLooper();
        controller.pause().resume();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
    }
}
