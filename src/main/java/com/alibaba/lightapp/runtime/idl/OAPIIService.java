/*
 * Groups server calls for exchanging codes for authorization results, encrypting and decrypting
 * data per corp, resolving which JSAPI methods an app may use, and reporting contacts. Every
 * method returns void and delivers a String, a result object or a list through its callback, so
 * callers must act on the outcome inside that callback.
 */
package com.alibaba.lightapp.runtime.idl;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.ContactAlertResult;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface OAPIIService extends IdlService {

    /**
     * 根据code获取用户uid
     */
    public void authorizeCode(String code, String isv_id, long timestamp, IdlCallback<String> callback);

    /**
     * Unlike authorizeCode, takes an appId and a code but no isv_id or timestamp.
     */
    public void authorize(String appId, String code, IdlCallback<String> callback);

    /**
     * Takes only the appId, with no code.
     */
    public void authorize302(String appId, IdlCallback<String> callback);

    public void authorize4MicroappWithMiniApp(String minaAppId, String agentId, IdlCallback<String> callback);

    public void authorizeExt(String accessCode, String agentId, IdlCallback<String> callback);

    public void getPermanentEncryptedCid(String corpId, String userId, IdlCallback<String> callback);

    /**
     * Pairs with getEncryptedData: both take a corpId and hand the transformed data back as a
     * String.
     */
    public void getDecryptedData(String corpId, String encrypData, IdlCallback<String> callback);

    public void getEncryptedData(String corpId, String data, IdlCallback<String> callback);

    public void getCidTokenForOrg(String oid, String userId, IdlCallback<String> callback);

    /**
     * Returns the allowed methods as a List of Long, given media, app, client version, user, corp
     * and contact indexes.
     */
    public void getJSAPIMethods(String meidaId, Long appId, String clientVersion, String userId, String corpId, List<Long> contactIndexes, IdlCallback<List<Long>> callback);

    /**
     * Identifies the caller by appId and containerVer instead of media and user ids.
     */
    public void getJSAPIMethodsBySafeApp(Long appId, String clientVersion, String corpId, List<Long> contactIndexes, Integer containerVer, IdlCallback<List<Long>> callback);

    /**
     * Same inputs as getJSAPIMethods, except that appId is a String and a Long agentId is added.
     */
    public void getJSAPIMethodsWithAgentId(String meidaId, String appId, Long agentId, String clientVersion, String userId, String corpId, List<Long> contactIndexes, IdlCallback<List<Long>> callback);

    /**
     * Takes an extra int type on top of the agentId variant's inputs.
     */
    public void getJSAPIMethodsWithAgentIdAndType(String meidaId, String appId, Long agentId, String clientVersion, String userId, String corpId, List<Long> contactIndexes, int type, IdlCallback<List<Long>> callback);

    /**
     * Takes the same cid and cidOwnerId as manageContactConfirm, but returns a ContactAlertResult
     * rather than a String.
     */
    public void manageContactAlert(String cid, String cidOwnerId, String reportReason, String reportDescription, IdlCallback<ContactAlertResult> callback);

    public void manageContactConfirm(String cid, String cidOwnerId, String reportResult, String reportDescription, IdlCallback<String> callback);

    public void messageActionACK(Long corpId, String userId, IdlCallback<String> callback);

    /**
     * Takes no input, and the mapping arrives as an untyped List of Object.
     */
    public void getJSAPIMapping(IdlCallback<List<Object>> callback);
}
