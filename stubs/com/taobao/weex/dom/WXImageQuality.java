// Stand-in for the Weex SDK image quality (com.taobao.weex:weex_sdk, not served).
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL, LOW, NORMAL, HIGH, AUTO
}
