package com.taobao.windmill.bundle.container.jsbridge;

import com.taobao.windmill.module.base.JSBridge;

import java.util.HashMap;
import java.util.Map;

import unnamed.BridgeCallback;

/**
 * Base of the container's own bridges: failures go back to the page as errorCode and errorMsg.
 */
public abstract class ContainerBaseBridge extends JSBridge {

    protected void callError(BridgeCallback callback, String errorCode, String errorMsg) {
        Map<String, Object> result = new HashMap<>();
        result.put("errorCode", errorCode);
        result.put("errorMsg", errorMsg);
        callback.fail(result);
    }
}
