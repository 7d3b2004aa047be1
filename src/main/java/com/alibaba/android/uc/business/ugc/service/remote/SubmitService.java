/*
 * Sends the final publish request for a UGC item once its media are uploaded. Callers first store
 * the upload results with setOssMediaInfoMap and setVideoInfo, then call submit, which wraps their
 * callback so that a failure leads to one resubmission. doSubmit copies the item's text, link
 * tags, ext map and media specs into an LwpAddShortContentParams, sends it through
 * addShortContent, and reports a monitor event with the elapsed time on either outcome.
 */
package com.alibaba.android.uc.business.ugc.service.remote;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Error;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.business.feeds.model.network.adapter.lwp.STFeedsCircleRequest;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.LwpAddShortContentParams;
import com.alibaba.android.uc.business.topic.utils.TopicUtils;
import com.alibaba.android.uc.business.ugc.service.UgcTaskParamBean;
import com.alibaba.android.uc.business.ugc.service.remote.bean.FetchTokenResultItem;
import com.alibaba.android.uc.business.ugc.statistic.UgcMonitor;
import com.alibaba.android.uc.business.ugc.utils.UgcUtils;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.ugc.UgcMediaContentItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubmitService {

    private FetchTokenResultItem.VideoInfo videoInfo;
    /**
     * Upload results keyed by file md5. Both fill methods look up each media item and its
     * thumbnail here, and when the map is empty or null no media fields are set.
     */
    private Map<String, FetchTokenResultItem.MediaInfo> ossMediaInfos;
    /**
     * Shared by every submit call on this instance, so at most one automatic retry happens over
     * its whole lifetime, not one per submit.
     */
    private volatile boolean autoRetried;
    /**
     * Volatile, so a markDestroyed call on another thread is seen by the retry check and by
     * doSubmit.
     */
    private volatile boolean destroyed;

    SubmitService() {}

    void markDestroyed() {
        destroyed = true;
    }

    void submit(@NonNull final UgcTaskParamBean itemBean, @NonNull final PubCallback callback) {
        doSubmit(itemBean, new PubCallback() {
            @Override
            public void onPubSuccess(int itemType, String extJson) {
                callback.onPubSuccess(itemType, extJson);
            }

            @Override
            public void onPubError(int itemType, String errCode, String errMsg) {
                // 自动重试一次
                if (!autoRetried && !destroyed) {
                    // Set before resubmitting, so the wrapper created by the nested submit
                    // forwards the next failure to the caller instead of retrying again.
                    autoRetried = true;
                    // Records on the bean that the coming request is the automatic retry.
                    itemBean.addLocalInfo("auto_retry",
                            "1");
                    submit(itemBean, callback);
                } else {
                    callback.onPubError(itemType, errCode, errMsg);
                }
            }
        });
    }

    /**
     * Runs without the retry wrapper. Each early exit reports through callback.onPubError, so when
     * doSubmit is reached from submit those failures can still be retried.
     */
    void doSubmit(@NonNull final UgcTaskParamBean itemBean, @NonNull final PubCallback callback) {
        LwpAddShortContentParams request = new LwpAddShortContentParams();
        request.platform_id = itemBean.getPlatformId();
        request.platform = itemBean.getPlatform();

        int pubType = itemBean.getItemType();
        // 此类型时以 pItemType 为准
        final int itemType = pubType == 1073741823 ? itemBean.getPItemType() : pubType;
        request.item_type = itemType;
        request.article_channel = itemBean.getPubChannel();

        // The remote switch, read with true as its fallback argument, decides whether a destroyed
        // service stops here or still sends the request.
        if (destroyed && AguaEntry.getInstance().getDictValue("ugc_ext",
                "need_abort_submit_when_destroyed", true)) {
            callback.onPubError(itemType, "9999",
                    "destroyed when submit!!!");
            return;
        }

        // Item type 30 sends its text as the title and adds the author name and phone; every other
        // type sends the text as content.
        if (itemType == 30) {
            if (itemBean.getTextContent() != null) {
                request.title = itemBean.getTextContent().content;
            }
            request.author_name = itemBean.getAuthorName();
            request.phone_num = itemBean.getAuthorPhone();

        } else {
            if (itemBean.getTextContent() != null) {
                request.content = itemBean.getTextContent().content;
            }
        }

        // A failure while building the tags becomes a publish error with
        // LINK_STRUCTS_PARSE_ERROR_CODE before any request is sent.
        if (itemBean.getTextContent() != null) {
            try {
                request.link_structs = TopicUtils.buildLinkStructJsonStr(itemBean.getTextContent().tags);
            } catch (Exception e) {
                AssertUtil.fail(e);
                callback.onPubError(itemType, UgcServiceCode.LINK_STRUCTS_PARSE_ERROR_CODE, "linkStructs construct fail:" + e.getMessage());
                return;
            }
        }

        // Types 30 and 67 take the video layout, so their cover and video specs come from
        // fillVideoParams; all other types are treated as image posts.
        if (itemType == 30 ||
                itemType == 67) {
            fillVideoParams(request, itemBean.getMediaContents());
        } else {
            fillImageParams(request, itemBean.getMediaContents());
        }

        // 添加extMap
        Map<String, String> extMap = itemBean.getExtMap();
        if (!CollectionUtil.isEmpty(extMap)) {
            // Copied into a new map, so later edits to the bean's map do not change the request.
            request.param_map = new HashMap<>(extMap);
        }

        // Taken right before sending, so the monitored time covers only the network round trip up
        // to the callback.
        final long startTime = SystemClock.elapsedRealtime();
        STFeedsCircleRequest.addShortContent(itemBean.getPlatform(), request, new BaseServiceCallback<LwpResponse>() {
            @Override
            public void onError(Error error) {
                reportMonitor(itemType, false, error == null ? "-1" : error.getErrorCode(),
                        itemBean.getMediaContents(), SystemClock.elapsedRealtime() - startTime);
                callback.onPubError(itemType, error.getErrorCode(), error.getMessage());
            }

            @Override
            protected void onResponse(String response) {
                reportMonitor(itemType, true, null, itemBean.getMediaContents(),
                        SystemClock.elapsedRealtime() - startTime);
                callback.onPubSuccess(itemType, response);
                Logger.d("PubSubmitService", "addShortContent success");
            }

            // Maps the item to a monitor category: 2 for video types, 3 for type 66, otherwise 1
            // with media and 0 without. For example, an image post with three pictures gives 1.
            private void reportMonitor(int itemType, boolean success, String errCode,
                                       List<UgcMediaContentItem> mediaContents, long elapsedTime) {
                int itemTypeMonitor;
                if (UgcUtils.isVideo(itemType)) {
                    itemTypeMonitor = 2;
                } else if (itemType == 66) {
                    itemTypeMonitor = 3;
                } else {
                    itemTypeMonitor = CollectionUtil.isEmpty(mediaContents)
                            ? 0
                            : 1;
                }
                UgcMonitor.monitorAddShortContent(itemTypeMonitor, success, errCode, elapsedTime);
            }
        });
    }

    /**
     * Must be set before submit, because doSubmit reads it while filling the media fields. Returns
     * this for chaining.
     */
    public SubmitService setOssMediaInfoMap(Map<String, FetchTokenResultItem.MediaInfo> ossMediaInfos) {
        this.ossMediaInfos = ossMediaInfos;
        return this;
    }

    public SubmitService setVideoInfo(FetchTokenResultItem.VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        return this;
    }

    /**
     * Writes image_list with the upload info of each picture in client order and puts all
     * thumbnail infos under a single compress spec. For example, two pictures with thumbnails
     * yield two image_list entries and thumbnails [{specification: compress, data: [t1, t2]}].
     */
    private void fillImageParams(@NonNull LwpAddShortContentParams request,
                                 List<UgcMediaContentItem> clientMedia) {
        if (CollectionUtil.isEmpty(clientMedia) || CollectionUtil.isEmpty(ossMediaInfos)) {
            return;
        }

        List<FetchTokenResultItem.ImageInfo> originList = new ArrayList<>(clientMedia.size());
        List<FetchTokenResultItem.ImageInfo> thumbnailList = new ArrayList<>(clientMedia.size());

        FetchTokenResultItem.ImageInfo imageInfo;
        String thumbnailMd5;
        for (UgcMediaContentItem item : clientMedia) {
            imageInfo = (FetchTokenResultItem.ImageInfo) ossMediaInfos.get(item.fileMd5);
            originList.add(imageInfo);

            thumbnailMd5 = item.thumbnail.fileMd5;
            // A picture without a thumbnail md5 adds nothing to the thumbnail list, so that list
            // can be shorter than image_list.
            if (thumbnailMd5 != null) {
                thumbnailList.add((FetchTokenResultItem.ImageInfo) ossMediaInfos.get(thumbnailMd5));
            }
        }
        request.image_list = GsonUtil.toJson(originList);

        List<MediaSpec> specList = new ArrayList<>(1);
        MediaSpec spec = new MediaSpec(MediaSpec.COMPRESS);
        spec.data = thumbnailList;
        specList.add(spec);
        request.thumbnails = GsonUtil.toJson(specList);

    }

    /**
     * Sends videoInfo as files and builds up to two specs: video-custom, holding the upload info
     * of the first media item, then a cover spec when that item's thumbnail was uploaded. Only the
     * first client item is read.
     */
    private void fillVideoParams(@NonNull LwpAddShortContentParams request,
                                 List<UgcMediaContentItem> clientMedia) {
        if (CollectionUtil.isEmpty(clientMedia) || CollectionUtil.isEmpty(ossMediaInfos)) {
            return;
        }
        // Without video info the request carries no video fields at all, even when the media were
        // uploaded.
        if (videoInfo == null) {
            return;
        }

        request.files = GsonUtil.toJson(videoInfo);

        List<MediaSpec> specList = new ArrayList<>(2);

        // 视频文件本身
        MediaSpec spec = new MediaSpec(MediaSpec.VIDEO_CUSTOM);
        spec.data = new ArrayList<>(1);
        spec.data.add((FetchTokenResultItem.ImageInfo) ossMediaInfos.get(clientMedia.get(0).fileMd5));
        specList.add(spec);

        // 视频封面
        if (clientMedia.get(0).thumbnail != null) {
            FetchTokenResultItem.ImageInfo t = (FetchTokenResultItem.ImageInfo) ossMediaInfos.get(clientMedia.get(0).thumbnail.fileMd5);
            if (t != null) {

                // 频道 4 按封面宽高选择裁剪规格
                if (request.article_channel == 4) {
                    // For example, a 1280x720 cover is wider than tall, so it gets pc-poster-small
                    // with 4:3; a 720x1280 or square cover gets poster-movie with 3:4.
                    spec = new MediaSpec(t.width > t.height ? MediaSpec.PC_POSTER_SMALL : MediaSpec.POSTER_MOVIE);

                    // Sets proportion on the ImageInfo object held in ossMediaInfos, so the change
                    // stays on that shared entry.
                    t.proportion = t.width > t.height ? MediaSpec.Proportion.PROPORTION_4_3 : MediaSpec.Proportion.PROPORTION_3_4;
                } else {
                    spec = new MediaSpec(MediaSpec.COMPRESS);
                }
                spec.data = new ArrayList<>(1);
                spec.data.add(t);
                specList.add(spec);
            }
        }

        request.thumbnails = GsonUtil.toJson(specList);

    }

    /**
     * Gson shape of one thumbnails entry: a specification name plus the image infos it applies to,
     * serialized as {specification, data}.
     */
    private static class MediaSpec {
        public static final String COMPRESS = "compress";
        public static final String POSTER_MOVIE = "poster-movie";
        public static final String PC_POSTER_SMALL = "pc-poster-small";
        public static final String VIDEO_CUSTOM = "video-custom";

        public static class Proportion {
            public static final String PROPORTION_4_3 = "4:3";
            public static final String PROPORTION_3_4 = "3:4";
        }

        @SerializedName("specification")
        public String specification;

        @SerializedName("data")
        public List<FetchTokenResultItem.ImageInfo> data;

        public MediaSpec(@NonNull String specification) {
            this.specification = specification;
        }
    }

    /**
     * Package-internal result channel for one publish attempt; submit wraps it to add the retry.
     */
    interface PubCallback {
        void onPubSuccess(int itemType, String response);

        void onPubError(int itemType, String errCode, String errMsg);
    }
}
