/*
 * Contract for a video widget that is bound once and later reused. Callers start it with
 * firstPlay, then report reuse, selection changes and size-state changes, and can read its source
 * and size.
 */
package com.alibaba.android.uc.service.web.embed.video;

import android.util.Size;

import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.video.bean.VideoSource;

public interface ReUsedWidget {

    /**
     * 首次绑定自动播放时调用
     *
     * @param isWifi
     * @param isActive 是否当前选中播放
     */
    void firstPlay(boolean isWifi, boolean isActive);

    VideoSource getVideoSource();

    void notifyVideoViewReused();

    /**
     * 当前视频切换状态，是否选中时播放
     *
     * @param visible
     */
    void notifyVideoVisibleChange(boolean visible);

    void notifySizeChange(IState state);


    void clearBackCallbackIfNotPlay();

    void setBackCallbackIfNotPlay();

    Size getWidgetSize();
}
