// Stand-in for the Alipay client SDK (com.alipay.sdk.app): not served by any registry reachable
// here, and no Alipay app or service can pay from here. A billing stand-in: every payment answers
// unpaid (resultStatus 6001, cancelled by the user). Only a test's own call to
// setNextResultForTest may make the next payV2 answer something else; the app never calls it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> nextResultForTest;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: the next payV2 call, and only that one, returns this result. */
    public static synchronized void setNextResultForTest(Map<String, String> result) {
        nextResultForTest = result;
    }

    private static synchronized Map<String, String> takeResultForTest() {
        Map<String, String> result = nextResultForTest;
        nextResultForTest = null;
        return result;
    }

    /** Answers with the keys resultStatus, memo and result, as the Alipay SDK does. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> forTest = takeResultForTest();
        if (forTest != null) {
            return new HashMap<>(forTest);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消");
        result.put("result", "");
        return result;
    }
}
