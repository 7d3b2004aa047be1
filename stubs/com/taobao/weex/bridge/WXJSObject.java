// Stand-in for the Weex SDK JS value holder (com.taobao.weex:weex_sdk, not served).
package com.taobao.weex.bridge;

public class WXJSObject {
    public static final int NUMBER = 1;
    public static final int String = 2;
    public static final int JSON = 3;

    public int type;
    public Object data;

    public WXJSObject(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public WXJSObject(Object data) {
        this.type = data instanceof java.lang.String ? String : JSON;
        this.data = data;
    }
}
