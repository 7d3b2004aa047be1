/*
 * Describes one episode in a selectable list: its id, its length, a title held in the inherited
 * mItem, a parent title, a JSON string of extra parameters, and display counters. The shorter
 * constructors delegate to the six-argument one. Identity rests on videoId and videoLength, so
 * lists and hash sets can match episodes.
 */
package com.calteno.open.video.bean;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.calteno.open.video.controller.view.panel.PanelBean;

import java.util.Objects;

import org.json.JSONObject;

public class VideoEpisode extends PanelBean {

    /**
     * 视频 id
     */
    private String videoId;
    /**
     * 视频时长
     */
    private long videoLength;
    /**
     * 额外参数（JSON 字符串）
     */
    private String params;
    /**
     * 二级标题
     */
    private String parentTitle;
    /**
     * 播放次数
     */
    private long playCount;
    private boolean playShowEnable;
    /**
     * 是否允许点赞
     */
    private boolean likeEnable;
    /**
     * 点赞数
     */
    private long likeCount;
    /**
     * 第 n 个分集组
     */
    private int subSetIndex;
    /**
     * 一些额外的数据
     */
    private final Bundle extra = new Bundle();


    public VideoEpisode(String title, String id, JSONObject params) {
        // Delegates with an empty parent title, length 0 and group index 0.
        this(title, "", id, params,0L, 0);
    }

    public VideoEpisode(String title, String id, JSONObject params, long videoLength, int subIndex) {
        this(title, "", id, params, videoLength, subIndex);
    }

    public VideoEpisode(String title, String parentTitle, String id, JSONObject params, long videoLength, int subIndex) {
        mItem = title;
        videoId = id;
        if (params != null) {
            // params is stored as its string form; a null object leaves params null.
            this.params = params.toString();
        }
        this.parentTitle = parentTitle;
        this.videoLength = videoLength;
        subSetIndex = subIndex;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        // getClass rather than instanceof means a subclass never equals a plain VideoEpisode, even
        // with the same id and length.
        if (o == null || getClass() != o.getClass()) return false;
        VideoEpisode episode = (VideoEpisode) o;
        // Two episodes with null ids and equal lengths are equal; title, counts and extra are
        // ignored.
        return Objects.equals(videoId, episode.videoId) && videoLength == episode.videoLength;
    }

    public Bundle getExtra() {
        // Returns the live Bundle rather than a copy, so callers put values straight into this
        // episode's state.
        return extra;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public String getParams() {
        return params;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public long getPlayCount() {
        return playCount;
    }

    public int getSubSetIndex() {
        return subSetIndex;
    }

    public String getTitle() {
        return mItem;
    }

    public String getVideoId() {
        return videoId;
    }

    public long getVideoLength() {
        return videoLength;
    }

    @Override
    public int hashCode() {
        // Hashes videoId only, which stays consistent with equals because equal episodes share the
        // id. Entries with the same id but different lengths share a hash yet stay distinct.
        return videoId != null ? videoId.hashCode() : 0;
    }

    public boolean isLikeEnable() {
        return likeEnable;
    }

    public boolean isPlayShowEnable() {
        return playShowEnable;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public void setLikeEnable(boolean likeEnable) {
        this.likeEnable = likeEnable;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setPlayShowEnable(boolean playShowEnable) {
        this.playShowEnable = playShowEnable;
    }
}
