/*
 * Uploads a task's media files to OSS: each token item from the token service is decrypted into
 * credentials, items with equal credentials and endpoint share one OssClient, and each becomes a
 * resumable or callback upload task that is enqueued. Per-task callbacks fill the shared success
 * map, failed list and failure-code set and decrement pendingCount, and the call that brings it to
 * zero hands the results to OnUploadCallback.notifyFinish, which joins the codes into one string
 * for onUploadFinish. startUpload runs doUpload on a background thread and wraps the caller's
 * callback, so a first round whose failure codes are whitelisted triggers one retry, either
 * directly or after fetching fresh tokens. cancel sets a flag that the callbacks read, cancels the
 * held tasks and clears shared state. doUpload replaces the shared fields on every call, so each
 * round works on its own fresh collections, except successMap during a retry.
 */
package com.alibaba.android.uc.business.ugc.service.remote;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.ugc.config.UgcConfigManager;
import com.alibaba.android.uc.business.ugc.service.UgcTaskParamBean;
import com.alibaba.android.uc.business.ugc.service.remote.bean.FetchTokenParamItem;
import com.alibaba.android.uc.business.ugc.service.remote.bean.FetchTokenResultItem;
import com.alibaba.android.uc.business.ugc.statistic.UgcFireTrace;
import com.alibaba.android.uc.business.ugc.statistic.UgcMonitor;
import com.alibaba.android.uc.business.ugc.utils.UgcUtils;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.oss.Callback;
import com.calteno.open.oss.OssClient;
import com.calteno.open.oss.OssException;
import com.calteno.open.oss.OssRequest;
import com.calteno.open.oss.OssResponse;
import com.calteno.open.oss.RequestType;
import com.calteno.open.oss.Task;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.ugc.UgcMediaContentItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 * 上传到OSS的服务
 * </p>
 */
public class UploadOssService {

    /**
     * When AndroidInstantRuntime.support reports the given id for this dispatcher, each method
     * below passes its arguments to $ipChange.ipc$dispatch and returns that result, skipping its
     * own body; the nested classes hold their own dispatcher in the same way.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * 需要重试的错误码 配置
     */
    public static List<String> RETRY_CODE_LIST = new ArrayList<String>() {
        {
            add("608"); // timeout：Client请求超时
            add("609"); // "Failed to connect to ... after"
            add("610"); // "Unable to resolve host"
            add("611"); // "SSL handshake timed out"
            add("612"); // "Software caused connection abort"
            // Codes 613 to 616 are the ones reportMetrics assigns to a connect failure without
            // "after", a read time-out, a connection reset and a closed socket.
            add("613");
            add("614");
            add("615");
            add("616");
            // Server failures are recorded by reportMetrics as their plain status number, so
            // numeric entries like these can equal such codes.
            add("203");
            add("403");
            add("404");
        }
    };
    // 如果上传媒体多个，每个上传失败都会回调，
    // 需要做同步和原子操作
    private AtomicInteger pendingCount;
    /**
     * 上传文件的结果map
     */
    private Map<String, FetchTokenResultItem.MediaInfo> successMap;
    /**
     * 重试之后上传成功的结果。
     */
    private Map<String, FetchTokenResultItem.MediaInfo> retrySuccessMap;
    /**
     * Replaced by doUpload with a synchronized list each round because failure callbacks add to it
     * from several threads.
     */
    private List<FetchTokenResultItem> failedItems;
    /**
     * 活跃的OSSClient列表
     */
    private Map<OssClientKey, OssClient> ossClients;
    /**
     * 持有上传文件的请求，拿到后可以做暂停继续取消等操作
     */
    private List<Task> tasks;
    /**
     * 上传失败的错误码集合
     */
    Set<String> failureCodes;

    /**
     * 是否是重试上传，防兜底
     */
    volatile boolean retrying;
    /**
     * 用户是否取消了
     */
    volatile boolean cancelled;
    /**
     * 用于获取上传的凭证
     */
    private TokenFetchService tokenFetcher = new TokenFetchService();

    /**
     * Joins the codes with "-": for the set {"608","403"} in insertion order the builder holds
     * "-608-403" and substring(1) drops the leading dash to give "608-403". A null or empty set
     * gives null. The set is emptied after reading, so when notifyFinish passes the service's
     * failureCodes field, that field is empty once a result has been reported.
     */
    private static String joinFailureCodes(Set<String> codes) {
        if (AndroidInstantRuntime.support($ipChange, "91377")) {
            return (String) $ipChange.ipc$dispatch("91377", new Object[]{codes});
        }
        if (CollectionUtil.isEmpty(codes)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String code : codes) {
            sb.append("-").append(code);
        }
        codes.clear();
        return sb.substring(1);
    }

    /**
     * fileMd5做key，UgcMediaContentItem做value的Map。UgcMediaContentItem中包含了当前文件的属性信息，比如格式，宽高，文件大小等
     */
    private Map<String, UgcMediaContentItem> buildMediaMap(List<UgcMediaContentItem> mediaList) {
        if (AndroidInstantRuntime.support($ipChange, "91378")) {
            return (Map<String, UgcMediaContentItem>) $ipChange.ipc$dispatch("91378", new Object[]{this, mediaList});
        }
        // Token items carry only an MD5, so each media item and its thumbnail are keyed by MD5
        // here to be matched back. On a duplicate MD5 the first item seen is kept, and a thumbnail
        // with a blank MD5 is left out. A ConcurrentHashMap is used because upload callbacks read
        // it from other threads.
        Map<String, UgcMediaContentItem> map = new ConcurrentHashMap<>();
        for (UgcMediaContentItem item : mediaList) {
            if (!map.containsKey(item.fileMd5)) {
                map.put(item.fileMd5, item);
            }
            UgcMediaContentItem thumbItem = item.thumbnail;
            if (thumbItem != null && !StringUtil.isEmptyWithTrim(thumbItem.fileMd5)) {
                if (!map.containsKey(item.thumbnail.fileMd5)) {
                    map.put(item.thumbnail.fileMd5, item.thumbnail);
                }
            }
        }

        return map;
    }

    /**
     * 创建一个OSSClient，需要设置各种超时时间，最大请求数量，重试次数
     */
    private OssClient createOssClient(OssClientKey key, int concurrentReqCount) {
        if (AndroidInstantRuntime.support($ipChange, "91379")) {
            return (OssClient) $ipChange.ipc$dispatch("91379", new Object[]{this, key, Integer.valueOf(concurrentReqCount)});
        }
        // Connect and socket timeouts are 10 * 1000 = 10000 ms, and the client retries an erroring
        // request up to 2 times itself. Concurrency is the caller's count plus one: with 3 token
        // items of which 1 has already failed, doUpload passes 2 and the client allows 3. The STS
        // provider built from the key makes every task on this client sign with that one identity.
        OssClient ossClient = new OssClient.Builder(Foundation.getApplication())
            .endpoint(key.endpoint)
            .connectionTimeout(10 * 1000)
            .socketTimeout(10 * 1000)
            .maxConcurrentRequest(concurrentReqCount + 1)
            .maxErrorRetry(2)
            .ossTokenProvider(new OSSStsTokenCredentialProvider(key.accessKeyId, key.accessKeySecret, key.securityToken))
            .build();

        return ossClient;
    }

    /**
     * 创建发送请求
     */
    private OssRequest buildOssRequest(@NonNull UgcMediaContentItem item, FetchTokenResultItem tokenItem) {
        if (AndroidInstantRuntime.support($ipChange, "91380")) {
            return (OssRequest) $ipChange.ipc$dispatch("91380", new Object[]{this, item, tokenItem});
        }
        RequestType requestType;
        // Media type 1 gets a resumable upload and every other type a direct upload with a server
        // callback. Object key, bucket and callback URL and body all come from
        // tokenItem.tokenInfo, so doUpload only calls this once tokenInfo is non-null.
        if (item.type == 1) {
            // 断点续传
            requestType = RequestType.RESUMABLE_UPLOAD;
        } else {
            // 直传
            requestType = RequestType.UPLOAD_WITH_CALLBACK;
        }
        OssRequest ossRequest = new OssRequest.Builder()
            .upload(item.filePath)
            .objectKey(tokenItem.tokenInfo.objectName)
            .bucketName(tokenItem.tokenInfo.bucket)
            .callBackUrl(tokenItem.tokenInfo.callbackUrl)
            .callBackBody(tokenItem.tokenInfo.callbackBody)
            .requestType(requestType)
            .build();

        return ossRequest;
    }

    /**
     * 取消请求
     */
    private void cancelTasks() {
        if (AndroidInstantRuntime.support($ipChange, "91381")) {
            $ipChange.ipc$dispatch("91381", new Object[]{this});
            return;
        }
        // cancel all tasks
        if (!CollectionUtil.isEmpty(tasks)) {
            // Iterates a copy because upload callbacks on other threads remove tasks from the list
            // while this loop runs.
            for (Task t : new ArrayList<>(tasks)) {
                t.cancel();
            }
            // Emptied so a later cancel, or the early finish in onFailure, does not cancel the
            // same tasks again.
            tasks.clear();
        }
    }

    /**
     * 任务结束后的回调，更新待上传数量，全部结束时通知回调
     *
     * @param callback
     */
    private void onTaskFinished(OnUploadCallback callback) {
        if (AndroidInstantRuntime.support($ipChange, "91382")) {
            $ipChange.ipc$dispatch("91382", new Object[]{this, callback});
            return;
        }
        // Each item that ends through the normal paths calls this once: success, failure, or
        // missing tokenInfo. With 3 items only the third call reaches 0 and reports, so callbacks
        // finishing together on several threads cannot report twice.
        int count = pendingCount.decrementAndGet();
        if (count == 0) {
            Logger.d("UploadOssService", "upload finish from retry：" + retrying);
            // 重试之后把成功结果加入到successMap
            if (!CollectionUtil.isEmpty(retrySuccessMap)) {
                // During a retry round successMap still holds the first round's successes, because
                // doUpload recreates it only when not retrying. Merging keeps both, and a file
                // that succeeded again replaces its entry under the same MD5.
                successMap.putAll(retrySuccessMap);
            }
            callback.notifyFinish(successMap, failedItems, failureCodes);
        }
    }

    /**
     * Retry needs the config switch on, a non-empty failure set, a non-empty code whitelist and no
     * "700", which reportMetrics records for an unclassified client error after cancel. For
     * example, {"608"} with whitelist ["608","403"] gives true, and {"608","700"} gives false.
     */
    final boolean shouldRetryUpload(Set<String> failureCodes) {
        if (AndroidInstantRuntime.support($ipChange, "91384")) {
            return (Boolean) $ipChange.ipc$dispatch("91384", new Object[]{this, failureCodes});
        }
        // 重试开关已关，直接返回
        if (!UgcConfigManager.enableRetryUploadImage()) {
            return false;
        }

        // 获取重试白名单
        List<String> whiteList = UgcConfigManager.getRetryUploadImgCodeWL();
        // 失败不为空，且白名单存在，且不含有取消错误码700
        if (!CollectionUtil.isEmpty(failureCodes) && !CollectionUtil.isEmpty(whiteList) && !failureCodes.contains("700")) {
            for (String code : failureCodes) {
                if (whiteList.contains(code)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 如果有部分上传失败，在重试之前需要向server重新请求Token才能上传，这里重新批量请求，主要用于评论重试
     */
    final void fetchTokensAndUpload(@NonNull final UgcTaskParamBean bean, final List<FetchTokenResultItem> failedItems, final OnUploadCallback onUploadCallback) {
        if (AndroidInstantRuntime.support($ipChange, "91385")) {
            $ipChange.ipc$dispatch("91385", new Object[]{this, bean, failedItems, onUploadCallback});
            return;
        }
        // 重新请求Token的参数
        List<FetchTokenParamItem> reqItems = UgcPubUtils.buildParamItems(bean.getItemType(), bean.getMediaContents());

        // 再次请求Token
        tokenFetcher.fetchToken(bean, reqItems, new TokenFetchService.TokenCallback<List<FetchTokenResultItem>>() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onSuccess(List<FetchTokenResultItem> newTokenItems) {
                if (AndroidInstantRuntime.support($ipChange, "91369")) {
                    $ipChange.ipc$dispatch("91369", new Object[]{this, newTokenItems});
                    return;
                }
                // 如果停止后回来就return
                if (cancelled) {
                    return;
                }
                // startUpload wraps the callback again, but with retrying already true that
                // wrapper's notifyFinish passes straight through, so no second retry follows.
                startUpload(bean, newTokenItems, onUploadCallback);
            }

            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                if (AndroidInstantRuntime.support($ipChange, "91368")) {
                    $ipChange.ipc$dispatch("91368", new Object[]{this, error});
                    return;
                }
                // 停止了就return
                if (cancelled) {
                    return;
                }

                // On a token error the previous round's failed items are reported with the error
                // code as the reason and an empty success map. The failure codes collected earlier
                // are not joined into this report.
                final OnUploadCallback onUploadCallback1 = onUploadCallback;
                if (onUploadCallback1 != null) {
                    onUploadCallback1.onUploadFinish(new HashMap<String, FetchTokenResultItem.MediaInfo>(), failedItems, error.getErrorCode());
                }
            }
        });
    }

    /**
     * 上传文件到OSS
     *
     * @param bean
     * @param tokenItems 更新后的tokenItems
     * @param callback
     */
    final void doUpload(@NonNull final UgcTaskParamBean bean, List<FetchTokenResultItem> tokenItems, OnUploadCallback callback) {
        if (AndroidInstantRuntime.support($ipChange, "91387")) {
            $ipChange.ipc$dispatch("91387", new Object[]{this, bean, tokenItems, callback});
            return;
        }
        // 请求token时传过去的媒体list
        final List<UgcMediaContentItem> mediaContentItems = bean.getMediaContents();

        // 待上传的媒体的数量
        pendingCount = new AtomicInteger(tokenItems.size());
        // 多线程使用，下面同步保存
        failedItems = Collections.synchronizedList(new ArrayList<FetchTokenResultItem>());
        // The first round allocates successMap; a retry round keeps it and writes into a fresh
        // retrySuccessMap, which onTaskFinished merges back.
        if (!retrying) {
            successMap = new ConcurrentHashMap<String, FetchTokenResultItem.MediaInfo>();
        } else {
            // 重试使用的
            retrySuccessMap = new ConcurrentHashMap<>();
        }
        // Holds only in-flight tasks: callbacks remove finished ones, and cancelTasks and the
        // no-network check both rely on that.
        tasks = Collections.synchronizedList(new ArrayList<Task>());
        // Per-round latch: once the no-network early finish claims it, every later callback of
        // this round returns without touching the shared state.
        final AtomicBoolean passFinished = new AtomicBoolean(false);
        // A fresh set each round; CopyOnWriteArraySet keeps insertion order for the joined string
        // and lets callbacks add from several threads.
        failureCodes = new CopyOnWriteArraySet<>();

        // 每次上传重新创建OssClient
        if (ossClients == null) {
            ossClients = new ConcurrentHashMap<OssClientKey, OssClient>();
        } else {
            ossClients.clear();
        }
        // md5做key的MediaMap
        final Map<String, UgcMediaContentItem> mediaMap = buildMediaMap(mediaContentItems);

        // 遍历准备上传的媒体列表
        for (final FetchTokenResultItem item : tokenItems) {
            // 解密，解析tokensinfo
            String tokenInfoJson = UgcUtils.decryptTokenInfo(item.tokenInfoStr);
            // When decryption returns null, any tokenInfo already on the item from an earlier
            // round is kept and used again.
            if (tokenInfoJson != null) {
                // tokenInfo用于oss上传
                item.tokenInfo = GsonUtil.parse(tokenInfoJson, FetchTokenResultItem.TokenInfo.class);
            }
            // 此处为备兜策
            if (item.tokenInfo == null) {
                // An item without usable tokenInfo counts as failed at once, with no task and no
                // failure code, and still releases its pending slot.
                failedItems.add(item);
                onTaskFinished(callback);
                continue;
            }
            // 一个身份对应一个OssClient
            final OssClientKey key = new OssClientKey(item.tokenInfo.accessKeyId,
                item.tokenInfo.accessKeySecret,
                item.tokenInfo.securityToken,
                item.tokenInfo.endpoint);
            // 不包含key的OSSClient
            if (!ossClients.containsKey(key)) {
                // The count passed is the number of items not yet failed at the moment the first
                // item with this key is reached.
                ossClients.put(key, createOssClient(key, tokenItems.size() - failedItems.size()));
            }
            // 当前md5对应的媒体文件
            final UgcMediaContentItem mediaContentItem = mediaMap.get(item.md5);

            // 暂停继续取消请求的操作tasks
            final OssClient ossClient = ossClients.get(key);
            final Task task = ossClient.newTask(buildOssRequest(mediaContentItem, item));
            // 持有请求任务
            tasks.add(task);

            // Captured per item inside the loop so each callback reports its own size and elapsed
            // time; elapsedRealtime is monotonic, so the duration is not affected by clock
            // changes.
            final long fileSize = mediaContentItem.fileSize;
            final long startTime = SystemClock.elapsedRealtime();
            task.enqueue(new Callback() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void onSuccess(@NonNull final Task justFinishedTask, @NonNull final OssResponse response) {
                    if (AndroidInstantRuntime.support($ipChange, "91373")) {
                        $ipChange.ipc$dispatch("91373", new Object[]{this, justFinishedTask, response});
                        return;
                    }
                    // Set by the early finish in onFailure; the round's result has already been
                    // delivered.
                    if (passFinished.get()) {
                        return;
                    }
                    reportMetrics(bean.isResume(), bean.getItemType(), true, null, SystemClock.elapsedRealtime() - startTime);
                    // 已经上传媒体的请求task移除
                    tasks.remove(justFinishedTask);

                    // The URL is presigned with the client that uploaded the file, taken when
                    // the task was created.
                    String url = ossClient.presignPublicObjectURL(response.ossRequest());

                    //调试用
                    Logger.d("UploadOssService", "oss url = " + url);
                    // The map is keyed by fileMd5, so mediaItem.fileMd5 equals item.md5 and is
                    // used below as the result key.
                    UgcMediaContentItem mediaItem = mediaMap.get(item.md5);
                    // 根据视频或图片类型创建上传后的结果图多媒体，带width,height,size,imageId,videoId等
                    FetchTokenResultItem.MediaInfo mediaInfo;
                    // The bean's item type chooses video or image result info; the same test later
                    // decides which cast is valid.
                    if (UgcUtils.isVideo(bean.getItemType())) {
                        mediaInfo = new FetchTokenResultItem.VideoInfo();
                    } else {
                        mediaInfo = new FetchTokenResultItem.ImageInfo();
                    }

                    mediaInfo.ossUrl = url;
                    mediaInfo.width = mediaItem.width;
                    mediaInfo.height = mediaItem.height;
                    mediaInfo.size = mediaItem.fileSize;
                    mediaInfo.format = mediaItem.format;
                    // 解析返回结果中的crc64和多媒体id
                    UploadResponse2 res = GsonUtil.parse(response.returnBody(), UploadResponse2.class);
                    if (res != null && res.data != null) {
                        mediaInfo.crc64 = res.data.crc64;

                        if (UgcUtils.isVideo(bean.getItemType())) {
                            FetchTokenResultItem.VideoInfo videoInfo = (FetchTokenResultItem.VideoInfo) mediaInfo;
                            videoInfo.videoId = res.data.videoId;
                        } else {
                            FetchTokenResultItem.ImageInfo imageInfo = (FetchTokenResultItem.ImageInfo) mediaInfo;
                            imageInfo.imageId = res.data.imageId;
                        }
                    }

                    // 如果不是重试上传
                    if (!retrying) {
                        // url 和 上传结果mediaInfo 放到回调数据中的map，md5做主键
                        successMap.put(mediaItem.fileMd5, mediaInfo);
                    } else {
                        retrySuccessMap.put(mediaItem.fileMd5, mediaInfo);
                    }
                    onTaskFinished(callback);
                }

                // Turns a failure into a code string, adds it to failureCodes and sends a monitor
                // event. Success calls pass a null throwable, so errorCode stays null and nothing
                // is added.
                private void reportMetrics(boolean resume, int itemType, boolean success, Throwable throwable, long duration) {
                    if (AndroidInstantRuntime.support($ipChange, "91370")) {
                        $ipChange.ipc$dispatch("91370", new Object[]{this, Boolean.valueOf(resume), Integer.valueOf(itemType), Boolean.valueOf(success), throwable, Long.valueOf(duration)});
                        return;
                    }
                    String errorCode = null;
                    if (throwable != null) {
                        if (throwable instanceof OssException) {
                            OssException exception = (OssException) throwable;
                            switch (exception.getType()) {
                                case 1:
                                    Throwable cause = exception.getCause();
                                    String msg = cause.getMessage();
                                    // Lowercased so the substring checks below match regardless of
                                    // the message's case.
                                    msg = msg.toLowerCase(); // avoid problems caused by different case format

                                    // check network error details
                                    if (msg.contains("timeout")) {// timeout：Client请求超时
                                        errorCode = "608";
                                    } else if (msg.contains("failed to connect to")) { // failure to connect to endpoint
                                        if (msg.contains("after")) {
                                            errorCode = "609";
                                        } else {
                                            errorCode = "613";
                                        }
                                    } else if (msg.contains("read timed out")) {
                                        errorCode = "614";
                                    } else if (msg.contains("connection reset")) {
                                        errorCode = "615";
                                    } else if (msg.contains("socket closed")) {
                                        errorCode = "616";
                                    } else if (msg.contains("unable to resolve host")) {
                                        errorCode = "610";
                                    } else if (msg.contains("ssl handshake timed out")) {
                                        errorCode = "611";
                                    } else if (msg.contains("software caused connection abort")) {
                                        errorCode = "612";
                                    } else {
                                        // An unmatched client message becomes 700 if cancel() has
                                        // set the flag, the code shouldRetryUpload refuses;
                                        // otherwise it becomes -10.
                                        if (cancelled) {
                                            errorCode = "700";
                                        } else {
                                            errorCode = "-10";
                                        }
                                    }
                                    break;

                                case 0:
                                    errorCode = "-100";
                                    break;

                                case 2:
                                    // 服务端异常，取状态码
                                    Throwable cause1 = exception.getCause();
                                    ServiceException ste1 = (ServiceException) cause1;
                                    errorCode = String.valueOf(ste1.getStatusCode());
                                    break;
                                default:
                                    break;

                            }
                        } else {
                            // Any throwable that is not an OssException is recorded as -1000.
                            errorCode = "-1000";
                        }
                    }
                    if (errorCode != null) {
                        failureCodes.add(errorCode);
                    }
                    // Item types 65 and 1073741823 use the single-image monitor, and platform 4
                    // adds the "comment_publish" scene. Video types are reported only when the
                    // bean is not a resume.
                    if (itemType == 65 || itemType == 1073741823) {
                        if (bean != null && bean.getPlatform() == 4) {
                            UgcMonitor.monitorUploadSingleImage("comment_publish", success, errorCode, fileSize, duration);
                        } else {
                            UgcMonitor.monitorUploadSingleImage(success, errorCode, fileSize, duration);
                        }
                    } else if (UgcUtils.isVideo(bean.getItemType()) && !resume) {
                        UgcMonitor.monitorUploadVideo(success, fileSize, errorCode, duration);
                    }
                }

                @Override
                public void onFailure(@NonNull final Task justFinishedTask, @NonNull final Throwable e) {
                    if (AndroidInstantRuntime.support($ipChange, "91371")) {
                        $ipChange.ipc$dispatch("91371", new Object[]{this, justFinishedTask, e});
                        return;
                    }
                    if (passFinished.get()) {
                        return;
                    }
                    reportMetrics(bean.isResume(), bean.getItemType(), false, e, SystemClock.elapsedRealtime() - startTime);
                    // 移除当前上传的请求任务
                    tasks.remove(justFinishedTask);

                    UgcFireTrace.error(TOCTrackerMsgBean.builder()
                        .setBizType(UgcFireTrace.buildPubBizType(bean.getItemType()))
                        .setInvokeInfo("upload")
                        .addInvokeArgs("fromRetry", String.valueOf(retrying))
                        .setMsg(e.getLocalizedMessage())
                        .build());
                    // 上传失败的列表
                    failedItems.add(item);
                    // if network not connected, do not waiting all of upload task fail，直接返回
                    if (e.getCause() instanceof ClientException && !((ClientException) e.getCause()).isCanceledException() && !NetworkUtil.isNetworkConnected() && !tasks.isEmpty() && passFinished.compareAndSet(false, true)) {
                        cancelTasks();
                        // 重试之后把成功结果加入到successMap
                        if (!CollectionUtil.isEmpty(retrySuccessMap)) {
                            // Same merge as onTaskFinished, because this path reports without
                            // passing through it.
                            successMap.putAll(retrySuccessMap);
                        }
                        // 上传失败，调用回调，
                        callback.notifyFinish(successMap, failedItems, failureCodes);
                        return;
                    }
                    // 任务结束，更新待上传数量
                    onTaskFinished(callback);
                }

                @Override
                public void onProgress(@NonNull final Task currentTask, final float progress) {
                    if (AndroidInstantRuntime.support($ipChange, "91372")) {
                        $ipChange.ipc$dispatch("91372", new Object[]{this, currentTask, Float.valueOf(progress)});
                        return;
                    }
                    //during the period of upload, will continuously feedback progress, just notify
                    if (callback != null) {
                        callback.onUploadProgress(progress);
                    }
                }
            });
        }
    }

    void cancel() {
        if (AndroidInstantRuntime.support($ipChange, "91383")) {
            $ipChange.ipc$dispatch("91383", new Object[]{this});
            return;
        }
        // Set before cancelling the tasks so callbacks caused by the cancellation record code 700
        // and the token callbacks return.
        cancelled = true;
        // cancel all tasks
        cancelTasks();

        if (!CollectionUtil.isEmpty(successMap)) {
            successMap.clear();
        }
        if (!CollectionUtil.isEmpty(failedItems)) {
            failedItems.clear();
        }
        if (!CollectionUtil.isEmpty(ossClients)) {
            ossClients.clear();
        }
        if (tokenFetcher != null) {
            // Lets the token service know the result of any pending fetch is no longer wanted.
            tokenFetcher.markDestroyed();
        }
    }

    void startUpload(@NonNull UgcTaskParamBean bean, List<FetchTokenResultItem> tokenItems, OnUploadCallback callback) {
        if (AndroidInstantRuntime.support($ipChange, "91386")) {
            $ipChange.ipc$dispatch("91386", new Object[]{this, bean, tokenItems, callback});
            return;
        }
        // Runs doUpload on a ThreadManager thread, so the caller's thread does not run the round's
        // setup, including token decryption and client creation.
        ThreadManager.execute(new Runnable() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "91367")) {
                    $ipChange.ipc$dispatch("91367", new Object[]{this});
                    return;
                }
                // 如果是非正式环境就打印log
                if (!Foundation.isRelease()) {
                    // Turns on OSS SDK logging only in non-release builds.
                    OSSLog.enableLog();
                }
                doUpload(bean, tokenItems, new OnUploadCallback() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override
                    void notifyFinish(Map<String, FetchTokenResultItem.MediaInfo> successMap, List<FetchTokenResultItem> failedItems, Set<String> failureCodes) {
                        if (AndroidInstantRuntime.support($ipChange, "91364")) {
                            $ipChange.ipc$dispatch("91364", new Object[]{this, successMap, failedItems, failureCodes});
                            return;
                        }
                        // Retries only if not cancelled, some item failed, this is the first round
                        // and the codes qualify. retrying is set before the restart, so the next
                        // round stores into retrySuccessMap and its notifyFinish falls through to
                        // the else branch while retrying stays true.
                        if (!cancelled && !CollectionUtil.isEmpty(failedItems) && !retrying && shouldRetryUpload(failureCodes)) {
                            retrying = true;
                            // Marks the bean's local info so it records that an automatic retry
                            // happened.
                            bean.addLocalInfo("auto_retry", "1");
                            // 重新开始上传，需要把错误码清掉
                            UploadOssService.this.failureCodes.clear();
                            // Item types 67 and 30 fetch new tokens before retrying. Other types
                            // upload failedItems again with the token strings they already hold,
                            // which doUpload decrypts again.
                            if (bean.getItemType() == 67
                                || bean.getItemType() == 30) {
                                // 这两种类型重试前需要重新请求Token
                                fetchTokensAndUpload(bean, failedItems, callback);
                            } else {
                                startUpload(bean, failedItems, callback);
                            }
                        } else {
                            // The default implementation joins the codes and calls onUploadFinish
                            // below, which forwards to the caller's callback.
                            super.notifyFinish(successMap, failedItems, failureCodes);
                        }
                    }

                    @Override
                    public void onUploadFinish(Map<String, FetchTokenResultItem.MediaInfo> successMap, List<FetchTokenResultItem> failedItems, String failureCodes) {
                        if (AndroidInstantRuntime.support($ipChange, "91365")) {
                            $ipChange.ipc$dispatch("91365", new Object[]{this, successMap, failedItems, failureCodes});
                            return;
                        }
                        if (callback != null) {
                            callback.onUploadFinish(successMap, failedItems, failureCodes);
                        }
                    }

                    @Override
                    public void onUploadProgress(float progress) {
                        if (AndroidInstantRuntime.support($ipChange, "91366")) {
                            $ipChange.ipc$dispatch("91366", new Object[]{this, Float.valueOf(progress)});
                            return;
                        }
                        if (callback != null) {
                            callback.onUploadProgress(progress);
                        }
                    }
                });
            }
        });
    }

    /**
     * 根据OSSClientKey判断OSSClient是否是需要相同参数
     */
    public static class OssClientKey {

        /**
         * Value key for ossClients: equals and hashCode use all four fields, so items with
         * identical credentials and endpoint reuse one client.
         */
        private static transient /* synthetic */ IpChange $ipChange;
        /**
         * TOKEN
         */
        private String accessKeyId;

        /**
         * TOKEN
         */
        private String accessKeySecret;

        /**
         * TOKEN
         */
        private String securityToken;

        /**
         * OSS服务器终端
         */
        private String endpoint;

        /**
         * 构造方法
         */
        public OssClientKey(String accessKeyId, String accessKeySecret, String securityToken, String endpoint) {
            this.accessKeyId = accessKeyId;
            this.accessKeySecret = accessKeySecret;
            this.securityToken = securityToken;
            this.endpoint = endpoint;
        }

        @Override
        public boolean equals(Object o) {
            if (AndroidInstantRuntime.support($ipChange, "91375")) {
                return (boolean) $ipChange.ipc$dispatch("91375", new Object[]{this, o});
            }
            if (!(o instanceof OssClientKey)) {
                return false;
            }
            OssClientKey another = (OssClientKey) o;
            // Fields are compared with StringUtil.equals and not with ==, so keys built from
            // separately parsed tokenInfo objects can still match.
            return StringUtil.equals(accessKeyId, another.accessKeyId)
                && StringUtil.equals(accessKeySecret, another.accessKeySecret)
                && StringUtil.equals(securityToken, another.securityToken)
                && StringUtil.equals(endpoint, another.endpoint);

        }

        @Override
        public int hashCode() {
            if (AndroidInstantRuntime.support($ipChange, "91376")) {
                return (int) $ipChange.ipc$dispatch("91376", new Object[]{this});
            }
            // Hashes the same four fields that equals compares, with null counting as 0, so equal
            // keys always give equal hashes as HashMap-style lookups require.
            int result = accessKeyId != null ? accessKeyId.hashCode() : 0;
            result = 31 * result + (accessKeySecret != null ? accessKeySecret.hashCode() : 0);
            result = 31 * result + (securityToken != null ? securityToken.hashCode() : 0);
            result = 31 * result + (endpoint != null ? endpoint.hashCode() : 0);
            return result;
        }
    }

    /**
     * 上传返回结果中data的数据结构
     */
    private static class UploadResult {

        /**
         * JSON field names that Gson maps into these members when reading returnBody in onSuccess.
         */
        @SerializedName("vid")
        public String videoId;
        @SerializedName("image_id")
        public String imageId;
        @SerializedName("crc64")
        public String crc64;

    }

    private static class UploadResponse2 {

        /**
         * The wrapper for UploadResult; onSuccess reads only data from the parsed body.
         */
        @SerializedName("data")
        public UploadResult data;//上传结果

    }

    /**
     * 上传回调
     */
    public static abstract class OnUploadCallback {

        private static transient /* synthetic */ IpChange $ipChange;

        /**
         * Package-private constructor, so only code in this package can subclass the callback.
         */
        OnUploadCallback() {
        }

        /**
         * Default finish step: turns the code set into one "-"-joined string, emptying the set,
         * and passes it to onUploadFinish. The wrapper in startUpload overrides this to decide on
         * a retry first.
         */
        void notifyFinish(Map<String, FetchTokenResultItem.MediaInfo> successMap, List<FetchTokenResultItem> failedItems, Set<String> failureCodes) {
            if (AndroidInstantRuntime.support($ipChange, "91374")) {
                $ipChange.ipc$dispatch("91374", new Object[]{this, successMap, failedItems, failureCodes});
                return;
            }
            onUploadFinish(successMap, failedItems, UploadOssService.joinFailureCodes(failureCodes));
        }

        /**
         * @param successMap 成功合集
         * @param failedList 失败列表
         * @param failReason 失败原因
         */
        public abstract void onUploadFinish(Map<String, FetchTokenResultItem.MediaInfo> successMap, List<FetchTokenResultItem> failedList, String failReason);

        public abstract void onUploadProgress(float progress);
    }
}
