package com.evroren.findcoupons.testing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import stubserver.BackendStub;

/**
 * Base of the app's tests: the app talks to the backend stand-in on this machine. The address is
 * set before the application is created; the stand-in starts inside the test, once Robolectric has
 * installed its security provider.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static int port;
    protected static BackendStub server;

    @BeforeClass
    public static void pointAppAtStub() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("findcoupons.server", "https://localhost:" + port);
    }

    @Before
    public void startStub() throws Exception {
        if (server == null) {
            server = BackendStub.start(port);
        }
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
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener")
                    .getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    /** The visible text of an activity's window, one view a line. */
    public static String screenText(Activity activity) {
        return screenText(activity.getWindow().getDecorView());
    }

    /** The visible text under a view's root, one view a line. */
    public static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        collectText(view.getRootView(), out);
        return out.toString();
    }

    private static void collectText(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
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
}
