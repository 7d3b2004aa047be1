/*
 * Turns an embedded-video VideoConfig into a VideoSource for the player, and checks whether such a
 * config holds anything playable. buildArticleItem is the shared parsing step. It turns the
 * config's JSON strings into an ArticleItem, and buildVideoSource and hasPlayableVideo each call
 * it again on their own. buildVideoSource picks on-demand or live from videoType and sets fixed
 * player flags. It then adds per-article fields (id, title, quality definitions or live lines,
 * sign-language definitions) and finally attaches an extra map and log arguments. Everything is
 * static and no state is kept between calls.
 */
package com.alibaba.android.uc.service.web.embed.video;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.uc.base.STServiceConstant;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.VideoSpeedUtil;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.live.STLiveWidgetPlayerManager;
import com.alibaba.android.uc.service.video.config.PlayRateAguaConfig;
import com.alibaba.android.uc.service.video.statistic.VideoFireTrace;
import com.alibaba.android.uc.service.video.util.VideoSourceUtils;
import com.alibaba.android.uc.service.web.embed.video.embedviewentiy.ArticleVideoInfo;
import com.alibaba.android.uc.service.web.embed.video.embedviewentiy.VideoInfo;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveScene;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lang.JsonHelper;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.bean.VideoLine;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.util.VideoAguaConfigHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 视频源配置辅助类
 */
public class VideoSourceHelper {

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private VideoSourceHelper() {
    }

    /**
     * 拼接 mix_video 参数
     * PS: 仅当 url 中不包含 source 字段的时候再进行追加 source=mix_video
     *
     * @param pageUrl 原始 url
     * @return 拼装后的 url
     */
    private static String appendMixVideoSource(String pageUrl) {
        // The check is a substring match over the whole url, not a query-parameter lookup, so the
        // text "source" anywhere in the path or query stops the append; a null url is returned
        // unchanged.
        if (pageUrl != null && !pageUrl.contains("source")) {
            pageUrl = StringUtils.getAppendString(pageUrl, "&", "source", "=", "mix_video");
        }
        return pageUrl;
    }


    /**
     * Only an item with a non-blank id is wrapped as Article card data; otherwise null is returned
     * and stored in the extra map as-is.
     */
    private static AbstractCardData toCardData(ArticleItem articleItem) {
        if (articleItem != null && !StringUtils.isBlank(articleItem.id)) {
            return new Article(articleItem);
        }
        return null;
    }

    /**
     * 通过 VideoConfig 构建 ArticleItem
     *
     * @param videoConfig 视频配置
     * @return ArticleItem
     */
    public static ArticleItem buildArticleItem(@NonNull VideoConfig videoConfig) {
        ArticleItem articleItem = null;
        // The articleItem JSON takes priority; videoInfo is parsed only when no JSON object comes
        // from it.
        JSONObject articleItemJson = JsonHelper.createJSONObject(videoConfig.articleItem);
        try {
            if (articleItemJson != null) {
                articleItem = new ArticleItem();
                articleItem.parseFrom(articleItemJson);
            } else if (!TextUtils.isEmpty(videoConfig.videoInfo)) {
                VideoInfo videoInfo = GsonUtil.parse(videoConfig.videoInfo, VideoInfo.class);
                if (videoInfo != null) {
                    articleItem = VideoInfo.toArticleItem(videoInfo);
                }
            }

            // articleVideoInfo is applied last, on top of whatever was built so far, which may
            // still be null at this point.
            if (!TextUtils.isEmpty(videoConfig.articleVideoInfo)) {
                ArticleVideoInfo articleVideoInfo = GsonUtil.parse(videoConfig.articleVideoInfo, ArticleVideoInfo.class);
                if (articleVideoInfo != null) {
                    articleItem = ArticleVideoInfo.toArticleItem(articleItem, articleVideoInfo);
                }
            }
        } catch (Throwable t) {
            // Any parse failure is reported and traced instead of thrown, and the method returns
            // whatever was built before the failure. If parseFrom threw, that is a partly filled
            // item.
            AssertUtil.fail(t);
            VideoFireTrace.info(TOCTrackerMsgBean.builder()
                    .setBizType("VideoSourceHelper")
                    .setInvokeInfo("buildArticleItem error, error info", t.toString())
                    .build());
        }

        return articleItem;
    }

    /**
     * 构建视频源
     *
     * @param videoConfig 视频配置
     * @return 视频源
     */
    static VideoSource buildVideoSource(@NonNull VideoConfig videoConfig) {
        // Only videoType exactly "1" selects live; null or any other value means on-demand video.
        VideoSource.BizType bizType = VideoSource.BizType.BIZ_TYPE_VIDEO;
        if ("1".equals(videoConfig.videoType)) {
            bizType = VideoSource.BizType.BIZ_TYPE_LIVE;
        }

        VideoSource.VideoSourceBuilder videoSourceBuilder = new VideoSource.VideoSourceBuilder()
                .setVideoUrl(videoConfig.src)
                .setVideoReferer(STServiceConstant.XUE_XI_REFERER)
                .setPlayRates(PlayRateAguaConfig.getInstance().getPlayRateArray())
                .setSupportVps(true)
                // 文章视频类型，不展示多端
                .setDisableMultiscreen(videoConfig.isArticleVideoType())
                // 文章视频类型，不展示锁屏
                .setDisableLockView(videoConfig.isArticleVideoType())
                // 标记为 embed 视频源
                .setIsEmbedVideoSource(true)
                // 文章视频类型且未开启出错时拦截悬浮，忽略提示视图点击
                .setIgnoreTipViewClick(videoConfig.isArticleVideoType() && !VideoAguaConfigHelper.enableInterceptHoverOnWhenError())
                .setSupportScreenRotate(true)
                .setBizType(bizType);

        ArticleItem articleItem = buildArticleItem(videoConfig);
        if (articleItem != null) {
            String articleTitle;
            // Article-video configs always get an empty title even when the item has one, and a
            // null title also becomes "".
            if (articleItem.title != null && !videoConfig.isArticleVideoType()) {
                articleTitle = articleItem.title;
            } else {
                articleTitle = "";
            }

            // 视频标识和标题
            videoSourceBuilder.setVideoId(resolveVideoId(articleItem, videoConfig))
                    .setVideoTitle(articleTitle);

            // 视频源处理
            if (bizType == VideoSource.BizType.BIZ_TYPE_LIVE) {
                // 直播源
                videoSourceBuilder.setLiveBizType(VideoSource.LiveBizType.LIVE_BIZ_FEEDS);
                // Live lines are set only when the room has scenes; otherwise the builder's line
                // lists are left untouched.
                if (articleItem.liveRoom != null && !CollectionUtil.isEmpty(articleItem.liveRoom.getLiveScenes())) {
                    List<VideoLine> videoLines = new ArrayList<>(4);
                    List<VideoLine> videoClearLines = new ArrayList<>(4);
                    List<LiveScene> liveScenes = articleItem.liveRoom.getLiveScenes();
                    // Each scene is converted twice, once normally and once with the clear flag.
                    // Null results are skipped, so the two lists can end up with different
                    // lengths.
                    for (LiveScene liveScene : liveScenes) {
                        VideoLine DefinitionLine = STLiveWidgetPlayerManager.getInstance().convertToVideoLine(liveScene, false);
                        VideoLine clearDefinitionLine = STLiveWidgetPlayerManager.getInstance().convertToVideoLine(liveScene, true);
                        if (DefinitionLine != null) {
                            videoLines.add(DefinitionLine);
                        }
                        if (clearDefinitionLine != null) {
                            videoClearLines.add(clearDefinitionLine);
                        }
                    }
                    videoSourceBuilder.setVideoLines(videoLines)
                            .setVideoClearLines(videoClearLines);
                }
            } else {
                // 视频地址
                if (!CollectionUtil.isEmpty(articleItem.videos)) {
                    // Only the first video entry is used. Progress is restored only when
                    // clearProgressCache equals "0"; null or any other value disables it.
                    videoSourceBuilder.setRestoreProgress("0".equals(videoConfig.clearProgressCache))
                            .setVideoSize(NumberUtil.toLong(articleItem.videos.get(0).video_size))
                            .setVideoDefinitions(VideoSourceUtils.transferFromQualities(articleItem.videos.get(0).qualities,videoConfig.src))
                            .setVideoClearDefinitions(VideoSourceUtils.transferFromClearQualities(articleItem.videos.get(0).qualities))
                            .setVideoPlayRateEnable(VideoSpeedUtil.getSpeedEnable(articleItem.videos.get(0)))
                            .setDisableHardCode(articleItem.videos.get(0).disableHarddecode);
                }

                // 手语
                if (!CollectionUtil.isEmpty(articleItem.signLanguageVideos)) {
                    // The list is known to be non-empty here, but its first element may be null.
                    // The ternaries then pass null qualities and an empty url rather than
                    // dereferencing it.
                    videoSourceBuilder.setSignLanguageVideoDefinitions(VideoSourceUtils.transferFromQualities(
                            getFirstSignLanguageVideo(articleItem) != null ?
                                    getFirstSignLanguageVideo(articleItem).qualities : null,
                            getFirstSignLanguageVideo(articleItem) != null ? getFirstSignLanguageVideo(articleItem).url : ""));
                    videoSourceBuilder.setSignLanguageVideoClearDefinitions(VideoSourceUtils.transferFromClearQualities(getFirstSignLanguageVideo(articleItem) != null ?
                            getFirstSignLanguageVideo(articleItem).qualities : null));
                }
            }
        }

        // 文章视频类型的迷你窗手势配置
        if (videoConfig.isArticleVideoType()) {
            // These gesture settings apply to article-video configs even when no ArticleItem could
            // be parsed.
            videoSourceBuilder.setMiniScreenGesture()
                    .setSupportFloatModelGesture(false)
                    .setOnlySupportProgressOnMini(true);
        }

        // The first two entries are always put, even when the page url or the card data is null.
        HashMap<String, Object> extra = new HashMap<>(1);
        extra.put("B0F7AFE4E7A340968ACE5DC31F6E5FCE", appendMixVideoSource(videoConfig.pageUrl));
        extra.put("C60B0675CD123206F03C85D9CAC0F7D6", toCardData(articleItem));

        Map<String, String> extMap = videoConfig.extMap;
        // Both ext values are looked up only when extMap is non-empty; a missing key stores null
        // under its entry.
        if (!CollectionUtil.isEmpty(extMap)) {
            extra.put("067dcbc3081a9c2545846599213a0bf8", extMap.get("ext_optional_info"));
            extra.put("b2c6d8ddfcf913e1460e5b9eb8531344", extMap.get("ref_highlights_id"));
        }
        // The content id is an empty string when no item was built, matching the id passed to
        // buildLogArgs below.
        extra.put("content_id", articleItem != null ? articleItem.id : "");
        extra.put("biz_args", videoConfig.bizArgs);

        // 点播视频设置鉴权参数
        if (bizType == VideoSource.BizType.BIZ_TYPE_VIDEO) {
            // Auth parameters are attached only to on-demand sources; live sources get neither
            // this map nor the attribute string.
            Map<String, Object> videoAuthExtendParamMap = STFeedsUtils.generateExtendMap(-1L,
                    articleItem != null ? articleItem.id : null);
            extra.put("video_auth_extend_param_extra_map", videoAuthExtendParamMap);
            extra.put("VIDEO_AUTH_URL_ATTR", getFeedAttrStr(articleItem));
        }

        // 传递 embedViewId
        extra.put("embed_view_id", String.valueOf(videoConfig.embedViewId));

        // Without an item, the log id is "" and the content type is -1; the play scene is always
        // 2.
        return videoSourceBuilder.setLogArgs(buildLogArgs(articleItem != null ? articleItem.id : "",
                articleItem != null ? articleItem.item_type : -1,
                2))
                .setExtra(extra)
                .build();
    }

    /**
     * Numeric arguments are stored as strings, so contentType -1 becomes "-1".
     */
    private static Map<String, String> buildLogArgs(String videoId, int contentType, int playScene) {
        Map<String, String> map = new HashMap<>(3);
        map.put("content_id", videoId);
        map.put("content_type", String.valueOf(contentType));
        map.put("play_scene", String.valueOf(playScene));
        return map;
    }

    /**
     * Returns "" when there is no item or extension; otherwise it returns feedAttrStr unchanged,
     * which can itself be null.
     */
    private static String getFeedAttrStr(ArticleItem articleItem) {
        if (articleItem == null || articleItem.extension == null) {
            return "";
        }
        return articleItem.extension.feedAttrStr;
    }

    @Nullable
    private static Video getFirstSignLanguageVideo(ArticleItem articleItem) {
        // Guards null item, null list and empty list, so callers only need to check the returned
        // element for null.
        if (articleItem != null && articleItem.signLanguageVideos != null && articleItem.signLanguageVideos.size() > 0) {
            return articleItem.signLanguageVideos.get(0);
        }

        return null;
    }

    /**
     * Non-article configs always use the item id. Article configs use the id from articleVideoInfo
     * only for news articles with a non-empty umsId; every other case, including a parse failure,
     * falls back to the item id.
     */
    private static String resolveVideoId(@NonNull ArticleItem articleItem, @NonNull VideoConfig videoConfig) {
        if (!videoConfig.isArticleVideoType()) {
            return articleItem.id;
        }

        if (ArticleHelper.isNewsArticle(articleItem)) {
            try {
                // articleVideoInfo is parsed again here, separately from buildArticleItem, so this
                // parse can fail or succeed on its own.
                ArticleVideoInfo articleVideoInfo = GsonUtil.parse(videoConfig.articleVideoInfo, ArticleVideoInfo.class);
                if (articleVideoInfo != null && articleVideoInfo.video != null && !TextUtils.isEmpty(articleVideoInfo.video.umsId)) {
                    return articleVideoInfo.video.umsId;
                }
            } catch (Throwable t) {
                // The failure is reported by message only, and the method continues to the item-id
                // fallback below.
                AssertUtil.fail(t.getMessage());
            }
        }

        return articleItem.id;
    }

    /**
     * 校验 VideoSource 是否可用
     *
     * @param videoConfig 视频配置
     * @return true，可用，false，不可用
     */
    static boolean hasPlayableVideo(@NonNull VideoConfig videoConfig) {
        // The config is parsed again rather than reused, so the same parse failures that
        // buildVideoSource would meet also apply here.
        ArticleItem articleItem = buildArticleItem(videoConfig);

        if (articleItem != null) {
            // Either non-empty videos or live scenes count as playable, whatever videoType says. A
            // config with videoType "1" but only on-demand videos still returns true.
            return !CollectionUtil.isEmpty(articleItem.videos) || (articleItem.liveRoom != null && !CollectionUtil.isEmpty(articleItem.liveRoom.getLiveScenes()));
        }

        return false;
    }
}
