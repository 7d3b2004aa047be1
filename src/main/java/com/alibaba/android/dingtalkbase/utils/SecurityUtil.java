/*
 * Reads the device's UMID security token through SecurityGuardManager with index 0, in two
 * variants. One reports failures through DDAssert and returns a fixed 24-character default, and
 * the other lets exceptions reach the caller.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.content.Context;

import com.alibaba.wireless.security.open.SecurityGuardManager;

public class SecurityUtil {

    public static final String DEFAULT_24BIT_UMID = "000000000000000000000000";

    public static String getUmidSecurityToken(Context context){
        try {
            return SecurityGuardManager.getInstance(context).getUMIDComp().getSecurityToken(0);
        } catch (Exception e) {
            DDAssert.fail(e);
        }
        return DEFAULT_24BIT_UMID;
    }

    /**
     * Exceptions propagate here; the default is returned only when getInstance yields null.
     */
    public static String getUmidSecurityTokenThrowException(Context context) throws Exception{
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
        return securityGuardManager != null ? securityGuardManager.getUMIDComp().getSecurityToken(0) : DEFAULT_24BIT_UMID;
    }

}
