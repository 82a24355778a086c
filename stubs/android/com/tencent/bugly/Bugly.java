/*
 * Stand-in for Tencent Bugly (crash reporting and upgrade service): the served Bugly build can't
 * start under Robolectric (its bytecode fails verification) and its service can't be reached here.
 * It accepts what the app hands it and reports nothing.
 */
package com.tencent.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class Bugly {
    public static void init(Context context, String appId, boolean debug, CrashReport.UserStrategy strategy) {
    }
}
