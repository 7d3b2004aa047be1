package com.yunos.tvhelper.support.biz.utils;

import android.content.Context;

/**
 * Helpers of the support bundle; the context comes from the public helper of the support API.
 */
public class Utils {
    public static Context getAppContext() {
        return com.yunos.tvhelper.support.api.utils.Utils.getAppContext();
    }
}
