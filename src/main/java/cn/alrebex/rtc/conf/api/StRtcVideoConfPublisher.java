/*
 * Publishing local streams: publish takes a publish info, unPublish stops publishing,
 * getPublishInfo returns the current info, and video and audio published state are queried
 * separately. The listener mirrors that split. It has a success and a fail callback for each of
 * video publish, audio publish, video unpublish and audio unpublish, and first-packet-sent events
 * carry an int ms. Every callback names the user.
 */
package cn.alrebex.rtc.conf.api;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfError;
import cn.alrebex.rtc.conf.api.data.StRtcVideoConfPublishInfo;

public interface StRtcVideoConfPublisher {

    void setPublishListener(PublishListener listener);

    boolean isVideoPublished();
    boolean isAudioPublished();
    void publish(@NonNull StRtcVideoConfPublishInfo pubInfo);
    void unPublish();
    StRtcVideoConfPublishInfo getPublishInfo();

    /**
     * Audio and video outcomes arrive on separate callbacks, so a handler that waits for both must
     * track each one on its own; empty defaults let it override only what it uses.
     */
    abstract class PublishListener {
        public void onFirstVideoPacketSent(@NonNull StRtcVideoConf conf, String userId, int ms) {}
        public void onFirstAudioPacketSent(@NonNull StRtcVideoConf conf, String userId, int ms) {}

        public void onVideoPublishSuccess(@NonNull StRtcVideoConf conf, String userId) {}
        public void onVideoPublishFail(@NonNull StRtcVideoConf conf, String userId, StRtcVideoConfError error) {}

        public void onAudioPublishSuccess(@NonNull StRtcVideoConf conf, String userId) {}
        public void onAudioPublishFail(@NonNull StRtcVideoConf conf, String userId, StRtcVideoConfError error) {}

        public void onVideoUnPublishSuccess(@NonNull StRtcVideoConf conf, String userId) {}
        public void onVideoUnPublishFail(@NonNull StRtcVideoConf conf, String userId, StRtcVideoConfError error) {}

        public void onAudioUnPublishSuccess(@NonNull StRtcVideoConf conf, String userId) {}
        public void onAudioUnPublishFail(@NonNull StRtcVideoConf conf, String userId, StRtcVideoConfError error) {}
    }

}
