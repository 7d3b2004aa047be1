/*
 * Runs one publish task: on a worker thread it hashes the media files, fetches upload tokens,
 * uploads only the files the server does not already hold, then submits the post, and with no
 * media it submits at once. Media info returned by the server, for stored files and fresh uploads
 * alike, collects in mOssMediaInfoMap keyed by md5, which the submit step reads. For video item
 * types a nested UgcPubTaskService uploads the first item's thumbnail as item type 1073741823 and
 * makes the submit itself, and its callbacks are relayed to the caller. Error callbacks are posted
 * to the UI thread, while other callbacks run on the thread that reports them.
 */
package com.alibaba.android.uc.business.ugc.service.remote;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.ugc.service.UgcTaskParamBean;
import com.alibaba.android.uc.business.ugc.service.remote.bean.FetchTokenParamItem;
import com.alibaba.android.uc.business.ugc.service.remote.bean.FetchTokenResultItem;
import com.alibaba.android.uc.business.ugc.statistic.UgcFireTrace;
import com.alibaba.android.uc.business.ugc.statistic.UgcMonitor;
import com.alibaba.android.uc.business.ugc.utils.UgcUtils;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.ugc.UgcMediaContentItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一次任务的基本单元：上传文件 + 提交到服务端
 */
public class UgcPubTaskService {
    /**
     * Passed back in every callback so the caller can match events to this task; the nested
     * thumbnail task is given the same id.
     */
    private String taskId;
    private final TokenFetchService tokenFetchService;
    final UploadOssService uploadService;
    private final SubmitService submitService;
    /**
     * Keyed by file md5; filled from token results that already carry image or video info and from
     * upload results, and cleared at the start of each token fetch and in destroy.
     */
    protected Map<String, FetchTokenResultItem.MediaInfo> mOssMediaInfoMap;
    /**
     * Set only through the private constructor, so it is non-null only for the thumbnail sub-task,
     * whose submit sends it along.
     */
    private FetchTokenResultItem.VideoInfo videoInfo;
    /**
     * Created anew on each publishThumbnail call, replacing any earlier one, and torn down by
     * destroy.
     */
    private UgcPubTaskService thumbnailService;

    public UgcPubTaskService(@NonNull String taskId) {
        this.taskId = taskId;
        this.uploadService = new UploadOssService();
        this.tokenFetchService = new TokenFetchService();
        this.submitService = new SubmitService();
        this.mOssMediaInfoMap = new ConcurrentHashMap<>();
    }

    /**
     * Used only by publishThumbnail to build the sub-task that carries the parent video's
     * VideoInfo.
     */
    private UgcPubTaskService(@NonNull String taskId, @NonNull FetchTokenResultItem.VideoInfo videoInfo) {
        this(taskId);
        this.videoInfo = videoInfo;
    }

    /**
     * Returns at once; all token, upload and submit work starts from the Runnable queued in
     * dispatchPublish.
     */
    public void publishShortContent(@NonNull UgcTaskParamBean pubParamBean,
                                    OnPubTaskCallback callback) {
        dispatchPublish(pubParamBean, callback);
    }

    /**
     * Hands the collected media info and the optional video info to SubmitService; a submit
     * failure is reported with result type 5.
     */
    protected void publishSubmit(@NonNull UgcTaskParamBean pubParamBean,
                                 OnPubTaskCallback callback) {
        submitService.setOssMediaInfoMap(mOssMediaInfoMap)
                .setVideoInfo(videoInfo)
                .submit(pubParamBean,
                        new SubmitService.PubCallback() {
                            @Override
                            public void onPubSuccess(int itemType, String resourceUrl) {
                                notifyPubSuccess(itemType, resourceUrl, callback);
                            }

                            @Override
                            public void onPubError(int itemType, String errorCode, String msg) {
                                notifyPubError(itemType, errorCode, 5, msg, callback);
                            }
                        });
    }

    /**
     * Stops the token, upload and submit services, drops the cached media info, then destroys any
     * nested thumbnail task so its callbacks stop as well.
     */
    public void destroy() {
        tokenFetchService.markDestroyed();
        uploadService.cancel();
        submitService.markDestroyed();
        mOssMediaInfoMap.clear();
        if (thumbnailService != null) {
            thumbnailService.destroy();
            thumbnailService = null;
        }
    }

    /**
     * Adds this task's id to the event; with a null callback the event is dropped.
     */
    final void notifyFetchTokenSuccess(boolean isResume, int itemType, List<FetchTokenResultItem> needUploadItems, OnPubTaskCallback callback) {
        if (callback != null) {
            callback.onFetchTokenSuccess(isResume, itemType, taskId, needUploadItems);
        }
    }

    final void notifyUpload(final int itemType, final OnPubTaskCallback callback, final float progress) {
        if (callback != null) {
            callback.onUpload(itemType, taskId, progress);
        }
    }

    /**
     * 在主线程上报错误并回调
     */
    final void notifyPubError(final int itemType, final String code, final int resultType, final String msg, final OnPubTaskCallback callback) {
        // The trace event is only recorded when a callback exists, because both steps sit inside
        // this check and run later on the UI thread.
        if (callback != null) {
            ThreadManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UgcFireTrace.error(
                            TOCTrackerMsgBean.builder()
                                    .setBizType(UgcFireTrace.buildPubBizType(itemType))
                                    .setInvokeInfo("doPublish")
                                    .setCode(code)
                                    .setMsg(msg)
                                    .build()
                    );
                    callback.onPubError(itemType, taskId, resultType, code, msg);
                }
            });
        }
    }

    /**
     * tid is the resource value from the submit step and goes out as the third argument, next to
     * this task's own id.
     */
    private void notifyPubSuccess(int itemType, String tid, final OnPubTaskCallback callback) {
        if (callback != null) {
            callback.onPubSuccess(itemType, taskId, tid);
        }
    }

    private void dispatchPublish(@NonNull final UgcTaskParamBean pubBean, final OnPubTaskCallback callback) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // A null or empty media list skips hashing, token and upload, and goes straight to
                // submit.
                if (CollectionUtil.isEmpty(pubBean.getMediaContents())) {
                    //无媒体文件 直接走提交逻辑
                    publishSubmit(pubBean, callback);
                    return;
                }
                //顺序执行 fetchToken-->uploadContent-->uploadThumb-->publishSubmit
                //fetchToken-->uploadContent-->publishSubmit
                fetchTokensAndUpload(pubBean, callback);
            }
        });

    }

    private void fetchTokensAndUpload(@NonNull final UgcTaskParamBean pubBean, final OnPubTaskCallback callback) {
        // Clearing first keeps entries from an earlier run of this task out of the next submit.
        mOssMediaInfoMap.clear();
        List<FetchTokenParamItem> fetchTokenParamItems = UgcPubUtils.buildParamItems(pubBean.getItemType(), pubBean.getMediaContents());
        tokenFetchService.fetchToken(pubBean, fetchTokenParamItems, new TokenFetchService.TokenCallback<List<FetchTokenResultItem>>() {
            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                // A token failure is result type 2 when resuming, else 1.
                notifyPubError(pubBean.getItemType(), error.getErrorCode(), pubBean.isResume() ?
                        2 : 1, error.getMessage(), callback);
            }

            @Override
            public void onSuccess(List<FetchTokenResultItem> fetchTokenResultItems) {
                List<FetchTokenResultItem> needUploadItems = new ArrayList<>();
                for (FetchTokenResultItem resultItem : fetchTokenResultItems) {
                    // A result that already carries image or video info is not uploaded again;
                    // when both are present, the image info is stored.
                    if (resultItem.imageInfo != null || resultItem.videoInfo != null) {
                        // 后缓存服务端返回原图信息 不用自己计算
                        if (resultItem.imageInfo != null) {
                            mOssMediaInfoMap.put(resultItem.md5, resultItem.imageInfo);
                        } else {
                            mOssMediaInfoMap.put(resultItem.md5, resultItem.videoInfo);
                        }
                    } else {
                        needUploadItems.add(resultItem);
                    }
                }
                // The caller only learns about the files that still need uploading, not the ones
                // already stored.
                notifyFetchTokenSuccess(pubBean.isResume(), pubBean.getItemType(), needUploadItems, callback);
                Logger.d("UgcPublishService", "fetchUploadToken result total: "
                        + fetchTokenResultItems.size() + "new: " + needUploadItems.size() + "cache: " + mOssMediaInfoMap.size());
                if (CollectionUtil.isEmpty(needUploadItems)) {
                    //全部已上传了
                    Logger.d("UgcPublishService", "fetchUploadToken success_1");
                    if (UgcUtils.isVideo(pubBean.getItemType())) {
                        publishThumbnail(pubBean, callback);
                    } else {
                        if (pubBean.getItemType() == 1073741823) {
                            notifyUpload(pubBean.getItemType(), callback, 1);
                        }
                        publishSubmit(pubBean, callback);
                    }
                    return;
                }
                Logger.d("UgcPublishService", "fetchUploadToken success_2");

                // Start time for the upload duration passed to monitorUpload.
                final long beginTime = SystemClock.elapsedRealtime();
                uploadService.startUpload(pubBean, needUploadItems, new UploadOssService.OnUploadCallback() {
                    @Override
                    public void onUploadProgress(float v) {
                        if (pubBean.getItemType() != 1073741823) {
                            notifyUpload(pubBean.getItemType(), callback, v);
                        }
                    }

                    @Override
                    public void onUploadFinish(Map<String, FetchTokenResultItem.MediaInfo> mediaInfos,
                                               List<FetchTokenResultItem> errItemList, String errorMsg) {
                        // One failed item fails the whole task: result type 3, code taken from
                        // errorMsg or UNKNOWN_ERROR_CODE when empty, message "uploadFail"; submit
                        // is not reached.
                        if (!CollectionUtil.isEmpty(errItemList)) {
                            //上传失败
                            monitorUpload(pubBean.getItemType(), false, needUploadItems.size(),
                                    SystemClock.elapsedRealtime() - beginTime);
                            notifyPubError(pubBean.getItemType(), StringUtil.isEmpty(errorMsg) ? UgcServiceCode.UNKNOWN_ERROR_CODE : errorMsg,
                                    3, "uploadFail", callback);
                            return;
                        }
                        monitorUpload(pubBean.getItemType(), true, needUploadItems.size(),
                                SystemClock.elapsedRealtime() - beginTime);
                        Logger.d("UgcPublishService", "uploadContents success");

                        // 后缓存服务端返回原图信息 不用自己计算
                        if (!CollectionUtil.isEmpty(mediaInfos)) {
                            mOssMediaInfoMap.putAll(mediaInfos);
                        }
                        if (UgcUtils.isVideo(pubBean.getItemType())) {
                            publishThumbnail(pubBean, callback);
                        } else {
                            if (pubBean.getItemType() == 1073741823) {
                                notifyUpload(pubBean.getItemType(), callback, 1);
                            }
                            publishSubmit(pubBean, callback);
                        }
                    }

                    // Only item type 65 is reported to UgcMonitor; for other types the timing is
                    // measured but not recorded.
                    private void monitorUpload(int itemType, boolean result, int count, long spendTime) {
                        if (itemType == 65) {
                            UgcMonitor.monitorUploadAllImage(result, count, spendTime);
                        }
                    }
                });
            }
        });
    }

    /**
     * 上传视频缩略图
     */
    final void publishThumbnail(@NonNull UgcTaskParamBean pubParamBean, OnPubTaskCallback callback) {
        //单上传 + submit
        thumbnailService = new UgcPubTaskService(taskId,
                (FetchTokenResultItem.VideoInfo) mOssMediaInfoMap.get(pubParamBean.getMediaContents().get(0).fileMd5));

        // Only the first media item's thumbnail is uploaded, and the nested task receives the info
        // stored under that item's md5 as its VideoInfo.
        List<UgcMediaContentItem> mediaContentItems = new ArrayList<>();
        mediaContentItems.add(pubParamBean.getMediaContents().get(0).thumbnail);

        // The sub-request copies the publishing fields, keeps the parent type as PItemType and
        // uses item type 1073741823, which routes the nested task to submit, not to another
        // thumbnail step.
        final UgcTaskParamBean pubBean = UgcTaskParamBean.builder()
                .setPlatform(pubParamBean.getPlatform())
                .setPubChannel(pubParamBean.getPubChannel())
                .setPlatformId(pubParamBean.getPlatformId())
                .setPItemType(pubParamBean.getItemType())
                .setItemType(1073741823)
                .setAuthorName(pubParamBean.getAuthorName())
                .setAuthorPhone(pubParamBean.getAuthorPhone())
                .setMediaContents(mediaContentItems)
                .setExtMap(pubParamBean.getExtMap())
                .setTextContent(pubParamBean.getTextContent())
                .build();
        thumbnailService.publishShortContent(pubBean, new OnPubTaskCallback() {
            @Override
            public void onFetchTokenSuccess(boolean isResume, int itemType, @NonNull String taskId, @NonNull List<FetchTokenResultItem> needUploadItems) {
                // The parent callback gets null in place of the thumbnail's upload list.
                notifyFetchTokenSuccess(isResume, itemType, null, callback);
            }

            @Override
            public void onUpload(int itemType, @NonNull String taskId, float progress) {
                notifyUpload(itemType, callback, progress);
            }

            @Override
            public void onPubSuccess(int itemType, @NonNull String taskId, String resourceId) {
                // Local info gathered by the sub-request is merged back into the caller's bean
                // whether the sub-task succeeds or fails.
                pubParamBean.addLocalInfo(pubBean.getLocalInfo());
                notifyPubSuccess(itemType, resourceId, callback);
            }

            @Override
            public void onPubError(int itemType, @NonNull String taskId, int errorType, String errorCode, String msg) {
                pubParamBean.addLocalInfo(pubBean.getLocalInfo());
                // Remaps thumbnail errors: a non-resume token failure (1) or upload failure (3)
                // becomes 4, while 2 and the submit failure 5 pass through unchanged.
                if (1 == errorType || 3 == errorType) {
                    errorType = 4;
                }
                notifyPubError(itemType, errorCode, errorType, msg, callback);
            }
        });
    }

}
