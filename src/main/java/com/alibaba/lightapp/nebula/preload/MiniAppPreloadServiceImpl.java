/*
 * Schedules batched background downloads of the mini apps listed in a remotely fetched preload
 * config. init hands this object to the config fetcher, whose onConfigUpdated copies the limits
 * into the strategy, replaces the model's list and schedules a download; start, entering the
 * foreground and regaining a network connection also schedule one. scheduleDownload runs the
 * checks in canPreload, then posts a delayed main-thread task that asks the model for missing apps
 * and passes them to the resource fetcher. The fetcher's onResult bumps the persisted daily
 * counter. The strategy starts with all-zero limits, so nothing downloads until a config has been
 * applied.
 */
package com.alibaba.lightapp.nebula.preload;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.doraemon.utils.NetworkUtils;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.nebula.preload.config.DownloadNetType;
import com.alibaba.lightapp.nebula.preload.config.IMiniAppPreloadConfigFetcher;
import com.alibaba.lightapp.nebula.preload.config.MiniAppPreloadConfig;
import com.alibaba.lightapp.nebula.preload.config.MiniAppPreloadConfigFetcher;
import com.alibaba.lightapp.nebula.preload.config.MiniAppPreloadConfigFetcherListener;
import com.alibaba.lightapp.nebula.preload.model.MiniAppPreloadModel;
import com.alibaba.lightapp.nebula.preload.model.MiniAppPreloadStrategy;
import com.alibaba.lightapp.nebula.preload.resource.IMiniAppResourceCallback;
import com.alibaba.lightapp.nebula.preload.resource.IMiniAppResourceFetcher;
import com.alibaba.lightapp.nebula.preload.resource.MPaaSAppInfoFetcher;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alibaba.lightapp.runtime.util.NetworkConnectionListener;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;

import java.util.Map;

public class MiniAppPreloadServiceImpl implements
    IMiniAppPreloadService,
    MiniAppPreloadConfigFetcherListener,
    IMiniAppResourceCallback {

    /**
     * Holds zeros until applyConfig runs, and a zero daily quota makes canPreload fail.
     */
    private final MiniAppPreloadStrategy strategy = new MiniAppPreloadStrategy();
    private final MiniAppPreloadModel model = new MiniAppPreloadModel();
    private final IMiniAppResourceFetcher resourceFetcher = new MPaaSAppInfoFetcher();
    private final IMiniAppPreloadConfigFetcher configFetcher = new MiniAppPreloadConfigFetcher();

    /**
     * True while a delayed task is pending, so repeated triggers within the interval post only one
     * task; volatile so the value cleared by the posted task is seen by the next caller.
     */
    private volatile boolean preloading;

    /**
     * The triggers are registered at construction, so foreground and connectivity events reach
     * scheduleDownload even before init or start are called.
     */
    public MiniAppPreloadServiceImpl() {
        // 前后台切换到前台时，才开始下载小程序资源
        AppLifeCycleMonitor.registerAppStateListener(new AppStateListener() {

            @Override
            public void onEnterForeground() {
                scheduleDownload();
            }

            @Override
            public void onEnterBackground() {
                // ignore
            }
        });

        // 网络连接上时，才开始下载小程序资源
        new NetworkConnectionListener().registerNetworkStateChangedReceiver(new NetworkConnectionListener.NetworkStateChangedListener() {
            @Override
            public void onNetworkStateChanged(boolean isConnected) {
                // Disconnects are ignored; only a new connection can start a batch.
                if (isConnected) {
                    scheduleDownload();
                }
            }
        });
    }

    private void scheduleDownload() {
        if (!canPreload()) {
            return;
        }

        MiniAppTrace.traceInfo(MiniAppPreloadConfig.TAG, "preload: " + preloading);
        if (preloading) {
            return;
        }
        preloading = true;
        // The interval is in seconds and is widened to long before it is scaled to milliseconds,
        // so a configured 60 becomes a 60000 ms delay.
        MainLooperHandler.instance().postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> preloadMap = model.getPreloadInfoMap(strategy.getDownloadBatchMax());
                // 批量下载
                resourceFetcher.download(preloadMap, MiniAppPreloadServiceImpl.this);
                // Cleared once the batch has been handed to the fetcher, so the next trigger can
                // post a new task.
                preloading = false;
            }
        }, strategy.getDownloadInterval() * 1000L);
    }

    /**
     * Checks run in order and stop at the first failure, logging its reason: a logged-in user, any
     * network, today's count below the quota, and Wi-Fi when the net type is WIFI. With a quota of
     * 10 and 10 batches recorded today, the third check fails.
     */
    private boolean canPreload() {
        if (UserEngine.getInstance().getCurrentUid() <= 0) {
            MiniAppTrace.traceInfo(MiniAppPreloadConfig.TAG, "un Login");
            return false;
        }

        if (!NetworkUtils.isNetWorkAvailable(DingtalkBase.getInstance().getApplication())) {
            MiniAppTrace.traceInfo(MiniAppPreloadConfig.TAG, "network is not available");
            return false;
        }

        if (!strategy.downloadableInOneDay(model.getPreloadDayTimes())) {
            MiniAppTrace.traceInfo(MiniAppPreloadConfig.TAG, "download over In One Day");
            return false;
        }

        if (strategy.getDownloadNetType() == DownloadNetType.WIFI &&
                !NetworkUtils.isWifi(DingtalkBase.getInstance().getApplication())) {
            MiniAppTrace.traceInfo(MiniAppPreloadConfig.TAG, "netType err " + strategy.getDownloadNetType());
            return false;
        }
        return true;
    }

    private void applyConfig(@NonNull MiniAppPreloadConfig config) {
        strategy.setDownloadBatchMax(config.downloadBatchMax);
        strategy.setDownloadNetType(config.downloadNetType);
        strategy.setDownloadInterval(config.downloadInterval);
        strategy.setDownloadableTimesInOneDay(config.downloadDayTimes);
    }

    /**
     * 初始化预取小程序配置接口
     */
    @Override
    public void init() {
        configFetcher.init(this);
    }

    /**
     * 配置更新响应接口
     */
    @Override
    public void onConfigUpdated(@NonNull MiniAppPreloadConfig config) {
        // The strategy is updated before scheduling, so the checks and the delay use the new
        // limits.
        applyConfig(config);

        //  overwrite the preload info list
        model.savePreloadInfoList(config.data);

        scheduleDownload();
    }

    /**
     * 下载文件结果接口
     */
    @Override
    public void onResult(boolean result) {
        // 下载完成之后，增加今天下载数量
        model.increaseReloadDayTimes();
        // The batch counts toward today's quota whether it succeeded or failed.
        MiniAppTrace.traceInfo(MiniAppPreloadConfig.TAG, "preload result: " + result);
    }

    /**
     * 启动小程序预取服务接口
     */
    @Override
    public void start() {
        scheduleDownload();
    }
}
