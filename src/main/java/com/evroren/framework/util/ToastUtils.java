/*
 * Shows a toast on the application Context of the given Context, and does nothing for a null
 * Context; the type changes only the duration, and showToast is an alias.
 */
package com.evroren.framework.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具类。type: 1 信息, 2 成功, 3 错误, 4 等待。
 */
public class ToastUtils {

    public static void show(Context context, int type, String msg) {
        if (context == null) {
            return;
        }
        // Errors stay on screen longer than the other kinds.
        int duration = type == 3 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }

    public static void showToast(Context context, int type, String msg) {
        show(context, type, msg);
    }
}
