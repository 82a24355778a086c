// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan): not served by any registry
// reachable here, and no Taobao app or Baichuan service is here. show() hands the page's address, with the taoke parameters added, to the system as an
// ACTION_VIEW intent and tells the callback whether some app took it.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade {
    private static final int FAIL_CODE_NOT_A_PAGE = 1;
    private static final int FAIL_CODE_NO_APP = 2;

    /** Returns 0 when the page was handed on, -1 when it was not. */
    public static int show(Activity activity, AlibcBasePage page, AlibcShowParams showParams,
                           AlibcTaokeParams taokeParams, Map<String, String> trackParams,
                           AlibcTradeCallback callback) {
        Uri uri = Uri.parse(page.getUrl());
        if (uri.getScheme() == null || !uri.getScheme().startsWith("http")) {
            callback.onFailure(FAIL_CODE_NOT_A_PAGE, "not a page address: " + page.getUrl());
            return -1;
        }
        Uri.Builder builder = uri.buildUpon();
        if (taokeParams != null) {
            if (taokeParams.pid != null) {
                builder.appendQueryParameter("pid", taokeParams.pid);
            }
            if (taokeParams.adzoneid != null) {
                builder.appendQueryParameter("adzoneid", taokeParams.adzoneid);
            }
            if (taokeParams.extraParams != null) {
                for (Map.Entry<String, String> e : taokeParams.extraParams.entrySet()) {
                    builder.appendQueryParameter(e.getKey(), e.getValue());
                }
            }
        }
        if (trackParams != null) {
            for (Map.Entry<String, String> e : trackParams.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        try {
            // Every address goes to whichever app handles ACTION_VIEW, whereas the Baichuan SDK
            // opens pages in the Taobao app or in its own web view, as showParams asks.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, builder.build()));
        } catch (ActivityNotFoundException e) {
            callback.onFailure(FAIL_CODE_NO_APP, "no app opens " + page.getUrl());
            return -1;
        }
        callback.onTradeSuccess(new AlibcTradeResult());
        return 0;
    }
}
