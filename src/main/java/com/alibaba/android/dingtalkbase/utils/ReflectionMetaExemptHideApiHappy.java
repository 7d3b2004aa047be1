package com.alibaba.android.dingtalkbase.utils;

import android.content.Context;

/**
 * Same exemption as ReflectionMetaExemptHideApi, in the form the Huawei compatibility code
 * calls: true when hidden APIs are reachable afterwards.
 */
public class ReflectionMetaExemptHideApiHappy {

    public static boolean unseal(Context context) {
        return ReflectionMetaExemptHideApi.exemptions();
    }
}
