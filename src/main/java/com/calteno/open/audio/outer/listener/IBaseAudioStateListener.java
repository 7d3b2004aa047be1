/*
 * Base playback callbacks without a PlayItem argument, plus onAuthUrlFinished with an item and
 * URL. AudioPlayInfoHandler calls none of these and uses the PlayItem overloads in
 * IPlayStateListener instead.
 */
package com.calteno.open.audio.outer.listener;

import com.calteno.open.audio.model.PlayItem;

public interface IBaseAudioStateListener extends IBaseAudioListener {
    // 获取音频详细信息的回调
    void onAuthUrlFinished(PlayItem item, String url);

    // 播放状态的回调
    void onDataSource();

    void onStart();

    void onPause();

    void onStop();

    void onComplete();

    void onPreparing();

    void onPrepared();

    void onSeekComplete();

    void onBufferingStart();

    void onBufferingDone();

    void onBufferFinish();

    void onRelease();

    void onProgress();

    void onError(int what, String errorMsg);
}
