/*
 * Stand-in for com.huawei.hihealthkit.auth.HiHealthAuth (Huawei HiHealth kit, a vendor health host
 * not served by any registry): the kit's authorization entry. It hands each request on to the
 * project's HiHealthKitApi, which binds the Huawei Health service; where that service is absent the
 * listener gets code 1 (service unavailable) and no grant.
 */
package com.huawei.hihealthkit.auth;

import android.content.Context;

import com.huawei.hihealth.HiHealthKitApi;
import com.huawei.hihealth.HiHealthKitExtendApi;
import com.huawei.hihealthkit.context.OutOfBandContext;

public class HiHealthAuth {

    private HiHealthAuth() {
    }

    public static void requestAuthorization(Context context, int[] writeTypes, int[] readTypes,
            IAuthorizationListener listener) {
        if (listener == null) {
            return;
        }
        if (context == null) {
            listener.onResult(4, "context is null");
            return;
        }
        if (context instanceof OutOfBandContext) {
            HiHealthKitExtendApi.getInstance((OutOfBandContext) context)
                    .requestAuthorization(writeTypes, readTypes, listener);
        } else {
            HiHealthKitApi.getInstance(context).requestAuthorization(writeTypes, readTypes, listener);
        }
    }

    public static void getDataAuthStatus(Context context, int dataType, IAuthorizationListener listener) {
        if (listener == null) {
            return;
        }
        if (context == null) {
            listener.onResult(4, "context is null");
            return;
        }
        if (context instanceof OutOfBandContext) {
            HiHealthKitExtendApi.getInstance((OutOfBandContext) context).getDataAuthStatus(dataType, listener);
        } else {
            HiHealthKitApi.getInstance(context).getDataAuthStatus(dataType, listener);
        }
    }

    public static void getDataAuthStatusEx(Context context, int[] writeTypes, int[] readTypes,
            IDataAuthStatusListener listener) {
        if (listener == null) {
            return;
        }
        if (context == null) {
            listener.onResult(4, "context is null", null, null);
            return;
        }
        if (context instanceof OutOfBandContext) {
            HiHealthKitExtendApi.getInstance((OutOfBandContext) context)
                    .getDataAuthStatusEx(writeTypes, readTypes, listener);
        } else {
            HiHealthKitApi.getInstance(context).getDataAuthStatusEx(writeTypes, readTypes, listener);
        }
    }
}
