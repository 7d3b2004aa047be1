/*
 * Top-level handle of a video live session: init takes a Context and config, and six accessors
 * return the sub-interfaces whose listeners receive this handle back.
 */
package cn.alrebex.rtc.live.api;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.live.api.data.StRtcVideoLiveConfig;

public interface StRtcVideoLive {

    void destroy();
    void pause();
    void resume();

    void init(@NonNull Context context, @NonNull StRtcVideoLiveConfig config );
    @NonNull StRtcVideoLiveEnv env();
    @NonNull StRtcVideoLiveChat chat();
    @NonNull StRtcVideoLiveMic mic();
    @NonNull StRtcVideoLiveCamera camera();
    @NonNull StRtcVideoLivePublisher publisher();
    @NonNull StRtcVideoLiveSubscriber subscriber();

}
