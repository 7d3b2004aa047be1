/*
 * Carries the parameters for one live room. The room, record and channel ids and the article are
 * fixed at construction. The core info, the two extension strings and the video widget are
 * attached later through setters and read back through getters. Each of these later fields stays
 * null until its setter runs, so readers must handle null.
 */
package com.alibaba.android.uc.business.liveroom.model;

import com.alibaba.android.uc.business.liveroom.portrait.PortraitLiveRoomVideoWidget;
import com.calteno.open.feeds.model.api.bean.carddata.Article;

/**
 * 直播间数据
 *
 */

public class LiveDynamicParams {
    private Article article;
    private PortraitLiveRoomVideoWidget videoWidget;

    private String roomId;
    private String recordId;
    private String cid;

    private LiveCoreInfo coreInfo;
    /**
     * Both extension strings are stored exactly as given; nothing here parses or merges them.
     */
    private String customExtendJson;    //自定义的扩展配置json
    private String forceExtend;         //外部强制追加的配置表

    /**
     * Values are stored without any checks, so a null id is kept as null.
     */
    public LiveDynamicParams(String roomId, String recordId, String cid, Article article) {
        this.roomId = roomId;
        this.article = article;
        this.recordId = recordId;
        this.cid = cid;
    }

    public Article getArticle() {
        return article;
    }

    public String getCid() {
        return cid;
    }

    public LiveCoreInfo getCoreInfo() {
        return coreInfo;
    }

    public String getCustomExtendJson() {
        return customExtendJson;
    }

    public String getForceExtend() {
        return forceExtend;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getRoomId() {
        return roomId;
    }

    public PortraitLiveRoomVideoWidget getVideoWidget() {
        return videoWidget;
    }

    public void setCoreInfo(LiveCoreInfo coreInfo) {
        this.coreInfo = coreInfo;
    }

    public void setCustomExtendJson(String json) {
        this.customExtendJson = json;
    }

    public void setForceExtend(String forceExtend) {
        this.forceExtend = forceExtend;
    }

    public void setVideoWidget(PortraitLiveRoomVideoWidget videoWidget) {
        this.videoWidget = videoWidget;
    }
}
