/*
 * Reads UC core version information and classifies WebView core types. Both version getters join a
 * version with its minimum supported version as "version|min", one from the loaded core
 * implementation and one from the export SDK's Build constants. ucCoreMatched passes both pairs to
 * EnvInfo for a compatibility verdict. The core-type checks map code 2 to the system core and code
 * 3 to the U4 core.
 */
package com.alibaba.lightapp.runtime.core.util;

import androidx.annotation.NonNull;

import com.uc.webview.base.EnvInfo;
import com.uc.webview.export.Build;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.ICoreVersion;
import com.uc.webview.export.extension.U4Engine;

public class U4CoreUtil {

    public static String getU4CoreImplVersion() {
        ICoreVersion v = ICoreVersion.Instance.get();
        // With no core instance the result is "" rather than "|", so callers can tell that no core
        // is loaded.
        return v != null ? v.version() + '|' + v.minSupportVersion() : "";
    }

    public static String getU4CoreInterfaceVersion() {
        return Build.Version.NAME + '|' + Build.Version.SUPPORT_U4_MIN;
    }

    public static boolean isSystemCore(int coreType) {
        return 2 == coreType;
    }

    public static boolean isU4Core(int coreType) {
        return 3 == coreType;
    }

    /**
     * Requires U4Engine to be initialised before the global core type is consulted, whereas
     * isU4CoreSync reads the core type without that gate.
     */
    public static boolean isU4CoreAsync() {
        return U4Engine.isInited() && isU4Core(WebView.getCoreType());
    }

    public static boolean isU4CoreSync() {
        return isU4Core(WebView.getCoreType());
    }

    public static boolean isU4WebView(@NonNull WebView webView) {
        return isU4Core(webView.getCurrentViewCoreType());
    }

    public static boolean ucCoreMatched() {
        ICoreVersion v = ICoreVersion.Instance.get();
        // Without a loaded core, empty strings are passed as the core versions, and EnvInfo
        // decides how to judge them.
        String coreVer = "", coreMinSupportVer = "";
        if (v != null) {
            coreVer = v.version();
            coreMinSupportVer = v.minSupportVersion();
        }

        return EnvInfo.isSupportedCoreVersion(
            "UCCore",
            Build.Version.NAME,
            Build.Version.SUPPORT_U4_MIN,
            coreVer,
            coreMinSupportVer
        );
    }
}
