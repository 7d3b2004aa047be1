/*
 * Reports each patch stage (has, download, handle, install, clear) to the Seer monitor tracker, as
 * status "1" on success or as "2" plus an error code on failure. Every report starts from
 * createBuilder, which copies base build id, patch version and base version from the PatchInfo.
 * The download reports have no PatchInfo, so they take the patch version from the download url
 * instead.
 */
package com.alibaba.android.rimet.instantfix.monitor;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.instantfix.monitor.model.PatchFixMonitorProxy;
import com.android.alibaba.ip.common.PatchInfo;
import com.calteno.open.seer.adapter.Seer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatchFixMonitorUtil {

    private static final Pattern BUILD_ID_PATTERN = Pattern.compile("[0-9]-(.*?)-patch.zip");

    /**
     * Error code strings for the errcode parameter of the fail methods.
     */
    public static final String PATCH_EXCEPTION = "-11000";
    public static final String PATCH_FILE_NULL = "-11001";
    public static final String PATCH_INFO_NULL = "-11002";
    public static final String PATCH_DIFF_BASE_VERSION = "-11004";
    public static final String PATCH_DIFF_BUILD_ID = "-11005";
    public static final String PATCH_RESULT_NULL = "-11006";


    public static void failClearPatch(String errcode, PatchInfo info) {
        PatchFixMonitorProxy proxy = createBuilder(info)
                .setClearPatchStatus("2")
                .setClearPatchErrcode(errcode)
                .build();
        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * createBuilder(null) leaves base version and build id empty. setPatchVersion is then called
     * again with the value parsed from the url, after createBuilder had set it to "".
     */
    public static void failDownloadPatch(String url, String errcode) {
        PatchFixMonitorProxy proxy = createBuilder(null)
                .setDownloadPatchStatus("2")
                .setDownloadPatchErrcode(errcode)
                .setPatchVersion(extractPatchVersion(url))
                .build();
        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void failHandlePatch(String errcode, PatchInfo info) {
        PatchFixMonitorProxy proxy = createBuilder(info)
                .setHandlePatchStatus("2")
                .setHandlePatchErrcode(errcode)
                .build();
        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void failHasPatch(String errcode, PatchInfo info) {
        PatchFixMonitorProxy proxy = createBuilder(info)
                .setHasPatchStatus("2")
                .setHasPatchErrcode(errcode)
                .build();
        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void failInstallPatch(String errcode, PatchInfo info) {
        PatchFixMonitorProxy proxy = createBuilder(info)
                .setInstallPatchStatus("2")
                .setInstallPatchErrcode(errcode)
                .build();
        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void successClearPatch(PatchInfo info) {
        PatchFixMonitorProxy proxy = createBuilder(info)
                .setClearPatchStatus("1")
                .build();
        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void successDownloadPatch(String url) {
        PatchFixMonitorProxy proxy = createBuilder(null)
                .setDownloadPatchStatus("1")
                .setPatchVersion(extractPatchVersion(url))
                .build();
        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void successHandlePatch(PatchInfo info) {
        PatchFixMonitorProxy proxy = createBuilder(info)
                .setHandlePatchStatus("1")
                .build();
        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void successHasPatch(PatchInfo info) {
        PatchFixMonitorProxy proxy = createBuilder(info)
                .setHasPatchStatus("1")
                .build();
        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void successInstallPatch(PatchInfo info) {
        PatchFixMonitorProxy proxy = createBuilder(info)
                .setInstallPatchStatus("1")
                .build();
        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * A null info gives empty strings for all three fields. patchVersion goes through
     * String.valueOf, while baseVersion and baseBuildId are copied as they are. The business
     * dimension is always "patch".
     */
    private static PatchFixMonitorProxy.Builder createBuilder(PatchInfo info) {
        String baseBuildId = info != null ? info.baseBuildId : "";
        String patchVersion = info != null ? String.valueOf(info.patchVersion) : "";
        String baseVersion = info != null ? info.baseVersion : "";

        return PatchFixMonitorProxy.Builder.create()
                .setBusiness("patch")
                .setPatchVersion(patchVersion)
                .setBaseVersion(baseVersion)
                .setBaseBuildId(baseBuildId);
    }

    // Takes the part of the patch url between "<digit>-" and "-patch.zip"
    private static String extractPatchVersion(String url) {
        // Null or empty urls return "" without running the regex.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // find() takes the earliest match and the group is reluctant, so "x1-y-7-abc-patch.zip"
        // yields "y-7-abc": the match starts after "1-", not after "7-". Any exception is traced
        // and falls through to "", the same result as no match.
        try {
            Matcher matcher = BUILD_ID_PATTERN.matcher(url);
            if (matcher.find()) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            TraceUtils.trace("Launcher", "PatchFixMonitorUtil", "patch url matcher error");
        }
        return "";
    }
}
