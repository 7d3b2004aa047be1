/*
 * Builds the start of a request URL from two pieces. The first is the host configured for the app
 * key and the method's domain type, with one trailing slash trimmed. The second is the method's
 * default name, joined to the host by exactly one slash. Both methods reject a null method with
 * IllegalArgumentException.
 */
package com.alibaba.alimei.restfulapi.spi.okhttp;

import android.text.TextUtils;

import com.alibaba.alimei.restfulapi.spi.OpenApiMethods;
import com.alibaba.alimei.restfulapi.support.Settings;

public class OKHttpRequestBuilderHelper {

    /**
     * 用户会话id
     */
    private static final String SESSION_ID = "sid";

    /**
     * 用户设备id
     */
    private static final String DEVICE_ID = "did";

    /**
     * 用户语种
     */
    private static final String LANGUAGE = "lang";

    /**
     * 指纹
     */
    private static final String FINGER_PRINT = "fp";


    /**
     * 分隔符
     */
    public static final String SEPERATOR = "/";

    public static final String getHost(String appKey, OKHttpFactory httpFactory, OpenApiMethods openApiMethod) {
        if (openApiMethod != null) {
            String baseUrl = Settings.getHostUrl(appKey, openApiMethod.domainType);
            // An empty host is returned unchanged, so only a non-empty host goes on to be trimmed
            // below.
            if (TextUtils.isEmpty(baseUrl)) {
                return baseUrl;
            }
            return (!TextUtils.isEmpty(baseUrl) && baseUrl.endsWith(SEPERATOR)) ?
                    baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        } else {
            throw new IllegalArgumentException("illegal argument openApiMethod is null");
        }
    }

    public static final void handleHostPrefix(String appKey, OKHttpFactory httpFactory, StringBuilder builder, OpenApiMethods openApiMethod) {
        // getHost runs first, so a null openApiMethod throws there, before the null check below is
        // reached.
        builder.append(getHost(appKey, httpFactory, openApiMethod));
        if (openApiMethod != null) {
            String method = openApiMethod.getDefaultMethodName();
            if (!method.startsWith(SEPERATOR)) {
                builder.append(SEPERATOR);
            }
            builder.append(method);
        } else {
            throw new IllegalArgumentException("illegal argument openApiMethod is null");
        }
    }

}
