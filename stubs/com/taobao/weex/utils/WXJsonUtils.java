// Stand-in for the Weex SDK JSON helper (com.taobao.weex:weex_sdk, not served), on fastjson.
package com.taobao.weex.utils;

import com.alibaba.fastjson.JSON;

public class WXJsonUtils {
    public static String fromObjectToJSONString(Object obj) {
        return JSON.toJSONString(obj);
    }
}
