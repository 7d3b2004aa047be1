/*
 * Turns the generic result callback into a grant or failure outcome for authorization requests.
 */
package com.heytap.health.sdk.listener;

import android.os.Bundle;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometer-sdk", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometer-sdk")
public abstract class OnPermissionListener extends OnResultListener {
    
    public static final int AUTH_USER_CANCEL = 1102;
    
    public static final int AUTH_USER_GRANTED = 1101;
    
    public static final int AUTH_USER_HAS_GRANTED = 1103;
    
    public abstract void onGrantedFailed(int code, String message);
    
    public abstract void onGrantedSuccess();
    
    @Override
    public void onResult(int code, Bundle data, String message) {
        // Only AUTH_USER_GRANTED (1101) counts as success. Every other code, including
        // AUTH_USER_HAS_GRANTED (1103) and AUTH_USER_CANCEL (1102), reaches onGrantedFailed with
        // its message, and the data bundle is never read.
        if (code == 1101) {
            this.onGrantedSuccess();
        }
        else {
            this.onGrantedFailed(code, message);
        }
    }
}
