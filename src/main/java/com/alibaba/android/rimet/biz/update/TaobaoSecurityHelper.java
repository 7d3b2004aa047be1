/*
 * Produces a request signature through the Security Guard secure-signature component. getSign puts
 * the app key, request type 3 and the API, DATA, IMEI, IMSI, TIME and V values into a parameter
 * context and returns the signed string.
 */
package com.alibaba.android.rimet.biz.update;

import android.content.Context;

import com.alibaba.android.dingtalkbase.utils.UserTrackTools;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.SecurityGuardParamContext;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;

/**
 * 淘宝 securityGuard 签名辅助类
 */
public class TaobaoSecurityHelper {

    public static String getSign(Context context, String api, String v, String imei, String imsi, String data, String time) {
        SecurityGuardManager sgm = SecurityGuardManager.getInstance(context);
        // Both the manager and its signature component may be unavailable, and each is checked
        // before use.
        if (sgm != null) {
            ISecureSignatureComponent ssComp = sgm.getSecureSignatureComp();
            if (ssComp != null) {
                SecurityGuardParamContext sgpc = new SecurityGuardParamContext();
                sgpc.appKey = UserTrackTools.getAppkey(context);
                sgpc.requestType = 3;
                sgpc.paramMap.put("API", api);
                sgpc.paramMap.put("DATA", data);
                sgpc.paramMap.put("IMEI", imei);
                sgpc.paramMap.put("IMSI", imsi);
                sgpc.paramMap.put("TIME", time);
                sgpc.paramMap.put("V", v);
                return ssComp.signRequest(sgpc);
            }
        }
        // Reached when either lookup returns null, so callers must handle a null signature.
        return null;
    }
}
