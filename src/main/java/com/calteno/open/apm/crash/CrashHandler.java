/*
 * Creates the crash-reporting instance for the library. It copies two flags from ApmConfig into a
 * Bundle and passes that Bundle, the app id and the debug flag to CrashApi.createInstanceEx, then
 * returns whatever instance that call produces.
 */
package com.calteno.open.apm.crash;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.apm.config.ApmConfig;
import com.uc.crashsdk.export.CrashApi;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CrashHandler {
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * 开启 U-crash 收集异常日志
     */
    public static CrashApi createCrashApi(@NonNull final Context context, @NonNull ApmConfig config) {
        IpChange ipChange = $ipChange;
        // When support reports true for this method's key, the arguments are forwarded through
        // ipc$dispatch and its result is returned instead of running the body below.
        if (AndroidInstantRuntime.support(ipChange, "2694")) {
            return (CrashApi) ipChange.ipc$dispatch("2694", new Object[]{context, config});
        }

        Bundle bundle = new Bundle();
        //设置SDK日志开关
        bundle.putBoolean("mDebug", config.openApmSDKLog());
        // Stack printing follows isDebug() rather than openApmSDKLog(), so the two switches can be
        // set apart.
        bundle.putBoolean("mPrintStackInfos", config.isDebug());

        return CrashApi.createInstanceEx(context, config.getAppId(), config.isDebug(), bundle);
    }


}
