/*
 * Mutable holder for publish settings: a media profile, a selected video stream, per-stream video
 * enable flags and an audio flag. Video flags live in a boolean array indexed by
 * PublishVideoStream ordinal, so every stream starts disabled while audio starts enabled.
 */
package com.alivc.live.conf.data;

import com.alivc.live.conf.constants.AlivcVideoConfMediaProfile;

import java.util.Arrays;

public class AlivcPublishConfig {

    private AlivcVideoConfMediaProfile mMediaProfile;
    private PublishVideoStream mVideoStream = PublishVideoStream.Large;
    /**
     * Sized from the enum's value count, so adding a PublishVideoStream constant grows the array,
     * and reordering constants changes which slot each stream uses.
     */
    private final boolean[] mVideoEnables = new boolean[PublishVideoStream.values().length];
    private boolean mAudioEnabled = true;

    public AlivcVideoConfMediaProfile getMediaProfile() {
        return mMediaProfile;
    }

    public PublishVideoStream getVideoStream() {
        return mVideoStream;
    }

    public boolean isAudioEnabled() {
        return mAudioEnabled;
    }

    /**
     * Looks the flag up by ordinal; a null videoType throws NullPointerException.
     */
    public boolean isPublishVideoEnabled(PublishVideoStream videoType) {
        return mVideoEnables[videoType.ordinal()];
    }

    /**
     * True if any of the three streams is enabled; for example, with only Super enabled this gives
     * true even though the Large and Small helpers both return false.
     */
    public boolean isVideoEnabled() {
        return isVideoLargeEnabled() || isVideoSmallEnabled() || isPublishVideoEnabled(PublishVideoStream.Super);
    }

    public boolean isVideoLargeEnabled() {
        return isPublishVideoEnabled(PublishVideoStream.Large);
    }

    public boolean isVideoSmallEnabled() {
        return isPublishVideoEnabled(PublishVideoStream.Small);
    }

    public void setAudioEnabled(boolean audioEnabled) {
        mAudioEnabled = audioEnabled;
    }

    public void setMediaProfile(AlivcVideoConfMediaProfile mediaProfile) {
        mMediaProfile = mediaProfile;
    }

    public void setVideoEnabled(PublishVideoStream stream, boolean enabled) {
        mVideoEnables[stream.ordinal()] = enabled;
    }

    public void setVideoStream(PublishVideoStream videoStream) {
        mVideoStream = videoStream;
    }

    @Override
    public String toString() {
        return "AlivcPublishConfig{" +
                "mMediaProfile=" + mMediaProfile +
                ", mVideoEnables=" + Arrays.toString(mVideoEnables) +
                ", mAudioEnabled=" + mAudioEnabled +
                ", mVideoStream=" + mVideoStream +
                '}';
    }

    public enum PublishVideoStream {
        Super,
        Large,
        Small
    }
}
