/*
 * Serializable holder for fields shared by parsed URLs (version, original URL, URL type and
 * locale), plus int codes 1 to 4 that name URL kinds.
 */
package com.alibaba.lightapp.runtime.nav.model;

import java.io.Serializable;

public class CommonParseUrlResult implements Serializable {
    public static final int NORAL_URL = 1; //普通url
    public static final int WEEX_URL = 2;
    public static final int ZFB_MINI_URL  = 3;
    public static final int WEEX_MINI_URL = 4; //统一小程序

    public String ddVersion;
    public String originUrl; //原始url。
    /**
     * Held as a String, not as one of the int codes above.
     */
    public String urlType;
    public String locale;

    @Override
    public String toString() {
        return "CommonParseUrlResult{" +
                "ddVersion=" + ddVersion +
                ", originUrl=" + originUrl  +
                ", urlType=" + urlType  +
                ", locale=" + locale +
                "}";
    }
}
