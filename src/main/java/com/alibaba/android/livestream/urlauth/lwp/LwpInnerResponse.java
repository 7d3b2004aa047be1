/*
 * Carries the state of one call: service and method names, status, message, decoded data,
 * signature fields and any throwable. The proxy creates it and calls onRequest to start timing.
 * Then either applyResponse or setError fills it before it is handed on.
 */
package com.alibaba.android.livestream.urlauth.lwp;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.calteno.open.foundation.utils.lang.AssertUtil;

public class LwpInnerResponse {
    public String status = "0";

    public String msg = "";

    public String data = "";

    public String sign = "";

    public String service = "";

    public String method = "";

    public boolean needSign = true;

    public Throwable throwable;

    private long requestStart;

    LwpInnerResponse() {
    }

    /**
     * A non-empty dataStr takes precedence and is Base64-decoded; otherwise data is copied as is.
     */
    void applyResponse(LwpResponse lwpResponse) {
        this.status = lwpResponse.getStatus();
        this.msg = lwpResponse.getMsg();
        this.sign = lwpResponse.getSign();
        this.needSign = lwpResponse.isNeedSign();
        if (!TextUtils.isEmpty(lwpResponse.getDataStr())) {
            try {
                this.data = new String(Base64.decode(lwpResponse.getDataStr(), Base64.DEFAULT));
            } catch (IllegalArgumentException e) {
                // If the Base64 is malformed, data keeps its earlier value, "" on a new instance.
                AssertUtil.fail(e);
            }
        } else {
            this.data = lwpResponse.getData();
        }
    }

    public long getRequestTime() {
        // Measured from onRequest, and clamped so the result is never negative.
        return Math.max(SystemClock.elapsedRealtime() - requestStart, 0);
    }

    public void onRequest() {
        this.requestStart = SystemClock.elapsedRealtime();
    }

    void setError(String statusCode, String message, Throwable throwable) {
        this.status = statusCode;
        this.msg = message;
        this.throwable = throwable;
    }
}
