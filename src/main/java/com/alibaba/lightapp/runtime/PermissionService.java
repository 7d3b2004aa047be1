package com.alibaba.lightapp.runtime;

/**
 * Gate for JSAPI calls: decides whether a request may run and answers through the context.
 */
public interface PermissionService {

    void requestAction(ActionRequest request, ActionContext context);
}
