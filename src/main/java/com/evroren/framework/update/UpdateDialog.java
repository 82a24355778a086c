/*
 * Decides whether an update is due and shows the update prompt. The nested builder collects
 * settings, and build passes them to the constructor. checkUpdate compares the installed version
 * code with the offered one. Only when the installed one is lower does it show a dialog that can't
 * be cancelled. The dialog's buttons go to an UpdateDownloader, which starts the download on the
 * positive button.
 */
package com.evroren.framework.update;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.evroren.framework.util.Logger;

public class UpdateDialog {

    private final String tag = UpdateDialog.class.getSimpleName();

    /**
     * Each setter returns the builder so calls chain. setUpdateInfo must be called before
     * checkUpdate, which reads the version code from that info.
     */
    public static class UpdateDialogBuilder {
        private Context context;

        private String apkUrl;

        private boolean silent;

        private boolean autoInstall;

        private UpdateInfo updateInfo;

        public UpdateDialogBuilder(Context context) {
            this.context = context;

        }

        public UpdateDialogBuilder setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
            return this;
        }


        public UpdateDialogBuilder setAutoInstall(boolean autoInstall) {
            this.autoInstall = autoInstall;
            return this;
        }

        public UpdateDialogBuilder setSilent(boolean silent) {
            this.silent = silent;
            return this;
        }

        public UpdateDialog build() {
            return new UpdateDialog(context, apkUrl, autoInstall, silent, updateInfo);
        }

        public UpdateDialogBuilder setUpdateInfo(UpdateInfo updateInfo) {
            this.updateInfo = updateInfo;
            return this;
        }
    }

    private Context context;
    private String apkUrl;
    private boolean autoInstall;
    private boolean silent;
    private UpdateInfo updateInfo;

    public UpdateDialog(Context context, String apkUrl, boolean autoInstall, boolean silent, UpdateInfo updateInfo) {
        this.context = context;
        this.apkUrl = apkUrl;
        this.autoInstall = autoInstall;
        this.silent = silent;
        this.updateInfo = updateInfo;
    }


    public void checkUpdate() {

        // An equal or higher installed version shows nothing. For example, installed 12 with 13
        // offered shows the dialog, while 13 with 13 offered does not.
        int versionCode = ApkUtils.getVersionCode(context);
        if (versionCode < updateInfo.versionCode) {
            Logger.log(tag, "has update");
            showUpdateDialog(updateInfo);
        }
    }

    public void showUpdateDialog(UpdateInfo updateInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dialog = builder.create();

        dialog.setTitle("应用更新");
        // Neither the back key nor a tap outside closes the dialog, so the user must pick a
        // button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Density converts dp to pixels. At a density of 2.0, the text is capped at 500 px tall,
        // with 50 px side padding and 30 px top padding.
        final float scale = context.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(context);
        // Scrolling lets a long description fit under the height cap.
        textView.setMovementMethod(new ScrollingMovementMethod());
        textView.setVerticalScrollBarEnabled(true);
        textView.setTextSize(14);
        textView.setMaxHeight((int) (250 * scale));
        int sideSpacing = (int) (25 * scale);
        int topSpacing = (int) (15 * scale);
        dialog.setView(textView, sideSpacing, topSpacing, sideSpacing, 0);

        // The downloader gets the field this.updateInfo, while the text and the force flag below
        // come from the argument. Passing true makes the downloader dismiss the dialog after any
        // button.
        UpdateDownloader updateDownloader = new UpdateDownloader(context, this.updateInfo, true);
        // A forced update offers only the positive button, so the dialog can close only by
        // starting the update.
        if (updateInfo.forceUpdate) {

            textView.setText("您需要更新应用才能继续使用" + "\n\n" + updateInfo.description);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", updateDownloader);
        } else {
            textView.setText(updateInfo.description);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "立即更新", updateDownloader);
            // Both buttons share one listener, which starts the update only for the positive
            // button, so this button just dismisses the dialog.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "以后再说", updateDownloader);
        }
        dialog.show();
    }

}
