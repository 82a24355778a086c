/*
 * On each broadcast it receives, creates a WeChat SDK API object and registers the app id with it,
 * logging each call.
 */
package com.evroren.findcoupons.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evroren.framework.util.Logger;

public class AppRegister extends BroadcastReceiver {

	static final String TAG = AppRegister.class.getSimpleName();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.log(TAG, "onReceive");
		// Created without an app id; the id is passed to registerApp below instead.
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);

		// 将该app注册到微信
		msgApi.registerApp("YOUR_WECHAT_APP_ID");

	}

}
