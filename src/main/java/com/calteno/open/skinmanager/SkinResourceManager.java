/*
 * Manages the app's skin lifecycle: it loads gray and separate skin configuration, checks the
 * chosen skin file, applies it through ThemeManager and falls back to the default theme when any
 * step fails. SeparateSkinInfoRepository reports a configured skin; if its resource exists locally
 * it is handed to SkinInfoRepository. SkinInfoRepository then calls back into applySkinInfo. The
 * skin passes through filters and onto WorkThread, where SkinInfoCheckRunnable checks that the
 * file exists and, optionally, its signature before calling changeTheme. Failures post
 * fallbackToDefaultTheme to the main thread. Every outcome is written into the shared loadState
 * and reported through MonitorUtils and the optional ISkinLoadStateService.
 */
package com.calteno.open.skinmanager;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.alibaba.android.agua.export.AguaEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.foundation.utils.service.Services;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.notify.NotifyData;
import com.calteno.open.skinmanager.model.SkinInfo;
import com.calteno.open.skinmanager.monitor.ICrashHandler;
import com.calteno.open.skinmanager.monitor.MonitorUtils;
import com.calteno.open.skinmanager.monitor.RecordSkinStateCrashHandler;
import com.calteno.open.skinmanager.repository.GrayInfoRepository;
import com.calteno.open.skinmanager.repository.SeparateSkinInfoRepository;
import com.calteno.open.skinmanager.repository.SkinInfoRepository;
import com.calteno.open.skinmanager.supply.ISupplyResourceRollBackListener;
import com.calteno.open.skinmanager.supply.SupplyResourceRepository;
import com.calteno.open.skinmanager.utils.AppThemeLoaderHelper;
import com.calteno.open.skinmanager.utils.SkinLoggerTracer;
import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.download.thread.WorkThread;
import com.calteno.open.theme.listener.ThemeLoadListener;
import com.calteno.open.theme.resource.IThemeResource;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 资源加载管理器
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SkinResourceManager {
    /**
     * When AndroidInstantRuntime reports support for a method's key, each method hands its call to
     * this object and skips its own body; the same pattern repeats in the nested classes.
     */
    private static transient IpChange $ipChange;
    private final GrayInfoRepository grayInfoRepository;
    private final SkinInfoRepository skinInfoRepository;
    private final SeparateSkinInfoRepository separateSkinInfoRepository;

    /**
     * Set true as soon as ThemeManager reports onStart; restoreTheme only resets ThemeManager when
     * this is true.
     */
    private boolean themeLoaded;
    /**
     * One shared instance: each new skin overwrites its SkinInfo and reposts it, so at most the
     * latest skin is checked.
     */
    private final SkinInfoCheckRunnable checkRunnable;

    /**
     * Fallback work is posted here so restoreSupplySkin and restoreTheme always run on the main
     * thread, whichever thread detected the failure.
     */
    private final Handler mainHandler;

    /**
     * Accumulates the skin, result code, message and timings of the current load attempt;
     * MonitorUtils.trackSkinLoadResult reports its contents.
     */
    private final SkinLoadState loadState;

    /**
     * Guards initThemeManager so a second call returns without reconfiguring ThemeManager or
     * registering a second foreground listener.
     */
    private volatile boolean initialized = false;

    /**
     * Taken from SkinConfig; when null, SkinInfoCheckRunnable applies skins without a signature
     * check.
     */
    private ICheckSkinInfoSign checkSkinInfoSign;

    /**
     * Filters keyed by name; a filter is consulted only for skins whose own filters list contains
     * that key.
     */
    private final Map<String, ISkinFilter> skinFilters;

    /**
     * Records skin-change state so shouldEnterSafeMode can ask whether this skin already failed to
     * change.
     */
    private final ICrashHandler crashHandler;

    /**
     * 加载SDK开始的时间戳
     */
    private long sdkStartMillis = 0;

    /**
     * 加载皮肤开始的时间戳
     */
    private long themeStartMillis = 0;

    /**
     * The callbacks below read skinInfoRepository and crashHandler, which are assigned later in
     * this constructor. crashHandler is built last because it is created from skinInfoRepository.
     */
    public SkinResourceManager() {
        themeLoaded = false;
        checkRunnable = new SkinInfoCheckRunnable();
        grayInfoRepository = GrayInfoRepository.instance();
        skinFilters = new HashMap<>();
        loadState = new SkinLoadState();

        mainHandler = new Handler(Looper.getMainLooper());

        // Receives the separately configured skin and decides whether to prepare its resources or
        // fall back.
        final SeparateSkinInfoRepository.IDataSource separateDataSource = new SeparateSkinInfoRepository.IDataSource() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataUpdate(@Nullable SkinInfo skinInfo) {
                if (AndroidInstantRuntime.support($ipChange, "3932")) {
                    $ipChange.ipc$dispatch("3932", new Object[]{this, skinInfo});
                    return;
                }
                // A null skin means no separate skin is configured, so the default theme is
                // restored in the else branch.
                if (skinInfo != null) {
                    String sourcePath = AguaEntry.getInstance().getValue(skinInfo.id);
                    loadState.setSkinInfo(skinInfo);
                    // Evaluated before the resource check so a crash-flagged skin is reported
                    // (code 10006) even when its resource path is present.
                    final boolean isSafeMode = shouldEnterSafeMode(skinInfo);
                    // An empty AguaEntry value for the skin id means no local resource is
                    // recorded; both this and safe mode skip preparation.
                    if (TextUtils.isEmpty(sourcePath) || isSafeMode) {
                        SkinLoggerTracer.traceLog("local skin resource not exist");
                        // In safe mode the remembered current skin is cleared, so the crashing
                        // skin is not kept as the current one.
                        if (isSafeMode) {
                            skinInfoRepository.updateCurrentSkinInfo(null);
                        }
                        // Fallback is only needed when a skin is still recorded as current; with
                        // nothing current there is nothing to undo.
                        if (getCurrentSkinInfo() != null) {
                            fallbackToDefaultTheme();
                        }
                    } else {
                        SkinLoggerTracer.traceLog("local skin resource exist");
                        skinInfoRepository.prepareResourceByGroup(skinInfo);
                    }
                } else {
                    // No separate skin: restore the default theme unconditionally.
                    fallbackToDefaultTheme();
                }
            }
        };

        // Built before skinInfoRepository; its callback uses that field only when data arrives.
        separateSkinInfoRepository = new SeparateSkinInfoRepository(separateDataSource);

        // Each skin delivered by SkinInfoRepository starts a new timed load attempt.
        final SkinInfoRepository.IDataSource dataSource = new SkinInfoRepository.IDataSource() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataUpdate(SkinInfo skinInfo) {
                if (AndroidInstantRuntime.support($ipChange, "4059")) {
                    $ipChange.ipc$dispatch("4059", new Object[]{this, skinInfo});
                    return;
                }
                // Theme load time is measured from here; updateLoadMillis subtracts this value.
                themeStartMillis = SystemClock.uptimeMillis();
                // Crash recording is set up before the skin is applied, so a crash during the
                // apply can be attributed to this skin.
                crashHandler.initCrashHandler();
                applySkinInfo(skinInfo);
            }
        };

        // crashHandler depends on this repository, so it must be created afterwards.
        skinInfoRepository = new SkinInfoRepository(dataSource);

        crashHandler = new RecordSkinStateCrashHandler(skinInfoRepository);
    }

    /**
     * 加载皮肤
     */
    private void applySkinInfo(SkinInfo skinInfo) {
        // Null or invalid skins record code 10003; skins a filter intercepts record 10004; both
        // fall back. Others are queued for the file check.
        if (AndroidInstantRuntime.support($ipChange, "5029")) {
            $ipChange.ipc$dispatch("5029", new Object[]{this, skinInfo});
            return;
        }
        if (skinInfo != null && skinInfo.isValid()) {
            // 检查过滤器
            if (interceptSkin(skinInfo)) {
                loadState.setCode(10004);
                fallbackToDefaultTheme();
            } else {
                // Drops a check still waiting on the worker queue so a quickly superseded skin is
                // never applied after a newer one.
                WorkThread.get().getHandler().removeCallbacks(checkRunnable);
                loadState.setSkinInfo(skinInfo);
                checkRunnable.setSkinInfo(skinInfo);
                // The file and signature check runs off the main thread; it may end in changeTheme
                // or fallbackToDefaultTheme.
                WorkThread.get().post(checkRunnable);
            }
        } else {
            loadState.setCode(10003);
            fallbackToDefaultTheme();
        }
    }

    /**
     * Returns true at the first matching filter that intercepts. Example: skin filters ["a"] with
     * registered {"a": f1, "b": f2} consults only f1; an empty or missing filters list returns
     * false without consulting any filter.
     */
    private boolean interceptSkin(SkinInfo skinInfo) {
        if (AndroidInstantRuntime.support($ipChange, "5310")) {
            return (boolean) $ipChange.ipc$dispatch("5310", new Object[]{this, skinInfo});
        }
        if (CollectionUtil.isEmpty(skinInfo.filters)) {
            return false;
        }
        for (Map.Entry<String, ISkinFilter> entry : skinFilters.entrySet()) {
            ISkinFilter filter = entry.getValue();
            // A null filter for a listed key is skipped rather than treated as an interception.
            if (skinInfo.filters.contains(entry.getKey())) {
                if (filter != null && filter.intercept(skinInfo)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检测是否存在增量包
     */
    private void checkSupplyResourceUpdate() {
        if (AndroidInstantRuntime.support($ipChange, "5748")) {
            $ipChange.ipc$dispatch("5748", new Object[]{this});
            return;
        }
        // Called only from onSuccess, after the repository was updated with the skin just applied.
        // The AguaEntry value for its id locates the base resource from which the supply path is
        // derived.
        String sourcePath = AguaEntry.getInstance().getValue(getCurrentSkinInfo().id);
        String path = SupplyResourceRepository.getSupplyResourcePath(sourcePath);
        // A supply package that has already been unzipped means resources changed, so listeners
        // get a theme_changed broadcast.
        boolean isSupplyUnzip = SupplyResourceRepository.checkSupplyResourceHasUnzip(path);
        if (isSupplyUnzip) {
            SkinLoggerTracer.traceLog("notify supply resource has change");
            notifyThemeChanged();
        }
    }

    /**
     * Both durations use the current uptime. Example: sdkStartMillis 1000, themeStartMillis 1500,
     * now 2300 give an SDK time of 1300 ms and a theme time of 800 ms.
     */
    private void updateLoadMillis() {
        if (AndroidInstantRuntime.support($ipChange, "5816")) {
            $ipChange.ipc$dispatch("5816", new Object[]{this});
            return;
        }
        // If no skin was delivered yet themeStartMillis is still 0 and the theme time equals the
        // full uptime.
        loadState.setSdkLoadMillis(SystemClock.uptimeMillis() - sdkStartMillis);
        loadState.setThemeLoadMillis(SystemClock.uptimeMillis() - themeStartMillis);
    }

    private void registerForegroundListener() {
        if (AndroidInstantRuntime.support($ipChange, "5829")) {
            $ipChange.ipc$dispatch("5829", new Object[]{this});
            return;
        }
        // Called once from initThemeManager; every return to the foreground refreshes gray and
        // separate skin configuration, which may deliver a new skin.
        AppLifeCycleMonitor.registerAppStateListener(new AppStateListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onEnterForeground() {
                if (AndroidInstantRuntime.support($ipChange, "4200")) {
                    $ipChange.ipc$dispatch("4200", new Object[]{this});
                    return;
                }
                loadGray();
                loadSeparateSkinInfo();
            }

            @Override
            public void onEnterBackground() {
                if (AndroidInstantRuntime.support($ipChange, "4174")) {
                    $ipChange.ipc$dispatch("4174", new Object[]{this});
                }
            }
        });
    }

    private void restoreSupplySkin() {
        if (AndroidInstantRuntime.support($ipChange, "6006")) {
            $ipChange.ipc$dispatch("6006", new Object[]{this});
            return;
        }
        SkinLoggerTracer.traceLog("restore supply skin");
        // Without a current skin there is no supply resource to delete.
        if (getCurrentSkinInfo() == null) {
            return;
        }
        // Success and failure both broadcast theme_changed, so views reload whichever resources
        // remain.
        SupplyResourceRepository.deleteSupplyResource(getCurrentSkinInfo().id, new ISupplyResourceRollBackListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onRollBackSuccess() {
                if (AndroidInstantRuntime.support($ipChange, "4631")) {
                    $ipChange.ipc$dispatch("4631", new Object[]{this});
                    return;
                }
                SkinLoggerTracer.traceLog("restore supply skin success");
                notifyThemeChanged();
            }

            @Override
            public void onRollBackFailed() {
                if (AndroidInstantRuntime.support($ipChange, "4580")) {
                    $ipChange.ipc$dispatch("4580", new Object[]{this});
                    return;
                }
                SkinLoggerTracer.traceLog("restore supply skin fail");
                notifyThemeChanged();
            }
        });
    }

    private void fallbackToDefaultTheme() {
        if (AndroidInstantRuntime.support($ipChange, "6208")) {
            $ipChange.ipc$dispatch("6208", new Object[]{this});
            return;
        }
        // Runs on the main thread: supply resources are rolled back first, then the theme itself
        // is reset.
        mainHandler.post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "4538")) {
                    $ipChange.ipc$dispatch("4538", new Object[]{this});
                    return;
                }
                restoreSupplySkin();
                restoreTheme();
            }
        });
    }

    private void notifyThemeChanged() {
        if (AndroidInstantRuntime.support($ipChange, "6298")) {
            $ipChange.ipc$dispatch("6298", new Object[]{this});
            return;
        }
        // Broadcast through ServiceHub with an empty event map; the method name carries the whole
        // meaning.
        ServiceHub.getNotifyService().notifyEvent(new NotifyData.Builder()
                .setService("internal.broadcast")
                .setMethod("theme_changed")
                .setEvent(new HashMap<String, Object>()).build());
    }

    /**
     * Returns true only when crashHandler flags this skin and AppThemeLoaderHelper enables safe
     * mode; a flagged skin is still reported with code 10006 when safe mode is disabled.
     */
    private boolean shouldEnterSafeMode(SkinInfo skinInfo) {
        if (AndroidInstantRuntime.support($ipChange, "6391")) {
            return (boolean) $ipChange.ipc$dispatch("6391", new Object[]{this, skinInfo});
        }
        boolean isSkinChangeFail = crashHandler.isSkinChangeFail(skinInfo);
        if (isSkinChangeFail) {
            loadState.setCode(10006);
            MonitorUtils.trackSkinLoadResult(loadState);
            SkinLoggerTracer.traceLog("已经异常两次了");
            if (AppThemeLoaderHelper.instance().enableSkinSafeMode()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 修改主题
     */
    protected void changeTheme(final SkinInfo skinInfo, @Nullable final ISkinLoadListener loadListener) {
        if (AndroidInstantRuntime.support($ipChange, "4981")) {
            $ipChange.ipc$dispatch("4981", new Object[]{this, skinInfo, loadListener});
            return;
        }
        SkinLoggerTracer.traceLog("changeTheme start");
        // Loads the skin from dataSkinPath; the listener updates the repository, load state and
        // observers for each outcome.
        ThemeManager.INSTANCE.changeTheme(skinInfo.dataSkinPath, new ThemeLoadListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onStart() {
                if (AndroidInstantRuntime.support($ipChange, "4376")) {
                    $ipChange.ipc$dispatch("4376", new Object[]{this});
                    return;
                }
                if (loadListener != null) {
                    loadListener.onStart();
                }
                // The skin is recorded as current and themeLoaded is set before the load
                // completes, so restoreTheme can reset a partly applied theme.
                skinInfoRepository.updateCurrentSkinInfo(skinInfo);
                themeLoaded = true;
            }

            @Override
            public void onSuccess() {
                if (AndroidInstantRuntime.support($ipChange, "4417")) {
                    $ipChange.ipc$dispatch("4417", new Object[]{this});
                    return;
                }
                SkinLoggerTracer.traceLog("changeTheme end success");
                // Recorded again on success, together with code 1000 and the measured timings.
                skinInfoRepository.updateCurrentSkinInfo(skinInfo);
                updateLoadMillis();
                loadState.setCode(1000);
                MonitorUtils.trackSkinLoadResult(loadState);
                MonitorUtils.commitSkinLoaded(skinInfo.id);
                themeLoaded = true;
                if (loadListener != null) {
                    loadListener.onSuccess();
                }
                ISkinLoadStateService service = Services.get(ISkinLoadStateService.class);
                if (service != null) {
                    service.onSkinLoadSuccess(skinInfo);
                }
                // Runs last, after the current skin is stored, since it reads getCurrentSkinInfo.
                checkSupplyResourceUpdate();
            }

            @Override
            public void onFailed(String msg) {
                if (AndroidInstantRuntime.support($ipChange, "4300")) {
                    $ipChange.ipc$dispatch("4300", new Object[]{this, msg});
                    return;
                }
                SkinLoggerTracer.traceLog(String.format("changeTheme failed error: %s", msg));
                // Timing, code 10007 and tracking happen only when a listener is given;
                // SkinInfoCheckRunnable passes null, so its failures skip this block.
                if (loadListener != null) {
                    updateLoadMillis();
                    loadState.setCode(10007);
                    MonitorUtils.trackSkinLoadResult(loadState);
                    loadListener.onFailed(loadState);
                }
                // On failure the repository no longer keeps this skin as current.
                skinInfoRepository.updateCurrentSkinInfo(null);
                ISkinLoadStateService service = Services.get(ISkinLoadStateService.class);
                if (service != null) {
                    service.onSkinLoadFail(msg);
                }
            }
        });
    }

    /**
     * Delegates to skinInfoRepository; may be null when no skin is current, which callers such as
     * restoreSupplySkin check.
     */
    public SkinInfo getCurrentSkinInfo() {
        if (AndroidInstantRuntime.support($ipChange, "5118")) {
            return (SkinInfo) $ipChange.ipc$dispatch("5118", new Object[]{this});
        }
        return skinInfoRepository.getCurrentSkinInfo();
    }

    /**
     * 初始化皮肤SDK
     */
    public void initThemeManager(final Application application, final SkinConfig themeConfig) {
        if (AndroidInstantRuntime.support($ipChange, "5203")) {
            $ipChange.ipc$dispatch("5203", new Object[]{this, application, themeConfig});
            return;
        }
        // Repeat calls return here; the whole setup below runs once.
        if (initialized) {
            return;
        }
        // 初始化主题监控
        MonitorUtils.registerSkinLoaderAppMonitor();
        // Start time for the SDK load duration reported by updateLoadMillis.
        sdkStartMillis = SystemClock.uptimeMillis();
        initialized = true;
        themeLoaded = false;
        // ThemeManager receives context and configuration before the theme resource and any skin
        // loading below.
        ThemeManager.INSTANCE.initContext(application)
                .addWidgetBuilder(themeConfig.getThemeLayoutBuilder())
                .setThemeAllActivityEnable(themeConfig.isThemeAllActivityEnable())
                .setThemeWindowBackgroundEnable(themeConfig.isThemeWindowBackgroundEnable());

        // A config without its own resource falls back to SkinResource built on the application.
        IThemeResource themeResource = themeConfig.getThemeResource();
        if (themeResource == null) {
            themeResource = new SkinResource(application);
        }
        // checkSkinInfoSign is assigned right after this and before the loads, since
        // SkinInfoCheckRunnable reads it when checking a skin.
        ThemeManager.INSTANCE.setThemeResource(themeResource);
        // 设置md5校验
        checkSkinInfoSign = themeConfig.getCheckSkinInfoSign();
        // 加载灰度设置
        loadGray();
        // Starts the separate skin path whose callback may prepare resources or fall back.
        loadSeparateSkinInfo();

        // Foreground refresh is registered only after the first loads have been started.
        registerForegroundListener();
        ISkinLoadStateService service = Services.get(ISkinLoadStateService.class);
        if (service != null) {
            service.onSkinInit();
        }
    }

    /**
     * Reads the repository's value without reloading it; loadGray refreshes it.
     */
    protected boolean isGray() {
        if (AndroidInstantRuntime.support($ipChange, "5491")) {
            return (boolean) $ipChange.ipc$dispatch("5491", new Object[]{this});
        }
        return grayInfoRepository.isGray();
    }

    /**
     * 是否已加载过主题
     *
     * @return boolean
     */
    public boolean isLoadTheme() {
        if (AndroidInstantRuntime.support($ipChange, "5603")) {
            return (boolean) $ipChange.ipc$dispatch("5603", new Object[]{this});
        }
        return themeLoaded;
    }

    /**
     * 加载全局灰度配置
     */
    public void loadGray() {
        if (AndroidInstantRuntime.support($ipChange, "5613")) {
            $ipChange.ipc$dispatch("5613", new Object[]{this});
            return;
        }
        // Refreshes the repository first, then pushes its result to ThemeManager so the global
        // gray state matches.
        grayInfoRepository.loadGray();
        boolean isGray = grayInfoRepository.isGray();
        ThemeManager.INSTANCE.setGlobalGrayTheme(isGray);
    }

    /**
     * The result arrives through the separate data source callback set up in the constructor.
     */
    public void loadSeparateSkinInfo() {
        if (AndroidInstantRuntime.support($ipChange, "5648")) {
            $ipChange.ipc$dispatch("5648", new Object[]{this});
            return;
        }
        separateSkinInfoRepository.loadSkinInfoConfig();
    }

    /**
     * 注册一个主题过滤器
     *
     * @param key    过滤器key
     * @param filter 主题过滤器
     */
    public void registerSkinFilter(@NonNull String key, @NonNull ISkinFilter filter) {
        if (AndroidInstantRuntime.support($ipChange, "5878")) {
            $ipChange.ipc$dispatch("5878", new Object[]{this, key, filter});
            return;
        }
        // A second registration with the same key replaces the earlier filter.
        skinFilters.put(key, filter);
    }

    /**
     * 恢复皮肤到默认主题
     */
    protected void restoreTheme() {
        if (AndroidInstantRuntime.support($ipChange, "6094")) {
            $ipChange.ipc$dispatch("6094", new Object[]{this});
            return;
        }
        SkinLoggerTracer.traceLog("restore theme");
        // Resetting is skipped when no theme was started, so repeated fallbacks do not reset
        // twice.
        if (themeLoaded) {
            themeLoaded = false;
            skinInfoRepository.restoreCurrentSkinInfo();
            ThemeManager.INSTANCE.resetTheme();
        }
        // Code 0 means no outcome was recorded for this attempt, so nothing is reported.
        if (loadState.getCode() != 0) {
            MonitorUtils.trackSkinLoadResult(loadState);
        }
    }

    /**
     * 回滚皮肤到默认状态
     */
    public void rollbackTheme(String message) {
        // Informs the service, records code 10005 with the caller's message, then falls back on
        // the main thread.
        if (AndroidInstantRuntime.support($ipChange, "6172")) {
            $ipChange.ipc$dispatch("6172", new Object[]{this, message});
            return;
        }
        ISkinLoadStateService service = Services.get(ISkinLoadStateService.class);
        if (service != null) {
            service.onSkinRollback(message);
        }
        loadState.setCode(10005);
        loadState.setMessage(message);
        fallbackToDefaultTheme();
    }

    /**
     * Sets the gray state directly, without reading or changing grayInfoRepository.
     */
    protected void setGlobalGray(final boolean gray) {
        if (AndroidInstantRuntime.support($ipChange, "6310")) {
            $ipChange.ipc$dispatch("6310", new Object[]{this, gray});
            return;
        }
        ThemeManager.INSTANCE.setGlobalGrayTheme(gray);
    }

    /**
     * Runs on WorkThread: checks that the skin file exists and, when a checker is configured, its
     * signature against sourceSign, then applies the skin or falls back with code 10001 or 10002.
     */
    public final class SkinInfoCheckRunnable implements Runnable {
        private static transient IpChange $ipChange;
        /**
         * Volatile because setSkinInfo runs on the caller's thread while run reads it on
         * WorkThread.
         */
        private volatile SkinInfo skinInfo;

        public SkinInfoCheckRunnable(SkinInfo skinInfo) {
            this.skinInfo = skinInfo;
        }

        public SkinInfoCheckRunnable() {
        }

        @Override
        public void run() {
            if (AndroidInstantRuntime.support($ipChange, "4716")) {
                $ipChange.ipc$dispatch("4716", new Object[]{this});
                return;
            }
            // Read once into a local, so a concurrent setSkinInfo cannot change the skin partway
            // through the check.
            final SkinInfo skinInfo = this.skinInfo;
            if (skinInfo == null || TextUtils.isEmpty(skinInfo.dataSkinPath)) {
                return;
            }
            File file = new File(skinInfo.dataSkinPath);
            SkinLoggerTracer.traceLog("skin file exists=" + file.exists());
            // A missing file records code 10001 with timings, falls back and tells the service.
            if (!file.exists()) {// 文件不存在
                updateLoadMillis();
                loadState.setCode(10001);
                MonitorUtils.trackSkinLoadResult(loadState);
                fallbackToDefaultTheme();
                ISkinLoadStateService service = Services.get(ISkinLoadStateService.class);
                if (service != null) {
                    service.onSkinLoadFail("file not exists");
                }
                return;
            }
            // With no checker configured, an existing file is applied directly.
            if (checkSkinInfoSign == null) { // 不检验md5
                changeTheme(skinInfo, null);
                return;
            }
            // A failed check records code 10002, falls back and reports an md5 error to the
            // service.
            if (checkSkinInfoSign.check(skinInfo.dataSkinPath, skinInfo.sourceSign)) {
                SkinLoggerTracer.traceLog("skin checked success");
                changeTheme(skinInfo, null);
            } else {
                SkinLoggerTracer.traceLog("skin checked fail");
                updateLoadMillis();
                loadState.setCode(10002);
                MonitorUtils.trackSkinLoadResult(loadState);
                fallbackToDefaultTheme();
                ISkinLoadStateService service = Services.get(ISkinLoadStateService.class);
                if (service != null) {
                    service.onSkinLoadFail("md5 error");
                }
            }
        }

        public void setSkinInfo(SkinInfo skinInfo) {
            if (AndroidInstantRuntime.support($ipChange, "4875")) {
                $ipChange.ipc$dispatch("4875", new Object[]{this, skinInfo});
                return;
            }
            this.skinInfo = skinInfo;
        }
    }
}
