// Stand-in for the Weex SDK Destroyable interface (com.taobao.weex:weex_sdk, not served).
package com.taobao.weex.common;

public interface Destroyable {
    void destroy();
}
