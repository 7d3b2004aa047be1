/*
 * Gson-mapped video content entity that converts into a feed ArticleItem holding exactly one
 * Video. toArticleItem copies the scalar fields directly. It rebuilds the poster as a feed
 * Thumbnail and each quality as a feed VideoStorage, so the result shares no nested objects with
 * this entity. Unlike ArticleVideoInfo, it copies length without scaling and does not look at any
 * existing item.
 */
package com.alibaba.android.uc.service.web.embed.video.embedviewentiy;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <ul>
 * <li>试试看content中video内容实体</li>
 * </ul>
 *
 */
public class VideoInfo implements Serializable {

    @SerializedName("length")
    public long                      length;
    @SerializedName("url")
    public String                    url;
    @SerializedName("poster")
    public Thumbnail                 poster;
    /**
     * Not read by toArticleItem, so it is lost in the conversion.
     */
    @SerializedName("is_vr")
    public boolean                   isVr;
    @SerializedName("id")
    public String                    id;
    @SerializedName("title")
    public String                    title;
    @SerializedName("video_width")
    public int                       videoWidth;
    @SerializedName("video_height")
    public int                       videoHeight;
    @SerializedName("play_rate_enable")
    public boolean                   playRateEnable;
    /**
     * Stored as an int and turned into a string during conversion; 0 becomes "0".
     */
    @SerializedName("video_size")
    public int                       videoSize;
    @SerializedName("qualities")
    public ArrayList<VideoStorage>   qualities;

    /**
     * Dereferences videoInfo at once without a null check, so a null argument throws. The id and
     * title come from this entity alone.
     */
    public static ArticleItem toArticleItem(@NonNull VideoInfo videoInfo) {
        ArticleItem item = new ArticleItem();
        item.id = videoInfo.id;
        item.title = videoInfo.title;
        Video video = new Video();
        video.url = videoInfo.url;
        // Copied unchanged, with no multiplication as in ArticleVideoInfo.
        video.length = videoInfo.length;
        video.videoWidth = videoInfo.videoWidth;
        video.videoHeight = videoInfo.videoHeight;
        video.play_rate_enable = videoInfo.playRateEnable;
        video.video_size = videoInfo.videoSize + "";
        // Without a poster, videoCover is left unset.
        if (videoInfo.poster != null) {
            com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail thumbnail = new com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail();
            thumbnail.width = videoInfo.poster.width;
            thumbnail.height = videoInfo.poster.height;
            thumbnail.url = videoInfo.poster.url;
            thumbnail.type = videoInfo.poster.type;
            video.videoCover = thumbnail;
        }
        // A null or empty list leaves video.qualities unset. Null entries are dropped, so two
        // entries with one null yield a one-element list.
        if (videoInfo.qualities != null && videoInfo.qualities.size() > 0) {
            ArrayList<com.calteno.open.feeds.model.api.bean.dataitem.VideoStorage> tmpList = new ArrayList<>();
            for (VideoStorage tmp : videoInfo.qualities) {
                if (tmp != null) {
                    // Every field except size is carried over to the feed type.
                    com.calteno.open.feeds.model.api.bean.dataitem.VideoStorage videoStorage = new com.calteno.open.feeds.model.api.bean.dataitem.VideoStorage();
                    videoStorage.setUrl(tmp.url);
                    videoStorage.setWidth(tmp.width);
                    videoStorage.setHeight(tmp.height);
                    videoStorage.setResolution(tmp.resolution);
                    videoStorage.setType(tmp.type);
                    videoStorage.setTitle(tmp.title);
                    videoStorage.setCastDefault(tmp.isCastDefault);
                    videoStorage.setDefault(tmp.isDefault);
                    tmpList.add(videoStorage);
                }
            }
            video.qualities = tmpList;
        }
        List<Video> videos = new ArrayList<>();
        videos.add(video);
        item.videos = videos;
        return item;
    }
}
