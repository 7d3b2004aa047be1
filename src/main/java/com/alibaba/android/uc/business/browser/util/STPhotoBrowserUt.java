/*
 * Reports photo-browser user actions as analytics events. Each report method writes its arguments
 * into its own static map, records that map through StatisticUtil.recordClickNoPage, then passes
 * the same map to sendEvent. sendEvent builds a ClickEvent with the "DT_UC_" prefix removed and
 * hands it to the Seer tracker on the UI thread. The maps are shared static state that persists
 * across calls, and clear() empties all of them at once. The string constants are candidate values
 * for the slide direction, cache source and zoom type arguments.
 */
package com.alibaba.android.uc.business.browser.util;

import com.alibaba.android.dingtalkbase.utils.StatisticUtil;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.HashMap;
import java.util.Map;

public class STPhotoBrowserUt {
    /**
     * In every method, when this field is set and AndroidInstantRuntime.support accepts the
     * method's key, the arguments go to ipc$dispatch and the method body is skipped.
     */
    private static transient IpChange $ipChange;

    public static final String LEFT_SLIDE = "left";
    public static final String RIGHT_SLIDE = "right";

    public static final String LOCAL = "local";
    public static final String IMAGE_SDK_CACHE = "imagesdk";
    public static final String WEB_CACHE = "webcache";

    public static final String DOUBLE_TAP_ZOOM = "double_tap";
    public static final String SCALE_ZOOM = "scale";

    /**
     * There is one map per event type, each reused on every call. A key written by an earlier call
     * stays until it is overwritten or clear() runs, so a report can carry keys the current call
     * did not write.
     */
    private static Map<String, String> clickParams = new HashMap<>();
    private static Map<String, String> slideParams = new HashMap<>();
    private static Map<String, String> downloadParams = new HashMap<>();
    private static Map<String, String> loadingParams = new HashMap<>();
    private static Map<String, String> reloadParams = new HashMap<>();
    private static Map<String, String> cacheSourceParams = new HashMap<>();
    private static Map<String, String> zoomParams = new HashMap<>();

    /**
     * url must be non-null because replace is called on it. Every occurrence of "DT_UC_" is
     * removed, so "DT_UC_Detail_Image_Slide" becomes the element "Detail_Image_Slide".
     */
    private static void sendEvent(final String url, final Map<String, String> args) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76767")) {
            change.ipc$dispatch("76767", new Object[]{url, args});
            return;
        }
        final ClickEvent event = new ClickEvent();
        event.setElement(url.replace("DT_UC_", ""));
        event.setLogCategory(LogCategory.Normal);
        // With null args the event is sent without biz args.
        if (null != args) {
            event.setBizArgs(args);
        }
        // The event is built on the caller's thread, but the tracker only receives it when this
        // runnable runs on the UI thread.
        ThreadManager.runOnUiThread(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange runChange = $ipChange;
                if (AndroidInstantRuntime.support(runChange, "76750")) {
                    runChange.ipc$dispatch("76750", new Object[]{this});
                    return;
                }
                Seer.getTracker().click(event);
            }
        });
    }

    /**
     * Empties all seven maps but keeps the same instances, so the next report of each kind carries
     * only the keys it writes itself.
     */
    public static void clear() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76754")) {
            change.ipc$dispatch("76754", new Object[0]);
            return;
        }
        if (null != clickParams) {
            clickParams.clear();
        }
        if (null != slideParams) {
            slideParams.clear();
        }
        if (null != downloadParams) {
            downloadParams.clear();
        }
        if (null != loadingParams) {
            loadingParams.clear();
        }
        if (null != reloadParams) {
            reloadParams.clear();
        }
        if (null != cacheSourceParams) {
            cacheSourceParams.clear();
        }
        if (null != zoomParams) {
            zoomParams.clear();
        }
    }

    /**
     * The map is refilled with source and from, which overwrite the values of any earlier
     * cache-source report.
     */
    public static void reportImageCacheSource(String source, String from) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76756")) {
            change.ipc$dispatch("76756", new Object[]{source, from});
            return;
        }
        if (null == cacheSourceParams) {
            return;
        }
        cacheSourceParams.put("source", source);
        cacheSourceParams.put("from", from);
        // Each reporter logs twice with the same map: once with the full prefixed name to
        // StatisticUtil, and once through sendEvent, where the prefix is stripped.
        StatisticUtil.recordClickNoPage("DT_UC_Detail_Image_cache_source", cacheSourceParams);
        sendEvent("DT_UC_Detail_Image_cache_source", cacheSourceParams);
    }

    public static void reportImageDownload(String from) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76757")) {
            change.ipc$dispatch("76757", new Object[]{from});
            return;
        }
        if (null == downloadParams) {
            return;
        }
        downloadParams.put("from", from);
        StatisticUtil.recordClickNoPage("DT_UC_Detail_Image_Download", downloadParams);
        sendEvent("DT_UC_Detail_Image_Download", downloadParams);
    }

    /**
     * result is stored under the key "status" and type under "image_type". HashMap accepts null
     * values, so null arguments are recorded as null entries.
     */
    public static void reportImageLoadResult(String result, String type, String from) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76759")) {
            change.ipc$dispatch("76759", new Object[]{result, type, from});
            return;
        }
        if (null == loadingParams) {
            return;
        }
        loadingParams.put("status", result);
        loadingParams.put("image_type", type);
        loadingParams.put("from", from);
        StatisticUtil.recordClickNoPage("DT_UC_Detail_Image_Loading", loadingParams);
        sendEvent("DT_UC_Detail_Image_Loading", loadingParams);
    }

    public static void reportImageZoom(String type, String from) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76762")) {
            change.ipc$dispatch("76762", new Object[]{type, from});
            return;
        }
        if (null == zoomParams) {
            return;
        }
        // The zoom type is stored under the key "zoom".
        zoomParams.put("zoom", type);
        zoomParams.put("from", from);
        StatisticUtil.recordClickNoPage("DT_UC_Detail_Image_zoom_mode", zoomParams);
        sendEvent("DT_UC_Detail_Image_zoom_mode", zoomParams);
    }

    public static void reportPhotoBrowserShow(String from) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76763")) {
            change.ipc$dispatch("76763", new Object[]{from});
            return;
        }
        if (null == clickParams) {
            return;
        }
        // from is the only key this event writes.
        clickParams.put("from", from);
        StatisticUtil.recordClickNoPage("DT_UC_Detail_Image_Click", clickParams);
        sendEvent("DT_UC_Detail_Image_Click", clickParams);
    }

    public static void reportPhotoSlide(String direction, String from) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76765")) {
            change.ipc$dispatch("76765", new Object[]{direction, from});
            return;
        }
        if (null == slideParams) {
            return;
        }
        // Both keys are rewritten on every call, so consecutive slides never mix directions. For
        // example, ("left", "x") followed by ("right", "x") sends direction=right the second time.
        slideParams.put("from", from);
        slideParams.put("direction", direction);
        StatisticUtil.recordClickNoPage("DT_UC_Detail_Image_Slide", slideParams);
        sendEvent("DT_UC_Detail_Image_Slide", slideParams);
    }

    public static void reportReloadImage(String from) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "76766")) {
            change.ipc$dispatch("76766", new Object[]{from});
            return;
        }
        if (null == reloadParams) {
            return;
        }
        // A reload report carries only from, plus anything left in reloadParams from earlier
        // calls.
        reloadParams.put("from", from);
        StatisticUtil.recordClickNoPage("DT_UC_Detail_Image_Reload", reloadParams);
        sendEvent("DT_UC_Detail_Image_Reload", reloadParams);
    }
}
