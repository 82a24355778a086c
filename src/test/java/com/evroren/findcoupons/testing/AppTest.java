/*
 * Gives every app test a running BackendStub, a logged-out user and helpers that drive
 * Robolectric's main looper. A free port is picked once per class, before the application exists,
 * and published as the findcoupons.server property. The server starts lazily in the first @Before
 * and stops after the class. After each test every live activity is destroyed and the looper
 * drained. Network answers land on the main looper, so waitFor, click, started and the other
 * helpers idle it between steps. The started-intent helpers consume the application's queue of
 * started activities, so each intent can be read only once.
 */
package com.evroren.findcoupons.testing;

import android.graphics.Bitmap;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.util.Collections;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.evroren.findcoupons.MainActivity;
import com.evroren.findcoupons.business.manager.UserManager;
import com.evroren.framework.adapter.BaseRecyclerAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import stubserver.BackendStub;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the app talks to the backend stand-in on this machine. The address is
 * set before the application is created; the stand-in starts inside the test, once Robolectric has
 * installed its security provider.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Set in pointAppAtStub and read by startStub, so the address the app uses and the port the
     * server binds always match.
     */
    private static int port;
    protected static BackendStub server;

    @BeforeClass
    public static void pointAppAtStub() throws Exception {
        // Port 0 lets the system choose a free port. The socket is closed at once so BackendStub
        // can bind that port later.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("findcoupons.server", "https://localhost:" + port);
    }

    @Before
    public void startStub() throws Exception {
        // The server is static: it starts on the first test of a class and serves the rest until
        // stopStub clears it.
        if (server == null) {
            server = BackendStub.start(port);
        }
    }

    /** UserManager and TokenManager outlive a test: each test starts logged out. */
    @Before
    public void loggedOut() {
        UserManager.instance.logout();
    }

    /**
     * Destroys the screens a test left open, as leaving them does on a device: their requests
     * still in flight are disposed, so no late answer reaches a screen after its test ended.
     */
    @After
    public void closeScreens() {
        // Visits every stage except DESTROYED, so activities left created, started, resumed,
        // paused or stopped are all destroyed.
        for (Stage stage : Stage.values()) {
            if (stage != Stage.DESTROYED) {
                for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                    InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
                }
            }
        }
        // Running the looper delivers whatever the destroy calls posted before the next test
        // begins.
        ShadowLooper.idleMainLooper();
    }

    @AfterClass
    public static void stopStub() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 15 seconds of wall time. Between checks it sleeps 20 ms so network
        // threads can post their answers, then idles the looper to deliver them.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Clicks a view. ButterKnife's click listeners take no further click until a runnable posted
     * to the main looper turns clicks back on; a test that clicks twice in a row, or ends before
     * that runnable runs, would lose clicks. So clicks are turned back on first.
     */
    public static void click(View view) {
        try {
            // The field is static, which is why null is passed as the target when it is set.
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener")
                    .getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            // A missing class or field fails the test instead of silently losing clicks.
            throw new AssertionError(e);
        }
        view.performClick();
    }

    /** Clicks the activity's view of this id and runs what the click posted. */
    public static void click(Activity activity, int id) {
        // Unlike the View overload, this one also idles the looper afterwards.
        click(activity.findViewById(id));
        ShadowLooper.idleMainLooper();
    }

    /** The activity a click starts, or null (the app's own permission requests left aside). */
    public static Intent clickStarts(View view) {
        // Idling first, then clearing the queue, leaves only the activities this click starts.
        ShadowLooper.idleMainLooper();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(view);
        ShadowLooper.idleMainLooper();
        Intent next;
        // Permission-request intents are skipped. The result is the first other started activity,
        // or null when the queue runs out.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    /**
     * The first activity started since the last look whose class name or action is this, or null;
     * the ones started before it are passed over.
     */
    public static Intent started(String nameOrAction) {
        ShadowLooper.idleMainLooper();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Every intent read is removed from the queue, so unmatched intents ahead of the match are
        // lost and a later call sees only newer starts.
        for (Intent i; (i = app.getNextStartedActivity()) != null; ) {
            // Matches either the action, as with Wechat.PAY_UI, or the component's class name, as
            // with PayResultActivity's name.
            if (nameOrAction.equals(i.getAction())
                    || i.getComponent() != null && nameOrAction.equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** The intent started for this screen since the last look; fails if there is none. */
    public static Intent started(Class<? extends Activity> screen) {
        Intent intent = started(screen.getName());
        assertNotNull(screen.getSimpleName() + " not started", intent);
        return intent;
    }

    /** Sets up the screen the app started last for this class. */
    public static <T extends Activity> T follow(Class<T> screen) {
        // started(screen) asserts the intent exists, so follow fails instead of building an
        // activity without its intent.
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    /** The rows of data a list's adapter holds. */
    public static int rows(RecyclerView list) {
        // Only works for the framework's BaseRecyclerAdapter; any other adapter throws
        // ClassCastException.
        return ((BaseRecyclerAdapter<?>) list.getAdapter()).getDataCount();
    }

    /** Lays the view out on a screen 480 pixels wide and this high. */
    public static void layOut(View view, int height) {
        // EXACTLY specs force this size whatever the view's layout params ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    /** MainActivity set up, with the tab at this index tapped. */
    public static MainActivity mainOnTab(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, tab);
        return main;
    }

    public static void tab(MainActivity main, int tab) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(tab).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The added fragment of this type, looked for in child fragments too, or null. */
    public static <T> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            // The search is depth-first. A fragment of the type is returned at once; otherwise
            // only added fragments have their child managers searched.
            T found = type.isInstance(f) ? type.cast(f) : f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The fragment's view made again, as a pager or the back stack does: detached, then attached. */
    public static void recreateView(Fragment fragment) {
        FragmentManager manager = fragment.getFragmentManager();
        // commitNow runs each transaction synchronously, so the view is torn down and rebuilt
        // here. Detach keeps the fragment instance and its fields.
        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();
        ShadowLooper.idleMainLooper();
    }

    /** The user allows the storage permission. */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Android's answer to the permission request the RxPermissions stand-in made: refused. */
    public static void refuse(Activity activity, String permission) {
        // The fragment is looked up by the tag RxPermissionsStandIn in the platform fragment
        // manager, not the support one. If no such fragment was added, the next line throws
        // NullPointerException.
        RxPermissions.PermissionFragment asking = (RxPermissions.PermissionFragment)
                activity.getFragmentManager().findFragmentByTag("RxPermissionsStandIn");
        // Request code 1 and a single denied result go straight to the fragment's callback, as
        // Android would deliver a refusal.
        asking.onRequestPermissionsResult(1, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
    }

    public static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the primary clip's first item. When nothing was copied, getPrimaryClip
        // returns null and this throws.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The first value the call gives, or its error. */
    public static Object await(Observable<?> call) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        // The value and the error both land in the same reference, so callers tell them apart by
        // type. A call that never emits makes waitFor time out.
        call.subscribe(result::set, result::set);
        waitFor(() -> result.get() != null);
        return result.get();
    }

    /** The visible text of an activity's window, one view a line. */
    public static String screenText(Activity activity) {
        return screenText(activity.getWindow().getDecorView());
    }

    /** The visible text under a view (a window's decor view: the whole window), one view a line. */
    public static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        collectText(view, out);
        return out.toString();
    }

    private static void collectText(View view, StringBuilder out) {
        // isShown also checks ancestors, so a hidden view and everything under it adds nothing.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews add no line. Buttons and EditTexts are TextViews too, so their text is
        // included.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), out);
            }
        }
    }

    /** The text of the QR code drawn in a bitmap (needs Robolectric's native graphics). */
    public static String qrText(Bitmap bitmap) throws Exception {
        // Pixels are read row by row with the width as stride, the layout RGBLuminanceSource
        // expects.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // TRY_HARDER makes the reader search more thoroughly. decode throws when no QR code is
        // found.
        return new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
    }
}
