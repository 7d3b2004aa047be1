/*
 * Static helpers that build monitor targets from skin events and pass each to Seer's monitor
 * tracker. Skin name and version come from SkinThemeManager's current skin or from the load state.
 * trackSkinLoadResult keeps the last reported skin and code in static fields, shared by every call
 * in the process, so that repeated successes are dropped.
 */
package com.calteno.open.skinmanager.monitor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.skinmanager.SkinLoadState;
import com.calteno.open.skinmanager.SkinThemeManager;
import com.calteno.open.skinmanager.model.SkinInfo;

public class MonitorUtils {
    /**
     * Sent as the resource_type dimension of every H5 load report.
     */
    public static final String MONITOR_RESOURCE_TYPE = "css";
    private static SkinInfo lastSkinInfo;
    private static int lastCode;

    public static void trackLoadResourceFail(String resourceId, String errorMessage){
        SkinInfo skinInfo = SkinThemeManager.instance().getCurrentSkinInfo();
        // Name and version default to empty strings when no skin is current.
        String skinName = "";
        String skinVersion = "";
        if(skinInfo != null){
            skinName = SkinThemeManager.instance().getCurrentSkinInfo().name;
            skinVersion = SkinThemeManager.instance().getCurrentSkinInfo().version;
        }
        ResourcePerfProxy resourcePerf = ResourcePerfProxy.Builder.create()
                .setItemSkinName(skinName)
                .setItemSkinVersion(skinVersion)
                .setErrorMessage(errorMessage)
                .setItemSkinResourceId(resourceId)
                .build();
        Seer.getMonitorTracker().monitor(resourcePerf);
    }

    public static void trackSkinH5LoadResult(int loadState ,String url){
        SkinInfo skinInfo = SkinThemeManager.instance().getCurrentSkinInfo();
        String skinName = "";
        String skinVersion = "";
        if(skinInfo != null){
            skinName = SkinThemeManager.instance().getCurrentSkinInfo().name;
            skinVersion = SkinThemeManager.instance().getCurrentSkinInfo().version;
        }
        // url must be non-null. The query part is cut off, so "a/b.css?v=3" becomes "a/b.css", and
        // a url without "?" is kept whole.
        int index = url.indexOf("?");
        url = url.substring(0, index < 0 ? url.length() : index);
        if(TextUtils.isEmpty(url)) {
            url = "";
        }
        SkinH5PerfProxy skinH5PerfProxy = SkinH5PerfProxy.Builder.create()
                .setSkinName(skinName)
                .setSkinVersion(skinVersion)
                .setResourceType(MONITOR_RESOURCE_TYPE)
                .setMainUrl(url)
                .setLoadState(String.valueOf(loadState))
                .build();
        Seer.getMonitorTracker().monitor(skinH5PerfProxy);
    }

    public static void trackSkinLoadResult(@NonNull SkinLoadState state) {
        SkinInfo skinInfo = state.getSkinInfo();
        boolean skinChanged = false;

        // With a null skin, the skin counts as changed only if a skin was reported last time.
        // Otherwise SkinInfo.equals against the last reported skin decides.
        if (skinInfo == null) {
            skinChanged = lastSkinInfo != null;
        } else {
            skinChanged = !skinInfo.equals(lastSkinInfo);
        }

        // A code other than 1000 is sent every time, and 1000 is sent only when the skin or code
        // differs from the last report. Starting from lastCode 0, skin A with 1000 is sent, a
        // repeat of A with 1000 is skipped, and A with 1000 after a different code is sent again.
        boolean resultChanged = (state.getCode() != 1000);
        boolean codeChanged = (lastCode != state.getCode());

        if (skinChanged || resultChanged || codeChanged) {
            // The baseline moves only when a report is sent.
            lastSkinInfo = skinInfo;
            lastCode = state.getCode();
            SkinPerfProxy skinPerf = SkinPerfProxy
                    .Builder
                    .create()
                    .setSdkLoadMillis(state.getSdkLoadMillis())
                    .setThemeLoadMillis(state.getThemeLoadMillis())
                    .setSkinName(skinInfo == null ? "" : skinInfo.name)
                    .setSkinVersion(skinInfo == null ? "" : skinInfo.version)
                    .setCode(String.valueOf(state.getCode()))
                    .setMessage(state.getMessage())
                    .build();
            Seer.getMonitorTracker().monitor(skinPerf);
        }
    }

    public static void commitSkinLoaded(String skinName) {
    }

    public static void registerSkinLoaderAppMonitor() {
    }
}
