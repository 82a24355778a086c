// Stand-in for UMeng share (com.umeng.socialize): not served by any registry reachable here, and
// UMeng's service cannot be reached from here. Keeps the WeChat app id, which the WeChat callback
// screen registers with; the other values have no use here.
package com.umeng.socialize;

public class PlatformConfig {
    private static String weixinAppId;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
    }

    /**
     * Both values are dropped in this stub, whereas UMeng's PlatformConfig keeps them for QQ
     * sharing.
     */
    public static void setQQZone(String appId, String appKey) {
    }

    /** The WeChat app id given to setWeixin; WXCallbackActivity registers with it. */
    public static String getWeixinAppId() {
        return weixinAppId;
    }
}
