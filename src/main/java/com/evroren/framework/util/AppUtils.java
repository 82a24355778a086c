/*
 * Static helpers that reach resources, the package version and the clipboard through
 * BaseApplication's instance, so they work only after that Application's onCreate has run. Two of
 * them take a Context and fall back to that instance when it is null.
 */
package com.evroren.framework.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.evroren.framework.BaseApplication;
import com.evroren.framework.update.ApkUtils;

/**
 * 应用相关的工具方法；不带 Context 参数的方法使用应用的 Context。
 */
public class AppUtils {

    /**
     * 当前安装的版本号
     */
    public static int getVersionCode() {
        return ApkUtils.getVersionCode(BaseApplication.getInstance());
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth() {
        return BaseApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 状态栏高度（dp）
     */
    public static int getStatusBarHeight(Activity activity) {
        Context context = activity != null ? activity : BaseApplication.getInstance();
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An identifier of 0 means the platform defines no such dimension, and the method returns
        // 0.
        if (resId <= 0) {
            return 0;
        }
        int px = context.getResources().getDimensionPixelSize(resId);
        // The pixel height is divided by density and rounded; for example, 72 px at density 3.0
        // gives 24.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, int dp) {
        if (context == null) {
            context = BaseApplication.getInstance();
        }
        // dp times density, rounded to the nearest integer: 10 dp at density 2.75 is 27.5, which
        // rounds to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 复制文字到剪贴板
     */
    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) BaseApplication.getInstance()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
