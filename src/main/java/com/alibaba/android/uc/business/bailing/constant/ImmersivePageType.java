/*
 * Int codes 0 to 6 for the kinds of immersive playback page, including landscape, episode,
 * listen-video and live variants. SOURCE retention leaves nothing of the annotation at runtime.
 */
package com.alibaba.android.uc.business.bailing.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ImmersivePageType {
    int NORMAL_IMMERSIVE_PAGE = 0;//正常沉浸式播放页面，有更多按钮
    int SECOND_IMMERSIVE_PAGE = 1;//二楼相关联的播放页面 无更多按钮
    int LANDSCAPE_IMMERSIVE_PAGE = 2;//横屏沉浸式播放页面
    int EPISODE_IMMERSIVE_PAGE = 3;//单内容播放页面
    int LANDSCAPE_EPISODE_IMMERSIVE_PAGE = 4;//横屏单内容播放页面
    int LISTEN_VIDEO_IMMERSIVE_PAGE = 5;//看听模式播放页面
    int LIVE_IMMERSIVE_PAGE = 6;//直播播放页面

}
