/*
 * Declares through Seer annotations the verify point of the slide-captcha module and its three
 * string dimensions, matching the keys SlideCaptchaVerifyMonitorProxy.Builder adds.
 */
package com.alibaba.android.user.login.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

@ModulePoint(module = "securty_slide_captcha", point = "verify")
public class SlideCaptchaVerifyMonitor {

    @Dim(name = "business")
    public String mBusiness;

    @Dim(name = "init_captcha_status")
    public String mInitCaptchaStatus;

    @Dim(name = "init_captcha_success")
    public String mInitCaptchaSuccess;


}
