/*
 * Gson-mapped video detail payload that converts into a feed ArticleItem holding exactly one
 * Video. The static toArticleItem merges two sources: identity fields come from an existing
 * ArticleItem when one is given, otherwise from this payload. The playback fields always come from
 * the payload's video. Only play_rate_enable is inherited from the existing item's video.
 */
package com.alibaba.android.uc.service.web.embed.video.embedviewentiy;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <ul>
 * <li>视频详情实体</li>
 * </ul>
 *
 */
public class ArticleVideoInfo implements Serializable {

    @SerializedName("video")
    public ArticleVideo video;
    @SerializedName("title")
    public String       title;
    /**
     * toArticleItem never reads this field; with no existing item it takes the id from
     * video.itemId instead.
     */
    @SerializedName("item_id")
    public String       id;
    @SerializedName("set_id")
    public String       setId;
    @SerializedName("set_type")
    public String       setType;
    @SerializedName("item_type")
    public String       itemType;
    @SerializedName("page_url")
    public String       url;

    /**
     * Returns null when the payload or its video is null, so callers must check the result. The
     * returned item and its Video are always new objects.
     */
    public static ArticleItem toArticleItem(@Nullable ArticleItem articleItem, @Nullable ArticleVideoInfo articleVideoInfo) {
        if (articleVideoInfo == null || articleVideoInfo.video == null) {
            return null;
        }
        ArticleItem result = new ArticleItem();
        result.id = articleItem == null ? articleVideoInfo.video.itemId : articleItem.id;
        result.title = articleItem == null ? articleVideoInfo.title : articleItem.title;
        // With no existing item, the item type falls back to -1.
        result.item_type = articleItem == null ? -1 : articleItem.item_type;
        Video oldVideo = VideoUtil.getVideoByArticle(articleItem);
        Video newVideo = new Video();
        newVideo.url = articleVideoInfo.video.url;
        // Scales the duration by 1000, for example 45 becomes 45000.
        newVideo.length = articleVideoInfo.video.duration * 1000;
        // Falls back to false when no old video is found for the existing item.
        newVideo.play_rate_enable = oldVideo != null ? oldVideo.play_rate_enable : false;
        newVideo.ums_id = articleVideoInfo.video.umsId;
        ArrayList<com.calteno.open.feeds.model.api.bean.dataitem.VideoStorage> videoStorageList = new ArrayList<>();
        // Null entries are skipped. When the list is null or empty, qualities stays unset rather
        // than becoming an empty list.
        if (!CollectionUtil.isEmpty(articleVideoInfo.video.qualities)) {
            for (com.calteno.open.feeds.model.api.bean.dataitem.VideoStorage tmp : articleVideoInfo.video.qualities) {
                if (tmp != null) {
                    com.calteno.open.feeds.model.api.bean.dataitem.VideoStorage videoStorage = new com.calteno.open.feeds.model.api.bean.dataitem.VideoStorage();
                    videoStorage.setUrl(tmp.getUrl());
                    videoStorage.setWidth(tmp.getWidth());
                    videoStorage.setHeight(tmp.getHeight());
                    videoStorage.setResolution(tmp.getResolution());
                    videoStorage.setType(tmp.getType());
                    videoStorage.setTitle(tmp.getTitle());
                    videoStorage.setCastDefault(tmp.isCastDefault());
                    videoStorage.setDefault(tmp.isDefault());
                    videoStorageList.add(videoStorage);
                }
            }
            newVideo.qualities = videoStorageList;
        }
        // A missing size stays 0 and becomes "0".
        newVideo.video_size = String.valueOf(articleVideoInfo.video.size);
        List<Video> videoList = new ArrayList<>();
        videoList.add(newVideo);
        result.videos = videoList;
        return result;
    }

}
