// Stand-in for the UMeng common SDK (com.umeng.commonsdk): not served by any registry reachable
// here, and UMeng's service cannot be reached from here. init accepts the values and reports nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    /**
     * Does nothing in this stub, whereas UMeng's init starts its SDK with the given app key.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }
}
