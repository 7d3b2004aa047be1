// Stand-in for the Alipay client SDK's AuthTask (sign-in host). No Alipay app runs here, so every
// authorisation answers not granted: resultStatus 4000 with an empty result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /** Returns the raw result "resultStatus={..};memo={..};result={..}"; here never granted. */
    public synchronized String auth(String authInfo, boolean isShowLoading) {
        return "resultStatus={" + PayTask.STATUS_NOT_PAID + "};memo={" + PayTask.MEMO_UNAVAILABLE + "};result={}";
    }

    public synchronized Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", PayTask.STATUS_NOT_PAID);
        result.put("memo", PayTask.MEMO_UNAVAILABLE);
        result.put("result", "");
        return result;
    }
}
