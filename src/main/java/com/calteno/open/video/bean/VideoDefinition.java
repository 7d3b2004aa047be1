/*
 * Describes one selectable video quality: its title, stream url, format, DRM flag and several
 * flags. It inherits PanelBean, so the title constructor also fills mItem. Identity rests on type
 * alone, so equals and hashCode treat any two definitions with the same type as the same entry.
 */
package com.calteno.open.video.bean;

import com.calteno.open.video.controller.view.panel.PanelBean;

/**
 * 清晰度的 bean
 */
public class VideoDefinition extends PanelBean {

    private String bitRate;
    /**
     * 是否开启 DRM
     */
    private int drm = 1;
    /**
     * 是否是推流兜底方案
     */
    private boolean isDefault;
    /**
     * 视频格式
     */
    private String format = "HLS";
    /**
     * 视频清晰度的映射值
     */
    private int type;
    /**
     * 视频清晰度
     */
    private String title;
    /**
     * 视频链接
     */
    private String url;
    /**
     * 默认投屏
     */
    private boolean castDefault;
    /**
     * 正式、预发、预发云商
     */
    private int videoType;

    public VideoDefinition(){}

    /**
     * Only this constructor copies the title into mItem; a later setTitle changes title but leaves
     * mItem as it was.
     */
    public VideoDefinition(String title, String url, int type) {
        this.mItem = title;
        this.title = title;
        this.url = url;
        this.type = type;
    }

    /**
     * Since equality compares type only, this is enough to build a lookup key, e.g.
     * list.indexOf(new VideoDefinition(3)) finds the first definition whose type is 3.
     */
    public VideoDefinition(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // instanceof lets subclass instances compare equal to a plain definition with the same
        // type.
        if (!(o instanceof VideoDefinition))
            return false;
        return ((VideoDefinition) o).type == this.type;
    }

    public String getBitRate() {
        return bitRate;
    }

    public int getDrm() {
        return drm;
    }

    public String getFormat() {
        return format;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getVideoType() {
        return videoType;
    }

    @Override
    public int hashCode() {
        return type;
    }

    public boolean isCastDefault() {
        return castDefault;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setBitRate(String bitRate) {
        this.bitRate = bitRate;
    }

    public void setCastDefault(boolean castDefault) {
        this.castDefault = castDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setDrm(int drm) {
        this.drm = drm;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }
}
