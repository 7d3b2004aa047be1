/*
 * Receiving remote users' streams: subscribe takes a subscribe info, and switchSubscribeType moves
 * a user between audio-only, large and small video. State and info are looked up per user id.
 * Results arrive on one SubscribeListener, where the video callbacks name the user but the first
 * audio callbacks do not. The audio overloads that take a userId, at the end of the listener,
 * forward into those audio forms that have no userId, bridging the two.
 */
package cn.alrebex.rtc.conf.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfError;
import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfStreamProfile;
import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfStreamType;
import cn.alrebex.rtc.conf.api.data.StRtcVideoConfSubscribeInfo;

public interface StRtcVideoConfSubscriber {

    void setSubscribeListener(SubscribeListener listener);

    boolean isSubscribed(@NonNull String userId);
    /**
     * Narrows isSubscribed to one stream type of that user: AudioOnly, VideoLarge or VideoSmall.
     */
    boolean isSubscribedByType(@NonNull String userId, @NonNull StRtcVideoConfStreamType streamType);

    void subscribe(@NonNull StRtcVideoConfSubscribeInfo subscribeInfo);
    void switchSubscribeType(@NonNull String userId, @NonNull StRtcVideoConfStreamType streamType);

    /**
     * Stops (mute true) or resumes playing the received audio of one user; the subscription
     * itself is kept.
     */
    void muteRemoteAudio(@NonNull String userId, boolean mute);

    /**
     * Annotated nullable, so callers must check the result before use.
     */
    @Nullable StRtcVideoConfSubscribeInfo getSubscribeInfo(@NonNull String userId);

    /**
     * All bodies are empty except the userId audio overloads at the end, each of which forwards to
     * another member, so overriding one form changes what the others receive.
     */
    abstract class SubscribeListener {
        public void onFirstVideoPacketReceived(@NonNull StRtcVideoConf conf, String userId, int ms){}
        public void onFirstVideoFrameReceived(@NonNull StRtcVideoConf conf, String userId, int ms){}
        public void onFirstVideoFrameDrawn(@NonNull StRtcVideoConf conf, String userId, int ms){}
        public void onFirstAudioPacketReceived(@NonNull StRtcVideoConf conf, String userId, int ms){}

        public void onVideoSubscribeSuccess(@NonNull StRtcVideoConf conf, String userId) {}
        public void onVideoSubscribeFail(@NonNull StRtcVideoConf conf, String userId, StRtcVideoConfError error) {}

        /**
         * These audio forms without a user id are the final targets of the forwarding overloads
         * below; they are reached unless a subclass overrides the userId form and does not call
         * super.
         */
        public void onAudioSubscribeSuccess(@NonNull StRtcVideoConf conf) {}
        public void onAudioSubscribeFail(@NonNull StRtcVideoConf conf, StRtcVideoConfError error) {}

        public void onVideoUnSubscribeSuccess(@NonNull StRtcVideoConf conf, String userId) {}
        public void onVideoUnSubscribeFail(@NonNull StRtcVideoConf conf, String userId, StRtcVideoConfError error) {}

        public void onAudioUnSubscribeSuccess(@NonNull StRtcVideoConf conf) {}
        public void onAudioUnSubscribeFail(@NonNull StRtcVideoConf conf, StRtcVideoConfError error) {}

        public void onRemoteUserPublish(@NonNull StRtcVideoConf conf, String userId) {}
        public void onRemoteUserUnPublish(@NonNull StRtcVideoConf conf, String userId) {}
        public void onSubscribeTimeOut(@NonNull StRtcVideoConf conf, String userId, StRtcVideoConfStreamType streamType) {}
        public void onRedoSubscribe(@NonNull StRtcVideoConf conf, String userId, StRtcVideoConfStreamType streamType) {}
        /**
         * Carries both the previous and the new stream type, so a handler does not need to
         * remember the old one.
         */
        public void onSubscribeStreamTypeChanged(@NonNull StRtcVideoConf conf, String userId, StRtcVideoConfStreamType last, StRtcVideoConfStreamType now) {}
        /**
         * Reported with onSubscribeStreamTypeChanged: the exact resolution class received now.
         */
        public void onStreamProfileChanged(@NonNull StRtcVideoConf conf, String userId, StRtcVideoConfStreamType streamType, StRtcVideoConfStreamProfile streamProfile) {}

        /**
         * Audio subscribe callbacks with the user the engine reported. The subscriber calls these;
         * by default each hands on to the form without userId above, so a handler overrides
         * whichever form it needs.
         */
        public void onAudioSubscribeSuccess(@NonNull StRtcVideoConf conf, String userId) {
            // The success and unsubscribe forms forward in one step, dropping userId.
            onAudioSubscribeSuccess(conf);
        }
        public void onAudioSubscribeFail(@NonNull StRtcVideoConf conf, String userId, StRtcVideoConfError error) {
            // The fail path takes two steps: this goes to onAudioSubscribeError, which then calls
            // the two-argument onAudioSubscribeFail. Overriding onAudioSubscribeError therefore
            // intercepts the failure, and unless it calls super, the two-argument form is never
            // reached.
            onAudioSubscribeError(conf, userId, error);
        }
        public void onAudioSubscribeError(@NonNull StRtcVideoConf conf, String userId, StRtcVideoConfError error) {
            // Java picks the two-argument overload here by arity, so this call does not loop back
            // into the three-argument onAudioSubscribeFail.
            onAudioSubscribeFail(conf, error);
        }
        public void onAudioUnSubscribeSuccess(@NonNull StRtcVideoConf conf, String userId) {
            onAudioUnSubscribeSuccess(conf);
        }
        public void onAudioUnSubscribeFail(@NonNull StRtcVideoConf conf, String userId, StRtcVideoConfError error) {
            onAudioUnSubscribeFail(conf, error);
        }
    }

}
