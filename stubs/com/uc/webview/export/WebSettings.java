/*
 * Stand-in for com.uc.webview.export.WebSettings (UC web engine SDK, the maker's; not fetched). Host stand-in: settings of a UC WebView, handed to the platform WebSettings of its core view.
 */
package com.uc.webview.export;

public class WebSettings {
    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;
    public static final int LOAD_NORMAL = 0;
    public static final int LOAD_CACHE_ELSE_NETWORK = android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK;
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;
    public static final int LOAD_CACHE_ONLY = android.webkit.WebSettings.LOAD_CACHE_ONLY;
    public static final int MIXED_CONTENT_ALWAYS_ALLOW = android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW;
    public static final int MIXED_CONTENT_NEVER_ALLOW = android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW;
    public static final int MIXED_CONTENT_COMPATIBILITY_MODE = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE;

    public enum TextSize {
        SMALLEST(50),
        SMALLER(75),
        NORMAL(100),
        LARGER(150),
        LARGEST(200);

        public final int value;

        TextSize(int size) {
            value = size;
        }
    }

    private static String sHighPriWpkBid;
    private static String sLowPriWpkBid;

    public static void setHighPriWpkBid(String bid) {
        sHighPriWpkBid = bid;
    }

    public static void setLowPriWpkBid(String bid) {
        sLowPriWpkBid = bid;
    }

    public void setTextSize(TextSize t) {
        mSettings.setTextZoom(t.value);
    }

    public enum LayoutAlgorithm {
        NORMAL,
        SINGLE_COLUMN,
        NARROW_COLUMNS,
        TEXT_AUTOSIZING
    }

    public enum RenderPriority {
        NORMAL,
        HIGH,
        LOW
    }

    public enum PluginState {
        ON,
        ON_DEMAND,
        OFF
    }

    public enum ZoomDensity {
        FAR,
        MEDIUM,
        CLOSE
    }

    private final android.webkit.WebSettings mSettings;
    private boolean mAppCacheEnabled;
    private String mAppCachePath;
    private PluginState mPluginState = PluginState.OFF;
    private boolean mSavePassword;

    WebSettings(android.webkit.WebSettings settings) {
        mSettings = settings;
    }

    public static String getDefaultUserAgent(android.content.Context context) {
        return android.webkit.WebSettings.getDefaultUserAgent(context);
    }

    public void setSupportZoom(boolean support) {
        mSettings.setSupportZoom(support);
    }

    public boolean supportZoom() {
        return mSettings.supportZoom();
    }

    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        mSettings.setMediaPlaybackRequiresUserGesture(require);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        mSettings.setBuiltInZoomControls(enabled);
    }

    public void setDisplayZoomControls(boolean enabled) {
        mSettings.setDisplayZoomControls(enabled);
    }

    public void setAllowFileAccess(boolean allow) {
        mSettings.setAllowFileAccess(allow);
    }

    public void setAllowContentAccess(boolean allow) {
        mSettings.setAllowContentAccess(allow);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        mSettings.setLoadWithOverviewMode(overview);
    }

    public void setSaveFormData(boolean save) {
        mSettings.setSaveFormData(save);
    }

    public void setSavePassword(boolean save) {
        mSavePassword = save;
    }

    public void setTextZoom(int textZoom) {
        mSettings.setTextZoom(textZoom);
    }

    public int getTextZoom() {
        return mSettings.getTextZoom();
    }

    public void setUseWideViewPort(boolean use) {
        mSettings.setUseWideViewPort(use);
    }

    public void setSupportMultipleWindows(boolean support) {
        mSettings.setSupportMultipleWindows(support);
    }

    public void setLayoutAlgorithm(LayoutAlgorithm l) {
        mSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(l.name()));
    }

    public void setStandardFontFamily(String font) {
        mSettings.setStandardFontFamily(font);
    }

    public void setMinimumFontSize(int size) {
        mSettings.setMinimumFontSize(size);
    }

    public void setDefaultFontSize(int size) {
        mSettings.setDefaultFontSize(size);
    }

    public void setDefaultFixedFontSize(int size) {
        mSettings.setDefaultFixedFontSize(size);
    }

    public void setLoadsImagesAutomatically(boolean flag) {
        mSettings.setLoadsImagesAutomatically(flag);
    }

    public void setBlockNetworkImage(boolean flag) {
        mSettings.setBlockNetworkImage(flag);
    }

    public void setBlockNetworkLoads(boolean flag) {
        mSettings.setBlockNetworkLoads(flag);
    }

    public void setJavaScriptEnabled(boolean flag) {
        mSettings.setJavaScriptEnabled(flag);
    }

    public boolean getJavaScriptEnabled() {
        return mSettings.getJavaScriptEnabled();
    }

    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        mSettings.setAllowUniversalAccessFromFileURLs(flag);
    }

    public void setAllowFileAccessFromFileURLs(boolean flag) {
        mSettings.setAllowFileAccessFromFileURLs(flag);
    }

    public void setPluginState(PluginState state) {
        mPluginState = state;
    }

    public void setDatabasePath(String databasePath) {
    }

    public void setGeolocationDatabasePath(String databasePath) {
    }

    public void setAppCacheEnabled(boolean flag) {
        mAppCacheEnabled = flag;
    }

    public void setAppCachePath(String appCachePath) {
        mAppCachePath = appCachePath;
    }

    public void setAppCacheMaxSize(long appCacheMaxSize) {
    }

    public void setDatabaseEnabled(boolean flag) {
        mSettings.setDatabaseEnabled(flag);
    }

    public void setDomStorageEnabled(boolean flag) {
        mSettings.setDomStorageEnabled(flag);
    }

    public boolean getDomStorageEnabled() {
        return mSettings.getDomStorageEnabled();
    }

    public void setGeolocationEnabled(boolean flag) {
        mSettings.setGeolocationEnabled(flag);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        mSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public void setDefaultTextEncodingName(String encoding) {
        mSettings.setDefaultTextEncodingName(encoding);
    }

    public String getDefaultTextEncodingName() {
        return mSettings.getDefaultTextEncodingName();
    }

    public void setUserAgentString(String ua) {
        mSettings.setUserAgentString(ua);
    }

    public String getUserAgentString() {
        return mSettings.getUserAgentString();
    }

    public void setNeedInitialFocus(boolean flag) {
        mSettings.setNeedInitialFocus(flag);
    }

    public void setRenderPriority(RenderPriority priority) {
    }

    public void setCacheMode(int mode) {
        mSettings.setCacheMode(mode);
    }

    public int getCacheMode() {
        return mSettings.getCacheMode();
    }

    public void setMixedContentMode(int mode) {
        mSettings.setMixedContentMode(mode);
    }

    public int getMixedContentMode() {
        return mSettings.getMixedContentMode();
    }
}
