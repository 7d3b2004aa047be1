/*
 * Forwards the search page's keyboard and page-status calls to a handle that other code registers
 * on a single shared instance. Until a handle is set, or after it is set to null, both calls
 * return null.
 */
package com.alibaba.android.uc.service.jsapi.action;

import org.json.JSONObject;

public class JsApiSearchActionHandler {
    public static final String JS_API_ACTION_OPERATE_KEY_BOARD = "keyboardShow";
    public static final String JS_API_ACTION_PAGE_STATUS = "pageStatus";

    public interface JsApiSearchActionHandle {
        JSONObject handleKeyboardAction(String actionId, String className, String methodName, int responseCallbackId, JSONObject params);

        JSONObject handlePageStatus(String actionId, String className, String methodName, int responseCallbackId, JSONObject params);
    }

    /**
     * The registered delegate; replacing it through the setter redirects all later calls, and null
     * turns both calls into no-ops that return null.
     */
    private JsApiSearchActionHandle actionHandle;

    private JsApiSearchActionHandler() {
    }

    /**
     * Holder idiom: the instance is created when getInstance first loads InstanceHolder, and JVM
     * class initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        static JsApiSearchActionHandler instance = new JsApiSearchActionHandler();
    }

    public static JsApiSearchActionHandler getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Passes all arguments through unchanged and returns whatever the handle returns.
     */
    public JSONObject handleKeyboardAction(String actionId, String className, String methodName, int responseCallbackId, JSONObject params) {
        if (actionHandle != null) {
            return actionHandle.handleKeyboardAction(actionId, className, methodName, responseCallbackId, params);
        }
        return null;
    }

    public JSONObject handlePageStatus(String actionId, String className, String methodName, int responseCallbackId, JSONObject params) {
        if (actionHandle != null) {
            return actionHandle.handlePageStatus(actionId, className, methodName, responseCallbackId, params);
        }
        return null;
    }

    public void setJsApiSearchActionHandle(JsApiSearchActionHandle actionHandle) {
        this.actionHandle = actionHandle;
    }

}
