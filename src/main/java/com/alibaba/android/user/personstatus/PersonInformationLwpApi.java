/*
 * Sends the user's mobile number, SMS code and email, together with the app version name, device
 * model and OS name, as one ApplySelfInfoRequest through the MinProgramSquareService proxy, and
 * the caller's handler receives the response.
 */
package com.alibaba.android.user.personstatus;

import android.os.Build;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.RequestHandler;
import com.calteno.open.foundation.utils.device.RomUtils;
import com.calteno.open.foundation.utils.system.VersionUtil;

public class PersonInformationLwpApi {
    private static transient IpChange $ipChange;
    public static final String TAG = "PersonalInformation-lwp";

    public static void request(@NonNull String mobile, @NonNull String smsCode, @NonNull String email, @NonNull RequestHandler<LwpResponse> callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72457")) {
            change.ipc$dispatch("72457", new Object[]{mobile, smsCode, email, callback});
            return;
        }
        // None of the arguments are checked here; @NonNull only annotates them, so a null goes
        // into the request as is.
        ApplySelfInfoRequest request = new ApplySelfInfoRequest();
        request.mobile = mobile;
        request.app_version = VersionUtil.getCurrentVersionName();
        request.device_type = Build.MODEL;
        request.os = RomUtils.isHarmonyOS() ? "HarmonyOS" : "Android";
        request.sms_code = smsCode;
        request.email = email;
        // The proxy is fetched through LwpServiceProxy.get on every call, and callback is passed
        // on untouched.
        LwpServiceProxy.get(MinProgramSquareService.class).applySelfInfo(request, callback);
    }
}
