// Stand-in for the Weex SDK JS callback interface (com.taobao.weex:weex_sdk, not served).
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
