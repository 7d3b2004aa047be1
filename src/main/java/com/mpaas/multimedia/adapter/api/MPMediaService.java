/*
 * Runs NoAlipayFrameworkUtils.initEnv at most once, guarded by a static flag inside a synchronized
 * method, so repeated or concurrent init calls are ignored.
 */
package com.mpaas.multimedia.adapter.api;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.NoAlipayFrameworkUtils;

public class MPMediaService {
    private static boolean isInitialized = false;

    protected static synchronized void init(Context context) {
        if(!isInitialized) {
            isInitialized = true;
            NoAlipayFrameworkUtils.initEnv(context);
        }
    }
}
