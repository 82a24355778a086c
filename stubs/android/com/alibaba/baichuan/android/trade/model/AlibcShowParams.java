// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan): not served by any registry
// reachable here, and no Taobao app or Baichuan service is here. How show() would open a page;
// this stand-in always hands the page to the system.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    public AlibcShowParams(OpenType openType, boolean isClose) {
    }
}
