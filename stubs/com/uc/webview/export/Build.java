/*
 * Stand-in for com.uc.webview.export.Build (UC web engine SDK, the maker's; not fetched). Host stand-in: version facts of the web core; this host runs the system WebView, so the UC core version is empty and the device facts are the platform's.
 */
package com.uc.webview.export;

public class Build {
    public static final String MODEL = android.os.Build.MODEL;
    public static final String MANUFACTURER = android.os.Build.MANUFACTURER;
    public static final String CORE_VERSION = "";
    public static final String CORE_TIME = "";
    public static final String TIME = "";
    public static final String UCM_VERSION = "";

    public static class VERSION {
        public static final int SDK_INT = android.os.Build.VERSION.SDK_INT;
        public static final String RELEASE = android.os.Build.VERSION.RELEASE;
    }

    public static class VERSION_CODES {
        public static final int ECLAIR_MR1 = android.os.Build.VERSION_CODES.ECLAIR_MR1;
        public static final int FROYO = android.os.Build.VERSION_CODES.FROYO;
        public static final int GINGERBREAD = android.os.Build.VERSION_CODES.GINGERBREAD;
        public static final int HONEYCOMB = android.os.Build.VERSION_CODES.HONEYCOMB;
        public static final int JELLY_BEAN = android.os.Build.VERSION_CODES.JELLY_BEAN;
        public static final int JELLY_BEAN_MR1 = android.os.Build.VERSION_CODES.JELLY_BEAN_MR1;
        public static final int JELLY_BEAN_MR2 = android.os.Build.VERSION_CODES.JELLY_BEAN_MR2;
        public static final int KITKAT = android.os.Build.VERSION_CODES.KITKAT;
        public static final int LOLLIPOP = android.os.Build.VERSION_CODES.LOLLIPOP;
        public static final int M = android.os.Build.VERSION_CODES.M;
        public static final int O = android.os.Build.VERSION_CODES.O;
    }

    public static class Version {
        public static final String NAME = "";
        public static final String MAJOR = "";
        public static final String SUPPORT_U4_MIN = "";
        public static final String API_LEVEL = "";
    }
}
