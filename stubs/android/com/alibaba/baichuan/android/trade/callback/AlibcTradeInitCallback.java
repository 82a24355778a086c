// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan): not served by any registry
// reachable here, and no Taobao app or Baichuan service is here. Told how init went.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
