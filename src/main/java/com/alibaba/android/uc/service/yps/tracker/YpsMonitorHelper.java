/*
 * Reports the outcome of YPS auth-info and decrypt-key requests to the Seer monitor tracker. The
 * four public entry points, success and failure for each request kind, go through monitorAuthInfo
 * or monitorDecryptKey, which fix the method name from YpsMonitorConstants and pass everything to
 * sendMonitor. sendMonitor alone checks the AguaUtils switch, builds the record and catches any
 * failure, so callers never get an exception from monitoring. Successes report code "1" with an
 * empty message.
 */
package com.alibaba.android.uc.service.yps.tracker;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpSeerMonitorBeanProxy;
import com.alibaba.android.uc.utils.AguaUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.seer.adapter.Seer;

/**
 * yps 监控类
 */
public class YpsMonitorHelper
{
    /**
     * Dispatch hook read at the top of every method; when AndroidInstantRuntime.support accepts
     * it, the call goes to ipc$dispatch and the body is skipped.
     */
    private static transient IpChange $ipChange;

    private static void monitorDecryptKey(String errorCode, String errorDesc, boolean isSuccess) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100014")) {
            change.ipc$dispatch("100014", new Object[]{errorCode, errorDesc, isSuccess});
            return;
        }
        sendMonitor(YpsMonitorConstants.DECRYPT_KEY_METHOD, errorCode, errorDesc, isSuccess);
    }

    /**
     * Passes the caller's code and description through unchanged with success false.
     */
    public static void decryptKeyFail(String errorCode, String errorDesc) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100012")) {
            change.ipc$dispatch("100012", new Object[]{errorCode, errorDesc});
            return;
        }
        monitorDecryptKey(errorCode, errorDesc, false);
    }

    public static void authInfoFail(String errorCode, String errorDesc) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100010")) {
            change.ipc$dispatch("100010", new Object[]{errorCode, errorDesc});
            return;
        }
        monitorAuthInfo(errorCode, errorDesc, false);
    }

    private static void monitorAuthInfo(String errorCode, String errorDesc, boolean success) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100015")) {
            change.ipc$dispatch("100015", new Object[]{errorCode, errorDesc, success});
            return;
        }
        sendMonitor(YpsMonitorConstants.AUTH_INFO_METHOD, errorCode, errorDesc, success);
    }

    /**
     * Reports code "1" and an empty message as a success.
     */
    public static void decryptKeySuccess() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100013")) {
            change.ipc$dispatch("100013", new Object[0]);
            return;
        }
        monitorDecryptKey(YpsMonitorConstants.LWP_REQUEST_SUCCESS, "", true);
    }

    public static void authInfoSuccess() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100011")) {
            change.ipc$dispatch("100011", new Object[0]);
            return;
        }
        monitorAuthInfo(YpsMonitorConstants.LWP_REQUEST_SUCCESS, "", true);
    }

    private static void sendMonitor(String method, String errorCode, String errorMsg, boolean isSuccess) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100016")) {
            change.ipc$dispatch("100016", new Object[]{method, errorCode, errorMsg, isSuccess});
            return;
        }
        try {
            // With the switch off nothing is built or sent, so the dev-mode and network lookups
            // below are skipped too.
            if (!AguaUtils.enableYpsRequestMonitor()) {
                return;
            }

            // Success becomes "1" or "0"; env is the ContactInterface dev mode turned to text;
            // isLwpConnected is "1" when NetworkUtil.isNetworkConnected is true and "0" otherwise;
            // the service name is always "DTYPSAuthLwpService".
            LwpSeerMonitorBeanProxy lwpSeerMonitorBeanProxy =
                    LwpSeerMonitorBeanProxy.Builder.create()
                            .setMethod(method)
                            .setCode(errorCode)
                            .setMsg(errorMsg)
                            .setSuccess(isSuccess ? "1" : "0")
                            .setEnv(String.valueOf(InterfaceFactory.getInstance().getInterface(ContactInterface.class).getDevMode()))
                            .setIsLwpConnected(!NetworkUtil.isNetworkConnected() ? "0" : "1")
                            .setService("DTYPSAuthLwpService")
                            .build();
            Seer.getMonitorTracker().monitor(lwpSeerMonitorBeanProxy);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

}
