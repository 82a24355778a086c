// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan): not served by any registry
// reachable here, and no Taobao app or Baichuan service is here. The affiliate (taoke) parameters of a page; show() adds them to the page's address.
package com.alibaba.baichuan.trade.biz.core.taoke;

import java.util.Map;

public class AlibcTaokeParams {
    public String pid;
    public String adzoneid;
    public Map<String, String> extraParams;

    public AlibcTaokeParams setPid(String pid) {
        this.pid = pid;
        return this;
    }

    @Override
    public String toString() {
        return "AlibcTaokeParams{pid='" + pid + "', adzoneid='" + adzoneid + "', extraParams=" + extraParams + "}";
    }
}
