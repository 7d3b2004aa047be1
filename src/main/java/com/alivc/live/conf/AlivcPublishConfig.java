/*
 * Holds the settings for publishing a live stream: a media profile, a target stream tier, per-tier
 * enable flags, and audio and screen-share switches. Every method except the constructor first
 * reads the static $ipChange hook. When that hook is set, the call is forwarded to ipc$dispatch
 * with a method-signature string and an argument array led by this, and the dispatch result is
 * returned instead of the fields being touched. setEnableDualVideoStream is the only method with
 * branching logic: it enables or disables the tiers below the current target stream.
 */
package com.alivc.live.conf;

import com.android.alibaba.ip.runtime.IpChange;

/**
 * 推流配置
 */
public class AlivcPublishConfig {
    /**
     * Static, so it is shared by all instances; while it is null, each method works on its own
     * fields.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * No default is set, so getMediaProfile returns null until setMediaProfile is called.
     */
    private AlivcVideoConfConstants.PublishMediaProfile mMediaProfile;
    private PublishMediaStream mTargetStream;
    /**
     * One flag per PublishMediaStream, indexed by ordinal; Java starts them all as false, so no
     * tier is enabled until it is set.
     */
    private boolean[] mStreamEnables = new boolean[PublishMediaStream.values().length];
    private boolean mAudioEnabled = true;
    private boolean mScreenShareEnabled;

    public AlivcPublishConfig() {
        // Large is the default target, and the target decides which tiers setEnableDualVideoStream
        // changes.
        mTargetStream = PublishMediaStream.Large;
    }

    public AlivcVideoConfConstants.PublishMediaProfile getMediaProfile() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (AlivcVideoConfConstants.PublishMediaProfile) ipChange.ipc$dispatch("getMediaProfile.()Lcom/alivc/live/conf/AlivcVideoConfConstants$PublishMediaProfile;", new Object[]{this});
        } else {
            return mMediaProfile;
        }
    }

    public void setMediaProfile(AlivcVideoConfConstants.PublishMediaProfile mediaProfile) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setMediaProfile.(Lcom/alivc/live/conf/AlivcVideoConfConstants$PublishMediaProfile;)V", new Object[]{this, mediaProfile});
        } else {
            mMediaProfile = mediaProfile;
        }
    }

    public void setTargetStream(PublishMediaStream mediaStream) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setTargetStream.(Lcom/alivc/live/conf/AlivcPublishConfig$PublishMediaStream;)V", new Object[]{this, mediaStream});
        } else {
            mTargetStream = mediaStream;
        }
    }

    public void setPublishStreamEnabled(PublishMediaStream stream, boolean enable) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            // The boolean is boxed because dispatch arguments travel in an Object array.
            ipChange.ipc$dispatch("setPublishStreamEnabled.(Lcom/alivc/live/conf/AlivcPublishConfig$PublishMediaStream;Z)V", new Object[]{this, stream, new Boolean(enable)});
        } else {
            // A null stream throws NullPointerException on ordinal().
            mStreamEnables[stream.ordinal()] = enable;
        }
    }

    public void setScreenShareEnabled(boolean enabled) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setScreenShareEnabled.(Z)V", new Object[]{this, new Boolean(enabled)});
        } else {
            mScreenShareEnabled = enabled;
        }
    }

    public boolean isScreenShareEnabled() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            // The dispatch result is cast to Boolean and unboxed for the primitive return.
            return ((Boolean) ipChange.ipc$dispatch("isScreenShareEnabled.()Z", new Object[]{this})).booleanValue();
        } else {
            return mScreenShareEnabled;
        }
    }

    public void setAudioEnabled(boolean enabled) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setAudioEnabled.(Z)V", new Object[]{this, new Boolean(enabled)});
        } else {
            mAudioEnabled = enabled;
        }
    }

    public boolean isAudioEnabled() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("isAudioEnabled.()Z", new Object[]{this})).booleanValue();
        } else {
            return mAudioEnabled;
        }
    }

    @Deprecated
    public void setEnableDualVideoStream(boolean enableDualVideoStream) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setEnableDualVideoStream.(Z)V", new Object[]{this, new Boolean(enableDualVideoStream)});
        } else if (mTargetStream == PublishMediaStream.Super) {
            setPublishStreamEnabled(PublishMediaStream.Small, enableDualVideoStream);
            setPublishStreamEnabled(PublishMediaStream.Large, enableDualVideoStream);
        } else if (mTargetStream == PublishMediaStream.Large) {
            setPublishStreamEnabled(PublishMediaStream.Small, enableDualVideoStream);
        }
    }

    public boolean isPublishStreamEnabled(PublishMediaStream stream) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("isPublishStreamEnabled.(Lcom/alivc/live/conf/AlivcPublishConfig$PublishMediaStream;)Z", new Object[]{this, stream})).booleanValue();
        } else {
            // Reads the same ordinal-indexed flag, which is false for a tier that was never set.
            return mStreamEnables[stream.ordinal()];
        }
    }

    public PublishMediaStream getTargetStream() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (PublishMediaStream) ipChange.ipc$dispatch("getTargetStream.()Lcom/alivc/live/conf/AlivcPublishConfig$PublishMediaStream;", new Object[]{this});
        } else {
            return mTargetStream;
        }
    }

    /**
     * 推流类型，超清/高清/标清
     */
    public enum PublishMediaStream {
        Super,
        Large,
        Small;

        public static transient volatile IpChange $ipChange;
    }
}
