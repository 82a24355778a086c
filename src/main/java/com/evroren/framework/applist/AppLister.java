/*
 * Builds lists of AppBean from the launcher activities that PackageManager reports for the held
 * Context. Each of the three methods queries ACTION_MAIN with CATEGORY_LAUNCHER, fills one bean
 * per matching activity, then filters. getAllApps drops one fixed package name, getUserApps keeps
 * only apps without FLAG_SYSTEM, and getBootApps keeps apps without FLAG_SYSTEM that have also
 * been granted RECEIVE_BOOT_COMPLETED. No state is kept between calls, so the methods can be
 * called in any order.
 */
package com.evroren.framework.applist;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 获取App信息的工具类
 */
public class AppLister {
    /**
     * Source of the PackageManager on every call; it is held for the lister's whole lifetime.
     */
    private final Context context;

    public AppLister(Context context) {
        this.context = context;
    }

    /**
     * get all app information
     */
    public ArrayList<AppBean> getAllApps() {
        PackageManager pm = context.getPackageManager();

        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // One ResolveInfo per launcher activity, so a package exposing two launcher activities
        // yields two beans with the same package name.
        List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, 0);
        ArrayList<AppBean> appList = new ArrayList<AppBean>();

        String packageName;
        Iterator<ResolveInfo> iter = null;
        // An empty query returns an empty list right away rather than null.
        if (pkgAppsList.size() != 0) {
            iter = pkgAppsList.iterator();
        } else {
            return appList;
        }

        // The loop has no exit condition of its own; it ends only through the return when the
        // iterator is used up.
        do {
            if (!iter.hasNext()) {
                return appList;
            }

            ResolveInfo resolveInfo = iter.next();
            AppBean appBean = new AppBean();
            appBean
                    .setIcon(resolveInfo.activityInfo.loadIcon(pm));
            appBean
                    .setName(resolveInfo.activityInfo.loadLabel(pm).toString());
            appBean
                    .setPackageName(resolveInfo.activityInfo.packageName);

            // The bean's dataDir receives publicSourceDir, the path of the app's publicly readable
            // package file.
            appBean.setDataDir(resolveInfo.activityInfo.applicationInfo.publicSourceDir);

            appBean.setActivityName(resolveInfo.activityInfo.name);

            packageName = resolveInfo.activityInfo.packageName;
            PackageInfo packageInfo;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);

                // FLAG_SYSTEM is a single bit, so the masked value is either 0 or the flag itself;
                // any set bit marks the bean as a system app.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                    appBean.setSystemApp(true);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // If the package cannot be found, systemApp stays false and the bean is still
                // added below.
                e.printStackTrace();
            }

            // skip the excluded launcher package
            if (!appBean.getPackageName().equals("com.example.launcher")) {
                // Every other package is kept, system apps included; the bean's systemApp flag
                // tells them apart.
                appList.add(appBean);
            }
        } while (true);
    }

    /**
     * get User App information
     */
    public ArrayList<AppBean> getUserApps() {
        PackageManager pm = context.getPackageManager();

        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, 0);
        // Stays null only when the query itself returns null, and in that case null is what the
        // caller gets back.
        ArrayList<AppBean> appList = null;

        String packageName;
        Iterator<ResolveInfo> iter = null;
        if (pkgAppsList != null) {
            appList = new ArrayList<AppBean>();
            iter = pkgAppsList.iterator();
        } else {
            return appList;
        }

        do {
            if (!iter.hasNext()) {
                return appList;
            }

            ResolveInfo resolveInfo = iter.next();
            AppBean appBean = new AppBean();
            appBean
                    .setIcon(resolveInfo.activityInfo.loadIcon(pm));
            appBean
                    .setName(resolveInfo.activityInfo.loadLabel(pm).toString());
            appBean
                    .setPackageName(resolveInfo.activityInfo.packageName);

            appBean.setDataDir(resolveInfo.activityInfo.applicationInfo.publicSourceDir);

            packageName = resolveInfo.activityInfo.packageName;
            PackageInfo packageInfo;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                // System apps get the flag set but are left out of the list, so every returned
                // bean has systemApp false.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                    appBean.setSystemApp(true);
                } else {
                    // Installed by user
                    appList.add(appBean);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A package that cannot be found is skipped, because the add happens only inside
                // the try.
                e.printStackTrace();
            }
        } while (true);
    }

    /**
     * get information of user-installed apps allowed to receive boot completed
     */
    public ArrayList<AppBean> getBootApps() {
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, 0);
        ArrayList<AppBean> appList = null;

        String packageName;
        Iterator<ResolveInfo> iter = null;
        if (pkgAppsList != null) {
            appList = new ArrayList<AppBean>();
            iter = pkgAppsList.iterator();
        } else {
            return appList;
        }

        do {
            if (!iter.hasNext()) {
                return appList;
            }

            ResolveInfo resolveInfo = iter.next();
            AppBean appBean = new AppBean();
            appBean
                    .setIcon(resolveInfo.activityInfo.loadIcon(pm));
            appBean
                    .setName(resolveInfo.activityInfo.loadLabel(pm).toString());
            appBean
                    .setPackageName(resolveInfo.activityInfo.packageName);

            appBean.setDataDir(resolveInfo.activityInfo.applicationInfo.publicSourceDir);

            packageName = resolveInfo.activityInfo.packageName;
            PackageInfo packageInfo;
            // Starts as denied so that only an explicit grant from checkPermission lets an app
            // through.
            int permissionHave = PackageManager.PERMISSION_DENIED;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);

                // Only apps holding the boot permission that are not system apps are added
                permissionHave = pm.checkPermission(
                        Manifest.permission.RECEIVE_BOOT_COMPLETED, packageName);
                if (permissionHave == PackageManager.PERMISSION_GRANTED) {
                    // A masked value of 0 means the FLAG_SYSTEM bit is clear; systemApp is never
                    // set in this method, so every returned bean reports false and has no
                    // activityName.
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                        // Installed by user
                        appList.add(appBean);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // As in getUserApps, an app whose package lookup fails is left out.
                e.printStackTrace();
            }
        } while (true);
    }

}
