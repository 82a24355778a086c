// Stand-in for the UMeng common SDK (com.umeng.commonsdk): not served by any registry reachable
// here, and UMeng's service cannot be reached from here. init accepts and keeps the values.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    private static String appkey;
    private static String channel;
    private static int deviceType;
    private static String pushSecret;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appkey = appkey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
        UMConfigure.pushSecret = pushSecret;
    }
}
