// Stand-in for the Alipay client SDK (com.alipay.sdk.app): the served SDK pays through the Alipay
// app or Alipay's web pay, and neither can run here. A billing stand-in: every payment answers
// unpaid (resultStatus 6001, cancelled by the user). Only a test's own call to
// setNextResultForTest may make the next payV2 answer something else; the app never calls it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class PayTask {
    private static Map<String, String> nextResultForTest;
    private static Consumer<String> nextPaymentForTest;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: the next payV2 call, and only that one, returns this result. */
    public static synchronized void setNextResultForTest(Map<String, String> result) {
        setNextResultForTest(result, null);
    }

    /**
     * Test hook: as above, and the next payV2 call first hands the order string to payment, which
     * does what Alipay's side would do while the user pays (e.g. the gateway's notice to the
     * backend).
     */
    public static synchronized void setNextResultForTest(Map<String, String> result, Consumer<String> payment) {
        nextResultForTest = result;
        nextPaymentForTest = payment;
    }

    private static synchronized Map<String, String> takeResultForTest() {
        Map<String, String> result = nextResultForTest;
        nextResultForTest = null;
        return result;
    }

    private static synchronized Consumer<String> takePaymentForTest() {
        Consumer<String> payment = nextPaymentForTest;
        nextPaymentForTest = null;
        return payment;
    }

    /** Answers with the keys resultStatus, memo and result, as the Alipay SDK does. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Consumer<String> payment = takePaymentForTest();
        Map<String, String> forTest = takeResultForTest();
        if (payment != null) {
            payment.accept(orderInfo);
        }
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
