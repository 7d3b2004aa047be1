/*
 * Stand-in for com.uc.webview.base.EnvInfo (UC web engine SDK, the maker's; not fetched).
 * Compares dotted version strings of the SDK and the core.
 */
package com.uc.webview.base;

public class EnvInfo {
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? parse(x[i]) : 0;
            int v = i < y.length ? parse(y[i]) : 0;
            if (u != v) {
                return u < v ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** True when the core version is at least the SDK's minimum and the SDK version at least the core's minimum. */
    public static boolean isSupportedCoreVersion(String tag, String sdkVersion, String sdkMinSupportedCore,
            String coreVersion, String coreMinSupportedSdk) {
        if (sdkVersion == null || coreVersion == null || sdkVersion.isEmpty() || coreVersion.isEmpty()) {
            return false;
        }
        boolean coreOk = sdkMinSupportedCore == null || sdkMinSupportedCore.isEmpty()
                || compare(coreVersion, sdkMinSupportedCore) >= 0;
        boolean sdkOk = coreMinSupportedSdk == null || coreMinSupportedSdk.isEmpty()
                || compare(sdkVersion, coreMinSupportedSdk) >= 0;
        return coreOk && sdkOk;
    }
}
