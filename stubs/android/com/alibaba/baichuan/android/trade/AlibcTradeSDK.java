// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan): not served by any registry
// reachable here, and no Taobao app or Baichuan service is here. init reports success at once;
// nothing is held, so destory has nothing to tear down.
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void destory() {
    }
}
