package com.taobao.windmill.bundle.container.core;

import java.io.Serializable;

/**
 * What the app server says about a mini app: its InfoModel (identity, package, frame and feature
 * switches) the licence text its APIs are checked against,
 * and where to go instead when it cannot run.
 */
public class AppInfoModel implements Serializable {
    public InfoModel appInfo;
    public String licenses;
    /** Page opened instead when the app cannot run (set on errors). */
    public String downgradeUrl;

    public static class InfoModel implements Serializable {
        public String appId;
        public String appKey;
        public String appName;
        public String appLogo;
        public String version;
        public String zCacheKey;
        public String zipUrl;
        /** Frame name, see FrameType ("priArea", "pubArea", ...). */
        public String frameTempType;
        public String templateAppId;
        public String templateZcacheKey;
        public String schemaData;
        public String messageUrl;
        public int minSdkVersion;
        public boolean drawerEnable;
        public boolean favorEnable;
        public boolean footPrintEnable;
        public boolean licenseEnable;
        public boolean userAuthEnable;
    }
}
