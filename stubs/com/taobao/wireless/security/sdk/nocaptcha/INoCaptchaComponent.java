/*
 * Stand-in for the SecurityGuard SDK slider captcha (com.taobao.wireless.security.sdk.nocaptcha,
 * maker's native library; not served). Host stand-in: see SecurityGuardManager.getNoCaptchaComp.
 */
package com.taobao.wireless.security.sdk.nocaptcha;

import android.os.Handler;
import android.view.MotionEvent;

public interface INoCaptchaComponent {

    /**
     * Lays out the slider target for a track of the given width and reports to the handler:
     * what=1, data "status" 100 (started) then 101 with x1,y1 (start) and x2,y2 (target) or 103
     * with "errorCode".
     */
    void initNoCaptcha(String appKey, String scene, float width, float ratio, int timeoutSeconds, Handler handler);

    void putNoCaptchaTraceRecord(MotionEvent event);

    /**
     * Checks the recorded slide and reports what=2: status 100 (checking) then 102 with token,
     * sig and sessionId on success, or 103 with "errorCode".
     */
    void noCaptchaVerification(String appKey);
}
