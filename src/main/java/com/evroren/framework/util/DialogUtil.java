/*
 * Builds an indeterminate spinner ProgressDialog that the back key can dismiss but a touch outside
 * cannot; showing it is left to the caller.
 */
package com.evroren.framework.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 对话框工具类
 */
public class DialogUtil {

    /**
     * 创建一个等待对话框（转圈 + 文字），不会自动显示，由调用者 show()
     */
    public static ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
