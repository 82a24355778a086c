/*
 * Static helpers for the installed package and a downloaded update apk. They read the installed
 * version code, check that a downloaded file has the expected name and opens as a zip with a
 * manifest entry, and hand the file to the system installer.
 */
package com.evroren.framework.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * 安装包相关工具方法
 */
public class ApkUtils {

    /**
     * 当前安装的版本号，取不到时为 0
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 已下载的安装包是否可用：文件名是 apkFileName，且是含 AndroidManifest.xml 的完整压缩包
     */
    public static boolean isApkValid(File apkFile, String apkFileName) {
        // The quick checks run first, so the zip is opened only for a non-empty file whose name
        // begins with apkFileName; a name made of apkFileName plus a suffix also passes.
        if (apkFile == null || !apkFile.isFile() || apkFile.length() == 0
                || !apkFile.getName().startsWith(apkFileName)) {
            return false;
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(apkFile);
            // Any IOException while opening counts as invalid, and the finally block closes the
            // zip on every path.
            return zip.getEntry("AndroidManifest.xml") != null;
        } catch (IOException e) {
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 打开系统安装界面安装 apkFile（forceUpdate 时更新对话框已不可取消，安装方式相同）。
     * Android 7.0 起通过 FileProvider（authority 为 包名 + ".fileprovider"）交出文件。
     */
    public static void installApk(Context context, File apkFile, boolean forceUpdate) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a Context that is not an activity, such as the application, start the
        // installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
