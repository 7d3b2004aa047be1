/*
 * Singleton that decides whether a video URL may be preloaded and drives the caching. init builds
 * a Config and creates the CacheManager and HttpProxyCacheServer only when the cache directory has
 * enough free space, and only then sets the initialized flag. Both enable checks need that flag
 * and an IPreloadSetting from setPreloadSetting, so nothing preloads until init succeeds and a
 * setting is registered. cacheFile checks eligibility and then cacheFileStrategy clears timed-out
 * entries and asks CacheManager to cache either a byte budget for MP4 or a fixed count otherwise.
 * getProxyUrl hands players a local proxy URL, getRawUrl maps it back, and per-URL extra info
 * lives in the config's PreloadInfoStorage.
 */
package com.calteno.open.video.videocache;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.device.StorageUtil;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.video.bean.VideoPreloadBusinessData;
import com.calteno.open.video.bean.VideoPreloadStatData;
import com.calteno.open.video.interfaces.IPreloadExternalSetting;
import com.calteno.open.video.interfaces.IVideoPreloadMonitor;
import com.calteno.open.video.util.LogUtils;
import com.calteno.open.video.videocache.cache.BaseCacheTask;
import com.calteno.open.video.videocache.cache.CacheManager;
import com.calteno.open.video.videocache.cache.VideoCacheStorageUtils;
import com.calteno.open.video.videocache.cache.sourcestorage.PreloadInfoStorage;
import com.calteno.open.video.videocache.file.OnFileDeleteListener;
import com.calteno.open.video.videocache.http.headers.HeaderInjector;
import com.calteno.open.video.videocache.http.headers.HttpSourceInjector;
import com.calteno.open.video.videocache.http.httpproxy.HttpProxyCacheServer;
import com.calteno.open.video.videocache.http.httpproxy.ProxyCacheUtils;
import com.calteno.open.video.videocache.utils.AuthTimeoutManager;
import com.calteno.open.video.videocache.utils.Logger;
import com.calteno.open.video.videocache.utils.Preconditions;
import com.calteno.open.video.videocache.utils.VideoCacheAguaConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PreloadManager {

    private static final String TAG = "PreloadManager";

    /**
     * Hook read at the top of every method here and in the anonymous classes: when
     * AndroidInstantRuntime.support accepts the method's id, the call goes to ipc$dispatch with
     * this and the arguments, and the local body never runs.
     */
    private static transient IpChange $ipChange;

    /**
     * Created eagerly when the class loads, so getInstance never returns null; the fields below
     * start null or false until init and the setters run.
     */
    @NonNull
    private static PreloadManager instance = new PreloadManager();

    /**
     * Set only by an init call that passes the disk-space check; while null, appendToProxyUrl and
     * getProxyUrl return the input URL unchanged and destroy does nothing.
     */
    private HttpProxyCacheServer proxyCacheServer;

    /**
     * Assigned only after the disk-space check passes; a Config built while space is short is
     * dropped, so the storage methods then take their null branches.
     */
    private Config config;

    /**
     * Null until init succeeds; almost every delegating method below skips its work or returns a
     * default while it is null.
     */
    private CacheManager cacheManager;

    private IPreloadSetting preloadSetting;

    /**
     * Set to true only at the end of the successful init branch and never reset in this class,
     * including by destroy.
     */
    private boolean initialized = false;

    /**
     * When null, every duration passes isDurationValid; otherwise its threshold is compared
     * against duration / 1000.
     */
    private IPreloadExternalSetting externalSetting;

    private IVideoPreloadMonitor preloadMonitor;

    private PreloadManager() {
    }

    /**
     * Integer division truncates: with a threshold of 15, a duration of 14999 gives 14 and fails,
     * while 15000 gives 15 and passes.
     */
    private boolean isDurationValid(long duration) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48260")) {
            return (boolean) ipChange.ipc$dispatch("48260", new Object[]{this, duration});
        }
        if (externalSetting == null) {
            return true;
        }

        return duration / 1000 >= externalSetting.getFiredVideoLength();
    }

    /**
     * Reads the directory obtained with the flag fixed to true, whereas init builds its cache root
     * with Foundation.isDebug(); a null or missing directory counts as not enough space.
     */
    private boolean hasEnoughDiskSpace(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48332")) {
            return (boolean) ipChange.ipc$dispatch("48332", new Object[]{this, context});
        }
        File individualCacheDirectory = VideoCacheStorageUtils.getIndividualCacheDirectory(context, true);
        if (individualCacheDirectory == null) {
            return false;
        } else if (!individualCacheDirectory.exists()) {
            return false;
        } else {
            // If the size query throws, this stays 0 and the check below fails, so init skips
            // creating the cache components.
            long availableFileSize = 0;
            try {
                availableFileSize = StorageUtil.getFileAvailableSize(individualCacheDirectory);
            } catch (FileNotFoundException e) {
                AssertUtil.fail(e);
                Logger.e(TAG, "error:", e);
            }
            // requires at least 100 MB of free space
            return availableFileSize >= 104857600L;
        }
    }

    /**
     * Requires preloading to be enabled and a non-empty URL before asking CacheManager; with no
     * CacheManager the answer is false.
     */
    private boolean isPreloadedWithLength(@NonNull String url, long duration) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48338")) {
            return (boolean) ipChange.ipc$dispatch("48338", new Object[]{this, url, duration});
        }
        if (!isPreloadUrlValid(url)) {
            return false;
        }
        return cacheManager != null && cacheManager.isPreloaded(url, duration);
    }

    /**
     * Shared guard for the public URL methods: false when preloading is disabled or the URL is
     * null or empty, which turns those methods into no-ops before init.
     */
    private boolean isPreloadUrlValid(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48355")) {
            return (boolean) ipChange.ipc$dispatch("48355", new Object[]{this, url});
        }
        return isPreloadEnable() && StringUtil.isNotEmpty(url);
    }

    @NonNull
    public static PreloadManager getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48281")) {
            return (PreloadManager) ipChange.ipc$dispatch("48281", new Object[0]);
        }
        return instance;
    }

    private void setDebugMode(boolean isDebug) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48430")) {
            ipChange.ipc$dispatch("48430", new Object[]{this, Boolean.valueOf(isDebug)});
            return;
        }
        Preconditions.setDebug(isDebug);
        Logger.setDebug(isDebug);
    }

    private void setFileDeleteListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48435")) {
            ipChange.ipc$dispatch("48435", new Object[]{this});
            return;
        }
        // Keeps PreloadInfoStorage in step with disk eviction: each file name that DiskUsage
        // reports as deleted is passed to the storage's delete.
        config.mDiskUsage.setOnFileDeleteListener(new OnFileDeleteListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onFileDelete(String fileName) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "48222")) {
                    ipChange.ipc$dispatch("48222", new Object[]{this, fileName});
                    return;
                }
                Logger.d(TAG, "onFileDelete--fileName=" + fileName);
                config.mPreloadInfoStorage.delete(fileName);
            }
        });
    }

    public String appendToProxyUrl(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48230")) {
            return (String) ipChange.ipc$dispatch("48230", new Object[]{this, url});
        }
        return proxyCacheServer != null ? proxyCacheServer.appendToProxyUrl(url) : url;
    }

    /**
     * Public entry point that runs the full eligibility check first; calling cacheFileStrategy
     * directly skips the enable, shouldPreload and duration checks.
     */
    public void cacheFile(String url, long totalDuration, long bitrate) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48233")) {
            ipChange.ipc$dispatch("48233", new Object[]{this, url, Long.valueOf(totalDuration), Long.valueOf(bitrate)});
            return;
        }
        if (!checkCanPreload(url, totalDuration, bitrate)) {
            return;
        }
        cacheFileStrategy(url, totalDuration, bitrate);
    }

    /**
     * Returns early when the URL is already cached and its auth has not timed out; otherwise a
     * timed-out URL loses its task, and possibly its files, before a fresh cache request is
     * issued.
     */
    public void cacheFileStrategy(final String url, long totalDuration, long bitrate) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48243")) {
            ipChange.ipc$dispatch("48243", new Object[]{this, url, Long.valueOf(totalDuration), Long.valueOf(bitrate)});
            return;
        }
        if (isPreloadedWithLength(url, bitrate) && !isPreloadedTimeout(url)) {
            return;
        }
        // Any Exception from the steps below goes to AssertUtil.fail and is logged, and is not
        // propagated to the caller.
        try {
            if (isPreloadedTimeout(url)) {
                LogUtils.reportTraceLog("PreloadManager", "cacheFileStrategy isPreloadedTimeout" + url);
                cacheManager.removeTask(url);
                if (VideoCacheAguaConfig.enableRemoveVideoCache() && isPreloadedWithLength(url, bitrate)) {
                    // The file deletion is posted to ThreadManager instead of running inline, so
                    // it is not ordered with the cacheFile call further down.
                    ThreadManager.post(1, new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "48176")) {
                                ipChange.ipc$dispatch("48176", new Object[]{this});
                                return;
                            }
                            cacheManager.deleteFileCache(url);
                        }
                    });
                }
            }
            long maxPreCacheSize;
            // MP4 gets a budget that CacheManager derives from total duration and bitrate; any
            // other type gets the fixed CacheManager.CACHE_TS_COUNT.
            if (cacheManager.getVideoType(url) == VideoType.MP4) {
                maxPreCacheSize = cacheManager.getCacheSize(totalDuration, bitrate);
                // A timed-out MP4 requests a fresh auth URL for the same budget when the remote
                // flag allows it; other types skip this step.
                if (isPreloadedTimeout(url) && VideoCacheAguaConfig.enablePreloadMp4ReAuth()) {
                    cacheManager.requestAuthUrl(url, maxPreCacheSize);
                }
            } else {
                maxPreCacheSize = CacheManager.CACHE_TS_COUNT;
            }
            cacheManager.cacheFile(url, maxPreCacheSize);
        } catch (Exception e) {
            AssertUtil.fail(e);
            Logger.e(TAG, "error:", e);
        }
    }

    public void cancelFileCache(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48249")) {
            ipChange.ipc$dispatch("48249", new Object[]{this, url});
            return;
        }
        // Cancels only when preloading is enabled, the URL is non-empty and a CacheManager exists;
        // otherwise the call does nothing.
        if (isPreloadUrlValid(url) && cacheManager != null) {
            cacheManager.cancelFileCache(url);
        }
    }

    /**
     * All five inputs are computed up front rather than short-circuited so the failure log can
     * print each of them. The result is true only if preloading is enabled and wanted, the URL is
     * uncached or its auth has timed out, and the duration passes; for example, cached and not
     * timed out gives false even when everything else holds.
     */
    public boolean checkCanPreload(String url, long totalDuration, long bitrate) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48255")) {
            return (boolean) ipChange.ipc$dispatch("48255", new Object[]{this, url, Long.valueOf(totalDuration), Long.valueOf(bitrate)});
        }
        boolean isPreloadEnable = isPreloadEnable();
        boolean shouldPreload = shouldPreload();
        boolean isPreLoaded = isPreloadedWithLength(url, bitrate);
        boolean isPreLoadedTimeout = isPreloadedTimeout(url);
        boolean isDurationValid = isDurationValid(totalDuration);
        boolean checkResult = isPreloadEnable && shouldPreload && (!isPreLoaded || isPreLoadedTimeout) && isDurationValid;
        if (!checkResult) {
            String info = "预加载条件不满足:" + url +
                    "  isPreloadEnable() " + isPreloadEnable +
                    " shouldPreload " + shouldPreload +
                    " isPreLoaded " + isPreLoaded +
                    " isDurationValid" + isDurationValid +
                    " isPreLoadedTimeout: " + isPreLoadedTimeout;
            Logger.d(TAG,
                    info);
        }
        return checkResult;
    }

    public void deleteAllFileCache() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48266")) {
            ipChange.ipc$dispatch("48266", new Object[]{this});
            return;
        }
        // The deletion runs in a posted task, and any Throwable is logged inside it, so the caller
        // gets no signal of success or failure.
        ThreadManager.post(1, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "48198")) {
                    ipChange.ipc$dispatch("48198", new Object[]{this});
                    return;
                }
                try {
                    if (cacheManager != null) {
                        cacheManager.deleteAllFileCache();
                    }
                } catch (Throwable e) {
                    Logger.e(TAG, "deleteAllFileCache error:", e);
                }
            }
        });
    }

    public void deleteFileCache(final String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48269")) {
            ipChange.ipc$dispatch("48269", new Object[]{this, url});
            return;
        }
        // Posts only when preloading is enabled and the URL is non-empty; cacheManager is checked
        // again inside the task because the task runs after this method returns.
        if (isPreloadUrlValid(url)) {
            ThreadManager.post(1, new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "48187")) {
                        ipChange.ipc$dispatch("48187", new Object[]{this});
                        return;
                    }
                    if (cacheManager != null) {
                        cacheManager.deleteFileCache(url);
                    }
                }
            });
        }
    }

    /**
     * Shuts down only the proxy server; cacheManager, config and the initialized flag keep their
     * values, so the enable checks can still pass afterwards.
     */
    public void destroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48273")) {
            ipChange.ipc$dispatch("48273", new Object[]{this});
            return;
        }
        if (proxyCacheServer != null) {
            proxyCacheServer.shutdown();
        }
    }

    public long getAllFileCacheSize() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48276")) {
            return (long) ipChange.ipc$dispatch("48276", new Object[]{this});
        }
        // Any Throwable from the size query is logged and 0 is returned.
        long size = 0;
        try {
            size = cacheManager.getAllFileCacheSize();
        } catch (Throwable e) {
            Logger.e(TAG, "getAllFileCacheSize error:", e);
        }
        return size;
    }

    public boolean getIsPaused() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48287")) {
            return (boolean) ipChange.ipc$dispatch("48287", new Object[]{this});
        }
        // Reports false rather than failing before init.
        return cacheManager != null ? cacheManager.getIsPaused() : false;
    }

    public CopyOnWriteArrayList<BaseCacheTask.CacheInfo> getPausedTaskList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48290")) {
            return (CopyOnWriteArrayList) ipChange.ipc$dispatch("48290", new Object[]{this});
        }
        // Returns a new empty list when there is no CacheManager, so callers can iterate without a
        // null check.
        if (cacheManager != null) {
            return cacheManager.getPausedTaskList();
        } else {
            return new CopyOnWriteArrayList<>();
        }
    }

    public Map<String, String> getPreloadExtraInfo(@NonNull String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48293")) {
            return (Map) ipChange.ipc$dispatch("48293", new Object[]{this, url});
        }
        AssertUtil.mustNotNull(url);
        // A null or empty URL, missing storage, missing record or empty parsed map all yield null,
        // never an empty map.
        if (StringUtil.isEmptyWithNull(url)) {
            return null;
        }
        AssertUtil.mustNotNull(config);
        if (config != null && config.mPreloadInfoStorage != null) {
            PreloadInfo preloadInfo = config.mPreloadInfoStorage.get(url);
            if (preloadInfo == null) {
                return null;
            }
            // mExtraInfo holds the JSON string written by saveExtraInfo, parsed here into a map of
            // strings.
            HashMap<String, String> extraInfoMap = GsonUtil.parseHashMap(preloadInfo.mExtraInfo);
            if (CollectionUtil.isEmpty(extraInfoMap)) {
                return null;
            }
            return extraInfoMap;
        }
        return null;
    }

    /**
     * Unlike the URL helpers, this does not require preloading to be enabled; only a missing
     * config or storage goes to AssertUtil.fail before returning null.
     */
    public PreloadInfo getPreloadInfo(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48296")) {
            return (PreloadInfo) ipChange.ipc$dispatch("48296", new Object[]{this, url});
        }
        if (config != null && config.mPreloadInfoStorage != null) {
            return config.mPreloadInfoStorage.get(url);
        } else {
            AssertUtil.fail("mConfig or mPreloadInfoStorage is null");
            return null;
        }
    }

    public String getProxyUrl(String url, long bitrate) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48301")) {
            return (String) ipChange.ipc$dispatch("48301", new Object[]{this, url, Long.valueOf(bitrate)});
        }
        String mp4Url = url;
        // The negated OR means the proxy is used only when the auth has not timed out and the URL
        // is cached for this bitrate; in every other case the player gets the original URL.
        if (!(isPreloadedTimeout(url) || !isPreloadedWithLength(url, bitrate)) && proxyCacheServer != null) {
            mp4Url = proxyCacheServer.getProxyUrl(url);
        }
        return mp4Url;
    }

    /**
     * Reverses the proxy mapping and returns null for a URL that is not a proxy URL, a malformed
     * URL or an empty path, and also whenever preloading is disabled.
     */
    public String getRawUrl(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48307")) {
            return (String) ipChange.ipc$dispatch("48307", new Object[]{this, url});
        }
        String rawUrl = null;
        if (isPreloadUrlValid(url) && isProxyUrl(url) && !TextUtils.isEmpty(url)) {
            String path = null;
            try {
                path = new URL(url).getPath();
            } catch (MalformedURLException e) {
                Logger.e(TAG, "err:", e);
            }
            if (!TextUtils.isEmpty(path)) {
                // The URL path starts with a slash, so substring(1) drops it and the rest is
                // decoded with ProxyCacheUtils.decode; for example, a path of "/abc" passes "abc"
                // to the decoder.
                String encodeUrl = path.substring(1);
                rawUrl = ProxyCacheUtils.decode(encodeUrl);
            }
        }
        return rawUrl;
    }

    /**
     * Any Throwable during setup is only reported through LogUtils, leaving initialized false and
     * the earlier components, if any, in place.
     */
    public void init(Context context, HttpSourceInjector sourceInject, HeaderInjector headerInjector) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48318")) {
            ipChange.ipc$dispatch("48318", new Object[]{this, context, sourceInject, headerInjector});
            return;
        }
        File cacheRootFile = VideoCacheStorageUtils.getIndividualCacheDirectory(context, Foundation.isDebug());
        Config.Builder configBuilder = new Config.Builder(context);
        configBuilder.setSourceInjector(sourceInject)
                .setHeaderInjector(headerInjector)
                .setCacheRoot(cacheRootFile);
        try {
            Config config = configBuilder.buildConfig();

            // When the info storage reports an upgrade, the whole cache root is deleted before
            // anything is created on top of it.
            if (config.mPreloadInfoStorage.isUpgrade()) {
                FileUtils.delete(config.mCacheRoot);
            }

            // When space is short, no CacheManager, proxy server or listener is created and
            // initialized stays false, yet debug mode below is still applied.
            if (hasEnoughDiskSpace(context)) {
                this.config = config;
                cacheManager = new CacheManager(this.config);
                if (preloadMonitor != null) {
                    cacheManager.setMonitor(preloadMonitor);
                }
                proxyCacheServer = new HttpProxyCacheServer(this.config);
                // Registering the listener reads this.config, so it has to follow the assignment
                // above.
                setFileDeleteListener();
                initialized = true;
            }
            // Turns on Preconditions and Logger debug output when Foundation reports debug or
            // monkey mode.
            setDebugMode(Foundation.isDebug() || Foundation.isMonkey());
        } catch (Throwable throwable) {
            LogUtils.reportTraceLog(TAG, "init fail: throwable===" + throwable.toString());
        }
    }

    /**
     * A null setting, a setting that reports disabled, or an init that did not succeed each make
     * this false.
     */
    public boolean isPreloadEnable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48347")) {
            return (boolean) ipChange.ipc$dispatch("48347", new Object[]{this});
        }
        return initialized && preloadSetting != null && preloadSetting.isPreloadEnable();
    }

    /**
     * Checks the disk directly through config.generateCacheFile rather than asking CacheManager; a
     * zero-length file counts as not preloaded.
     */
    public boolean isPreloaded(final String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48363")) {
            return (boolean) ipChange.ipc$dispatch("48363", new Object[]{this, url});
        }
        if (!isPreloadUrlValid(url)) {
            return false;
        }
        File cachedFile = config.generateCacheFile(url);
        return cachedFile.exists() && cachedFile.length() > 0;
    }

    /**
     * Not gated by isPreloadEnable; the result comes entirely from the AuthTimeoutManager
     * singleton.
     */
    public boolean isPreloadedTimeout(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48372")) {
            return (boolean) ipChange.ipc$dispatch("48372", new Object[]{this, url});
        }
        Logger.d(TAG, "isPreloadedTimeout--url=" + url);
        return AuthTimeoutManager.getInstance().checkAuthTimeout(url);
    }

    public boolean isProxyUrl(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48380")) {
            return (boolean) ipChange.ipc$dispatch("48380", new Object[]{this, url});
        }
        if (!isPreloadUrlValid(url)) {
            return false;
        }
        if (!TextUtils.isEmpty(url)) {
            try {
                URI uri = new URI(url);
                String host = uri.getHost();
                if (!TextUtils.isEmpty(host) && host.contains("127.0.0.1")) {
                    return true;
                }
            } catch (URISyntaxException e) {
                AssertUtil.fail(e);
                Logger.e(TAG, "err:", e);
            }
        }
        return false;
    }

    public void pause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48398")) {
            ipChange.ipc$dispatch("48398", new Object[]{this});
            return;
        }
        // Pause needs preloading to be enabled, while resume below needs shouldPreload, so the two
        // are gated by different settings.
        if (!isPreloadEnable()) {
            return;
        }
        if (cacheManager != null) {
            cacheManager.pause();
        }
    }

    public void resume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48404")) {
            ipChange.ipc$dispatch("48404", new Object[]{this});
            return;
        }
        // While shouldPreload is false, a paused CacheManager stays paused because this returns
        // before reaching it.
        if (!shouldPreload()) {
            return;
        }
        if (cacheManager != null) {
            cacheManager.resume();
        }
    }

    /**
     * Keeps any existing record and replaces only its mExtraInfo, creating a new PreloadInfo when
     * none is stored, then writes it back under the same URL.
     */
    public void saveExtraInfo(String url, String extraInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48408")) {
            ipChange.ipc$dispatch("48408", new Object[]{this, url, extraInfo});
            return;
        }
        if (config != null && config.mPreloadInfoStorage != null) {
            PreloadInfo preloadInfo = config.mPreloadInfoStorage.get(url);
            if (preloadInfo == null) {
                preloadInfo = new PreloadInfo();
            }
            preloadInfo.mExtraInfo = extraInfo;
            config.mPreloadInfoStorage.put(url, preloadInfo);
        } else {
            AssertUtil.fail("mConfig or mPreloadInfoStorage is null");
        }
    }

    /**
     * The cache manager and the proxy server each receive the same data only if they exist; calls
     * made before init are dropped, not stored.
     */
    public void setBusinessData(VideoPreloadBusinessData data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48412")) {
            ipChange.ipc$dispatch("48412", new Object[]{this, data});
            return;
        }
        if (cacheManager != null) {
            cacheManager.setBusinessMap(data);
        }
        if (proxyCacheServer != null) {
            proxyCacheServer.setBusinessMap(data);
        }
    }

    /**
     * Dropped when no CacheManager exists; the slot value is not remembered for a later init.
     */
    public void setCacheSlot(float slot) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48417")) {
            ipChange.ipc$dispatch("48417", new Object[]{this, Float.valueOf(slot)});
            return;
        }
        if (cacheManager != null) {
            cacheManager.setCacheSlot(slot);
        }
    }

    /**
     * Has no effect before a successful init, because config is assigned only then.
     */
    public void setEnableDomainRepair(boolean isEnable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48422")) {
            ipChange.ipc$dispatch("48422", new Object[]{this, Boolean.valueOf(isEnable)});
            return;
        }
        if (config != null) {
            config.setEnableDomainRepair(isEnable);
        }
    }

    /**
     * May be set at any time; isDurationValid reads this field on every call.
     */
    public void setExternalSetting(IPreloadExternalSetting externalSetting) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48426")) {
            ipChange.ipc$dispatch("48426", new Object[]{this, externalSetting});
            return;
        }
        this.externalSetting = externalSetting;
    }

    /**
     * The monitor reaches the current CacheManager, and init passes the stored value on to the
     * CacheManager it creates later.
     */
    public void setPreloadMonitor(IVideoPreloadMonitor preloadMonitor) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48437")) {
            ipChange.ipc$dispatch("48437", new Object[]{this, preloadMonitor});
            return;
        }
        this.preloadMonitor = preloadMonitor;
        if (cacheManager != null) {
            cacheManager.setMonitor(preloadMonitor);
        }
    }

    /**
     * Until this is called with a non-null setting, both isPreloadEnable and shouldPreload return
     * false, even after init.
     */
    public void setPreloadSetting(IPreloadSetting preloadSetting) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48439")) {
            ipChange.ipc$dispatch("48439", new Object[]{this, preloadSetting});
            return;
        }
        this.preloadSetting = preloadSetting;
    }

    public void setStatData(VideoPreloadStatData data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48445")) {
            ipChange.ipc$dispatch("48445", new Object[]{this, data});
            return;
        }
        // Like the other setters that forward to CacheManager, the data is lost if it arrives
        // before init.
        if (cacheManager != null) {
            cacheManager.setStatData(data);
        }
    }

    /**
     * Needs a successful init and a registered setting; PreloadManager uses it to gate
     * checkCanPreload and resume.
     */
    public boolean shouldPreload() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48446")) {
            return (boolean) ipChange.ipc$dispatch("48446", new Object[]{this});
        }
        return initialized && preloadSetting != null && preloadSetting.shouldPreload();
    }

}
