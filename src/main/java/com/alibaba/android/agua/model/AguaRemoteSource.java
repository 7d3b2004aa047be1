/*
 * Talks to the remote config index and downloads resource files named in cached configuration.
 * requestRemote sends the index request on the io thread, counts it as in flight until either
 * callback fires, and wraps the reply or the error into a RemoteResponse. fetchConfigById asks for
 * one namespace and turns the matching entry into an AguaInfo through
 * AguaModelHelper.getCandidate. fetchResources passes cached namespaces to collectDownloadItems,
 * which picks resource URLs that have no local path yet, and startDownloads then starts one
 * download per item. Each completion goes to a shared AguaDownloadHandler on the io thread and to
 * registered listeners on the ui thread.
 */
package com.alibaba.android.agua.model;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.alrebex.splash_downloader.DownloaderManager;
import cn.alrebex.splash_downloader.callback.IDownloadCallback;
import cn.alrebex.splash_downloader.model.DownloadRequest;
import cn.alrebex.splash_downloader.model.DownloadRequestBuilder;
import cn.alrebex.splash_downloader.model.DownloadResponse;
import cn.alrebex.splash_downloader.request.DownloadException;

import com.alibaba.android.agua.export.DownloadResp;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.AguaInfoError;
import com.alibaba.android.agua.export.base.ConfigByIdParams;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.agua.export.base.IErrorCallback;
import com.alibaba.android.agua.export.base.RequestParams;
import com.alibaba.android.agua.export.base.adapter.IRemoteIndexRequester;
import com.alibaba.android.agua.model.AguaDownloadHandler.DownloadItem;
import com.alibaba.android.agua.model.AguaDownloadHandler.DownloadParams;
import com.alibaba.android.agua.model.bean.AguaDataTransfer;
import com.alibaba.android.agua.model.bean.AguaFetchResult;
import com.alibaba.android.agua.model.bean.AguaFormat;
import com.alibaba.android.agua.model.bean.cache.CacheCandidate;
import com.alibaba.android.agua.model.bean.cache.CacheItem;
import com.alibaba.android.agua.model.bean.cache.CacheNamespace;
import com.alibaba.android.agua.model.bean.remote.RemoteCandidate;
import com.alibaba.android.agua.model.bean.remote.RemoteData;
import com.alibaba.android.agua.model.bean.remote.RemoteFiltered;
import com.alibaba.android.agua.model.bean.remote.RemoteNamespace;
import com.alibaba.android.agua.model.bean.remote.RemoteResponse;
import com.alibaba.android.agua.model.utils.AguaFileBizHelper;
import com.alibaba.android.agua.model.utils.AguaModelHelper;
import com.alibaba.android.agua.model.utils.AguaSchedulerFactory;
import com.alibaba.android.agua.operate.RequestLimit;
import com.alibaba.android.agua.service.ServiceManager;
import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.agua.util.HashArrayMap;
import com.alibaba.android.agua.util.Log;
import com.alibaba.android.agua.util.StringUtil;
import com.alibaba.android.agua.util.TraceUtil;
import com.alibaba.android.eason.Eason;
import com.alibaba.android.stream.action.AsyncAction;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.io.Md5Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

public class AguaRemoteSource {
    /**
     * A copy-on-write set lets the ui thread iterate listeners while others register or
     * unregister, and adding the same callback twice keeps a single entry.
     */
    final Set<IDataCallback<DownloadResp>> callbacks = new CopyOnWriteArraySet<>();

    /**
     * Every resource download request is tagged with this group id.
     */
    public static final String DOWNLOAD_GROUP = "agua_resource";

    /**
     * Counts index requests whose success or error callback has not fired yet.
     */
    private final AtomicInteger runningRequests = new AtomicInteger();

    AguaRemoteSource() {}

    /**
     * collect resource items that still need downloading.
     *
     * @param namespaceMap namespace id to CacheNamespace map.
     */
    private HashArrayMap<String, DownloadItem> collectDownloadItems(Map<String, CacheNamespace> namespaceMap) {
        HashArrayMap<String, DownloadItem> downloadItems = new HashArrayMap<>();
        // Server time, not device time, is compared against candidate end times.
        long nowMillis = AguaModelHelper.currentServerTimeMillis();

        for (CacheNamespace cacheNamespace : namespaceMap.values()) {
            //download resource.
            if (AguaFormat.isResource(cacheNamespace.getFormat())
                    && !TextUtils.isEmpty(cacheNamespace.getItem().getData())
                    && cacheNamespace.getItem().getData().toLowerCase().trim().startsWith("http")) {

                // An empty path means the namespace's fixed item has not been downloaded yet.
                if (TextUtils.isEmpty(cacheNamespace.getItem().getPath())) {
                    //fixed cache item.

                    DownloadItem downloadItem = new DownloadItem(cacheNamespace.getId(), cacheNamespace.getFormat(),
                            cacheNamespace.getType(), cacheNamespace.getItem());
                    // HashArrayMap keeps a list per namespace id, so the fixed item and its
                    // candidates gather under the same key.
                    downloadItems.putElement(cacheNamespace.getId(), downloadItem);
                }

                List<CacheCandidate> candidates = cacheNamespace.getCandidates();
                //all candidates.
                for (CacheCandidate cacheCandidate : candidates) {
                    //ignore expired candidate.
                    if (cacheCandidate.getEndTime() <= nowMillis) {
                        continue;
                    }
                    //ignore already downloaded candidate.
                    if (!TextUtils.isEmpty(cacheCandidate.getItem().getPath())) {
                        continue;
                    }
                    DownloadItem downloadItem = new DownloadItem(cacheNamespace.getId(), cacheNamespace.getFormat(),
                            cacheNamespace.getType(), cacheCandidate.getItem());
                    downloadItems.putElement(cacheNamespace.getId(), downloadItem);
                }
            }
        }

        return downloadItems;
    }

    /**
     * start to download resources if need.
     */
    private void startDownloads(final AguaDataTransfer dataTransfer, HashArrayMap<String, DownloadItem> pendingTasks,
                                final AsyncAction.Result<AguaDataTransfer> result) {
        AguaModelHelper.checkThreadOnIo();
        // With nothing to download the result is reported as ALL_DONE straight away, so the caller
        // is still answered exactly once.
        if (CollectionUtil.isEmpty(pendingTasks.entrySet())) {
            dataTransfer.putFetchResult(AguaFetchResult.FetchStatus.ALL_DONE);
            result.result(dataTransfer);
            return;
        }

        //create download handler.
        final AguaDownloadHandler downloadHandler = new AguaDownloadHandler();
        // The handler receives the full pending set before any download is triggered, so every
        // item is already pending when its completion is reported.
        downloadHandler.addPendingItems(pendingTasks);

        //create all tasks
        for (Map.Entry<String, List<DownloadItem>> names : pendingTasks.entrySet()) {
            //create the tasks of a namespace.
            List<DownloadItem> downloadItems = names.getValue();
            for (final DownloadItem item : downloadItems) {
                // For resource items the data field holds the download URL.
                final String realUrl = item.cacheItem.getData();
                TraceUtil.detail("startFetchResource", "start download file:" + realUrl);
                // Uptime at start is handed to the handler with the completion, from which a
                // download duration can be derived.
                final long downStartTimeMillis = SystemClock.uptimeMillis();
                // The output directory is built from type, namespace and sign, and the file name
                // from the sign alone, so items with the same sign in one namespace map to the
                // same file.
                String downloadRoot = AguaFileBizHelper.getCdnTempPath(item.type, item.namespace, item.cacheItem.getSign());
                final DownloadRequest request = DownloadRequestBuilder.init(realUrl).outPutDir(downloadRoot)
                        .groupId(DOWNLOAD_GROUP).
                                outPutName(AguaFileBizHelper.getCdnFilePathName(item.cacheItem.getSign())).build();
                //trigger downloading.
                DownloaderManager.INSTANCE.down(request, new IDownloadCallback() {

                    @Override
                    public void onDownloadFail(@NonNull DownloadRequest downloadRequest, @NonNull final DownloadException e) {
                        TraceUtil.error("down_failed", String.format("version:%s, namespace:%s, code:%s, url:%s",
                                dataTransfer.cacheData.version, item.namespace, e.getErrorCode(), item.cacheItem.getData()) + " error_msg:" + e.getErrorMsg());
                        // Handler bookkeeping runs on the io scheduler and listener notification
                        // on the ui scheduler as two separate posts, so their relative order is
                        // not fixed.
                        AguaSchedulerFactory.io().execute(new Runnable() {
                            @Override
                            public void run() {
                                downloadHandler.onDownloadFinished(new DownloadParams().setSuccess(false)
                                        .setDownloadItem(item).setDataParams(dataTransfer).setResult(result)
                                        .setStartDownloadMillion(downStartTimeMillis).setErrorCode(String.valueOf(e.getErrorCode())));
                            }
                        });
                        AguaSchedulerFactory.ui().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Listeners get one event per item, carrying namespace, URL and
                                // the downloader's error code and message.
                                for (IDataCallback<DownloadResp> callback : callbacks) {
                                    callback.onDataReceived(DownloadResp.error(
                                            item.namespace,
                                            realUrl,
                                            e.getErrorCode(),
                                            e.getErrorMsg()));
                                }
                            }
                        });
                    }

                    @Override
                    public void onDownloadSuccess(@NonNull DownloadRequest downloadRequest, @NonNull DownloadResponse downloadResponse) {
                        TraceUtil.detail("startFetchResource", "download file success:" + item + ", " + downloadResponse.getPath());
                        AguaSchedulerFactory.io().execute(new Runnable() {
                            @Override
                            public void run() {
                                downloadHandler.onDownloadFinished(new DownloadParams().setSuccess(true)
                                        .setDownloadItem(item).setDataParams(dataTransfer).setStartDownloadMillion(downStartTimeMillis).setResult(result));
                            }
                        });
                        // Success events carry only namespace and URL, not the local path from the
                        // response.
                        AguaSchedulerFactory.ui().execute(new Runnable() {
                            @Override
                            public void run() {
                                for (IDataCallback<DownloadResp> callback : callbacks) {
                                    callback.onDataReceived(DownloadResp.success(
                                            item.namespace,
                                            realUrl));
                                }
                            }
                        });
                    }
                });

                Log.d("AguaRemoteSource1", "startFetchResource download " + item);
            }
        }
    }

    /**
     * print remote response for tracing.
     */
    private void logResponse(final String jsonString, final RemoteResponse response, final RequestParams params) {
        // The trace, including an MD5 of the whole body, is built on a background thread so the
        // response callback is not held up.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                String version = "";
                int itemSize = 0;
                RemoteData remoteData = response.remoteData;
                List<String> namespace = new ArrayList<>();
                if (remoteData != null) {
                    version = remoteData.version;
                    if (remoteData.items != null) {
                        itemSize = remoteData.items.size();
                        //namespace
                        if (!TextUtils.equals(params.version, version)) {
                            for (RemoteNamespace item : remoteData.items) {
                                namespace.add(item.id);
                            }
                        }
                    }
                }
                TraceUtil.detail(
                        "response",
                        "ver:" + version + " size:" + itemSize + " md5:" + Md5Utils.getMD5(jsonString) + " nps:" + GsonUtil.toJson(namespace)
                );
            }
        });
    }

    /**
     * fetch namespace data.
     *
     * @param namespace namespace id.
     * @param params    extra params.
     */
    void fetchConfigById(final String namespace, Map<String, String> params, final IDataCallback<AguaInfo> callback) {
        final ConfigByIdParams configByIdParams = new ConfigByIdParams();
        configByIdParams.namespace = namespace;
        // A null params map becomes empty, and bizMap is a new HashMap, so later changes to the
        // caller's map do not reach the request.
        if (params == null) {
            params = new HashMap<>();
        }
        configByIdParams.bizMap = new HashMap<>(params);

        ServiceManager.getService(IRemoteIndexRequester.class).getConfigById(configByIdParams, new IDataCallback<String>() {
            @Override
            public void onDataReceived(String remoteString) {
                // A parse that yields null, or data with no items, leaves the answer at
                // AguaInfo.EMPTY.
                RemoteData remoteData = Eason.toObject(remoteString, RemoteData.class);
                AguaInfo aguaInfo = AguaInfo.EMPTY;
                if (remoteData != null && !CollectionUtil.isEmpty(remoteData.items)) {
                    RemoteFiltered remoteFiltered;
                    CacheNamespace cacheNamespace;
                    List<CacheCandidate> cacheCandidates;
                    CacheItem cacheItem;
                    for (RemoteNamespace item : remoteData.items) {
                        // Only the first item whose id equals the requested namespace and that has
                        // filtered entries is used, and only its first filtered entry.
                        if (!CollectionUtil.isEmpty(item.filtered) && TextUtils.equals(item.id, namespace)) {
                            remoteFiltered = item.filtered.get(0);
                            cacheCandidates = new ArrayList<>();
                            if (!CollectionUtil.isEmpty(remoteFiltered.candidates)) {
                                for (RemoteCandidate candidate : remoteFiltered.candidates) {
                                    // Candidate items start with an empty path, meaning not
                                    // downloaded, and their start and end times are parsed from
                                    // strings.
                                    cacheCandidates.add(new CacheCandidate(new CacheItem(candidate.data, candidate.sign, ""),
                                            StringUtil.parseLong(candidate.startTime), StringUtil.parseLong(candidate.endTime)));
                                }
                            }
                            cacheItem = new CacheItem(remoteFiltered.data, remoteFiltered.sign, "");
                            cacheNamespace = new CacheNamespace(item.id, item.format, item.group, item.type, cacheItem, cacheCandidates);

                            // getCandidate chooses what the caller receives from the fixed item
                            // and the candidates built above.
                            aguaInfo = AguaModelHelper.getCandidate(cacheNamespace);

                            callback.onDataReceived(aguaInfo);
                            // Returning here keeps the fallback call below from sending a second
                            // answer.
                            return;
                        }
                    }
                }
                callback.onDataReceived(aguaInfo);
            }
        }, new IErrorCallback<String>() {
            @Override
            public void onExceptionReceived(int errorCode, String errorInfo) {
                // Errors also arrive through onDataReceived, as an AguaInfoError carrying the code
                // and namespace, so callers handle both outcomes in one method.
                callback.onDataReceived(new AguaInfoError(String.valueOf(errorCode), namespace));
            }
        });
    }

    /**
     * Download remote data.Make sure run on io thread.
     *
     * @param params request params.
     */
    void requestRemote(final RequestParams params, final AsyncAction.Result<RemoteResponse> result) {
        AguaModelHelper.checkThreadOnIo();
        // Incremented before sending, and each callback decrements once, so getRunningRequestCount
        // reflects requests still awaiting a reply.
        runningRequests.incrementAndGet();
        ServiceManager.getService(IRemoteIndexRequester.class).request(params,
                new IDataCallback<String>() {
                    @Override
                    public void onDataReceived(String remoteString) {
                        // A successful reply resets the request limiter.
                        RequestLimit.instance().reset();
                        runningRequests.decrementAndGet();
                        final RemoteResponse response = new RemoteResponse();
                        response.remoteData = Eason.toObject(remoteString, RemoteData.class);
                        // valid only records that parsing returned an object, not that the data is
                        // usable.
                        response.valid = response.remoteData != null;
                        response.jsonString = remoteString;
                        response.configType = params.configType;
                        result.result(response);

                        // Logging runs after the result has been delivered and on its own thread,
                        // so it cannot delay the caller.
                        logResponse(remoteString, response, params);
                    }
                }, new IErrorCallback<String>() {
                    @Override
                    public void onExceptionReceived(int errorCode, String errorInfo) {
                        // The error code and message go to RequestLimit's limit check before the
                        // failure is reported.
                        RequestLimit.instance().isRespLimitError(String.valueOf(errorCode), errorInfo);
                        runningRequests.decrementAndGet();
                        final RemoteResponse response = new RemoteResponse();
                        response.status = String.valueOf(errorCode);
                        response.message = errorInfo;
                        // Error responses carry the status code and message but no parsed data or
                        // JSON string.
                        response.valid = false;
                        result.result(response);
                        TraceUtil.error("response", String.format("errorCode:%s, exceptionType:%s", errorCode, errorInfo));
                    }
                });
    }

    /**
     * fetch resources and namespace.
     */
    void fetchResources(AguaDataTransfer dataTransfer, AsyncAction.Result<AguaDataTransfer> result) {
        AguaModelHelper.checkThreadOnIo();
        //get namespaces.
        Map<String, CacheNamespace> cacheNamespaces = dataTransfer.cacheData.items;
        // With no cached namespaces there is nothing to download, so ALL_DONE is reported without
        // building a handler.
        if (CollectionUtil.isEmpty(cacheNamespaces)) {
            dataTransfer.putFetchResult(AguaFetchResult.FetchStatus.ALL_DONE);
            result.result(dataTransfer);
            return;
        }

        //collect
        HashArrayMap<String, DownloadItem> downloadItems = collectDownloadItems(cacheNamespaces);

        //create download task.
        startDownloads(dataTransfer, downloadItems, result);
    }

    /**
     * get running request count.
     */
    public int getRunningRequestCount() {
        // The value can change at any moment from network callbacks, so it is only a snapshot.
        return runningRequests.intValue();
    }

    public void registerDownloadListener(IDataCallback<DownloadResp> callback) {
        callbacks.add(callback);
    }

    public void unregisterDownloadListener(IDataCallback<DownloadResp> callback) {
        callbacks.remove(callback);
    }
}
