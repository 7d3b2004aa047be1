/*
 * Declares asynchronous open-platform calls for authorization, org tokens, encrypted ids, JS API
 * permission lookups and message acknowledgement; results arrive through IdlCallback, mostly as
 * Strings.
 */
package com.alibaba.android.oa.idl.service;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface OAPIIService extends IdlService {
    void authorize(String redirectUrl, String suiteKey, IdlCallback<String> idlCallback);

    void authorize302(String locationUrl, IdlCallback<String> idlCallback);

    void getCidTokenForOrg(String orgId, String corpToken, IdlCallback<String> idlCallback);

    void getJSAPIMapping(IdlCallback<List<Object>> idlCallback);

    void getJSAPIMethods(String methods, Long orgId, String appId, String encryptedMethods, String corpValue, List<Long> platValue, IdlCallback<List<Long>> idlCallback);

    /**
     * The arguments differ from getJSAPIMethods: encryptedMethods comes before orgId, platValue is
     * a String rather than a list, and agentIdValue is an added list.
     */
    void getJSAPIMethodsWithAgentId(String methods, String encryptedMethods, Long orgId, String appId, String corpValue, String platValue, List<Long> agentIdValue, IdlCallback<List<Long>> idlCallback);

    void getPermanentEncryptedCid(String url, String urlName, IdlCallback<String> idlCallback);

    void messageActionACK(Long msgId, String suiteKey, IdlCallback<String> idlCallback);
}
