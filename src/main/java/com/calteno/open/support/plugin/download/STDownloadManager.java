/*
 * Bridges plugin calls to a third-party downloader and reports each outcome back to plugin
 * listeners. A caller goes through downloadTask, cancelTask or cancelTaskGroup, passing loosely
 * typed maps. These are parsed into Request and Config objects, turned into a DownloadRequest, and
 * handed to DownloaderManager. init must run first so the downloader has its configuration. When a
 * download finishes, notifyResult broadcasts "onDownloadComplete" on the UI thread and records a
 * tracking event, so callers learn the result from that broadcast rather than from the service
 * callback.
 */
package com.calteno.open.support.plugin.download;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.alrebex.splash_downloader.DownloaderManager;
import cn.alrebex.splash_downloader.callback.IDownloadCallback;
import cn.alrebex.splash_downloader.model.DownloadConfig;
import cn.alrebex.splash_downloader.model.DownloadRequest;
import cn.alrebex.splash_downloader.model.DownloadRequestBuilder;
import cn.alrebex.splash_downloader.model.DownloadResponse;
import cn.alrebex.splash_downloader.request.DownloadException;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.AbstractEvent;
import com.calteno.open.seer.adapter.event.StateEvent;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.protocol.Response;
import com.calteno.open.support.plugin.base.PluginHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载管理入口
 */
public class STDownloadManager implements IDownloadManager {

    private static final String TAG = STDownloadManager.class.getSimpleName();

    /**
     * Holder idiom: INSTANCE is created the first time getInstance touches this class, and the
     * JVM's class-initialisation lock makes that creation happen once.
     */
    static class SingletonHolder {
        static final STDownloadManager INSTANCE = new STDownloadManager();
    }

    static STDownloadManager getInstance() {
        return STDownloadManager.SingletonHolder.INSTANCE;
    }

    /**
     * Sent as "status" in the broadcast response map: 200 for success, -1 for failure.
     */
    public static final int DOWNLOAD_FAILED_STATUS = -1;
    public static final int DOWNLOAD_SUCCESS_STATUS = 200;

    @Override
    public void init(Context context) {
        DownloadConfig config = new DownloadConfig(context);
        DownloaderManager.INSTANCE.init(config);
    }

    /**
     * Nothing is started if either map failed to parse. The callback is not used here, because
     * completion is delivered only through notifyResult.
     */
    private void startDownload(final Request request, Config config, final ServiceCallback callback) {
        if (request == null || config == null) {
            return;
        }
        DownloadRequest downRequest = buildRequest(
                request.getUrl(),
                config.getSign(), config.getTargetName(),
                config.getTargetDir(), config.isUnzip(), config.isUseCache(),
                config.isCacheCheckMd5(),
                request.getGroupId());
        // The downloader calls back with its own DownloadRequest, which shadows the outer Request.
        // notifyResult therefore reads the URL, group and output path from the downloader's
        // object.
        DownloaderManager.INSTANCE.down(downRequest, new IDownloadCallback() {

            @Override
            public void onDownloadSuccess(@NonNull DownloadRequest request, @NonNull DownloadResponse response) {
                Logger.d(TAG, "downloadTask onDownloadSuccess url = " + request.getUrl()
                        + " path = " + response.getPath());
                notifyResult(true, request, response);
            }

            @Override
            public void onDownloadFail(@NonNull DownloadRequest request, @NonNull DownloadException exception) {
                Logger.d(TAG, "downloadTask onDownloadFail url = "
                        + request.getUrl() + " exception = " + exception.getErrorMsg());
                // No response exists on failure, so the broadcast carries no "fileDir" entry.
                notifyResult(false, request, null);
            }
        });
    }

    private void cancelDownloadGroup(String groupId) {
        DownloaderManager.INSTANCE.cancelGroup(groupId);
    }

    /**
     * The request carries only the URL. Name, directory, MD5, group and all flags are null or
     * false.
     */
    private void cancelDownload(String url) {
        DownloadRequest downRequest = buildRequest(url, null, null,
                null, false, false, false, null);
        DownloaderManager.INSTANCE.cancel(downRequest);
    }

    private DownloadRequest buildRequest(String url, String sig,
                                         String targetName, String outDir,
                                         boolean isUnzip,
                                         boolean isUseCache,
                                         boolean isCheckMd5,
                                         String group) {
        return DownloadRequestBuilder.init(url)
                .outPutName(targetName)
                .outPutDir(outDir)
                .unZip(isUnzip)
                .useCache(isUseCache)
                .groupId(group)
                .md5(sig)
                .isCacheCheckMd5(isCheckMd5)
                .build();
    }

    /**
     * Unzip and useCache default to false when absent. String fields are cast directly.
     * cacheCheckMd5 is set only when its key is present, otherwise Config keeps its own value.
     */
    private Config parseConfig(Map<String, Object> config) {
        if (config == null) {
            return null;
        }
        Config target = new Config();
        target.setFilePath((String) config.get("filePath"));
        target.setSign((String) config.get("sign"));
        target.setUnzip(getValueOrDefault(config, "unzip", false));
        target.setUseCache(getValueOrDefault(config, "useCache", false));
        target.setTargetName((String) config.get("targetName"));
        target.setTargetDir((String) config.get("targetDir"));
        if (config.get("cacheCheckMd5") != null) {
            target.setCacheCheckMd5(getValueOrDefault(config, "cacheCheckMd5", false));
        }
        return target;
    }

    private Request parseRequest(Map<String, Object> data) {
        if (data == null) {
            return null;
        }
        Request request = new Request();
        String theUrl = (String) data.get("url");
        request.setUrl(theUrl);
        request.setGroupId((String) data.get("groupId"));
        return request;
    }

    /**
     * Success is reported as soon as the download is handed off, with a null payload. A parse
     * failure that yields a null request or config still reports success.
     */
    @Override
    public void downloadTask(Map args, ServiceCallback callback) {
        Request request = parseRequest((Map) args.get("request"));
        Config config = parseConfig((Map) args.get("config"));
        startDownload(request, config, callback);
        callback.onSuccess(Response.newInstance(null));
    }

    @Override
    public void cancelTask(Map args, ServiceCallback callback) {
        String url = (String) args.get("url");
        cancelDownload(url);
        callback.onSuccess(Response.newInstance(null));
    }

    @Override
    public void cancelTaskGroup(Map args, ServiceCallback callback) {
        String groupId = (String) args.get("groupId");
        cancelDownloadGroup(groupId);
        callback.onSuccess(Response.newInstance(null));
    }

    /**
     * The broadcast is built and sent on the UI thread. The tracking event is recorded on
     * whichever thread the downloader used to call back.
     */
    private void notifyResult(boolean isSuccess,
                              final DownloadRequest request,
                              @Nullable final DownloadResponse response) {
        ThreadManager.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Object> args = new HashMap<>();

                        Map<String, String> requestMap = new HashMap<>();
                        requestMap.put("url", request.getUrl());
                        requestMap.put("groupId", request.getGroupId());

                        Map<String, Object> responseMap = new HashMap<>();
                        responseMap.put("status", isSuccess ? DOWNLOAD_SUCCESS_STATUS : DOWNLOAD_FAILED_STATUS);

                        args.put("request", requestMap);
                        args.put("response", responseMap);
                        // Joins output directory and name, so "/data/dl" and "a.zip" give
                        // "/data/dl/a.zip". This is independent of the path the downloader reports
                        // in "fileDir".
                        args.put("filePath", request.getOutputDir() + File.separator + request.getOutputName());
                        if (response != null) {
                            args.put("fileDir", response.getPath());
                        }
                        PluginHelper.broadcast("onDownloadComplete", args);
                    }
                });

        Map<String, String> extra = new HashMap<>();
        extra.put("url", request.getUrl());
        trackEvent("st_downloader", isSuccess ? "success" : "failed", extra);
    }

    private void trackEvent(String event, String result, Map<String, String> extra) {
        AbstractEvent ev = new StateEvent().setName(event).setResult(result);
        // Business arguments are attached only when the extra map is non-empty.
        if (!CollectionUtil.isEmpty(extra)) {
            ev.setBizArgs(extra);
        }
        Seer.getTracker().track(ev);
    }

    /**
     * The type of def decides the expected class. For example, Boolean false makes a stored
     * Boolean true return true. A stored String "true" fails the cast, is passed to
     * AssertUtil.fail, and then def is returned. A missing key also returns def.
     */
    private static <T> T getValueOrDefault(Map<String, Object> map, String key, @NonNull T def) {
        T value = null;
        try {
            value = (T) def.getClass().cast(map.get(key));
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        if (value != null) {
            return value;
        }
        return def;
    }

}
