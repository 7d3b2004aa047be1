/*
 * Maps a login action source to a business label and reports slide-captcha init and verify
 * outcomes to Seer's monitor tracker. Each report builds a target through a proxy Builder, setting
 * the business, the caller's result string as status and a fixed success flag of "1" or "0", then
 * hands it to Seer.getMonitorTracker().monitor. Init reports use SlideCaptchaInitMonitorProxy and
 * the three verify reports use SlideCaptchaVerifyMonitorProxy.
 */
package com.alibaba.android.user.login.monitor;

import android.text.TextUtils;

import com.calteno.open.seer.adapter.Seer;

public class MonitorUtil {

    /**
     * TextUtils.equals accepts null, so a null source falls through to the empty string; for
     * example "forgetPwd" gives "forget_pwd", "register" gives "login", and "login" gives "".
     */
    public static String getBusiness(String actionSource) {
        if (TextUtils.equals(actionSource, "forgetPwd")) {
            return "forget_pwd";
        } else if (TextUtils.equals(actionSource, "register")) {
            return "login";
        } else {
            return "";
        }
    }

    /**
     * The result string is stored unchanged as the status dimension; only the success flag differs
     * from initialSuc.
     */
    public static void initialFail(String business, String result) {
        SlideCaptchaInitMonitorProxy target = SlideCaptchaInitMonitorProxy
                .Builder.create()
                .setBusiness(business)
                .setInitCaptchaStatus(result)
                .setInitCaptchaSuccess("0")
                .build();
        Seer.getMonitorTracker().monitor(target);
    }

    public static void initialSuc(String business, String result) {
        SlideCaptchaInitMonitorProxy target = SlideCaptchaInitMonitorProxy
                .Builder.create()
                .setBusiness(business)
                .setInitCaptchaStatus(result)
                .setInitCaptchaSuccess("1")
                .build();
        Seer.getMonitorTracker().monitor(target);
    }

    public static void verifyFail(String business, String result) {
        SlideCaptchaVerifyMonitorProxy target = SlideCaptchaVerifyMonitorProxy
                .Builder.create()
                .setBusiness(business)
                .setInitCaptchaStatus(result)
                .setInitCaptchaSuccess("0")
                .build();
        Seer.getMonitorTracker().monitor(target);
    }

    /**
     * Built exactly like verifyFail with flag "0"; the two reports differ only in the result
     * string the caller passes.
     */
    public static void verifyRetry(String business, String result) {
        SlideCaptchaVerifyMonitorProxy target = SlideCaptchaVerifyMonitorProxy
                .Builder.create()
                .setBusiness(business)
                .setInitCaptchaStatus(result)
                .setInitCaptchaSuccess("0")
                .build();
        Seer.getMonitorTracker().monitor(target);
    }

    /**
     * Same fields as initialSuc, but the target goes to the verify point of the module.
     */
    public static void verifySuc(String business, String result) {
        SlideCaptchaVerifyMonitorProxy target = SlideCaptchaVerifyMonitorProxy
                .Builder.create()
                .setBusiness(business)
                .setInitCaptchaStatus(result)
                .setInitCaptchaSuccess("1")
                .build();
        Seer.getMonitorTracker().monitor(target);
    }

}
