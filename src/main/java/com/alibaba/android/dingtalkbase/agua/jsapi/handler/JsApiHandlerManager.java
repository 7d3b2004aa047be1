/*
 * Singleton that hands out one handler per namespace, creating it on first lookup: the gray-config
 * namespace gets GetGrayReleaseConfigHandler and every other namespace a DefaultDynamicKvHandler,
 * which is then cached in a small map so later calls reuse it.
 */
package com.alibaba.android.dingtalkbase.agua.jsapi.handler;

import com.alibaba.android.agua.util.StringUtil;
import com.alibaba.android.dingtalkbase.agua.jsapi.AguaJsApiConstants;

import java.util.HashMap;
import java.util.Map;

public class JsApiHandlerManager {

    private Map<String, IAguaJsApiHandler> handlers = new HashMap<>(2);

    private void putHandler(String nameSpace, IAguaJsApiHandler handler) {
        if (!StringUtil.isEmpty(nameSpace) && handler != null) {
            handlers.put(nameSpace, handler);
        }
    }

    private JsApiHandlerManager() {}

    public static JsApiHandlerManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder's field is set when the holder interface is initialized, so the instance is
     * created on the first getInstance call under the JVM's class initialization lock.
     */
    private interface InstanceHolder {
        JsApiHandlerManager instance = new JsApiHandlerManager();
    }

    public IAguaJsApiHandler getHandler(String group) {
        if (StringUtil.isEmpty(group)) {
            return null;
        }
        IAguaJsApiHandler handler = handlers.get(group);
        if (handler == null) {
            switch (group) {
                case AguaJsApiConstants.WEB_GRAY_CONFIG:
                    handler = new GetGrayReleaseConfigHandler();
                    break;
                default:
                    handler = new DefaultDynamicKvHandler();
                    break;
            }
            putHandler(group, handler);
        }
        return handler;
    }
}
