/*
 * Adapts the video library's PreloadManager singleton to the app's preload service interface. The
 * constructor registers this object as the manager's preload-setting source, installs the external
 * setting and monitor, then initialises the manager when a context is given. Cache and proxy calls
 * are passed straight to the singleton, while the enable and Wi-Fi checks read the remote config
 * anew through PreloadSettings on each call. Logout deletes the whole cache, and unregistering
 * only pauses it.
 */
package com.alibaba.android.uc.service.video.videocache;

import android.content.Context;

import com.alibaba.android.uc.service.video.preload.proxy.PreloadExternalSettingImpl;
import com.alibaba.android.uc.service.video.preload.proxy.VideoPreloadMonitorImpl;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.video.bean.VideoPreloadBusinessData;
import com.calteno.open.video.bean.VideoPreloadStatData;
import com.calteno.open.video.videocache.PreloadManager;
import com.calteno.open.video.videocache.http.headers.EmptyHeadersInjector;
import com.calteno.open.video.videocache.http.headers.EmptyHttpSourceInjector;

/**
 * The feeds module's video preload service. The caching itself (local proxy server, disk cache,
 * preload tasks) is done by the video library's {@link PreloadManager}; this service sets it up
 * for the app and answers its "may I preload" questions from {@link PreloadSettings}.
 */
public class PreloadServiceImpl implements IPreloadService {

    /**
     * Holds no cached values, so config changes take effect on the next check.
     */
    private final PreloadSettings preloadSettings = new PreloadSettings();

    public PreloadServiceImpl(Context context) {
        PreloadManager manager = PreloadManager.getInstance();
        // Hooks are set before init, so the manager has them from its first task on.
        manager.setPreloadSetting(this);
        manager.setExternalSetting(new PreloadExternalSettingImpl());
        manager.setPreloadMonitor(new VideoPreloadMonitorImpl());
        // Without a context the manager is configured but not initialised. The application context
        // is preferred so the long-lived singleton does not hold a shorter-lived one.
        if (context != null) {
            manager.init(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                    new EmptyHttpSourceInjector(), new EmptyHeadersInjector());
        }
    }

    @Override
    public boolean isPreloadEnable() {
        return preloadSettings.isEnablePreload();
    }

    /** Preload now: enabled, and on Wi-Fi unless Wi-Fi is not required. */
    @Override
    public boolean shouldPreload() {
        // Being disabled overrides everything else. With enable_preload on and only_wifi off,
        // preloading runs on any network; with both on, it is refused on mobile data.
        if (!preloadSettings.isEnablePreload()) {
            return false;
        }
        return !preloadSettings.isOnlyWifi() || NetworkUtil.isWifiNetwork();
    }

    @Override
    public PreloadSettings getPreloadSettings() {
        return preloadSettings;
    }

    @Override
    public String appendToProxyUrl(String url) {
        return PreloadManager.getInstance().appendToProxyUrl(url);
    }

    @Override
    public void cacheFile(String url, long totalDuration, long size) {
        PreloadManager.getInstance().cacheFile(url, totalDuration, size);
    }

    @Override
    public void cancelFileCache(String url) {
        PreloadManager.getInstance().cancelFileCache(url);
    }

    @Override
    public void deleteFileCache(String url) {
        PreloadManager.getInstance().deleteFileCache(url);
    }

    @Override
    public String getProxyUrl(String url, long size) {
        return PreloadManager.getInstance().getProxyUrl(url, size);
    }

    @Override
    public String getRawUrl(String proxyUrl) {
        return PreloadManager.getInstance().getRawUrl(proxyUrl);
    }

    @Override
    public boolean isProxyUrl(String url) {
        return PreloadManager.getInstance().isProxyUrl(url);
    }

    @Override
    public void pause() {
        PreloadManager.getInstance().pause();
    }

    @Override
    public void resume() {
        PreloadManager.getInstance().resume();
    }

    @Override
    public void saveExtraInfo(String url, String extraInfo) {
        PreloadManager.getInstance().saveExtraInfo(url, extraInfo);
    }

    @Override
    public void setBusinessData(VideoPreloadBusinessData videoPreloadBusinessData) {
        PreloadManager.getInstance().setBusinessData(videoPreloadBusinessData);
    }

    @Override
    public void setStatData(VideoPreloadStatData videoPreloadStatData) {
        PreloadManager.getInstance().setStatData(videoPreloadStatData);
    }

    /**
     * Logging in leaves the existing cache as it is.
     */
    @Override
    public void onLogin() {
    }

    /** The cache belongs to the device, but what the old account watched is not kept. */
    @Override
    public void onLogout() {
        // Removes every cached file, not only the ones preloaded for the account.
        PreloadManager.getInstance().deleteAllFileCache();
    }

    @Override
    public void onUnregister() {
        // Only pauses work, so files already cached stay on disk.
        PreloadManager.getInstance().pause();
    }
}
