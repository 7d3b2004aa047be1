/*
 * Adapts the generic result callback to a scope-support report. On CALL_SUCCESS (1), the
 * scopeSupportList sub-bundle is copied into a map from scope name to boolean and handed to
 * onScopeSupported. Any other code goes to onResultFailed with its message, and the data is
 * ignored.
 */
package com.heytap.health.sdk.listener;

import android.os.Bundle;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.heytap.health.sdk.exception.HealthSdkException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometer-sdk", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometer-sdk")
public abstract class OnScopeSupportListener extends OnResultListener {
    
    public abstract void onResultFailed(int code, String message);
    
    public abstract void onScopeSupported(Map<String, Boolean> scopes);
    
    @Override
    public void onResult(int code, Bundle data, String message) {
        if (code == 1) {
            HashMap<String, Boolean> map = new HashMap<>();
            
            try {
                // The local is named grantPermission but holds the scopeSupportList entry. A null
                // data bundle or missing entry throws here and ends as a HealthSdkException, so
                // onScopeSupported is skipped; an empty entry gives an empty map.
                Bundle grantPermission = data.getBundle("scopeSupportList");
                Iterator<String> iterator = grantPermission.keySet().iterator();
            
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Values that are not booleans read as false through Bundle.getBoolean.
                    map.put(key, grantPermission.getBoolean(key));
                }
            } catch (Exception e) {
                throw new HealthSdkException("OnScopeSupportListener---onResult---" + "Exception: " + e.getMessage(), e);
            }
            this.onScopeSupported(map);
        }
        else {
            this.onResultFailed(code, message);
        }
    }
}
