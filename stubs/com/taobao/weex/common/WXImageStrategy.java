// Stand-in for the Weex SDK image strategy (com.taobao.weex:weex_sdk, not served).
package com.taobao.weex.common;

public class WXImageStrategy {
    public boolean isClipping;
    public boolean isSharpen;
    public int blurRadius;
    public String placeHolder;
    public String instanceId;
}
