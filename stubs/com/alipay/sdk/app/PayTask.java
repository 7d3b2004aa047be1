// Stand-in for the Alipay client SDK's PayTask (payment host). No Alipay app or cashier runs here,
// so every payment answers unpaid: resultStatus 4000 (order not paid) with an empty result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Alipay's code for "order payment failed": nothing was paid. */
    public static final String STATUS_NOT_PAID = "4000";
    static final String MEMO_UNAVAILABLE = "Alipay is not available on this device";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Returns the raw result "resultStatus={..};memo={..};result={..}"; here always unpaid. */
    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + STATUS_NOT_PAID + "};memo={" + MEMO_UNAVAILABLE + "};result={}";
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_NOT_PAID);
        result.put("memo", MEMO_UNAVAILABLE);
        result.put("result", "");
        return result;
    }

    public String getVersion() {
        return "15.8.0-standin";
    }
}
