package com.alibaba.android.user.settings;

/**
 * The configuration for settings
 */
public class SettingsConfiguration {

    /**
     * Process-wide static flag that starts false and resets with the process; nothing persists it.
     */
    private static boolean webviewDebuggable = false;

    /**
     * Enable the webview debugging
     */
    public static void enableWebviewDebuggable(boolean enabled) {
        webviewDebuggable = enabled;
    }

    /**
     * Check if the webview debugging is supported
     */
    public static boolean isWebviewDebuggingSupported() {
        return webviewDebuggable;
    }
}
