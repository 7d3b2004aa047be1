/*
 * Root facade of a video conference API: it holds the lifecycle calls (init with an Android
 * Context and a config, then pause, resume and destroy). Seven non-null accessors return the
 * feature areas: chat, camera, mic, audio, publisher, subscriber and env. Every listener in those
 * areas is handed this root object back as its first argument.
 */
package cn.alrebex.rtc.conf.api;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.conf.api.data.StRtcVideoConfConfig;

public interface StRtcVideoConf {

    void init(@NonNull Context context, @NonNull StRtcVideoConfConfig conf);
    void pause();
    void resume();
    void destroy();

    // chat
    @NonNull StRtcVideoConfChat chat();

    // camera
    @NonNull StRtcVideoConfCamera camera();

    // mic
    @NonNull StRtcVideoConfMic mic();

    // audio
    @NonNull StRtcVideoConfAudio audio();

    // publisher
    @NonNull StRtcVideoConfPublisher publisher();

    // subscriber
    @NonNull StRtcVideoConfSubscriber subscriber();

    // env
    @NonNull StRtcVideoConfEnv env();

}
