/*
 * Reports the outcome of each mokey activation and login step to the Seer monitor tracker, with
 * one static method per step and outcome. Each reporting method first asks AndroidInstantRuntime
 * whether the hot-patch hook supports its key. If it does, the method forwards its arguments to
 * $ipChange and returns without running its body. Otherwise it takes a builder from
 * newMokeyBuilder, which tags the record with business "mokey". It then sets one step status
 * field, plus an error code on failure, builds a UserMokeyMonitorProxy and hands it to
 * Seer.getMonitorTracker().monitor. The class keeps no state besides the patch hook, so the
 * methods need no particular call order.
 */
package com.alibaba.android.user.utils.seer;

import com.alibaba.android.user.utils.seer.monitor.UserMokeyMonitorProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;

/**
 * 摩客监控Util
 */
public class MokeyMonitorUtil {

    // hot-patch hook, set by the instant patch runtime by name
    private static transient IpChange $ipChange;

    /**
     * Common start of every record in this class: a builder from create() with the business tag
     * already set to "mokey", so each caller only adds its own step fields.
     */
    private static UserMokeyMonitorProxy.Builder newMokeyBuilder() {
        // When a patch is active for this key, the patched code supplies the builder and its
        // result is cast back to UserMokeyMonitorProxy.Builder. The same key string is used in
        // both the support check and the dispatch call.
        if (AndroidInstantRuntime.support($ipChange, "79658")) {
            return (UserMokeyMonitorProxy.Builder) $ipChange.ipc$dispatch("79658", new Object[0]);
        }
        return UserMokeyMonitorProxy.Builder.create()
                                           .setBusiness("mokey");
    }

    /**
     * 摩客激活错误码（mokeyActiveStatus=2时，错误码）
     *
     * @param errcode
     */
    public static void failMokeyActive(String errcode) {
        // The patched version receives errcode as the only element of the argument array. The
        // early return stops the unpatched body from reporting a second time.
        if (AndroidInstantRuntime.support($ipChange, "79647")) {
            $ipChange.ipc$dispatch("79647", new Object[]{errcode});
            return;
        }
        // Failure record: mokeyActiveStatus becomes MonitorConstant.STATUS_FAIL ("2") and errcode
        // is handed to the builder as given, including null.
        UserMokeyMonitorProxy monitor = newMokeyBuilder()
                                                         .setMokeyActiveStatus(MonitorConstant.STATUS_FAIL)
                                                         .setMokeyActiveErrcode(errcode)
                                                         .build();

        // Submits the built record. The tracker call's outcome is not checked and the method
        // returns nothing.
        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 摩客登录Lwp错误码（mokeyLwploginStatus=2时，错误码）
     *
     * @param errcode
     */
    public static void failMokeyLwpLogin(String errcode) {
        if (AndroidInstantRuntime.support($ipChange, "79649")) {
            $ipChange.ipc$dispatch("79649", new Object[]{errcode});
            return;
        }
        // Same shape as failMokeyActive, but fills the Lwp login pair: status "2" plus errcode.
        UserMokeyMonitorProxy monitor = newMokeyBuilder()
                                                         .setMokeyLwploginStatus(MonitorConstant.STATUS_FAIL)
                                                         .setMokeyLwploginErrcode(errcode)
                                                         .build();

        // One record per call; a retry that fails again produces another record.
        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 摩客编辑入库错误码（mokeyModifyStatus=2时，错误码）
     *
     * @param errcode
     */
    public static void failMokeyModify(String errcode) {
        if (AndroidInstantRuntime.support($ipChange, "79651")) {
            $ipChange.ipc$dispatch("79651", new Object[]{errcode});
            return;
        }
        // Fills the modify pair: mokeyModifyStatus "2" and its error code.
        UserMokeyMonitorProxy monitor = newMokeyBuilder()
                                                         .setMokeyModifyStatus(MonitorConstant.STATUS_FAIL)
                                                         .setMokeyModifyErrcode(errcode)
                                                         .build();

        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 摩客本地自动登录失败（mokeySdkloginStatus=2时，错误码）
     *
     * @param errcode
     */
    public static void failMokeySdkLogin(String errcode) {
        if (AndroidInstantRuntime.support($ipChange, "79652")) {
            $ipChange.ipc$dispatch("79652", new Object[]{errcode});
            return;
        }
        // Fills the SDK login pair: mokeySdkloginStatus "2" and its error code.
        UserMokeyMonitorProxy monitor = newMokeyBuilder()
                                                         .setMokeySdkloginStatus(MonitorConstant.STATUS_FAIL)
                                                         .setMokeySdkloginErrcode(errcode)
                                                         .build();

        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 摩客重新登录Lwp错误码（remokeyLwpStatus=2时，错误码）
     *
     * @param errcode
     */
    public static void failReMokeyLwp(String errcode) {
        if (AndroidInstantRuntime.support($ipChange, "79654")) {
            $ipChange.ipc$dispatch("79654", new Object[]{errcode});
            return;
        }
        // Fills the re-login Lwp pair: remokeyLwpStatus "2" and its error code.
        UserMokeyMonitorProxy monitor = newMokeyBuilder()
                                                         .setRemokeyLwpStatus(MonitorConstant.STATUS_FAIL)
                                                         .setRemokeyLwpErrcode(errcode)
                                                         .build();

        Seer.getMonitorTracker().monitor(monitor);
    }

    /**
     * 摩客重新本地自动登录错误码（remokeySdkStatus=2时，错误码）
     *
     * @param errcode
     */
    public static void failReMokeySdk(String errcode) {
        if (AndroidInstantRuntime.support($ipChange, "79655")) {
            $ipChange.ipc$dispatch("79655", new Object[]{errcode});
            return;
        }
        // Fills the re-login SDK pair: remokeySdkStatus "2" and its error code.
        UserMokeyMonitorProxy monitor = newMokeyBuilder()
                                                         .setRemokeySdkStatus(MonitorConstant.STATUS_FAIL)
                                                         .setRemokeySdkErrcode(errcode)
                                                         .build();

        Seer.getMonitorTracker().monitor(monitor);

    }


    /**
     * 摩客激活成功（mokeyActiveStatus=1时）
     *
     */
    public static void successMokeyActive() {
        // The success methods take no parameters, so they dispatch an empty argument array.
        if (AndroidInstantRuntime.support($ipChange, "79661")) {
            $ipChange.ipc$dispatch("79661", new Object[0]);
            return;
        }
        // Success record: only mokeyActiveStatus is set, to MonitorConstant.STATUS_SUCCESS ("1").
        // No error code field is filled.
        UserMokeyMonitorProxy monitor = newMokeyBuilder()
                                                         .setMokeyActiveStatus(MonitorConstant.STATUS_SUCCESS)
                                                         .build();

        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 摩客登录lwp成功（mokeyLwploginStatus=1时）
     *
     */
    public static void successMokeyLwpLogin() {
        if (AndroidInstantRuntime.support($ipChange, "79664")) {
            $ipChange.ipc$dispatch("79664", new Object[0]);
            return;
        }
        // Only mokeyLwploginStatus is set, to "1".
        UserMokeyMonitorProxy monitor = newMokeyBuilder()
                                                         .setMokeyLwploginStatus(MonitorConstant.STATUS_SUCCESS)
                                                         .build();

        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 摩客编辑入库成功（mokeyModifyStatus=1时）
     *
     */
    public static void successMokeyModify() {
        if (AndroidInstantRuntime.support($ipChange, "79665")) {
            $ipChange.ipc$dispatch("79665", new Object[0]);
            return;
        }
        // Only mokeyModifyStatus is set, to "1".
        UserMokeyMonitorProxy monitor = newMokeyBuilder()
                                                         .setMokeyModifyStatus(MonitorConstant.STATUS_SUCCESS)
                                                         .build();

        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 摩客本地自动登录成功（mokeySdkloginStatus=1时）
     *
     */
    public static void successMokeySdkLogin() {
        if (AndroidInstantRuntime.support($ipChange, "79666")) {
            $ipChange.ipc$dispatch("79666", new Object[0]);
            return;
        }
        // Only mokeySdkloginStatus is set, to "1".
        UserMokeyMonitorProxy monitor = newMokeyBuilder()
                                                         .setMokeySdkloginStatus(MonitorConstant.STATUS_SUCCESS)
                                                         .build();

        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 摩客重新登录Lwp成功（remokeyLwpStatus=1时）
     *
     */
    public static void successReMokeyLwp() {
        if (AndroidInstantRuntime.support($ipChange, "79668")) {
            $ipChange.ipc$dispatch("79668", new Object[0]);
            return;
        }
        // Only remokeyLwpStatus is set, to "1".
        UserMokeyMonitorProxy monitor = newMokeyBuilder()
                                                         .setRemokeyLwpStatus(MonitorConstant.STATUS_SUCCESS)
                                                         .build();

        Seer.getMonitorTracker().monitor(monitor);

    }

    /**
     * 摩客重新本地自动登录成功（remokeySdkStatus=1时）
     *
     */
    public static void successReMokeySdk() {
        if (AndroidInstantRuntime.support($ipChange, "79669")) {
            $ipChange.ipc$dispatch("79669", new Object[0]);
            return;
        }
        // Only remokeySdkStatus is set, to "1".
        UserMokeyMonitorProxy monitor = newMokeyBuilder()
                                                         .setRemokeySdkStatus(MonitorConstant.STATUS_SUCCESS)
                                                         .build();

        Seer.getMonitorTracker().monitor(monitor);

    }



}
