// Stand-in for the Weex SDK checked exception (com.taobao.weex:weex_sdk, not served).
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
