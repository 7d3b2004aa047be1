/*
 * Signs an update API request with the security SDK's signature component and returns the
 * signature string, or null when the manager or the component is unavailable.
 */
package com.alibaba.android.update;

import android.content.Context;

import com.alibaba.android.dingtalkbase.utils.UserTrackTools;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.SecurityGuardParamContext;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;

public class TaobaoSecurityHelper {
    /**
     * The arguments go into the parameter map under fixed keys: api as API, version as V, imei as
     * IMEI, imsi as IMSI, data as DATA and time as TIME, with the app key and request type 3
     * alongside.
     */
    public static String getSign(Context context, String api, String version, String imei, String imsi, String data, String time) {
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
        if (securityGuardManager == null) {
            return null;
        }
        ISecureSignatureComponent securityComp = securityGuardManager.getSecureSignatureComp();
        if (securityComp == null) {
            return null;
        }
        SecurityGuardParamContext paramContext = new SecurityGuardParamContext();
        paramContext.appKey = UserTrackTools.getAppkey(context);
        paramContext.requestType = 3;
        paramContext.paramMap.put("API", api);
        paramContext.paramMap.put("DATA", data);
        paramContext.paramMap.put("IMEI", imei);
        paramContext.paramMap.put("IMSI", imsi);
        paramContext.paramMap.put("TIME", time);
        paramContext.paramMap.put("V", version);
        return securityComp.signRequest(paramContext);
    }
}
