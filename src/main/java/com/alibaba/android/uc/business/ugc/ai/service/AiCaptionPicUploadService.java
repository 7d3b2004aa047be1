/*
 * Uploads a single image through the inherited publishing pipeline and reports back its stored URL
 * instead of publishing content. upload wraps the item in a one-item task bean and starts
 * publishShortContent. The publishSubmit override replaces the submit step: it looks up the URL
 * recorded under the item's md5 and hands it to the callback. Each outcome is logged, sent to
 * monitoring with its elapsed time, and forwarded to the listener. destroy clears the listener, so
 * results that arrive later are dropped.
 */
package com.alibaba.android.uc.business.ugc.ai.service;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.ugc.service.UgcTaskParamBean;
import com.alibaba.android.uc.business.ugc.service.remote.OnPubTaskCallback;
import com.alibaba.android.uc.business.ugc.service.remote.UgcPubTaskService;
import com.alibaba.android.uc.business.ugc.service.remote.bean.FetchTokenResultItem;
import com.alibaba.android.uc.business.ugc.statistic.UgcMonitor;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.ugc.UgcMediaContentItem;

import java.util.ArrayList;

public class AiCaptionPicUploadService extends UgcPubTaskService {
    
    private final UgcMediaContentItem mediaItem;
    private final int platform;
    private final int pubChannel;
    /**
     * Set by upload and cleared by destroy; the null checks in both upload callbacks depend on it.
     */
    private OnUploadListener uploadListener;
    
    public AiCaptionPicUploadService(@NonNull UgcMediaContentItem mediaItem, int platform, int pubChannel) {
        super("");
        this.mediaItem = mediaItem;
        this.platform = platform;
        this.pubChannel = pubChannel;
    }
    
    @Override
    public void destroy() {
        super.destroy();
        uploadListener = null;
    }
    
    @Override
    protected void publishSubmit(@NonNull UgcTaskParamBean bean, OnPubTaskCallback callback) {
        String ossUrl = null;
        String md5 = mediaItem.fileMd5;
        // A null md5 skips the map lookup, so the item falls through to the missing-URL error
        // below.
        FetchTokenResultItem.MediaInfo mediaInfo = md5 == null ? null : mOssMediaInfoMap.get(md5);
        if (mediaInfo != null) {
            ossUrl = mediaInfo.ossUrl;
        }
        if (StringUtil.isEmpty(ossUrl)) {
            AiEditServiceLogger.e("AiCaptionPicUploadService",
                    "upload ossUrl missing | md5=" + mediaItem.fileMd5);
            int itemType = bean.getItemType();
            String taskId = bean.getTaskId();
            // Reports failure at stage 3 with code "-1" and returns, so an item without a URL is
            // never reported as a success.
            callback.onPubError(itemType, taskId, 3, "-1", "ossUrl missing");
            return;
        }
        int itemType = bean.getItemType();
        String taskId = bean.getTaskId();
        callback.onPubSuccess(itemType, taskId, ossUrl);
    }
    
    public void upload(@NonNull OnUploadListener listener) {
        this.uploadListener = listener;
        // The capacity is 1 because each service uploads exactly one image.
        ArrayList<UgcMediaContentItem> items = new ArrayList<>(1);
        items.add(mediaItem);
        UgcTaskParamBean bean = new UgcTaskParamBean.Builder()
                .setPlatform(platform)
                .setPubChannel(pubChannel)
                .setItemType(65)
                .setMediaContents(items)
                .build();
        // Taken before publishing starts, so the monitored duration covers the whole upload and
        // URL lookup.
        long startTime = SystemClock.elapsedRealtime();
        AiEditServiceLogger.i("AiCaptionPicUploadService", "upload start | md5=" + mediaItem.fileMd5 + " | platform=" + platform + " | pubChannel=" + pubChannel);
        publishShortContent(bean, new OnPubTaskCallback() {
            @Override
            public void onPubError(int itemType,
                                   @NonNull String taskId,
                                   int stage,
                                   String code,
                                   String message) {
                AiEditServiceLogger.e("AiCaptionPicUploadService",
                        "upload onPubError | stage=" + stage + " | code=" + code + " | msg=" + message);
                monitorUpload(bean, mediaItem, false, code, stage, startTime);
                if (uploadListener != null) {
                    uploadListener.onError(code, message);
                }
            }
            
            @Override
            public void onPubSuccess(int itemType,
                                     @NonNull String taskId,
                                     String ossUrl) {
                AiEditServiceLogger.i("AiCaptionPicUploadService", "upload success | ossUrl=" + ossUrl);
                // Success is monitored with no error code and stage 3.
                monitorUpload(bean, mediaItem, true, null, 3, startTime);
                if (uploadListener != null) {
                    uploadListener.onSuccess(ossUrl);
                }
            }
        });
    }
    
    public interface OnUploadListener {
        void onSuccess(@NonNull String ossUrl);
        
        void onError(String code, String msg);
    }
    
    private void monitorUpload(UgcTaskParamBean bean,
                               UgcMediaContentItem mediaContent,
                               boolean isSuccess,
                               String errorCode,
                               int errorStage,
                               long startTime) {
        // A non-positive start time means no timing was taken, so nothing is reported.
        if (startTime <= 0) {
            return;
        }
        
        // Defaults to 1 and becomes 2 when the thumbnail has an md5 that differs from the item's
        // own. For example, thumbnail md5 "x" with item md5 "y" gives 2, while a null or matching
        // thumbnail md5 keeps 1.
        long hasFallBack = 1;
        if (mediaContent.thumbnail != null) {
            String thumbnailFileUrl = mediaContent.thumbnail.fileMd5;
            if (thumbnailFileUrl != null && !StringUtil.equals(thumbnailFileUrl, mediaContent.fileMd5)) {
                hasFallBack = 2;
            }
        }
        
        UgcMonitor.monitorDeliverTotalTime(
                // ai 文案的上传
                "ai_caption_pic_upload",
                bean.getPubChannel(),
                4,
                1,
                isSuccess, errorCode, errorStage,
                hasFallBack,
                // 该图片促发上传并走完提交逻辑的时间
                SystemClock.elapsedRealtime() - startTime,
                bean.getLocalInfo());
    }
}
