/*
 * Declares the callbacks a TV channel playback tracker receives. It is primed with channel data
 * (one initData overload also takes an open flag) and told the play scene. It is then fed player
 * events: start, stop, loading, display, floating, data source, cast connection, error, completion
 * and timer ticks.
 */
package com.alibaba.android.uc.business.tvstation.tvb.tracker;

import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBChannelData;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStation;
import com.calteno.open.video.bean.VideoDefinition;

public interface ISTTvTracker {

    void initData(STTVBChannelData channelData, boolean isOpen);

    void initData(STTVBChannelData channelData);

    void reset();

    void setPlayScene(int scene);

    void track();

    void onStart();

    void onStop();

    void onPause();

    void onInitial();

    void onLoading();

    void onDisplay(boolean isDetailVisible);

    void onFloatingChange(boolean isFloating);

    void onDataSource(STTVBStation station, VideoDefinition definition);

    void onMultiScreenConnectChange(boolean isConnect, VideoDefinition definition);

    void onError(int errorCode);

    void onComplete();

    void onTimer();

    void onLoadingEnd();
}
