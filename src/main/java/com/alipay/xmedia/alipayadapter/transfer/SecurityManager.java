/*
 * Reads configured strings and signs requests through the SecurityGuard library for the
 * APMSecurityAuth service interface, exposed as the single enum constant INS. Both working methods
 * get a SecurityGuardManager for the application context held by AppUtils, so that context has to
 * be set before either is called.
 */
package com.alipay.xmedia.alipayadapter.transfer;

import com.alipay.xmedia.common.biz.log.Logger;
import com.alipay.xmedia.common.biz.utils.AppUtils;
import com.alipay.xmedia.serviceapi.securityauth.APMSecurityAuth;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.SecurityGuardParamContext;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.util.HashMap;
import java.util.Map;

public enum SecurityManager implements APMSecurityAuth {
    /**
     * Enum singleton: the one instance, created when the enum class is initialized.
     */
    INS;

    private final static Logger mLogger = Logger.getLogger("SecurityManager");

    @Override
    public String getAuthUid() {
        return null;
    }

    @Override
    public void rpcAuth() {
    }

    @Override
    public String getSecurityKey(String securityKey) {
        // Stays null when the manager or its static data store component is missing, so callers
        // must handle null as well as whatever getExtraData returns.
        String data = null;
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(AppUtils.getApplicationContext());
        if (securityGuardManager != null) {
            IStaticDataStoreComponent storeComp = securityGuardManager.getStaticDataStoreComp();
            if (storeComp != null) {
                data = storeComp.getExtraData(securityKey);
            }
        }
        return data;
    }

    @Override
    public String genSignature(String appKey, String input) {
        // Starts as an empty string, so any exception below, including a null manager or signature
        // component, yields "" instead of null.
        String sign = "";
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(AppUtils.getApplicationContext());
            ISecureSignatureComponent signatureComponent = securityGuardManager.getSecureSignatureComp();
            Map<String, String> mapParam = new HashMap<String, String>();
            mapParam.put("INPUT", input);
            SecurityGuardParamContext paramContext = new SecurityGuardParamContext();
            paramContext.appKey = appKey;
            paramContext.paramMap = mapParam;
            // Request type constant handed unchanged to the signature component.
            paramContext.requestType = 16;
            sign = signatureComponent.signRequest(paramContext);
        } catch (Exception e) {
            mLogger.e(e, "genSignature exp ");
        }
        return sign;
    }
}
