/*
 * Provides two UI-thread bridge calls that store a value by key in the hosting mini-app
 * container's in-memory storage and read it back. Both require the callback's context to be a
 * WMLContainer and the parameter map to be non-empty. Any failure is reported through callError
 * with either a parameter-error code or an invalid-operation code.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import com.pnf.dex2jar1;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.module.base.JSBridgeMethod;

import java.util.Map;

import unnamed.BridgeCallback;
import unnamed.WMLContainer;

public class MemoryStorage extends ContainerBaseBridge {

    @JSBridgeMethod(uiThread = true)
    public void setItem(Map<String, Object> map, BridgeCallback bridgeCallback) {
        dex2jar1.b(dex2jar1.a() ? 1 : 0);
        if (bridgeCallback.getContext() instanceof WMLContainer) {
            if (map != null && !map.isEmpty()) {
                // The key is checked before the value, so a call that lacks both reports only the
                // missing key.
                if (map.get("key") == null) {
                    callError(bridgeCallback, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数 key");
                } else if (map.get("value") == null) {
                    callError(bridgeCallback, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数 value");
                } else {
                    // The key must be a String for this cast to succeed.
                    String key = (String) map.get("key");
                    Object value = map.get("value");
                    WMLContainer ctx = (WMLContainer) bridgeCallback.getContext();
                    ctx.putMemoryStorage(key, value);
                    // The success reply carries an empty string, not the stored value.
                    bridgeCallback.success("");
                }
            } else {
                // A null or empty map lands here and gets the generic parameter error message.
                callError(bridgeCallback, WMLError.ErrorType.PARAM_ERROR.errorCode, WMLError.ErrorType.PARAM_ERROR.errorMsg);
            }
        } else {
            callError(bridgeCallback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }

    }

    @JSBridgeMethod(uiThread = true)
    public void getItem(Map<String, Object> map, BridgeCallback bridgeCallback) {
        dex2jar1.b(dex2jar1.a() ? 1 : 0);
        if (bridgeCallback.getContext() instanceof WMLContainer) {
            if (map != null && !map.isEmpty()) {
                if (map.get("key") == null) {
                    callError(bridgeCallback, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数 key");
                } else {
                    String key = (String) map.get("key");
                    WMLContainer ctx = (WMLContainer) bridgeCallback.getContext();
                    Object data = ctx.getMemoryStorage(key);
                    // Whatever the container returns is passed back unchanged as a success, so an
                    // absent entry is not treated as an error.
                    bridgeCallback.success(data);
                }
            } else {
                callError(bridgeCallback, WMLError.ErrorType.PARAM_ERROR.errorCode, WMLError.ErrorType.PARAM_ERROR.errorMsg);
            }
        } else {
            callError(bridgeCallback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }
}
