/*
 * Declares video playback callbacks for statistics: play start with article and source, loading,
 * start, pause, stop, completion, end, error and replay, changes of display form, floating state,
 * speed and multi-screen connection, and a query whether stat data is held.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.common;

import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoSource;

public interface IVideoStatHelper {

    boolean hasVideoStatData();

    void onMultiScreenConnectChange(DeviceItem devicePlayingVideoItem, boolean connectFailed);

    void onVideoComplete();

    void onVideoDisplayChange(boolean fullscreen);

    void onVideoEnd();

    void onVideoError(int code, String msg);

    void onVideoFloatingChange(boolean floating);

    void onVideoInitial();

    void onVideoLoading(boolean start);

    void onVideoPause();

    void onVideoPlay(Article article, VideoSource videoInfo, boolean useCache, String source);

    void onVideoReplay();

    void onVideoSpeedChange(float speed);

    void onVideoStart();

    void onVideoStop();
}
