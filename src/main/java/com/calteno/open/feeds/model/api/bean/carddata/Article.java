/*
 * Wraps an ArticleItem bean as feed card data and exposes its fields through getters, with a few
 * setters that write back into the bean. Four card-level values (cardSource, isSeed, seriesId,
 * setId) live on this wrapper rather than in the bean. parse builds an instance from JSON, and
 * create clones the wrapper and swaps in another bean, which getFirstSubArticle uses to wrap a
 * sub-item. Some getters guard against missing data and return an empty string, null, false or -1
 * instead, while others read getBean() directly and so need a bean to be set.
 */
package com.calteno.open.feeds.model.api.bean.carddata;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.calteno.open.feeds.model.api.bean.dataitem.AnchorInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleShowInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveRoom;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveScene;
import com.calteno.open.feeds.model.api.bean.dataitem.SiteLogo;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.feeds.model.api.bean.template.CardSourceType;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Article extends AbstractCardData<ArticleItem> implements Cloneable {
    /**
     * Card origin, limited by the CardSourceType annotation and held on the wrapper, not in the
     * bean.
     */
    @CardSourceType
    private int cardSource;//卡片来源

    private boolean isSeed;//是否是种子
    private String seriesId;//系列的id
    private String setId;//专辑id

    public Article() {
        super(new ArticleItem());
    }

    public Article(int cardType) {
        this();
        setCardType(cardType);
    }

    public Article(ArticleItem item) {
        super(item);
    }


    /**
     * Returns the list size, or 0 when the thumbnail list is null or empty, so callers may index
     * element 0 only when the result is positive.
     */
    private static int countThumbnails(ArticleItem item) {
        List<Thumbnail> thumbnails = item.thumbnails;
        if (thumbnails != null && thumbnails.size() > 0) {
            return item.thumbnails.size();
        }
        return 0;
    }

    public static Article parse(JSONObject jsonObject) {
        return new Article(ArticleItem.parse(jsonObject));
    }

    /**
     * Clones this wrapper first, so wrapper fields such as cardSource, isSeed, seriesId and setId
     * are copied into the result, and then replaces only the bean.
     */
    public Article create(ArticleItem mBean) {
        Article article = clone();
        article.mBean = mBean;
        return article;
    }

    /**
     * Returns null when the item has no thumbnails; the first element itself may still be null.
     */
    public static Thumbnail getThumbnail(ArticleItem item) {
        return countThumbnails(item) > 0 ? item.thumbnails.get(0) : null;
    }


    /**
     * Maps each anchor's type to its jump URL. A later anchor with the same type overwrites the
     * earlier one, because SparseArray.put replaces. A null bean or an empty list gives an empty
     * array, never null.
     */
    @NonNull
    public SparseArray<String> getAnchorUrlArray() {
        SparseArray<String> array = new SparseArray<>();
        if (getBean() == null) {
            return array;
        }
        if (CollectionUtil.isEmpty(getBean().anchorInfoList)) {
            return array;
        }
        for (AnchorInfo info : getBean().anchorInfoList) {
            array.put(info.getType(), info.getJumpUrl());
        }
        return array;
    }

    public boolean isCommentEnabled() {
        return getBean().commentEnabled;
    }

    public void setCommentEnable(boolean commentEnable) {
        getBean().commentEnabled = commentEnable;
    }

    public boolean isCommentReadEnabled() {
        return getBean().commentReadEnabled;
    }

    public boolean isCommentImgEnabled() {
        return getBean().commentImgEnabled;
    }

    public String getArticleTitle() {
        return getBean().articleTitle;
    }

    @Override
    public int getStyle_type() {
        return getBean().style_type;
    }

    public List<Thumbnail> getThumbnails() {
        return getBean().thumbnails;
    }

    @Override
    public int getItem_type() {
        return getBean().item_type;
    }

    /**
     * Unlike getThumbnail, this also checks that the first thumbnail is non-null before reading
     * its URL, and returns null otherwise.
     */
    public String getDefaultThumbnailUrl() {
        if (getThumbnails() != null && getThumbnails().size() > 0) {
            Thumbnail t = getThumbnails().get(0);
            if (t != null) {
                return t.getUrl();
            }
        }
        return null;
    }

    public Thumbnail getThumbnail() {
        return getThumbnail(getBean());
    }

    public int thumbnailCount() {
        return countThumbnails(getBean());
    }


    /**
     * The empty string is returned only when the bean is null; a null sub_title is passed through
     * as null.
     */
    public String getSubTitle() {
        if (getBean() == null) {
            return "";
        }
        return getBean().sub_title;
    }


    @Override
    public String getTitle() {
        return getBean().title;
    }


    @Override
    public String getUrl() {
        return getBean().url;
    }

    public String getShareUrl() {
        return getBean().shareUrl;
    }


    public int getCardSource() {
        return cardSource;
    }

    public void setCardSource(int cardSource) {
        this.cardSource = cardSource;
    }


    /**
     * Returns "" when the video list is empty or its first entry is null; otherwise returns the
     * first video's ums_id, which may itself be null.
     */
    public String getDefaultVideoUmsId() {
        if (!CollectionUtil.isEmpty(getBean().videos) && getBean().videos.get(0) != null) {
            return getBean().videos.get(0).ums_id;
        }
        return "";
    }

    /**
     * Applies the same guards as getDefaultVideoUmsId with explicit null and size checks, but
     * reads video_id.
     */
    public String getDefaultVideoId() {
        if (getBean().videos != null && getBean().videos.size() > 0 && getBean().videos.get(0) != null) {
            return getBean().videos.get(0).video_id;
        }
        return "";
    }


    /**
     * Returns null for an empty list, and may also return null when the first entry is null.
     */
    public Video getDefaultVideo() {
        return CollectionUtil.isEmpty(getBean().videos) ? null : getBean().videos.get(0);
    }

    public SiteLogo getSiteLogo() {
        return getBean().site_logo;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }


    public List<ArticleShowInfo> getShowInfos() {
        return getBean().showInfos;
    }


    /**
     * 评论数
     */
    public int getCommentCount() {
        return getBean().commentCount;
    }

    public void setCommentCount(int commentCount) {
        getBean().commentCount = commentCount;
    }

    public boolean isSeed() {
        return isSeed;
    }

    public void setSeed(boolean isSeed) {
        this.isSeed = isSeed;
    }


    public boolean getNegativeFeedback() {
        // Defaults to false when the bean or its extension is absent.
        if (getBean() != null && getBean().extension != null) {
            return getBean().extension.allowNegativeFeedBack;
        }

        return false;
    }


    /**
     * Each missing link in bean, immersionInfo and scene yields false instead of throwing.
     */
    public boolean getEnableNegativeFeedBackTriggerRealTime() {
        if (getBean() == null) {
            return false;
        }
        if (getBean().immersionInfo == null) {
            return false;
        }
        if (getBean().immersionInfo.getNegativeFeedBackScene() == null) {
            return false;
        }
        return getBean().immersionInfo.getNegativeFeedBackScene().isRealTimeEnable();
    }

    /**
     * Returns the play time only when the video play scene exists, is real-time enabled and has a
     * positive time; every other case returns -1. For example, a time of 0 gives -1 and a time of
     * 15 gives 15.
     */
    public int getVideoPlayTimeEnableTriggerRealTime() {
        if (getBean() == null) {
            return -1;
        }
        if (getBean().immersionInfo == null) {
            return -1;
        }
        if (getBean().immersionInfo.getVideoPlayScene() == null) {
            return -1;
        }
        if (!getBean().immersionInfo.getVideoPlayScene().isRealTimeEnable()) {
            return -1;
        }
        if (getBean().immersionInfo.getVideoPlayScene().getPlayTime() <= 0) {
            return -1;
        }
        return getBean().immersionInfo.getVideoPlayScene().getPlayTime();
    }


    /**
     * 获取immersion tag
     */
    public List<ArticleItem> getImmersiveInfoTags() {
        // Returns null when immersionInfo is absent; otherwise returns the tag list as stored.
        if (getBean().immersionInfo == null) {
            return null;
        }
        return getBean().immersionInfo.getTagItems();
    }


    public String getUgcBackupTitle() {
        return getBean().ugcBackupTitle;
    }

    public String getUgcImmersiveContent() {
        return getBean().ugcImmersiveContent;
    }

    /**
     * 子单元
     */
    public Article getFirstSubArticle() {
        // Reads mBean directly and wraps the first sub-item through create, so the result shares
        // this card's wrapper fields; null when there are no sub-items.
        if (CollectionUtil.isEmpty(mBean.sub_items)) {
            return null;
        }
        return create(mBean.sub_items.get(0));
    }

    /**
     * 获取直播mask
     */
    public String getLiveMask() {
        LiveRoom liveRoom;
        ArticleItem articleItem = getBean();
        if (articleItem == null || articleItem.liveRoom == null) {
            return null;
        }
        liveRoom = articleItem.liveRoom;
        ArrayList<LiveScene> liveScenes = liveRoom.getLiveScenes();
        if (CollectionUtil.isEmpty(liveScenes)) {
            return null;
        }
        // Starts at index 0 and scans only when there is more than one scene; the first scene
        // marked default wins. Scenes [a, b(default), c(default)] give index 1, and if none is
        // default, scene 0 is used.
        int firstShowIndex = 0;
        if (liveScenes.size() > 1) {
            for (int i = 0, size = liveScenes.size(); i < size; i++) {
                if (liveScenes.get(i).isDefault()) {
                    firstShowIndex = i;
                    break;
                }
            }
        }
        return liveScenes.get(firstShowIndex).getLiveMark();
    }

    public String getUmsId() {
        // With live status 3 and at least one scene, the ums_id comes from the first scene's first
        // record video, and "" when that scene, record or video is missing; any other case falls
        // back to getDefaultVideoUmsId.
        if (getBean().liveRoom != null && getBean().liveRoom.getLiveStatus() == 3 && getBean().liveRoom.getLiveScenes() != null && getBean().liveRoom.getLiveScenes().size() > 0) {
            LiveScene liveScene = getBean().liveRoom.getLiveScenes().get(0);
            if (liveScene != null && liveScene.getLiveRecord() != null && !CollectionUtil.isEmpty(liveScene.getLiveRecord().recordVideos)) {
                Video video = liveScene.getLiveRecord().recordVideos.get(0);
                if (video == null) {
                    return "";
                }
                return video.ums_id;
            }
            return "";
        }
        return getDefaultVideoUmsId();
    }


    /**
     * 专辑id
     */
    public String getSetId() {
        return setId;
    }

    public void setSetId(String setId) {
        this.setId = setId;
    }


    @Override
    public Article clone() {
        Article article = null;
        try {
            article = (Article) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return article;
    }

}
