package com.alibaba.lightapp.runtime;

/**
 * Answer of a PermissionService for one JSAPI request; exactly one method is called.
 */
public interface ActionContext {

    void onPermit();

    void onDeny();

    void onError(int errorCode, String errorMsg);
}
