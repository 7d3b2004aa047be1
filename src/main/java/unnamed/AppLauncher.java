/*
 * Each launch call starts its own worker thread running runLaunch: app info, then the package
 * download, then readManifest, then a LaunchResult with either the runtime given here or a new
 * one. Every callback goes through post, which runs it on the main looper and drops it if cancel
 * was called first. cancel does not stop the worker itself. Perf marks are recorded between steps
 * only when a PerfLog was given.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.frame.FrameType;
import com.taobao.windmill.bundle.container.jsbridge.MemoryStorage;
import com.taobao.windmill.bundle.container.jsbridge.MiniAppBridge;
import com.taobao.windmill.bundle.container.jsbridge.Navigator;
import com.taobao.windmill.bundle.container.jsbridge.NavigatorBar;
import com.taobao.windmill.bundle.container.jsbridge.ShareBridge;
import com.taobao.windmill.bundle.container.jsbridge.WindmillEnv;
import com.taobao.windmill.bundle.container.utils.WMLLogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Launches a mini app off the main thread: asks the app adapter for the app's info, gets its
 * package, reads its app.json into the page table and makes the runtime. The callback hears the
 * outcome on the main thread, unless the launch was canceled.
 */
public class AppLauncher {

    public interface LauncherCallback {
        void onSuccess(LaunchResult result);

        void onError(String errorTitle, String errorDesc, String errorCode, String errorMsg, AppInfoModel data);

        void onProgress(String name, String logo);
    }

    /**
     * Every error shows these same two texts; only the code and message passed to onError vary.
     */
    private static final String ERROR_TITLE = "无法打开小程序";
    private static final String ERROR_DESC = "一定是哪里出了问题，再试试";

    private final Activity activity;
    private final RuntimeInstance runtimeInstance;
    private final PerfLog perfLog;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because it is set on the caller's thread and read on the main thread inside post.
     * It is never reset, so one cancel silences all later callbacks of this launcher.
     */
    private volatile boolean canceled;

    public AppLauncher(Activity activity, RuntimeInstance runtimeInstance, PerfLog perfLog) {
        this.activity = activity;
        this.runtimeInstance = runtimeInstance;
        this.perfLog = perfLog;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void launch(final AppCodeModel appCode, final LauncherCallback callback) {
        // A new thread per call, so two launch calls on one launcher run side by side and share
        // the canceled flag.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                runLaunch(appCode, callback);
            }
        }, "wml-launcher");
        worker.start();
    }

    private void runLaunch(AppCodeModel appCode, final LauncherCallback callback) {
        AppAdapter adapter = WMLRuntime.getInstance().config.appAdapter;
        if (adapter == null) {
            postError(callback, WMLError.ErrorType.APP_INFO_NOT_FOUND, null);
            return;
        }
        // Only ONLINE uses getAppCodeInfo; every other run mode asks for preview info.
        AppAdapter.Response<AppInfoModel> info = appCode.runMode == AppCodeModel.RunMode.ONLINE
                ? adapter.getAppCodeInfo(appCode.appCode) : adapter.getPreViewAppCodeInfo(appCode.appCode);
        mark("appInfoLoaded");
        // Success needs a response, its success flag, data and data.appInfo. The response's own
        // code and message are preferred, else APP_INFO_NOT_FOUND's. For example, success true
        // with data.appInfo null and no errorCode gives APP_INFO_NOT_FOUND, with data still handed
        // to onError.
        if (info == null || !info.success || info.data == null || info.data.appInfo == null) {
            String code = info != null && info.errorCode != null ? info.errorCode : WMLError.ErrorType.APP_INFO_NOT_FOUND.errorCode;
            String msg = info != null && info.errorMsg != null ? info.errorMsg : WMLError.ErrorType.APP_INFO_NOT_FOUND.errorMsg;
            WMLLogUtils.PackageLog.logMtopFailure(appCode.getAppId(), code, msg);
            postError(callback, code, msg, info != null ? info.data : null);
            return;
        }
        final AppInfoModel appInfo = info.data;
        WMLLogUtils.PackageLog.logMtopSuccess(appInfo);
        final AppInfoModel.InfoModel model = appInfo.appInfo;
        // Only non-empty server values overwrite the app code's name, logo and frame type, so
        // blanks keep the earlier values.
        if (!TextUtils.isEmpty(model.appName)) {
            appCode.setAppName(model.appName);
        }
        if (!TextUtils.isEmpty(model.appLogo)) {
            appCode.setAppLogo(model.appLogo);
        }
        if (!TextUtils.isEmpty(model.frameTempType)) {
            appCode.setFrameTempType(FrameType.of(model.frameTempType, true));
        }
        // Progress is posted before the download so the page can show the name and logo meanwhile.
        // These values are not filtered for emptiness here.
        post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(model.appName, model.appLogo);
            }
        });

        // Falls back to the app code's id when the server gives none. This id is used for the
        // download, the config logs and a newly made runtime.
        String appId = TextUtils.isEmpty(model.appId) ? appCode.getAppId() : model.appId;
        AppAdapter.Response<File> pkg = adapter.downLoadApp(activity.getApplicationContext(), appId,
                model.zCacheKey, model.zipUrl);
        mark("packageLoaded");
        // Download failures default to INVALID_APP_URL when the adapter gives no code or message.
        if (pkg == null || !pkg.success || pkg.data == null) {
            String code = pkg != null && pkg.errorCode != null ? pkg.errorCode : WMLError.ErrorType.INVALID_APP_URL.errorCode;
            String msg = pkg != null && pkg.errorMsg != null ? pkg.errorMsg : WMLError.ErrorType.INVALID_APP_URL.errorMsg;
            postError(callback, code, msg, appInfo);
            return;
        }
        FileLoader fileLoader = new FileLoader(pkg.data);
        WMLAppManifest manifest;
        try {
            // IOException from the loader and runtime exceptions, such as bad JSON or an unknown
            // page type, are all reported as BAD_APP_CONFIG. A null manifest is reported
            // separately as APP_CONFIG_NOT_FOUND.
            manifest = readManifest(fileLoader);
        } catch (IOException | RuntimeException e) {
            WMLLogUtils.PackageLog.logConfigFailure(appId, WMLError.ErrorType.BAD_APP_CONFIG.errorCode, String.valueOf(e));
            postError(callback, WMLError.ErrorType.BAD_APP_CONFIG, appInfo);
            return;
        }
        if (manifest == null) {
            WMLLogUtils.PackageLog.logConfigFailure(appId, WMLError.ErrorType.APP_CONFIG_NOT_FOUND.errorCode, "app.json");
            postError(callback, WMLError.ErrorType.APP_CONFIG_NOT_FOUND, appInfo);
            return;
        }
        final LaunchResult result = new LaunchResult();
        result.success = true;
        result.appInfo = appInfo;
        result.fileLoader = fileLoader;
        result.manifest = manifest;
        // A runtime passed to the constructor is used as is; only a newly made runtime gets the
        // container bridges registered.
        if (runtimeInstance != null) {
            result.runtimeInstance = runtimeInstance;
        } else {
            result.runtimeInstance = new RuntimeInstance(activity, appId, perfLog);
            registerContainerBridges(result.runtimeInstance);
        }
        mark("launched");
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Reads app.json: "pages" (page paths, or objects with path, url, type and h5Url), "window"
     * and "tabBar". Returns null when the package has no app.json or no pages.
     */
    static WMLAppManifest readManifest(FileLoader loader) throws IOException {
        // A null text means the package has no app.json, which readManifest turns into a null
        // manifest.
        String text = loader.load("app.json");
        if (text == null) {
            return null;
        }
        JSONObject json = JSON.parseObject(text);
        JSONArray pages = json.getJSONArray("pages");
        if (pages == null || pages.isEmpty()) {
            return null;
        }
        WMLAppManifest manifest = new WMLAppManifest();
        JSONObject window = json.getJSONObject("window");
        if (window != null) {
            manifest.defaultWindow = window.toJavaObject(AppConfigModel.WindowModel.class);
        }
        WMLAppManifest.PageModel home = null;
        for (int i = 0; i < pages.size(); i++) {
            Object entry = pages.get(i);
            WMLAppManifest.PageModel page;
            if (entry instanceof JSONObject) {
                JSONObject p = (JSONObject) entry;
                String path = p.getString("path");
                String url = p.getString("url");
                WMLAppManifest.PageType type = WMLAppManifest.PageType.WEEX;
                String typeName = p.getString("type");
                if (typeName != null) {
                    // The name is upper-cased in the default locale and matched against the
                    // PageType constants. An unmatched name throws IllegalArgumentException, which
                    // runLaunch reports as BAD_APP_CONFIG.
                    type = WMLAppManifest.PageType.valueOf(typeName.toUpperCase());
                }
                // A missing url defaults to the path plus ".js"; for example, path "pages/index"
                // gives "pages/index.js".
                page = new WMLAppManifest.PageModel(type, path, TextUtils.isEmpty(url) ? path + ".js" : url);
                String h5Url = p.getString("h5Url");
                if (!TextUtils.isEmpty(h5Url)) {
                    // An h5Url attaches a fallback page with a fresh, empty DowngradeModel.
                    page.setDowngrade(new AppConfigModel.DowngradeModel(), h5Url);
                }
                JSONObject pageWindow = p.getJSONObject("window");
                if (pageWindow != null) {
                    page.window = pageWindow.toJavaObject(AppConfigModel.WindowModel.class);
                }
            } else {
                // Plain entries, such as bare strings, become Weex pages loaded from path + ".js".
                String path = String.valueOf(entry);
                page = new WMLAppManifest.PageModel(WMLAppManifest.PageType.WEEX, path, path + ".js");
            }
            // Entries with an empty page name are skipped. A later entry with the same name
            // replaces the earlier one in the map, but home stays the first page kept.
            if (TextUtils.isEmpty(page.pageName)) {
                continue;
            }
            manifest.pageList.put(page.pageName, page);
            if (home == null) {
                home = page;
            }
        }
        // When every entry was skipped, null is returned, so the launch fails as a missing config.
        if (home == null) {
            return null;
        }
        // The first usable page is stored a second time under the home name.
        manifest.pageList.put(WMLAppManifest.HOME_PAGE_NAME, home);
        JSONObject tabBar = json.getJSONObject("tabBar");
        if (tabBar != null) {
            AppConfigModel.TabBarModel tabBarModel = tabBar.toJavaObject(AppConfigModel.TabBarModel.class);
            List<WMLAppManifest.TabItemModel> tabs = new ArrayList<>();
            if (tabBarModel.list != null) {
                for (AppConfigModel.TabBarItemModel item : tabBarModel.list) {
                    // Tab items whose pagePath is not in the page list are dropped silently. The
                    // tab model is set only when at least one item matched.
                    WMLAppManifest.PageModel page = manifest.pageList.get(item.pagePath);
                    if (page != null) {
                        tabs.add(new WMLAppManifest.TabItemModel(page.type, page.pageName, page.url, item));
                    }
                }
            }
            if (!tabs.isEmpty()) {
                manifest.tabPageModel = new WMLAppManifest.TabPageModel(tabs, tabBarModel);
            }
        }
        return manifest;
    }

    /** The container's own bridges, which every app may call (see BridgeWhitelist). */
    static void registerContainerBridges(RuntimeInstance runtime) {
        // Registers six bridges under fixed names on the runtime passed in.
        runtime.registerBridge("WindmillEnv", new WindmillEnv());
        runtime.registerBridge("MemoryStorage", new MemoryStorage());
        runtime.registerBridge("MiniAppBridge", new MiniAppBridge());
        runtime.registerBridge("Navigator", new Navigator());
        runtime.registerBridge("NavigatorBar", new NavigatorBar());
        runtime.registerBridge("ShareBridge", new ShareBridge());
    }

    private void mark(String name) {
        if (perfLog != null) {
            perfLog.mark(name);
        }
    }

    private void postError(LauncherCallback callback, WMLError.ErrorType type, AppInfoModel data) {
        postError(callback, type.errorCode, type.errorMsg, data);
    }

    private void postError(final LauncherCallback callback, final String code, final String msg, final AppInfoModel data) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(ERROR_TITLE, ERROR_DESC, code, msg, data);
            }
        });
    }

    private void post(final Runnable task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // canceled is read on the main thread when the task runs, so a cancel that lands
                // while a task is queued still suppresses it.
                if (!canceled) {
                    task.run();
                }
            }
        });
    }
}
