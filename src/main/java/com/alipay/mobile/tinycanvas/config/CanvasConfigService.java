/*
 * Reads canvas-related remote configuration and turns raw config strings into typed answers,
 * usually keyed by app id. There are two lookup paths. The singleton's constructor reads the
 * embed-view caching keys once through RVProxy's RVConfigService and keeps them in instance
 * fields. The static helpers go through getConfigServiceValue, which fetches a ConfigService from
 * the launcher's micro-application context and caches it in a static field. Several static answers
 * (print-flush command, white-screen check set, touch hack flag) are parsed on their first call
 * and kept in static fields, so later config changes do not reach them. Parse failures are logged
 * and fall back to a default rather than thrown.
 */
package com.alipay.mobile.tinycanvas.config;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.canvas.extension.CacheCanvasWidgetMap;
import com.alipay.mobile.canvas.extension.util.LogUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.tinycanvas.util.TinyCanvasConstant;
import com.alipay.mobile.tinycanvas.util.TinyLogUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * @ClassName: CanvasConfigService
 * @Description: 读取小程序 Canvas 相关的配置信息
 */
public class CanvasConfigService {

    /**
     * Runs once, when the holder class below is first initialised, so the embed-view config is
     * read only one time for the singleton.
     */
    private CanvasConfigService() {
        initConfigValues();
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialisation guarantees a single construction even with concurrent callers.
     */
    private static class CanvasConfigServiceInner {
        public final static CanvasConfigService INSTANCE = new CanvasConfigService();
    }

    public static CanvasConfigService getInstance() {
        return CanvasConfigServiceInner.INSTANCE;
    }

    public static final String CONFIG_BACKEND_TYPE = "tiny_nativeCanvasBackendType";
    public static final String CONFIG_ENABLE_CANVAS_FRAME_UPDATE = "tiny_nativeCanvasCustomTextureviewUpdate";
    public static final String CONFIG_GAME_MODE = "tiny_nativeCanvasGameMode";
    public static final String CONFIG_NATIVE_CANVAS_MSAA = "native_canvas_msaa";

    /**
     * 是否 postUpdate 到 UC
     */
    public static final String CONFIG_POST_UPDATE_UC = "tiny_nativeCanvasPostUpdateUc";

    public static final String CONFIG_UC_RENDER_MODE = "tiny_nativeCanvasUcRenderMode";

    public static final String TINY_STARTUP_UC_RENDER_MODE = "canvas_uc_render_mode";

    public static final String CONFIG_CACHE_EMBEDVIEW = "tiny_cacheEmbedView";

    public static final String CONFIG_CACHE_EMBEDVIEW_LIMIT = "tiny_cacheEmbedView_limit";

    public static final String CONFIG_ENABLE_OFFSCREEN_SURFACE = "tiny_canvasOffscreenSurface";

    public static final String CONFIG_SYNC_CANVAS_FRAME_VSYNC = "native_canvas_sync_canvas_frame_vsync";

    private static final String CONFIG_CANVAS_BACK_BUFFER = "tiny_canvasBackBuffer";

    public static final String CONFIG_NATIVE_CANVAS_DISABLE_LOAD_FONT = "tiny_closeLoadCanvasFontFace";

    public static final String CONFIG_NATIVE_CANVAS_PRESERVE_BACKBUFFER = "tiny_native_canvas_perservebackbuffer";

    public static final String SWITCH_KEY_CANVAS_RENDER_VIDEO = "SWITCH_KEY_CANVAS_RENDER_VIDEO";

    public static final String SWITCH_KEY_CANVAS_RENDER_CAMERA = "SWITCH_KEY_CANVAS_RENDER_CAMERA";

    public static final String INSTRUCTION_REPLAY_BLACKLIST = "tiny_instructionReplayBlackList";

    /**
     * the default length limit of the canvas back buffer
     */
    private static final int DEFAULT_CANVAS_BACK_BUFFER_LIMIT = 20000;

    private static final String CONFIG_OPT_RAF = "tiny_optRaf";

    /**
     * Filled by getConfigServiceIfEmpty; while the service cannot be found it stays null and the
     * lookup is retried on the next call.
     */
    private static ConfigService configService = null;

    public static final String CONFIG_DEBUG_VIEW = "tiny_nativeCanvas_debug_view_whitelist";

    public static final String TINY_PRELOAD_CANVAS_FONTS = "tiny_nativeCanvas_preload_fonts";

    private static final String CONFIG_DISABLE_NEW_IMAGELOADER = "tiny_disableNewImageloader";

    private static final String CONFIG_WHITE_SCREEN_CHECK_CANVAS = "tiny_whiteScreenCheckCanvas";

    /**
     * Built on the first checkCanvasAfterWhiteScreen call and never rebuilt afterwards.
     */
    private static Set<String> sWhiteScreenCheckCanvas;

    public static final String CONFIG_HACK_TOUCH_EVENT = "tiny_hackTouchEvent";

    /**
     * 配置命令打印类型：
     * 按 appId 配置，"default" 为默认值，不配置时为 -1
     */
    public static final String CONFIG_PRINT_FLUSH_COMMAND = "tiny_printFlushCommand";

    /**
     * Parses a comma-separated list of view names into mCacheEmbedViewSet, replacing any earlier
     * content. A null or empty value leaves the set untouched, which is null if it was never
     * filled, and isCacheEmbedView then returns false for views outside the fixed lists.
     */
    private void initCacheEmbedView(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            if (mCacheEmbedViewSet == null) {
                mCacheEmbedViewSet = Collections.synchronizedSet(new HashSet<String>());
            } else {
                mCacheEmbedViewSet.clear();
            }
            // Entries are stored exactly as split, without trimming, so "a, b" yields "a" and "
            // b"; isCacheEmbedView also treats an entry "all" as matching every view.
            String[] split = value.split(",");
            mCacheEmbedViewSet.addAll(Arrays.asList(split));
        } catch (Throwable e) {
            LogUtils.e("initCacheEmbedView..e:" + e);
        }
    }

    /**
     * Expects a JSON object mapping view name to limit: {"default":10,"v1":3} sets the fallback to
     * 10 and stores 3 for v1.
     */
    private void initCacheEmbedViewLimit(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            JSONObject config = JSON.parseObject(value);
            // A fresh map is created on each call, replacing earlier limits; if parsing throws
            // before this line, the previous map and default stay as they were.
            mCacheEmbedViewLimit = new HashMap<>();
            for (String key : config.keySet()) {
                if (key.equals("default")) {
                    // getIntValue yields 0 for a null value, so "default":null sets the fallback
                    // to 0.
                    mDefaultCacheEmbedViewLimit = config.getIntValue(key);
                } else {
                    // getInteger can store null here; getCacheEmbedViewLimit treats a null entry
                    // like a missing one.
                    mCacheEmbedViewLimit.put(key, (config.getInteger(key)));
                }
            }
        } catch (Exception e) {
            LogUtils.e("initCacheEmbedViewLimit..e:" + e);
        }
    }

    /**
     * Without an RVConfigService both init steps are skipped, and the fields keep their declared
     * defaults: no set, and a fallback limit of 15.
     */
    private void initConfigValues() {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        if (configService == null) {
            return;
        }
        String cacheEmbedViewList = configService.getConfig(CONFIG_CACHE_EMBEDVIEW, null);
        initCacheEmbedView(cacheEmbedViewList);
        String cacheEmbedViewLimit = configService.getConfig(CONFIG_CACHE_EMBEDVIEW_LIMIT, null);
        initCacheEmbedViewLimit(cacheEmbedViewLimit);
    }

    /**
     * Converts a loosely typed JSON "enable" value. Strings are compared to "true" ignoring case
     * ("TRUE" gives true, "yes" gives false). Booleans pass through, and Integers are true when
     * above zero (1 true, 0 false). Null, empty strings and any other type return defaultVal.
     */
    private static boolean toBool(Object enable, boolean defaultVal) {
        if (enable == null) {
            return defaultVal;
        } else if (enable instanceof String) {
            String enableStr = (String) enable;
            if (TextUtils.isEmpty(enableStr)) {
                return defaultVal;
            } else {
                return TextUtils.equals(enableStr.toLowerCase(), "true");
            }
        } else if (enable instanceof Boolean) {
            return (Boolean) enable;
        } else if (enable instanceof Integer){
            return ((Integer) enable) > 0;
        } else {
            return defaultVal;
        }
    }

    /**
     * Builds a feature switch from JSON such as {"enable":"false","whiteList":"a,b"}, which gives
     * a disabled item that CanvasFeatureConfigItem.isEnabled still reports as on for apps a and b.
     * With no config the item carries the passed default; null is returned only when parsing
     * throws.
     */
    public static CanvasFeatureConfigItem parseFeatureConfig(String configName, boolean config) {
        String content = getConfigServiceValue(configName);

        try {
            if (TextUtils.isEmpty(content)) {
                CanvasFeatureConfigItem configItem = new CanvasFeatureConfigItem();
                configItem.setEnabled(config);
                return configItem;
            } else {
                CanvasFeatureConfigItem ret = new CanvasFeatureConfigItem();

                JSONObject jsonObject = JSON.parseObject(content);
                Object enable = jsonObject.get("enable");
                boolean enableVal = toBool(enable, config);
                ret.setEnabled(enableVal);

                // Lists are split on commas without trimming, so CanvasFeatureConfigItem's exact
                // comparison needs ids written without spaces.
                String appIdBlackList = jsonObject.getString("blackList");
                if (!TextUtils.isEmpty(appIdBlackList)) {
                    ret.setAppIdBlackList(appIdBlackList.split(","));
                }

                String appIdWhiteList = jsonObject.getString("whiteList");
                if (!TextUtils.isEmpty(appIdWhiteList)) {
                    ret.setAppIdWhiteList(appIdWhiteList.split(","));
                }

                LogUtils.i(String.format("parseFeatureConfig(%s):%s", configName, content));
                return ret;
            }
        } catch (Exception e) {
            LogUtils.w(e);
        }

        LogUtils.i(String.format("parseFeatureConfig(%s):null", configName));
        return null;
    }

    /**
     * Reads a JSON object keyed by app id and returns that app's array; it returns null when the
     * key is absent, the config is empty or parsing fails.
     */
    public static JSONArray shouldPreloadFonts(String appId){
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        String value = getConfigServiceValue(TINY_PRELOAD_CANVAS_FONTS);
        TinyLogUtils.i("preload all fonts:" + value);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            JSONObject config = JSON.parseObject(value);
            return config.getJSONArray(appId);
        } catch (Exception e) {
            TinyLogUtils.i("preload all exception:" + e);
        }
        return null;
    }

    /**
     * Matching is by substring on the raw config string: "all" anywhere enables every app, and any
     * appId contained in the text enables that app.
     */
    public static boolean shouldShowDebugView(String appId) {
        if (TextUtils.isEmpty(appId)) { return false; }
        String appIdList = getConfigServiceValue(CONFIG_DEBUG_VIEW);
        if (TextUtils.isEmpty(appIdList)) { return false; }
        if (appIdList.contains("all")) { return true; }
        if (appIdList.indexOf(appId) >= 0) { return true; }
        appIdList.indexOf("none");
        return false;
    }

    // 固定名单中的 app 总是 cache embedView
    private static final Set<String> sCachedEmbedViewWhiteSet;
    static {
        sCachedEmbedViewWhiteSet = Collections.synchronizedSet(new HashSet<String>());
        sCachedEmbedViewWhiteSet.add("YOUR_APP_ID");
    }

    /**
     * Checks in order: the CacheCanvasWidgetMap registry, then the fixed static set, then the
     * config-driven set, where an entry "all" matches any view. Returns false if the config set
     * was never built.
     */
    public boolean isCacheEmbedView(String origView){
        if (CacheCanvasWidgetMap.getCacheCanvasWidget(origView)) {
            return true;
        }
        // 认为该app的请求都是需要cachedEmbedView的
        if (sCachedEmbedViewWhiteSet.contains(origView)) {
            return true;
        }
        if (mCacheEmbedViewSet == null) {
            return false;
        } else
            return mCacheEmbedViewSet.contains(origView) || mCacheEmbedViewSet.contains("all");
    }

    private Set<String> mCacheEmbedViewSet;

    private int mDefaultCacheEmbedViewLimit = 15;

    private Map<String, Integer> mCacheEmbedViewLimit = null;

    /**
     * Returns the per-view limit when it is present and non-negative, else the fallback. With
     * {"default":10,"v1":-1}, "v1" gets 10 because negative values are ignored, and a null or
     * empty view also gets 10.
     */
    public int getCacheEmbedViewLimit(String view){
        if (!TextUtils.isEmpty(view) && mCacheEmbedViewLimit != null) {
            Integer integer = mCacheEmbedViewLimit.get(view);
            if (integer != null && integer >= 0) {
                return integer;
            } else {
                return mDefaultCacheEmbedViewLimit;
            }
        }
        return mDefaultCacheEmbedViewLimit;
    }

    /**
     * An empty or missing config turns the option on. A present value turns it on only when it is
     * exactly "true"; this is case-sensitive, unlike toBool, so "TRUE" gives false.
     */
    public static boolean getRafOpt() {
        boolean enable = false;
        try {
            String value = getConfigServiceValue(CONFIG_OPT_RAF);
            enable = TextUtils.isEmpty(value) ? true : TextUtils.equals(value, "true");
        } catch (Exception e) {
            TinyLogUtils.e("getRafOpt..e: " + e.getMessage());
        }
        return enable;
    }

    /**
     * Returns true when the config is empty; otherwise true only for the exact string "true", so
     * "false" and "1" both give false.
     */
    public static boolean disableNewImageloader() {
        boolean disable = true;
        try {
            String value = getConfigServiceValue(CONFIG_DISABLE_NEW_IMAGELOADER);
            disable = TextUtils.isEmpty(value) ? disable : TextUtils.equals(value, "true");
        } catch (Exception e) {
            TinyLogUtils.e("disableNewImageloader..e: " + e.getMessage());
        }
        return disable;
    }

    public static TinyCanvasConstant.CanvasBackendType getCanvasBackendConfig(String appId) {
        return parseCanvasBackendType(CanvasConfigService.CONFIG_BACKEND_TYPE, appId, TinyCanvasConstant.CanvasBackendType.CANVAS_BACKEND_GCANVAS);
    }

    /**
     * Reads JSON such as {"canvas_default":"skia","nanovg":["app1"]}. "canvas_default" replaces
     * the fallback, then each backend name in TinyCanvasConstant.CANVAS_BACKENDS is used as a key
     * for an array of app ids. If that list contains "nanovg", app1 gets NANOVG and other apps get
     * SKIA.
     */
    private static TinyCanvasConstant.CanvasBackendType parseCanvasBackendType(String configName, String appId, TinyCanvasConstant.CanvasBackendType defaultType) {
        TinyCanvasConstant.CanvasBackendType ret = defaultType;
        String content = getConfigServiceValue(configName);
        try {
            if (TextUtils.isEmpty(content)) {
                ret = defaultType;
            } else {
                JSONObject jsonObject = JSON.parseObject(content);

                String defaultTypeString = jsonObject.getString("canvas_default");
                ret = parseBackendString(defaultTypeString,defaultType);

                // The first backend in CANVAS_BACKENDS order whose array contains appId wins, so
                // an app listed under two backends gets the earlier one.
                for (String type : TinyCanvasConstant.CANVAS_BACKENDS) {
                    JSONArray appIds = jsonObject.getJSONArray(type);
                    if (appIds == null) {
                        continue;
                    }
                    for (int i = 0; i < appIds.size(); i++) {
                        String canvasAppId = appIds.getString(i);
                        if (canvasAppId != null && canvasAppId.equals(appId)) {
                            // The key name itself goes through parseBackendString; a key it does
                            // not recognise returns the canvas_default result instead.
                            return parseBackendString(type, ret);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // If parsing fails after canvas_default was read, that parsed default is still
            // returned.
            TinyLogUtils.e("parseCanvasBackendType Error:" + e.toString());
        }
        return ret;
    }

    /**
     * Maps "gcanvas", "nanovg" and "skia" (exact, case-sensitive) to their enum values; null or
     * any other text returns defaultType.
     */
    private static TinyCanvasConstant.CanvasBackendType parseBackendString(String typeString, TinyCanvasConstant.CanvasBackendType defaultType) {
        TinyCanvasConstant.CanvasBackendType ret = defaultType;
        if (typeString == null) {
            return ret;
        }
        switch (typeString) {
            case "gcanvas":
                ret = TinyCanvasConstant.CanvasBackendType.CANVAS_BACKEND_GCANVAS;
                break;
            case "nanovg":
                ret = TinyCanvasConstant.CanvasBackendType.CANVAS_BACKEND_NANOVG;
                break;
            case "skia":
                ret = TinyCanvasConstant.CanvasBackendType.CANVAS_BACKEND_SKIA;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Reads "lengthLimit" from the JSON config. A missing, zero or negative value keeps
     * DEFAULT_CANVAS_BACK_BUFFER_LIMIT, and so do an empty config and a parse error.
     */
    public static int getBackBufferLimit(String appId) {
        int ret = DEFAULT_CANVAS_BACK_BUFFER_LIMIT;
        String content = getConfigServiceValue(CanvasConfigService.CONFIG_CANVAS_BACK_BUFFER);

        try {
            if (TextUtils.isEmpty(content)) {
                ret = DEFAULT_CANVAS_BACK_BUFFER_LIMIT;
            } else {
                JSONObject jsonObject = JSON.parseObject(content);
                int lengthLimit = jsonObject.getIntValue("lengthLimit");

                if (lengthLimit > 0) {
                    ret = lengthLimit;
                }
            }
        } catch (Exception e) {
            TinyLogUtils.e("ResizeCanvasByNativeEnabled..e");
        }
        return ret;
    }

    /**
     *
     * @param configName : CanvasConfigService.XXX
     */
    public static String getConfigServiceValue(String configName) {
        // An empty configName returns null without touching the service.
        if (TextUtils.isEmpty(configName)) return null;
        ConfigService configService = getConfigServiceIfEmpty();
        if (configService != null) {
            return configService.getConfig(configName);
        }
        return null;
    }

    /**
     * Retries the service lookup on every call until it succeeds, then reuses the cached instance.
     */
    private static ConfigService getConfigServiceIfEmpty() {
        if (configService == null) {
            configService = getServiceByInterface(ConfigService.class);
        }
        return configService;
    }

    private static Map<String, Integer> sPrintFlushCmdConfig = null;
    private static int sDefaultPrintFlushCmdConfig = -1;

    /**
     * Parses the config on the first call into per-app values plus a "default" fallback:
     * {"default":1,"app1":2} gives 2 for app1 and 1 for every other app. With no config every app
     * gets -1.
     */
    public static int getPrintFlushCommand(String appId) {
        if (sPrintFlushCmdConfig == null) {
            // The map is assigned before parsing. If parsing throws, this call returns -1, and
            // every later call skips parsing and returns the reset default of -1 or any entry
            // stored before the failure.
            sPrintFlushCmdConfig = new HashMap<>();
            try {
                String config = CanvasConfigService.getConfigServiceValue(CanvasConfigService.CONFIG_PRINT_FLUSH_COMMAND);
                if (!TextUtils.isEmpty(config)) {
                    JSONObject jsonObject = JSON.parseObject(config);
                    Set<String> keySet = jsonObject.keySet();
                    for (String key : keySet) {
                        if (key.equals("default")) {
                            sDefaultPrintFlushCmdConfig = jsonObject.getIntValue(key);
                        } else {
                            sPrintFlushCmdConfig.put(key, jsonObject.getInteger(key));
                        }
                    }
                }
            } catch (Exception e) {
                TinyLogUtils.e("getPrintFlushCommand..e" + e.getMessage());
                sDefaultPrintFlushCmdConfig = -1;
                return -1;
            }
        }
        if (sPrintFlushCmdConfig.containsKey(appId)) {
            Integer integer = sPrintFlushCmdConfig.get(appId);
            // A key present with a null value falls back to the default rather than returning
            // null.
            return integer == null ? sDefaultPrintFlushCmdConfig : integer;
        }
        return sDefaultPrintFlushCmdConfig;
    }

    /**
     * Looks the service up by the interface's fully qualified name; because the cast is unchecked,
     * a wrong type only fails where the caller uses the result.
     */
    private static <T> T getServiceByInterface(Class clazz) {
        return (T) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
            .findServiceByInterface(clazz.getName());
    }

    /**
     * Replay stays on unless the blacklist text contains "all" or contains appId as a substring;
     * an empty appId or an empty config leaves it on.
     */
    public static boolean enableInstructionReplay(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return true;
        }

        String appIds = getConfigServiceValue(CanvasConfigService.INSTRUCTION_REPLAY_BLACKLIST);
        if (TextUtils.isEmpty(appIds)) {
            return true;
        }

        return !(appIds.contains("all") || appIds.contains(appId));
    }

    /**
     * Builds a set from a comma-separated app id list on the first call, then answers by exact
     * membership. An empty config gives an empty set, so every app returns false.
     */
    public static boolean checkCanvasAfterWhiteScreen(String appId) {
        if (sWhiteScreenCheckCanvas == null) {
            sWhiteScreenCheckCanvas = new HashSet<>();
            try {
                String config = CanvasConfigService.getConfigServiceValue(CanvasConfigService.CONFIG_WHITE_SCREEN_CHECK_CANVAS);
                if (!TextUtils.isEmpty(config)) {
                    String[] ids = config.split(",");
                    if (ids != null) {
                        sWhiteScreenCheckCanvas.addAll(Arrays.asList(ids));
                    }
                }
            } catch (Exception e) {
                TinyLogUtils.e("checkCanvasAfterWhiteScreen..e:" + e.getMessage());
            }
        }
        return sWhiteScreenCheckCanvas.contains(appId);
    }

    private static Boolean sHackTouchEvent = null;
    /**
     * Reads the flag once and caches it. Only the exact value "1" turns it on; an empty config or
     * an error caches false.
     */
    public static boolean getHackTouchEvent() {
        if (sHackTouchEvent == null) {
            sHackTouchEvent = false;
            try {
                String config = CanvasConfigService.getConfigServiceValue(CONFIG_HACK_TOUCH_EVENT);
                if (!TextUtils.isEmpty(config)&& config.equals("1")) {
                    sHackTouchEvent = true;
                }
            } catch (Exception e) {
                TinyLogUtils.e("getHackTouchEvent..e:" + e.getMessage());
            }
        }
        return sHackTouchEvent;
    }
}
