/*
 * Holds the namespace key shared by the gray-config fetcher and the handler lookup.
 */
package com.alibaba.android.dingtalkbase.agua.jsapi;

public interface AguaJsApiConstants {
    String WEB_GRAY_CONFIG     = "web_gray_config";
}
