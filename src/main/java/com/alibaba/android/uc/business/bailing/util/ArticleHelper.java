/*
 * Static helpers read display, media and classification data from a feed Article and its
 * ArticleItem bean. They return a neutral default (empty string, null, false, 0, -1 or an empty
 * list) when the article, its bean or a nested object is missing. Most Article overloads
 * null-check and then delegate to the ArticleItem overloads at the bottom, which classify content
 * by item_type. isFromList, which tests for card source 1, decides whether immersionInfo,
 * articleTitle and immersive tags are read instead of the bean's ordinary fields. Audio and video
 * lookups go through AudioHelper and VideoUtil; getArticleTagItems and transferUgcContentToTitle
 * modify the objects passed in.
 */
package com.alibaba.android.uc.business.bailing.util;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.topic.utils.TopicUtils;
import com.alibaba.android.uc.service.audio.utils.AudioHelper;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.commonui.tag.TagInfo;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.AudioItem;
import com.calteno.open.feeds.model.api.bean.dataitem.AudioStorageInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.feeds.model.api.bean.dataitem.ImmersionInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.Lyric;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.feeds.model.api.bean.dataitem.VideoStorage;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ArticleHelper {
    /*
     * Method: getArticleOpMarks.
     *
     * Description: 获取OpMark列表.
     *
     * @param article 稿件.
     *
     * @return OpMark列表, 可以是null.
     */
    public static List<OpMark> getArticleOpMarks(Article article) {
        // The fresh list is returned only when the article, bean or immersionInfo is missing; in
        // the other cases the bean's own marks list is returned as is, and it may be null.
        List<OpMark> result = new ArrayList<>();
        if (article == null || article.getBean() == null) {
            return result;
        }
        // List cards take their marks from immersionInfo, while other cards use bean.marks.
        if (isFromList(article)) {
            return article.getBean().immersionInfo == null ? result :
                    article.getBean().immersionInfo.marks;
        }
        return article.getBean().marks;
    }

    public static String getArticleParentTitle(Article article) {
        if (article != null && article.getBean() != null) {
            Extension extension = article.getBean().extension;
            if (extension == null) {
                return "";
            }
            // A missing article or extension gives "", but a present extension returns partTitle
            // unchanged, so the result can still be null.
            return extension.partTitle;
        }
        return "";
    }

    public static boolean getArticleRequestEnableByServer(Article article) {
        if (article == null || article.getBean() == null || article.getBean().immersionInfo == null) {
            return false;
        }
        // The server flag is read only through immersionInfo, so a bean without it never enables
        // the request.
        return article.getBean().immersionInfo.isNeedGetArticle();
    }

    /**
     * tagType applies only to cards that are not from a list; list cards ignore it and use the
     * immersive tags.
     */
    public static List<ArticleItem> getArticleTagItems(Article article, int tagType) {
        List<ArticleItem> tagItems = new ArrayList<>();
        if (article == null || article.getBean() == null) {
            return tagItems;
        }
        if (isFromList(article)) {
            List<ArticleItem> items = article.getImmersiveInfoTags();
            if (CollectionUtil.isEmpty(items)) {
                return tagItems;
            }
            // Each tag item is modified in place, stamped with the parent article's id, item type
            // and recoid, and then added to the new list.
            for (ArticleItem item : items) {
                item.aggregatedId = article.getId();
                item.aggregateType = article.getItem_type();
                item.recoid = article.getRecoid();
                tagItems.add(item);
            }
            return tagItems;
        }
        return article.getBean().getTagItemsWithType(tagType);
    }

    public static String getArticleTitle(Article article) {
        if (article == null) {
            return "";
        }
        // For list cards articleTitle is preferred. A null or empty value falls back to getTitle,
        // so a list card with articleTitle "" and title "X" yields "X". Non-list cards always use
        // getTitle.
        String title = "";
        if (isFromList(article)) {
            title = article.getArticleTitle();
        }
        return TextUtils.isEmpty(title) ? article.getTitle() : title;
    }

    public static String getArticleTitleV2(Article article) {
        if (article == null) {
            return "";
        }
        // Item type 67 reads the UGC immersive content and falls back to getUgcBackupTitle when it
        // is null or empty; every other type goes through getArticleTitle.
        if (article.getItem_type() == 67) {
            String immerTitle = article.getUgcImmersiveContent();
            if (StringUtil.isEmptyWithNull(immerTitle)) {
                return article.getUgcBackupTitle();
            }
            return immerTitle;
        } else {
            return getArticleTitle(article);
        }
    }

    public static String getAudioSizeByArticle(Article article) {
        if (article == null || article.getBean() == null) {
            return "";
        }
        AudioItem audioItem = AudioHelper.getAudioItem(article);
        if (audioItem == null) {
            return "";
        }
        // Only the first storage entry is used. Its size goes through String.valueOf, so a size of
        // 0 gives "0", not "".
        if (CollectionUtil.isEmpty(audioItem.audioStorageInfoList) || audioItem.audioStorageInfoList.get(0) == null) {
            return "";
        }
        return String.valueOf(audioItem.audioStorageInfoList.get(0).size);
    }

    public static String getAudioUrlByArticle(Article article) {
        if (article == null || article.getBean() == null) {
            return "";
        }
        AudioItem audioItem = AudioHelper.getAudioItem(article);
        if (audioItem == null) {
            return "";
        }
        if (CollectionUtil.isEmpty(audioItem.audioStorageInfoList) || audioItem.audioStorageInfoList.get(0) == null) {
            return "";
        }
        AudioStorageInfo audioStorageInfo = audioItem.audioStorageInfoList.get(0);
        // A null or empty url is normalised to "", so callers never receive null from this method.
        if (StringUtil.isEmptyWithNull(audioStorageInfo.url)) {
            return "";
        }
        return audioStorageInfo.url;
    }

    public static WeMediaAuthor getAuthor(Article article) {
        if (article == null || article.getBean() == null) {
            return null;
        }
        List<WeMediaAuthor> wmAuthors = article.getBean().wmAuthors;
        if (CollectionUtil.isEmpty(wmAuthors)) {
            return null;
        }
        // Only the first author in wmAuthors is returned; further authors are ignored.
        return wmAuthors.get(0);
    }

    public static Business getBusinessByArticle(Article article) {
        if (article == null || article.getBean() == null) {
            return Business.ARTICLE;
        }
        int itemType = article.getItem_type();
        // Item types 56 and 58, the same pair isAudioType(ArticleItem) tests, map to MUSIC.
        // Everything else, including a null article or bean, maps to ARTICLE.
        if (itemType != 56 && itemType != 58) {
            return Business.ARTICLE;
        }
        return Business.MUSIC;
    }

    public static String getImmAuthorTips(Article article) {
        if (article == null || article.getBean() == null || article.getBean().authorInfo == null) {
            return null;
        }
        return article.getBean().authorInfo.immersionShowTips;
    }

    public static List<TagInfo> getImmTopicTags(String stringStyle, Article article) {
        // An empty style returns null before the article is looked at.
        if (StringUtil.isEmpty(stringStyle)) {
            return null;
        }
        if (article == null || article.getBean() == null || article.getBean().display_info == null) {
            return null;
        }
        return TopicUtils.buildTopicTagFromLinkInfo(stringStyle,
                article.getBean().display_info.immerLinkInfos,
                article.getBean()
                );
    }

    public static String getListenVideoUrlByArticle(Article article) {
        if (article == null || article.getBean() == null) {
            return "";
        }
        Video video = VideoUtil.getVideoByArticle(article.getBean());
        if (video == null) {
            return "";
        }
        // When VideoUtil finds no listen definition, the Video's own url is used instead.
        VideoStorage videoStorage = VideoUtil.getListenVideoDefaultDefinition(video);
        if (videoStorage == null) {
            return video.url;
        }
        return videoStorage.getUrl();
    }

    public static Lyric getLyricByArticle(Article article) {
        if (article == null || article.getBean() == null) {
            return null;
        }
        AudioItem audioItem = AudioHelper.getAudioItem(article);
        if (audioItem == null) {
            return null;
        }
        // A lyric is returned only if the audio also has a non-null first storage entry, even
        // though the lyric is not read from that entry.
        if (CollectionUtil.isEmpty(audioItem.audioStorageInfoList) || audioItem.audioStorageInfoList.get(0) == null) {
            return null;
        }
        if (CollectionUtil.isEmpty(audioItem.lyricList)) {
            return null;
        }
        // 只返回第一个有内容或url的歌词
        for (Lyric lyric : audioItem.lyricList) {
            if (TextUtils.isEmpty(lyric.content) && TextUtils.isEmpty(lyric.url)) {
                continue;
            } else {
                return lyric;
            }
        }
        return null;
    }

    public static Thumbnail getMediaCoverUrl(Article article) {
        if (article == null || article.getBean() == null) {
            return null;
        }
        // Delegates to the ArticleItem overload, which chooses between the audio cover and the
        // video cover by item type.
        return getMediaCoverUrl(article.getBean());
    }

    public static String getPartId(Article article) {
        if (article == null || article.getBean() == null || article.getBean().extension == null) {
            return "";
        }
        return article.getBean().extension.partId;
    }

    public static long getPlayLength(Article article) {
        if (article == null || article.getBean() == null) {
            return 0;
        }
        // The ArticleItem overload scales an audio playLength by 1000 (90 becomes 90000) but
        // returns a video length unscaled.
        return getPlayLength(article.getBean());
    }

    /**
     * The article itself must be non-null; only the bean, immersionInfo and display scene are
     * checked, each giving -1 when missing.
     */
    public static int getSubscribeRecommendTime(Article article) {
        if (article.getBean() == null) {
            return -1;
        }
        if (article.getBean().immersionInfo == null) {
            return -1;
        }
        ImmersionInfo immersionInfo = article.getBean().immersionInfo;
        if (immersionInfo.getWeMediaDisplayScene() == null) {
            return -1;
        }
        return immersionInfo.getWeMediaDisplayScene().getPlayTime();
    }

    public static String getVideoSize(Article article) {
        if (article == null || article.getBean() == null) {
            return "";
        }
        Video video = VideoUtil.getVideoByArticle(article.getBean());
        if (video == null) {
            return "";
        }
        VideoStorage videoStorage = VideoUtil.getListenVideoDefaultDefinition(video);
        if (videoStorage == null) {
            // Without a listen definition, the Video's video_size string is returned directly;
            // otherwise the storage size is converted to a string.
            return video.video_size;
        }
        return String.valueOf(videoStorage.getSize());
    }

    /**
     * Unlike the other URL getters, this returns null rather than "". It reads the first entry of
     * bean.videos and uses getVideoDefinition, not the listen definition.
     */
    public static String getVideoUrlByArticle(Article article) {
        if (article == null || article.getBean() == null
                || CollectionUtil.isEmpty(article.getBean().videos)
                || (article.getBean().videos.get(0)) == null) {
            return null;
        }
        Video video = article.getBean().videos.get(0);
        VideoStorage vroom2 = VideoUtil.getVideoDefinition(video);
        if (vroom2 == null) {
            return video.url;
        } else {
            return vroom2.getUrl();
        }
    }

    public static boolean isAllowSubscribe(WeMediaAuthor author) {
        // Only an author with status 1 may be subscribed; a null author gives false.
        return author != null && author.status == 1;
    }

    public static boolean isAudioPart(Article article) {
        if (article == null || article.getBean() == null) {
            return false;
        }
        return isAudioPart(article.getBean());
    }

    public static boolean isAudioType(Article article) {
        if (article == null || article.getBean() == null) {
            return false;
        }
        return isAudioType(article.getBean());
    }

    public static boolean isFromList(Article article) {
        if (article == null) {
            return false;
        }
        // Card source 1 marks a list card. This test drives the list-specific branches throughout
        // the class.
        return article.getCardSource() == 1;
    }

    /**
     * Null and non-list articles are reported invalid. A list card is invalid only when
     * getArticleTitle resolves to an empty title.
     */
    public static boolean isInvalidCardData(Article article) {
        if (isFromList(article)) {
            return TextUtils.isEmpty(ArticleHelper.getArticleTitle(article));
        }
        return true;
    }

    public static boolean isNewsArticle(ArticleItem articleItem) {
        if (articleItem == null) {
            return false;
        }
        // Only item types 0 and 1 count as news.
        return articleItem.item_type == 0 ||
                articleItem.item_type == 1;
    }

    public static boolean isSpeedEnable(Article article) {
        if (article == null) {
            return false;
        } else {
            // Video is tested before audio, but the two type sets (200, 30, 67 and 56, 58) are
            // disjoint, so the order does not change the result.
            if (isVideoType(article)) {
                return VideoSpeedUtil.getSpeedEnable(article);
            } else if (isAudioType(article)) {
                return AudioHelper.getAudioSpeedEnable(article.getBean());
            }
            return false;
        }
    }

    public static boolean isSupportListenVideo(Article article) {
        if (article == null || article.getBean() == null) {
            return false;
        }
        ImmersionInfo info = article.getBean().immersionInfo;
        if (info == null) {
            return false;
        }
        return info.isSupportListen();
    }

    public static boolean isValidArticleData(Article article) {
        if (article == null || article.getBean() == null) {
            return false;
        } else {
            // Both id and the raw articleTitle must be non-empty. Unlike getArticleTitle, there is
            // no fallback to getTitle here.
            return !(TextUtils.isEmpty(article.getId()) || TextUtils.isEmpty(article.getArticleTitle()));
        }
    }

    // 判断媒体数据是否有效
    public static boolean isValidMediaData(Article article) {
        if (article == null || article.getBean() == null) {
            return false;
        }
        // Media is valid only when the type check and the matching validator agree; an article of
        // any other type is never valid.
        if ((isVideoType(article) && VideoUtil.isVideoValid(article))) {
            return true;
        } else if ((isAudioType(article) && AudioHelper.checkAudioValid(article))) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isVideoPart(Article article) {
        if (article == null || article.getBean() == null) {
            return false;
        }
        return isVideoPart(article.getBean());
    }

    public static boolean isVideoType(Article article) {
        if (article == null || article.getBean() == null) {
            return false;
        } else {
            int article_type = article.getItem_type();
            // Type 67 counts as video, so UGC items handled by getArticleTitleV2 and
            // transferUgcContentToTitle also take the video paths.
            return article_type == 200 || article_type == 30
                    || article_type == 67;
        }
    }

    /**
     * A null bean fails instanceof and does nothing. For an Article of type 67, the bean must be
     * non-null, because its title field is overwritten.
     */
    public static void transferUgcContentToTitle(AbstractCardData bean) {
        if (bean instanceof Article) {
            Article article = (Article) bean;
            if (article.getItem_type() != 67) {
                return;
            }
            // List cards receive the UGC content in articleTitle and other cards in title,
            // matching the field that getArticleTitle reads for each.
            if (isFromList(article)) {
                article.getBean().articleTitle = article.getUgcImmersiveContent();
            } else {
                article.getBean().title = article.getUgcImmersiveContent();
            }
        }
    }

    public static boolean useGridStyle(ArticleItem articleItem) {
        if (articleItem == null) {
            return false;
        }
        // Grid style covers every type except 52, 27, 202 and 204: both audio-part types and two
        // of the three video-part types, so 203 still uses the grid.
        return !(articleItem.item_type == 52
                || articleItem.item_type == 27
                || articleItem.item_type == 202
                || articleItem.item_type == 204);
    }

    public static Thumbnail getMediaCoverUrl(ArticleItem bean) {
        if (bean == null) {
            return null;
        }
        // Audio types 56 and 58 and audio parts 52 and 27 get the audio cover; all other items,
        // video parts included, get the video cover.
        if (isAudioType(bean) || isAudioPart(bean)) {
            return STFeedsUtils.getAudioCover(bean);
        }
        return STFeedsUtils.getVideoCover(bean);
    }

    public static long getPlayLength(ArticleItem article) {
        if (article == null) {
            return 0;
        }
        long playLength = 0;
        // Only audio types 56 and 58 read audios. Audio parts 52 and 27 fall into the video branch
        // and read the first video's length.
        if (isAudioType(article)) {
            AudioItem audioItem = null;
            if (!CollectionUtil.isEmpty(article.audios)) {
                audioItem = article.audios.get(0);
            }
            // The first audio item's playLength is multiplied as a long by 1000L, so it does not
            // overflow as an int. A missing item gives 0.
            playLength = audioItem == null ? 0 : audioItem.playLength * 1000L;
        } else {
            Video video = null;
            if (!com.alibaba.android.agua.util.CollectionUtil.isEmpty(article.videos)) {
                video = article.videos.get(0);
            }
            // A missing or empty videos list gives 0; otherwise the first video's length is
            // returned unchanged.
            playLength = video == null ? 0 : video.length;
        }
        return playLength;
    }

    public static boolean isAudioPart(ArticleItem articleItem) {
        if (articleItem == null) {
            return false;
        }
        // Item types 52 and 27 are audio parts, and useGridStyle also excludes them from grid
        // style.
        return articleItem.item_type == 52
                || articleItem.item_type == 27;
    }

    public static boolean isAudioType(ArticleItem articleItem) {
        if (articleItem == null) {
            return false;
        }
        // Item types 58 and 56 are audio types; getBusinessByArticle maps the same pair to MUSIC.
        return articleItem.item_type == 58 || articleItem.item_type == 56;
    }

    public static boolean isVideoPart(ArticleItem articleItem) {
        if (articleItem == null) {
            return false;
        }
        // Item types 202, 204 and 203 are video parts, disjoint from the video types tested by
        // isVideoType.
        return articleItem.item_type == 202
                || articleItem.item_type == 204
                || articleItem.item_type == 203;
    }
}
