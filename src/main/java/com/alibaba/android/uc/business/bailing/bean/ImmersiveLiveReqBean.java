/*
 * Carries the request parameters for an immersive live room in plain public fields, together with
 * a callback for the returned room info and a listener for changes found by polling.
 */
package com.alibaba.android.uc.business.bailing.bean;

import com.alibaba.android.uc.business.bailing.live.ILiveRoomInfoCallback;
import com.alibaba.android.uc.business.bailing.live.PollLiveInfoChangedListener;
import com.calteno.open.feeds.model.api.bean.ChannelType;

/**
 * <p>
 * 沉浸式LIVE请求参数
 * </p>
 */
public class ImmersiveLiveReqBean {

    public String articleId;

    public boolean isSeedArticle;

    public String immersionTransferInfo;

    public String realTimeReqType;

    public String scentType;

    /**
     * An int, unlike the String scentType field above it.
     */
    public int sceneType;

    public ChannelType channelType;

    // 直播间信息返回回调
    public ILiveRoomInfoCallback liveInfoCallBack;

    // 轮询获取直播间信息变更监听
    public PollLiveInfoChangedListener liveStatusListener;

}
