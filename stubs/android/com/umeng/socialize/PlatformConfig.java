// Stand-in for UMeng share (com.umeng.socialize): not served by any registry reachable here, and
// UMeng's service cannot be reached from here. Keeps each platform's app id and secret.
package com.umeng.socialize;

public class PlatformConfig {
    private static String weixinAppId;
    private static String weixinAppSecret;
    private static String qqZoneAppId;
    private static String qqZoneAppKey;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }

    public static void setQQZone(String appId, String appKey) {
        qqZoneAppId = appId;
        qqZoneAppKey = appKey;
    }

    /** The WeChat app id given to setWeixin; WXCallbackActivity registers with it. */
    public static String getWeixinAppId() {
        return weixinAppId;
    }
}
