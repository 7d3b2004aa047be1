// Stand-in for the Weex SDK http response (com.taobao.weex:weex_sdk, not served).
package com.taobao.weex.common;

import java.util.Map;

public class WXResponse {
    public String statusCode;
    public String data;
    public byte[] originalData;
    public String errorCode;
    public String errorMsg;
    public String toastMsg;
    public Map<String, Object> extendParams;
}
