/*
 * Gives every IFaceVerifyCallback method an empty body, so a subclass overrides only the callbacks
 * it needs; the class is abstract and cannot be created directly.
 */
package com.alibaba.dingtalk.runtimebase;

import java.util.Map;

/**
 * 人脸认证的空实现。
 */
public abstract class DefaultFaceVerifyCallback implements IFaceVerifyCallback{
    public void onCancel(String certifyId, String msg) {

    }

    public void onError(String certifyId, int code, String errorMsg) {

    }

    public void onResponse(String certifyId, String code, boolean passed, String msg, Map<String, String> certifyData) {

    }

    public void onStart(String certifyId) {

    }
}
