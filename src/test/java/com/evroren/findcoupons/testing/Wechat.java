/*
 * Makes the WeChat open SDK see WeChat on a Robolectric device. install adds a com.tencent.mm
 * package with the signature read from the SDK and the pay entry meta-data, and installTimeline
 * adds a share-to-timeline activity. reply produces WeChat's answer by letting the SDK's own
 * MMessageActV2.send start the app's entry activity, then reading back the intent it started.
 * loginReply only fills a successful SendAuth response and passes it to reply.
 */
package com.evroren.findcoupons.testing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.evroren.findcoupons.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The WeChat app on the device, as the app's SDK sees it. */
public final class Wechat {
    /** WeChat's pay screen, which the SDK reads from WeChat's package data (any name serves here). */
    public static final String PAY_UI = "com.tencent.mm.PayEntryUI";

    private Wechat() {
    }

    /** WeChat's answer to the login request (SendAuth.Req) with this code (code_li is u1001's). */
    public static Intent loginReply(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "findcoupons_login";
        return reply(resp, WXEntryActivity.class);
    }

    /** The intent WeChat sends back to the app's entry activity, made by the SDK's own channel. */
    public static Intent reply(BaseResp resp, Class<? extends Activity> entry) {
        Context app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // Adds the SDK's own token key and value, so the bundle is marked the way the SDK marks
        // messages coming from WeChat.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        // Overriding only getPackageName gives send a context that names WeChat's package, while
        // every other call, such as starting the activity, goes to the real application.
        Context wechat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        // Earlier started activities are cleared first, so the intent read back afterwards is the
        // one this send starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertTrue(MMessageActV2.send(wechat, args));
        return AppTest.started(entry);
    }

    /** WeChat installed with its signing certificate (the one the SDK checks) and pay entry screen. */
    public static void install() throws Exception {
        // The signature comes by reflection from the SDK's own constant, so the installed package
        // carries exactly the value the SDK checks, whatever SDK build is in use.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", PAY_UI);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** WeChat is on the device and takes pictures for its timeline. */
    public static void installTimeline() throws Exception {
        ComponentName timeline = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        // Activities reached through startActivity must accept CATEGORY_DEFAULT; without it an
        // implicit share intent would not resolve to this activity.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The activity has to be known before a filter is added, since addIntentFilterForActivity
        // fails for an unknown component.
        pm.addActivityIfNotPresent(timeline);
        pm.addIntentFilterForActivity(timeline, filter);
    }
}
