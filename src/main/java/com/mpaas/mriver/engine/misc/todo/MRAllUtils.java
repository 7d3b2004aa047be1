/*
 * Gathers stateless static helpers for the engine: copying a Bundle and turning one into a
 * JSONObject, trimming a URL to scheme, authority and path, sorting resource URLs by file suffix,
 * resolving an engine type for a node, finding the app data directory and uid, and stripping
 * internal keys from start parameters. Several results depend on RVConfigService keys read at call
 * time, so the same input can give different output when config changes. removeKeysFromStartParams
 * handles its own key first and then delegates to removeBridgeTimeParam. The class holds no
 * mutable state apart from the public, non-final LOG_TAG field.
 */
package com.mpaas.mriver.engine.misc.todo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.EngineFactory;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.log.ApiLog;
import com.alibaba.ariver.kernel.common.log.AppLogUtils;
import com.alibaba.ariver.kernel.common.log.AppLogger;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;

public class MRAllUtils {

    /**
     * Clean URLs stay on unless the config value is exactly "no" in any letter case. A missing key
     * reads as the empty default, which counts as enabled. This uses the process-cached config
     * read.
     */
    private static boolean isCleanUrlEnabled() {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        return !"no".equalsIgnoreCase(configService.getConfigWithProcessCache("h5_enableCleanUrl", ""));
    }

    private static final String TAG = "AriverInt:MRAllUtils";
    /**
     * Public and not final, so any caller can reassign it; unlike TAG it is not used inside this
     * class.
     */
    public static String LOG_TAG = "MR.AriverEngine";


    /**
     * Clones the given bundle, or an empty one if it is null.
     * @return the clone, or null if cloning failed
     */
    public static Bundle copyBundle(Bundle bundle) {
        // A null argument is replaced by an empty bundle, so null input yields an empty clone
        // rather than null.
        if (bundle == null) {
            bundle = new Bundle();
        }

        Bundle clone = null;
        // Any Throwable from clone is logged and swallowed, leaving clone null, which is then
        // returned as is.
        try {
            clone = (Bundle) bundle.clone();
        } catch (Throwable t) {
            RVLogger.e(TAG, t);
        }
        RVLogger.d(TAG, "copyBundle " + clone);
        return clone;
    }

    public static String emptyIfNull(String source) {
        return source != null ? source : "";
    }

    /**
     * Logs only data that starts with the "[H5APLog]" marker, as a "start" ApiLog under the page's
     * parent id, and apiData must not be null. The group id joins the node id and the current time
     * in milliseconds, with a "worker_" prefix for async responses; for example node "7" at time
     * 1000 with asyncResponse true gives "worker_7_1000".
     */
    public static void generateH5APLog(Page page, String apiData, boolean asyncResponse) {
        if (page == null) {
            return;
        }
        if (!apiData.startsWith("[H5APLog]")) {
            return;
        }
        String parentId = AppLogUtils.getParentId(page);
        String groupId = asyncResponse ? "worker_" + page.getNodeId() + "_" + System.currentTimeMillis() : page.getNodeId() + "_" + System.currentTimeMillis();
        ApiLog log = new ApiLog.Builder()
                .setApiName("H5APLog")
                .setData(apiData)
                .setParentId(parentId)
                .setGroupId(groupId)
                .setState("start")
                .build();
        AppLogger.log(log);
    }

    /**
     * Prefers the dataDir already on the context's ApplicationInfo. Only when that is empty does
     * it ask PackageManager for the package info, and if that lookup throws it logs the error and
     * returns null.
     */
    public static String getApplicationDir() {
        String applicationDir;
        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        if (!TextUtils.isEmpty(context.getApplicationInfo().dataDir)) {
            applicationDir = context.getApplicationInfo().dataDir;
        } else {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            applicationDir = null;
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                applicationDir = packageInfo.applicationInfo.dataDir;
            } catch (Throwable e) {
                RVLogger.e(TAG, "exception detail", e);
            }
        }
        return applicationDir;
    }

    public static String getCleanUrl(String originalUrl) {
        if (!isCleanUrlEnabled()) {
            return originalUrl;
        }
        if (TextUtils.isEmpty(originalUrl)) {
            return originalUrl;
        }
        Uri uri = UrlUtils.parseUrl(originalUrl);
        if (uri != null) {
            return uri.getScheme() + "://" + uri.getEncodedAuthority() + uri.getEncodedPath();
        }
        return originalUrl;
    }

    /**
     * A Page's own page type wins. When the node is not a Page or its type is empty, the type of
     * the App found by bubbleFindNode is used instead, and EngineFactory maps that string to the
     * engine type.
     */
    public static String getEngineType(Node node) {
        String pageType = null;
        if (node instanceof Page) {
            pageType = ((Page) node).getPageType();
        }
        if (TextUtils.isEmpty(pageType)) {
            App app = node.bubbleFindNode(App.class);
            pageType = app.getAppType();
        }
        return RVProxy.get(EngineFactory.class).getEngineType(pageType);
    }

    /**
     * A zero uid on the context's ApplicationInfo triggers a second lookup through PackageManager.
     * A missing package or a runtime error is logged and gives 0, so callers cannot tell failure
     * from a uid of 0.
     */
    public static int getUid(Context context) {
        try {
            int uid = context.getApplicationInfo().uid;
            if (uid != 0) {
                return context.getApplicationInfo().uid;
            } else {
                return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).uid;
            }
        } catch (PackageManager.NameNotFoundException e) {
            RVLogger.e(TAG, "exception detail", e);
        } catch (RuntimeException e) {
            RVLogger.e(TAG, "exception detail", e);
        }
        return 0;
    }

    /**
     * The match is case-sensitive and runs against the whole string, so "a.CSS" or "a.css?v=1"
     * returns false.
     */
    public static final boolean isCss(String url) {
        return !TextUtils.isEmpty(url) && url.endsWith(".css");
    }

    /**
     * This uses the same case-sensitive suffix test over a fixed list of extensions, so "a.PNG" or
     * "a.png?x=1" is not an image. Null or empty input gives false.
     */
    public static final boolean isImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            return url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".gif") || url.endsWith(".bmp") || url.endsWith(".tiff") || url.endsWith(".pcx") || url.endsWith(".tga") || url.endsWith(".exif") || url.endsWith(".fpx") || url.endsWith(".svg") || url.endsWith(".psd") || url.endsWith(".cdr") || url.endsWith(".pcd") || url.endsWith(".dxf") || url.endsWith(".ufo") || url.endsWith(".eps") || url.endsWith(".ai") || url.endsWith(".raw") || url.endsWith(".webp");
        }
    }

    public static final boolean isJavascript(String url) {
        return !TextUtils.isEmpty(url) && url.endsWith(".js");
    }

    /**
     * This is true only when both the "tt" and "tsam" booleans are true; a missing key counts as
     * false.
     */
    public static boolean isShowTransAnimate(Bundle bundle) {
        return BundleUtils.getBoolean(bundle, "tt", false) && BundleUtils.getBoolean(bundle, "tsam", false);
    }

    /**
     * Any non-empty value under the tag key marks a tiny web view; the value itself is not
     * examined.
     */
    public static boolean isTinyWebView(Bundle startParams) {
        String miniProgramWebviewTag = BundleUtils.getString(startParams, "MINI-PROGRAM-WEB-VIEW-TAG");
        return !TextUtils.isEmpty(miniProgramWebviewTag);
    }

    /**
     * Strips a fixed list of internal keys in place unless h5_removeBridgeTimeParam is "no" in any
     * case. Unlike isCleanUrlEnabled, this reads config with getConfig rather than the
     * process-cached variant.
     */
    public static void removeBridgeTimeParam(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        String config = configService.getConfig("h5_removeBridgeTimeParam", "");
        if ("no".equalsIgnoreCase(config)) {
            return;
        }
        // The containsKey guards make each removal a no-op for an absent key.
        if (jsonObject.containsKey("asyncIndex")) {
            jsonObject.remove("asyncIndex");
        }
        if (jsonObject.containsKey("perf_prepare_time")) {
            jsonObject.remove("perf_prepare_time");
        }
        if (jsonObject.containsKey("perf_open_app_time")) {
            jsonObject.remove("perf_open_app_time");
        }
        if (jsonObject.containsKey("is_preload")) {
            jsonObject.remove("is_preload");
        }
        if (jsonObject.containsKey("is_local")) {
            jsonObject.remove("is_local");
        }
        if (jsonObject.containsKey("LITE_PROCESS_ID")) {
            jsonObject.remove("LITE_PROCESS_ID");
        }
        if (jsonObject.containsKey("REALLY_STARTAPP")) {
            jsonObject.remove("REALLY_STARTAPP");
        }
        if (jsonObject.containsKey("REALLY_DOSTARTAPP")) {
            jsonObject.remove("REALLY_DOSTARTAPP");
        }
        if (jsonObject.containsKey("packageLoadingShown")) {
            jsonObject.remove("packageLoadingShown");
        }
        if (jsonObject.containsKey("safePayContext")) {
            jsonObject.remove("safePayContext");
        }
        if (jsonObject.containsKey("reportUrl")) {
            jsonObject.remove("reportUrl");
        }
        // These two keys are removed only when h5_removeUseScan is "YES" in any case, so by
        // default they are kept, unlike every other key here.
        if ("YES".equalsIgnoreCase(configService.getConfigWithProcessCache("h5_removeUseScan", ""))) {
            jsonObject.remove("schemeInnerSource");
            jsonObject.remove("useScan");
        }
        if (jsonObject.containsKey("feedBackExtParams")) {
            jsonObject.remove("feedBackExtParams");
        }
        if (jsonObject.containsKey("nebulaAuthCodeKey")) {
            jsonObject.remove("nebulaAuthCodeKey");
        }
    }

    /**
     * isOriginStartFromExternal is removed unless its switch is "false" in any case, so a missing
     * config removes it. The shared key list is then stripped under its own, separate switch.
     */
    public static void removeKeysFromStartParams(JSONObject startParams) {
        if (startParams == null) {
            return;
        }
        if (startParams.containsKey("isOriginStartFromExternal")) {
            if (!"false".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfigWithProcessCache("h5_removeIsOriginStartFromExternal", ""))) {
                startParams.remove("isOriginStartFromExternal");
            }
        }
        removeBridgeTimeParam(startParams);
    }

    /**
     * Copies each top-level entry by key into a new JSONObject, storing values as Bundle.get
     * returns them; this method does not convert nested Bundles. A null bundle gives an empty
     * object, never null.
     */
    public static JSONObject toJSONObject(Bundle bundle) {
        JSONObject jsonObject = new JSONObject();
        if (bundle == null) {
            return jsonObject;
        }

        Iterator it = bundle.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            jsonObject.put(key, bundle.get(key));
        }
        return jsonObject;
    }

    /**
     * Built once at class load from Build fields, in the form manufacturer-model-abi-api plus the
     * SDK level, for example "Maker-Model1-arm64-v8a-api30".
     */
    public static final String CURRENT_DEVICE_SPEC = (Build.MANUFACTURER + "-" + Build.MODEL + "-" + Build.CPU_ABI + "-api" + Build.VERSION.SDK_INT);
}
