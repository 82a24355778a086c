/*
 * Stand-in for Bugly's crash report API (see com.tencent.bugly.Bugly): no crash report is sent from
 * here, so the user id it would carry and the strategy have no use.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void setUserId(String id) {
    }

    public static class UserStrategy {
        public UserStrategy(Context context) {
        }

        public UserStrategy setUploadProcess(boolean uploadProcess) {
            return this;
        }
    }
}
