package com.alibaba.dingtalk.runtimebase;

import java.util.Map;

/**
 * 人脸认证结果回调接口
 */
public interface IFaceVerifyCallback {
    /** 错误之获取certifyId */
    int ERR_GET_CERTIFY_ID      = -100;
    /** 错误之获取认证结果 */
    int ERR_QUERY_RESULT        = -101;
    /** 错误之查询认证信息 */
    int ERR_QUERY_CERTIFY_INFO  = -102;
    /** 成功标识 */
    String FACE_VERIFY_SDK_SUCCESS      = "9000";
    /** 认证失败 */
    String CANCEL_FACE_VERIFY_SDK       = "6001";
    /** 开始算法失败次数过多导致人脸算法异常 */
    String FACE_VERIFY_SDK_FREQUENTLY   = "6004";
    /** 取消首次授权 */
    String CANCEL_FIRST_AUTH            = "100401";
    /** 取消Privacy弹框 */
    String CANCEL_PRIVACY_DIALOG        = "100402";
    /** 用户取消继续认证 */
    String CANCEL_START_PAGE            = "100403";

    /**
     * 开始认证回调
     * @param certifyId
     */
    void onStart(String certifyId);

    /**
     * 认证回调
     * @param resultCode 人脸sdk错误码
     */
    void onCancel(String certifyId, String resultCode);

    /**
     * 认证结果
     * @param resultCode 人脸sdk错误码
     * @param isSuccessful true：认证通过； false：认证失败
     * @param msg
     * @param certifyData
     */
    void onResponse(String certifyId, String resultCode, boolean isSuccessful, String msg, Map<String, String> certifyData);

    /**
     * 认证错误【主动认证】
     *
     * @param errorCode {@see ERR_GET_CERTIFY_ID|ERR_QUERY_RESULT|ERR_QUERY_CERTIFY_INFO }
     * @param errorMsg
     *
     * @param certifyId
     */
    void onError(String certifyId, int errorCode, String errorMsg);

}
