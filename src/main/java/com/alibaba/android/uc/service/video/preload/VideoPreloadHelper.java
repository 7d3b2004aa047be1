/*
 * Starts and cancels video caching for feed cards through IPreloadService. bind and unbind lead to
 * preloadCard and cancelCardPreload. These pick an Article's first video with findPreloadVideo,
 * then choose a URL and size by business type. preloadVideo records stat and business data on the
 * service before asking it to cache the file. Paid articles get their URL rewritten by PaidHelper
 * on both the preload and the cancel path, so a cancel uses the same URL that was cached.
 */
package com.alibaba.android.uc.service.video.preload;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.PaidHelper;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.video.videocache.IPreloadService;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.feeds.model.api.bean.dataitem.VideoStorage;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.video.bean.VideoPreloadBusinessData;
import com.calteno.open.video.bean.VideoPreloadStatData;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.util.SignLanguageUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 视频预加载
 */
public final class VideoPreloadHelper {

    private VideoPreloadHelper() {
    }

    /**
     * The business argument carries one of these values. It is stored in the stat data and decides
     * which URL branch preloadCard and cancelCardPreload take.
     */
    public @interface BusinessType {
        int BUSINESS_BAILING = 0;
        //信息流
        int BUSINESS_FEEDS = 1;
        //听视频
        int BUSINESS_LISTEN_VIDEO = 2;
    }

    //  默认支持预加载的卡片类型
    private static List<Integer> defaultItemTypes = Arrays.asList(0
            , 1
            , 30
            , 202
            , 206
            , 200
            , 200
            , 203
            , 204
            , 67);

    /**
     * A null or empty url returns before any service call, so neither stat nor business data is
     * sent. Stat data, then business data, are pushed to the service before cacheFile, so both are
     * in place when the cache request is made.
     */
    private static void preloadVideo(@NonNull Article article, String url, long duration, long size, @BusinessType int business) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        VideoPreloadStatData videoPreloadStatData = new VideoPreloadStatData();
        videoPreloadStatData.itemType = article.getItem_type();
        videoPreloadStatData.styleType = article.getStyle_type();
        videoPreloadStatData.business = business;
        Services.get(IPreloadService.class).setStatData(videoPreloadStatData);
        String videoUrl = url;
        // For a paid article, both the business data and the cache request use the URL rewritten
        // by PaidHelper, not the raw one.
        if (PaidHelper.isPaid(article)) {
            videoUrl = PaidHelper.getPaidVideoUrl(url,article);
        }

        setPreloadBusinessData(article, videoUrl);
        Services.get(IPreloadService.class).cacheFile(videoUrl, duration, size);
    }


    /**
     * Repeats the paid-URL rewrite from preloadVideo, so a paid video is cancelled under the URL
     * it was cached with.
     */
    private static void cancelVideoPreload(@NonNull Article article, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String videoUrl = url;
        if (PaidHelper.isPaid(article)) {
            videoUrl = PaidHelper.getPaidVideoUrl(url,article);
        }
        Services.get(IPreloadService.class).cancelFileCache(videoUrl);
    }

    /**
     * Ignores data that is not an Article. The length always comes from preloadVideo.length, and
     * only the URL and size vary. The raw-URL fallback parses the video_size string with
     * StringUtil.parseLong.
     */
    private static void preloadCard(AbstractCardData data, @BusinessType int businessType) {
        if (data instanceof Article) {
            Article article = (Article) data;
            Video preloadVideo = findPreloadVideo(article);
            if (preloadVideo == null) {
                return;
            }

            VideoStorage videoStorage = VideoUtil.getVideoDefinition(preloadVideo);

            // Feeds uses the definition from VideoUtil only when ImmersiveAguaSwitcher allows
            // preload by definition. For example, with the switch off, feeds caches
            // preloadVideo.url even if a definition exists, which the other business types would
            // not do.
            if (businessType == BusinessType.BUSINESS_FEEDS){
                if (ImmersiveAguaSwitcher.enablePreloadByDefinition() && videoStorage != null) {
                    preloadVideo(article, videoStorage.getUrl(), preloadVideo.length, videoStorage.getSize(), businessType);
                } else {
                    preloadVideo(article, preloadVideo.url, preloadVideo.length, StringUtil.parseLong(preloadVideo.video_size), businessType);
                }
            } else if (businessType == BusinessType.BUSINESS_LISTEN_VIDEO){
                VideoStorage storage = VideoUtil.getListenVideoDefaultDefinition(preloadVideo);
                if(storage != null){
                    preloadVideo(article, storage.getUrl(), preloadVideo.length, storage.getSize(), businessType);
                } else  if (videoStorage == null) {
                    preloadVideo(article, preloadVideo.url, preloadVideo.length, StringUtil.parseLong(preloadVideo.video_size), businessType);
                } else {
                    preloadVideo(article, videoStorage.getUrl(), preloadVideo.length, videoStorage.getSize(), businessType);
                }
            }else {
                // Bailing, and any other business value, use the general definition when one
                // exists and the raw video URL otherwise.
                if (videoStorage == null) {
                    preloadVideo(article, preloadVideo.url, preloadVideo.length, StringUtil.parseLong(preloadVideo.video_size), businessType);
                } else {
                    preloadVideo(article, videoStorage.getUrl(), preloadVideo.length, videoStorage.getSize(), businessType);
                }
            }
        }
    }

    /**
     * Returns null when the article's item type is not allowed, when its bean is null, or when no
     * video list is found. Otherwise it returns the first video of the chosen list.
     */
    private static Video findPreloadVideo(Article article) {
        List<Integer> itemTypes = Services.get(IPreloadService.class).getPreloadSettings().getItemtypes();
        if (CollectionUtil.isEmpty(itemTypes)) {
            itemTypes = defaultItemTypes;
        }

        if (!itemTypes.contains(article.getItem_type())) {
            return null;
        }

        ArticleItem bean = article.getBean();
        if (bean == null) {
            return null;
        }
        List<Video> videos = bean.videos;

        // The sign-language list is used only when the Agua switch is on and the stored status is
        // SIGN_LANGUAGE. Any other status keeps bean.videos, which was assigned above.
        if (SignLanguageUtil.getSignLanguageVideoAgua()) {
            // 手语开关
            if (SignLanguageUtil.getSignLanguageStatusFromSP() == VideoSource.SignLanguageVideoStatus.NORMAL) {
                // 默认链接
                videos = bean.videos;
            } else if (SignLanguageUtil.getSignLanguageStatusFromSP() == VideoSource.SignLanguageVideoStatus.SIGN_LANGUAGE) {
                // 手语链接
                videos = bean.signLanguageVideos;
            }
        } else {
            // 默认链接
            videos = bean.videos;
        }

        // An empty chosen list falls back to the first sub item's ordinary videos. That sub item's
        // sign-language list is not consulted.
        if (CollectionUtil.isEmpty(videos)) {
            List<ArticleItem> subItems = article.getBean().sub_items;
            if (!CollectionUtil.isEmpty(subItems)) {
                videos = subItems.get(0).videos;
            }
        }

        return CollectionUtil.isEmpty(videos) ? null : videos.get(0);
    }

    /**
     * Feeds cancels by the same url its preload chose. Listen uses its default definition when present;
     * otherwise it falls through to the same definition-or-raw choice as other businesses.
     */
    private static void cancelCardPreload(AbstractCardData data, @BusinessType int businessType) {
        if (data instanceof Article) {
            Article article = (Article) data;
            Video preloadVideo = findPreloadVideo(article);
            if (preloadVideo == null) {
                return;
            }

            VideoStorage videoStorage = VideoUtil.getVideoDefinition(preloadVideo);

            if (businessType == BusinessType.BUSINESS_FEEDS) {
                cancelVideoPreload(article, ImmersiveAguaSwitcher.enablePreloadByDefinition() && videoStorage != null
                        ? videoStorage.getUrl() : preloadVideo.url);
                return;
            } else  if (businessType == BusinessType.BUSINESS_LISTEN_VIDEO) {
                VideoStorage storage = VideoUtil.getListenVideoDefaultDefinition(preloadVideo);
                if(storage != null){
                    cancelVideoPreload(article, storage.getUrl());
                    return;
                }
            }

            // Reached by bailing and other business values, and by listen-video when it has no
            // default definition.
            if (videoStorage == null) {
                cancelVideoPreload(article, preloadVideo.url);
            } else {
                cancelVideoPreload(article, videoStorage.getUrl());
            }
        }
    }

    /**
     * Caches the given video directly and skips findPreloadVideo's item-type and sign-language
     * selection and any definition choice. The size is parsed with NumberUtil.toLong. The video's
     * fields are read without a null check.
     */
    public static void bind(Article article, Video video, @BusinessType int businessType) {
        preloadVideo(article, video.url, video.length, NumberUtil.toLong(video.video_size), businessType);
    }

    public static void bind(AbstractCardData data, @BusinessType int businessType) {
        preloadCard(data, businessType);
    }

    /**
     * Recomputes the video and URL from the card's current data and settings rather than
     * remembering what bind cached. The cancel therefore matches the earlier preload only while
     * the item types, the sign-language status and the switches are unchanged.
     */
    public static void unbind(AbstractCardData data, @BusinessType int businessType) {
        cancelCardPreload(data, businessType);
    }

    /**
     * Sends the article's channel id, item id, feed attributes, VR flag and paid flag to the
     * service, together with the final cached URL. A null article sends nothing.
     */
    private static void setPreloadBusinessData(Article article, String url) {
        if (article == null) {
            return;
        }
        VideoPreloadBusinessData businessData = new VideoPreloadBusinessData();
        businessData.channelId = article.getChannelId();
        businessData.itemId = article.getId();
        businessData.url = url;
        businessData.feedAttr = STFeedsUtils.getFeedAttr(article);
        businessData.isVrSource = VideoUtil.isVrType(article);
        businessData.isPaid = PaidHelper.isPaid(article);
        Services.get(IPreloadService.class).setBusinessData(businessData);
    }
}
