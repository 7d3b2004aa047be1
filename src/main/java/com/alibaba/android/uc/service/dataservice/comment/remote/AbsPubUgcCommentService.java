/*
 * Publishes a comment through the UGC short-content flow and reports the outcome in three ways.
 * pubComment keeps the comment model, key, input and listener in fields, builds a UgcTaskParamBean
 * from the input text and pictures, and passes it to the inherited publishShortContent together
 * with a callback. In the publishSubmit override, the upload info in mOssMediaInfoMap becomes a
 * JSON image list, which goes with the text to the subclass's onInvokeCommentApi unless destroy
 * has run. The callback then times the attempt for UgcMonitor, sends a local broadcast keyed by
 * the input's contextHashCode, and forwards errors to the stored listener.
 */
package com.alibaba.android.uc.service.dataservice.comment.remote;

import android.content.Intent;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.uc.business.ugc.service.UgcTaskParamBean;
import com.alibaba.android.uc.business.ugc.service.remote.OnPubTaskCallback;
import com.alibaba.android.uc.business.ugc.service.remote.UgcPubTaskService;
import com.alibaba.android.uc.business.ugc.service.remote.bean.FetchTokenResultItem;
import com.alibaba.android.uc.business.ugc.statistic.UgcMonitor;
import com.alibaba.android.uc.service.dataservice.comment.CommentInputBean;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentImgInfo;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.ResponseListener;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.ugc.UgcMediaContentItem;
import com.calteno.open.ugc.UgcTextContentItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.OnPubTaskCallbackDefaults;

public abstract class AbsPubUgcCommentService extends UgcPubTaskService {
    /**
     * An error code equal to this marks a failure that reportDeliverTime must leave out of the
     * monitor.
     */
    protected static final String BA_XIA_ERR_FLAG = "ba_xia_err_flag";
    private static transient IpChange $ipChange;
    protected CommentInputBean mCommentBean;
    protected CommentDataKey mCommentDataKey;
    protected CommentModel mCommentModel;
    /**
     * Volatile so that the write made by destroy on one thread is seen by the checks in
     * publishSubmit and in subclass response handlers running on another.
     */
    protected volatile boolean mDestroyed;
    protected ResponseListener mResponseListener;

    /**
     * Serialized with Gson into the messageExtend string: images holds one entry per media item,
     * thumbnails only one per item that has a thumbnail md5, so the two lists can differ in
     * length.
     */
    static class ImageListBody {
        @SerializedName("images")
        List<CommentImgInfo> images;
        @SerializedName("thumbnails")
        List<CommentImgInfo> thumbnails;

        ImageListBody() {
        }
    }

    /**
     * Package-private, so only classes in this package can construct it.
     */
    AbsPubUgcCommentService(@NonNull String name) {
        super(name);
    }

    /**
     * Records one publish attempt unless errorCode is BA_XIA_ERR_FLAG or startTime is not
     * positive; the duration uses SystemClock.elapsedRealtime, which is monotonic, so wall-clock
     * changes during the upload do not distort it.
     */
    private void reportDeliverTime(UgcTaskParamBean bean, boolean success, String errorCode, int stage, long startTime) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95096")) {
            ipChange.ipc$dispatch("95096", new Object[]{this, bean, Boolean.valueOf(success), errorCode, Integer.valueOf(stage), Long.valueOf(startTime)});
        } else if (!BA_XIA_ERR_FLAG.equals(errorCode) && startTime > 0) {
            // A null media list counts as zero files and sets hasMedia to 0.
            long mediaCount = bean.getMediaContents() == null ? 0 : (long) bean.getMediaContents().size();
            int hasMedia = mediaCount > 0 ? 1 : 0;
            long fileCount = mediaCount;
            // Example: two pictures, the first with a thumbnail whose md5 differs from its own and
            // the second with a thumbnail of the same md5, give fileCount 3; a thumbnail with a
            // null md5 adds nothing.
            if (mediaCount > 0) {
                // each media item counts once, plus once more for a thumbnail that is a separate file
                fileCount = 0;
                for (UgcMediaContentItem item : bean.getMediaContents()) {
                    fileCount++;
                    if (!(item.thumbnail == null || item.thumbnail.fileMd5 == null || StringUtil.equals(item.thumbnail.fileMd5, item.fileMd5))) {
                        fileCount++;
                    }
                }
            }
            UgcMonitor.monitorDeliverTotalTime("comment_publish", bean.getPubChannel(), 4, hasMedia, success, errorCode, stage, fileCount, SystemClock.elapsedRealtime() - startTime, bean.getLocalInfo());
        }
    }

    @Override
    public void destroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95095")) {
            ipChange.ipc$dispatch("95095", new Object[]{this});
            return;
        }
        // Set before the base teardown so that publishSubmit and subclass handlers, which check
        // the flag, skip their work from here on.
        this.mDestroyed = true;
        super.destroy();
    }

    /**
     * Sends nothing while mCommentBean is null, so it only has an effect after pubComment, or a
     * subclass, has stored the input.
     */
    protected void notifyPubEvent(boolean success) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95097")) {
            ipChange.ipc$dispatch("95097", new Object[]{this, Boolean.valueOf(success)});
        } else if (this.mCommentBean != null) {
            // The action embeds contextHashCode, so only receivers registered for that exact
            // action string get the event, and LocalBroadcastManager keeps it inside the app.
            Intent intent = new Intent(String.format("action_feeds_comment_pub_task_event_%s", new Object[]{this.mCommentBean.contextHashCode}));
            intent.putExtra("pub_task_event", "pub_task_event_finish");
            intent.putExtra("pub_task_result_finish_result", success);
            LocalBroadcastManager.getInstance(Foundation.getApplication()).sendBroadcast(intent);
        }
    }

    protected void pubComment(@Nullable CommentModel commentModel, @NonNull CommentDataKey commentDataKey, @NonNull CommentInputBean commentInputBean, @NonNull ResponseListener responseListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95098")) {
            ipChange.ipc$dispatch("95098", new Object[]{this, commentModel, commentDataKey, commentInputBean, responseListener});
            return;
        }
        // The callback, publishSubmit and the subclass API code read these fields later; a second
        // pubComment on the same instance overwrites them while an earlier publish may still be
        // running.
        this.mCommentModel = commentModel;
        this.mCommentDataKey = commentDataKey;
        this.mCommentBean = commentInputBean;
        this.mResponseListener = responseListener;
        // Start time for reportDeliverTime, taken before publishing begins so the reported
        // duration covers the whole attempt.
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        UgcTextContentItem ugcTextContentItem = new UgcTextContentItem();
        ugcTextContentItem.content = commentInputBean.text;
        // The input's sendId becomes the task id that the callbacks receive; reportDeliverTime and
        // publishSubmit later read the pictures back from this bean as media contents.
        final UgcTaskParamBean build = new UgcTaskParamBean.Builder().setTaskId(commentInputBean.sendId).setPlatform(4).setPubChannel(183071).setItemType(65).setTextContent(ugcTextContentItem).setMediaContents(commentInputBean.pictures).build();
        publishShortContent(build, new OnPubTaskCallback() {
            private transient IpChange $ipChange;

            // Token and upload-progress events go to the shared default implementations.
            @Override
            public void onFetchTokenSuccess(boolean flag, int itemType, String taskId, List results) {
                OnPubTaskCallbackDefaults.onFetchTokenSuccess(this, flag, itemType, taskId, results);
            }

            @Override
            public void onPubError(int itemType, @NonNull String taskId, int stage, String errorCode, String errorMsg) {
                IpChange ipChange = this.$ipChange;
                if (AndroidInstantRuntime.support(ipChange, "95093")) {
                    ipChange.ipc$dispatch("95093", new Object[]{this, Integer.valueOf(itemType), taskId, Integer.valueOf(stage), errorCode, errorMsg});
                    return;
                }
                // Every failure is timed and broadcast, but the listener is told only when stage
                // is not 5, because a subclass passing 5 has already handed the error to the
                // listener, as AddReplyUgcCommentService does.
                AbsPubUgcCommentService.this.reportDeliverTime(build, false, errorCode, stage, elapsedRealtime);
                AbsPubUgcCommentService.this.notifyPubEvent(false);
                if (stage != 5 && AbsPubUgcCommentService.this.mResponseListener != null) {
                    AbsPubUgcCommentService.this.mResponseListener.onErrorResponse(ErrorReason.dataError(errorCode, errorMsg));
                }
            }

            @Override
            public void onPubSuccess(int itemType, @NonNull String taskId, String result) {
                IpChange ipChange = this.$ipChange;
                if (AndroidInstantRuntime.support(ipChange, "95094")) {
                    ipChange.ipc$dispatch("95094", new Object[]{this, Integer.valueOf(itemType), taskId, result});
                    return;
                }
                // On success this callback only times and broadcasts; the response listener gets
                // the result from the subclass API handler.
                AbsPubUgcCommentService.this.reportDeliverTime(build, true, null, 5, elapsedRealtime);
                AbsPubUgcCommentService.this.notifyPubEvent(true);
            }

            @Override
            public void onUpload(int itemType, String taskId, float progress) {
                OnPubTaskCallbackDefaults.onUpload(this, itemType, taskId, progress);
            }
        });
    }

    @Override
    protected final void publishSubmit(@NonNull UgcTaskParamBean ugcTaskParamBean, OnPubTaskCallback onPubTaskCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95099")) {
            ipChange.ipc$dispatch("95099", new Object[]{this, ugcTaskParamBean, onPubTaskCallback});
            return;
        }
        // Turns the inherited md5-keyed upload map into CommentImgInfo values; because of the
        // cast, every entry must be a FetchTokenResultItem.ImageInfo, or a ClassCastException is
        // thrown.
        HashMap<String, CommentImgInfo> hashMap = null;
        if (!CollectionUtil.isEmpty(this.mOssMediaInfoMap)) {
            hashMap = new HashMap<>(this.mOssMediaInfoMap.size());
            for (Map.Entry<String, FetchTokenResultItem.MediaInfo> entry : this.mOssMediaInfoMap.entrySet()) {
                hashMap.put(entry.getKey(), CommentImgInfo.from((FetchTokenResultItem.ImageInfo) entry.getValue()));
            }
        }
        List<UgcMediaContentItem> mediaContents = ugcTaskParamBean.getMediaContents();
        ImageListBody body = null;
        // The body is built only when both the upload map and the media list are non-empty;
        // otherwise messageExtend is null.
        if (!(CollectionUtil.isEmpty(hashMap) || CollectionUtil.isEmpty(mediaContents))) {
            body = new ImageListBody();
            body.images = new ArrayList<>();
            body.thumbnails = new ArrayList<>();
            for (UgcMediaContentItem ugcMediaContentItem : mediaContents) {
                // Looks up each item by its md5; an item without a matching upload entry adds a
                // null element, which keeps images in media order.
                body.images.add(hashMap.get(ugcMediaContentItem.fileMd5));
                String thumbnailMd5 = ugcMediaContentItem.thumbnail == null ? null : ugcMediaContentItem.thumbnail.fileMd5;
                if (thumbnailMd5 != null) {
                    body.thumbnails.add(hashMap.get(thumbnailMd5));
                }
            }
        }
        if (!this.mDestroyed) {
            // After destroy this is skipped, so the callback is not invoked from here and no
            // result reaches the listener.
            onInvokeCommentApi(ugcTaskParamBean.getTaskId(), ugcTaskParamBean.getTextContent().content, body == null ? null : GsonUtil.toJson(body), onPubTaskCallback);
        }
    }

    /**
     * Implementations send the comment to their API and report back through onPubTaskCallback,
     * passing stage 5 to onPubError if they have already given the error to mResponseListener.
     */
    protected abstract void onInvokeCommentApi(String taskId, String message, String messageExtend, OnPubTaskCallback onPubTaskCallback);
}
