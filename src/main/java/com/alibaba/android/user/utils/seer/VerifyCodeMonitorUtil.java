/*
 * Reports verification-code outcomes to the Seer monitor tracker: sending a code, checking a code,
 * and fetching a utKey. Each public method defers to the hot-patch hook when it supports the
 * method's key. Otherwise it builds a UserVerifyCodeMonitorProxy from newVerifyCodeBuilder, tagged
 * with business "verify_code", sets a status of "1" or "2" (with an error code on failure) and
 * submits it. The Wbi and Wnc variants write the same status fields as their plain counterparts.
 * They also set checkCodeWbi or sendCodeWnc to MonitorConstant.TRUE, so their records differ from
 * the plain ones only by that flag.
 */
package com.alibaba.android.user.utils.seer;

import com.alibaba.android.user.utils.seer.monitor.UserVerifyCodeMonitorProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;

/**
 * 验证码相关
 */
public class VerifyCodeMonitorUtil {

    // hot-patch hook, set by the instant patch runtime by name
    private static transient IpChange $ipChange;

    /**
     * Common start of every record here: a builder from create() with the business tag preset to
     * "verify_code".
     */
    private static UserVerifyCodeMonitorProxy.Builder newVerifyCodeBuilder() {
        // When a patch is active for this key, the patched code supplies the builder, cast back to
        // UserVerifyCodeMonitorProxy.Builder.
        if (AndroidInstantRuntime.support($ipChange, "79744")) {
            return (UserVerifyCodeMonitorProxy.Builder) $ipChange.ipc$dispatch("79744", new Object[0]);
        }

        return UserVerifyCodeMonitorProxy.Builder.create()
                                          .setBusiness("verify_code");
    }

    /**
     * 验证验证码失败（checkCodeStatus=2时，错误码）
     *
     * @param errcode
     */
    public static void failCheckCode(String errcode) {
        // The patched version receives errcode as the only array element. The return keeps the
        // body from reporting too.
        if (AndroidInstantRuntime.support($ipChange, "79734")) {
            $ipChange.ipc$dispatch("79734", new Object[]{errcode});
            return;
        }

        // Failure record: checkCodeStatus "2" and checkCodeErrcode set to errcode as given.
        UserVerifyCodeMonitorProxy monitor = newVerifyCodeBuilder()
                                                                  .setCheckCodeStatus(MonitorConstant.STATUS_FAIL)
                                                                  .setCheckCodeErrcode(errcode)
                                                                  .build();

        // Submits the record; the tracker's outcome is not checked.
        Seer.getMonitorTracker().monitor(monitor);


    }

    /**
     * 验证验证码失败（checkCodeStatus=2时，错误码）
     *
     * @param errcode
     */
    public static void failCheckCodeWbi(String errcode) {
        // The patch path forwards errcode and skips the body.
        if (AndroidInstantRuntime.support($ipChange, "79736")) {
            $ipChange.ipc$dispatch("79736", new Object[]{errcode});
            return;
        }

        // Identical to failCheckCode except for the extra checkCodeWbi flag, set to "1".
        UserVerifyCodeMonitorProxy monitor = newVerifyCodeBuilder()
                                                                  .setCheckCodeStatus(MonitorConstant.STATUS_FAIL)
                                                                  .setCheckCodeWbi(MonitorConstant.TRUE)
                                                                  .setCheckCodeErrcode(errcode)
                                                                  .build();

        Seer.getMonitorTracker().monitor(monitor);


    }

    /**
     * 获取utKey失败(codeUtkStatus=2是失败，errCode为错误码)
     *
     * @param errcode
     */
    public static void failCodeUtk(String errcode) {
        // The patch path forwards errcode and skips the body.
        if (AndroidInstantRuntime.support($ipChange, "79738")) {
            $ipChange.ipc$dispatch("79738", new Object[]{errcode});
            return;
        }

        // Fills the utKey pair: codeUtkStatus "2" and its error code.
        UserVerifyCodeMonitorProxy monitor = newVerifyCodeBuilder()
                                                                  .setCodeUtkStatus(MonitorConstant.STATUS_FAIL)
                                                                  .setCodeUtkErrcode(errcode)
                                                                  .build();

        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 发送消息验证码失败（sendCodeStatus=2时，错误码）
     *
     * @param errcode
     */
    public static void failSendCode(String errcode) {
        // The patch path forwards errcode and skips the body.
        if (AndroidInstantRuntime.support($ipChange, "79740")) {
            $ipChange.ipc$dispatch("79740", new Object[]{errcode});
            return;
        }

        // Fills the send pair: sendCodeStatus "2" and sendCodeErrcode.
        UserVerifyCodeMonitorProxy monitor = newVerifyCodeBuilder()
                                                      .setSendCodeStatus(MonitorConstant.STATUS_FAIL)
                                                      .setSendCodeErrcode(errcode)
                                                      .build();

        Seer.getMonitorTracker().monitor(monitor);


    }

    /**
     * 发送消息验证码失败（sendCodeStatus=2时，错误码）
     *
     * @param errcode
     */
    public static void failSendCodeWnc(String errcode) {
        // The patch path forwards errcode and skips the body.
        if (AndroidInstantRuntime.support($ipChange, "79741")) {
            $ipChange.ipc$dispatch("79741", new Object[]{errcode});
            return;
        }

        // Identical to failSendCode except for the extra sendCodeWnc flag, set to "1".
        UserVerifyCodeMonitorProxy monitor = newVerifyCodeBuilder()
                                                      .setSendCodeStatus(MonitorConstant.STATUS_FAIL)
                                                      .setSendCodeWnc(MonitorConstant.TRUE)
                                                      .setSendCodeErrcode(errcode)
                                                      .build();

        Seer.getMonitorTracker().monitor(monitor);


    }

    /**
     * 校验验证码成功（checkCodeStatus=1时）
     *
     */
    public static void successCheckCode() {
        // The success methods take no parameters, so they dispatch an empty argument array.
        if (AndroidInstantRuntime.support($ipChange, "79745")) {
            $ipChange.ipc$dispatch("79745", new Object[0]);
            return;
        }

        // Only checkCodeStatus is set, to MonitorConstant.STATUS_SUCCESS ("1"). No error code
        // field is filled.
        UserVerifyCodeMonitorProxy monitor = newVerifyCodeBuilder()
                                                                  .setCheckCodeStatus(MonitorConstant.STATUS_SUCCESS)
                                                                  .build();

        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 校验验证码成功（checkCodeStatus=1时）
     *
     */
    public static void successCheckCodeWbi() {
        if (AndroidInstantRuntime.support($ipChange, "79747")) {
            $ipChange.ipc$dispatch("79747", new Object[0]);
            return;
        }

        // checkCodeStatus "1" plus the checkCodeWbi flag "1".
        UserVerifyCodeMonitorProxy monitor = newVerifyCodeBuilder()
                                                                  .setCheckCodeStatus(MonitorConstant.STATUS_SUCCESS)
                                                                  .setCheckCodeWbi(MonitorConstant.TRUE)
                                                                  .build();

        Seer.getMonitorTracker().monitor(monitor);

    }


    /**
     * 获取utKey成功（codeUtkStatus=1时）
     *
     */
    public static void successCodeUtk() {
        if (AndroidInstantRuntime.support($ipChange, "79748")) {
            $ipChange.ipc$dispatch("79748", new Object[0]);
            return;
        }

        // Only codeUtkStatus is set, to "1".
        UserVerifyCodeMonitorProxy monitor = newVerifyCodeBuilder()
                                                                  .setCodeUtkStatus(MonitorConstant.STATUS_SUCCESS)
                                                                  .build();

        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 发送消息验证码成功（sendCodeStatus=1时）
     *
     */
    public static void successSendCode() {
        if (AndroidInstantRuntime.support($ipChange, "79751")) {
            $ipChange.ipc$dispatch("79751", new Object[0]);
            return;
        }

        // Only sendCodeStatus is set, to "1".
        UserVerifyCodeMonitorProxy monitor = newVerifyCodeBuilder()
                                                      .setSendCodeStatus(MonitorConstant.STATUS_SUCCESS)
                                                      .build();

        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 发送消息验证码成功（sendCodeStatus=1时）
     *
     */
    public static void successSendCodeWnc() {
        if (AndroidInstantRuntime.support($ipChange, "79752")) {
            $ipChange.ipc$dispatch("79752", new Object[0]);
            return;
        }

        // sendCodeStatus "1" plus the sendCodeWnc flag "1".
        UserVerifyCodeMonitorProxy monitor = newVerifyCodeBuilder()
                                                      .setSendCodeStatus(MonitorConstant.STATUS_SUCCESS)
                                                      .setSendCodeWnc(MonitorConstant.TRUE)
                                                      .build();

        // One record per call; the tracker's outcome is not checked.
        Seer.getMonitorTracker().monitor(monitor);

    }



}
