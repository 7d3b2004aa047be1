/*
 * Converts a SecureModel to and from a Bundle using four NOCAPTCHA string keys plus a boolean
 * presence flag. setSecureModelToBundle writes the flag only for a non-null model, and
 * getSecureModelFromBundle returns null unless that flag is true. A null model therefore
 * round-trips as null, and a model with all-null fields round-trips as a model.
 */
package com.alibaba.android.user.utils;

import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.idl.SecureModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SecureModelUtil {
    private static transient /* synthetic */ IpChange $ipChange;

    public static SecureModel getSecureModelFromBundle(Bundle extras) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79426")) {
            return (SecureModel) ipChange.ipc$dispatch("79426", new Object[]{extras});
        } else if (extras == null || !extras.getBoolean("NOCAPTCHA_HAS_SECUREMODEL")) {
            return null;
        } else {
            SecureModel secureModel = new SecureModel();
            // A key missing from the bundle leaves the matching field null instead of causing a
            // failure.
            secureModel.nocaptchaCsessionId = extras.getString("NOCAPTCHA_SESSION_ID");
            secureModel.nocaptchaSig = extras.getString("NOCAPTCHA_SIG");
            secureModel.nocaptchaToken = extras.getString("NOCAPTCHA_TOKEN");
            secureModel.nocaptchaStatus = extras.getString("NOCAPTCHA_STATUS");
            return secureModel;
        }
    }

    public static Bundle setSecureModelToBundle(SecureModel secureModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79427")) {
            return (Bundle) ipChange.ipc$dispatch("79427", new Object[]{secureModel});
        }
        Bundle bundle = new Bundle();
        // For a null model the bundle is returned empty, which getSecureModelFromBundle reads back
        // as null.
        if (secureModel != null) {
            bundle.putBoolean("NOCAPTCHA_HAS_SECUREMODEL", true);
            bundle.putString("NOCAPTCHA_SESSION_ID", secureModel.nocaptchaCsessionId);
            bundle.putString("NOCAPTCHA_SIG", secureModel.nocaptchaSig);
            bundle.putString("NOCAPTCHA_TOKEN", secureModel.nocaptchaToken);
            bundle.putString("NOCAPTCHA_STATUS", secureModel.nocaptchaStatus);
        }
        return bundle;
    }
}
