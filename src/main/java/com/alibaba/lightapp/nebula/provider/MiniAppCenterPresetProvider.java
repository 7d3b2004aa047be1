/*
 * Builds a map from appId to asset path by listing the preset folder anew on each call. A missing
 * context, a null listing or an exception while listing all yield an empty map rather than an
 * error.
 */
package com.alibaba.lightapp.nebula.provider;

import android.content.res.AssetManager;

import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;

import java.util.HashMap;
import java.util.Map;

/**
 * Preset mini-app packages bundled with the app: every "{appId}.amr" file under the
 * assets folder lightapp/preset. No folder means no preset packages.
 */
public class MiniAppCenterPresetProvider implements H5AppCenterPresetProvider {
    private static final String PRESET_DIR = "lightapp/preset";
    private static final String PACKAGE_SUFFIX = ".amr";

    @Override
    public Map<String, String> getPresetAppPackages() {
        Map<String, String> packages = new HashMap<>();
        if (H5Utils.getContext() == null) {
            return packages;
        }
        AssetManager assets = H5Utils.getContext().getAssets();
        try {
            String[] names = assets.list(PRESET_DIR);
            if (names == null) {
                return packages;
            }
            for (String name : names) {
                // The length check drops a file named just ".amr", which would map an empty appId;
                // for example "abc.amr" maps abc to lightapp/preset/abc.amr.
                if (name.endsWith(PACKAGE_SUFFIX) && name.length() > PACKAGE_SUFFIX.length()) {
                    String appId = name.substring(0, name.length() - PACKAGE_SUFFIX.length());
                    packages.put(appId, PRESET_DIR + "/" + name);
                }
            }
        } catch (Exception e) {
            MiniAppTrace.traceError("MiniAppPreset", "list preset packages failed: " + e.getMessage());
        }
        return packages;
    }
}
