// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan): not served by any registry
// reachable here, and no Taobao app or Baichuan service is here. Told whether a page opened.
package com.alibaba.baichuan.android.trade.callback;

import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;

public interface AlibcTradeCallback {
    void onTradeSuccess(AlibcTradeResult tradeResult);

    void onFailure(int code, String msg);
}
