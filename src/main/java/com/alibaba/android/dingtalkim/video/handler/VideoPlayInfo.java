/*
 * Holds the values a video handler is built from: source type, the video and cover picture URLs
 * and their authorized variants, auth values, size, duration, dimensions, bitrate and message
 * context, all in one Serializable object that can travel as an Intent extra. Objects are
 * assembled through the nested Builder, whose setters each write one field of a single instance
 * created up front, and are then read through the getters. Every method first asks
 * AndroidInstantRuntime.support whether the static $ipChange handles its string key. If it does,
 * the call goes to ipc$dispatch with the receiver and arguments, and that result is returned
 * instead of running the body below. VideoPreHandlerUtils.createByIntent reads the object back
 * from the Intent and branches on its source type.
 */
package com.alibaba.android.dingtalkim.video.handler;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

/**
 * The outer class has no public constructor and no setters, so after build() its fields change
 * only through the Builder that made it; once that builder is dropped the object is effectively
 * fixed.
 */
public class VideoPlayInfo implements Serializable {
    /**
     * Static, so it belongs to the class and is never part of the serialized form; each method
     * copies it into a local before deciding whether to forward the call.
     */
    private static transient IpChange $ipChange;
    /**
     * Pinned so that an instance serialized into an Intent can be read back by this same class;
     * changing it makes reading data written with the old value fail with InvalidClassException.
     */
    private static final long serialVersionUID = -4967264606899920681L;
    private String mAuthCode;
    private String mAuthEntity;
    private String mAuthType;
    private long mBitrate;
    private String mCid;
    private boolean mHideForward;
    private long mMenuSeed;
    private long mMessageId;
    private long mOrgId;
    private String mPicAuthCode;
    private String mSpaceStatisticSrc;
    /**
     * Filled by Builder.userId and read back through getUid, even though the names differ.
     */
    private long mUid;
    private String mVideoAuthUrl;
    private long mVideoDuration;
    private int mVideoHeight;
    /**
     * Java serialization writes this field along with the rest, so the referenced object must
     * itself be serializable or null; otherwise writing throws NotSerializableException.
     */
    private IMInterface.VideoMessageObject mVideoMessageObject;
    private String mVideoPicAuthUrl;
    private String mVideoPicUrl;
    private long mVideoSize;
    /**
     * Chooses the handler in VideoPreHandlerUtils.createByIntent: 1 tiny, 2 local, 3 preview, 4
     * download-and-play; left at its default of 0, no handler is created and null comes back.
     */
    private int mVideoSourceType;
    private String mVideoUrl;
    private int mVideoWidth;

    /**
     * Collects values into one VideoPlayInfo and returns this from each setter so calls chain, for
     * example new Builder().videoSourceType(2).videoUrl(path).build(). The order of setter calls
     * does not matter, and a setter called twice keeps the last value. Fields never set keep Java
     * defaults: null for strings and the message object, 0 for numbers, false for hideForward.
     */
    public static class Builder {
        private static transient IpChange $ipChange;
        /**
         * The one object every setter writes and build() returns; it is allocated with the Builder
         * and never replaced, so a Builder yields exactly one instance.
         */
        private VideoPlayInfo playInfo = new VideoPlayInfo();

        /**
         * Stored without a range check; only the values 1 to 4 are matched by createByIntent,
         * anything else leads to a null handler.
         */
        public Builder videoSourceType(int i) {
            IpChange ipChange = $ipChange;
            // When the key is supported, the forwarded result is cast to Builder and returned, and
            // the assignment below is skipped for that call; every setter follows the same
            // pattern.
            if (AndroidInstantRuntime.support(ipChange, "82011")) {
                return (Builder) ipChange.ipc$dispatch("82011", new Object[]{this, Integer.valueOf(i)});
            }
            this.playInfo.mVideoSourceType = i;
            return this;
        }

        public Builder videoUrl(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "82012")) {
                return (Builder) ipChange.ipc$dispatch("82012", new Object[]{this, str});
            }
            this.playInfo.mVideoUrl = str;
            return this;
        }

        public Builder videoDuration(long j) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "81997")) {
                return (Builder) ipChange.ipc$dispatch("81997", new Object[]{this, Long.valueOf(j)});
            }
            this.playInfo.mVideoDuration = j;
            return this;
        }

        public Builder videoPicUrl(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "82008")) {
                return (Builder) ipChange.ipc$dispatch("82008", new Object[]{this, str});
            }
            this.playInfo.mVideoPicUrl = str;
            return this;
        }

        public Builder videoSize(long j) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "82010")) {
                return (Builder) ipChange.ipc$dispatch("82010", new Object[]{this, Long.valueOf(j)});
            }
            this.playInfo.mVideoSize = j;
            return this;
        }

        public Builder orgId(long j) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "81989")) {
                return (Builder) ipChange.ipc$dispatch("81989", new Object[]{this, Long.valueOf(j)});
            }
            this.playInfo.mOrgId = j;
            return this;
        }

        public Builder videoAuthUrl(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "81995")) {
                return (Builder) ipChange.ipc$dispatch("81995", new Object[]{this, str});
            }
            this.playInfo.mVideoAuthUrl = str;
            return this;
        }

        public Builder videoPicAuthUrl(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "82006")) {
                return (Builder) ipChange.ipc$dispatch("82006", new Object[]{this, str});
            }
            this.playInfo.mVideoPicAuthUrl = str;
            return this;
        }

        public Builder authType(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "81975")) {
                return (Builder) ipChange.ipc$dispatch("81975", new Object[]{this, str});
            }
            this.playInfo.mAuthType = str;
            return this;
        }

        public Builder authCode(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "81970")) {
                return (Builder) ipChange.ipc$dispatch("81970", new Object[]{this, str});
            }
            this.playInfo.mAuthCode = str;
            return this;
        }

        /**
         * Writes mUid, the field getUid returns; there is no separate userId field.
         */
        public Builder userId(long j) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "81993")) {
                return (Builder) ipChange.ipc$dispatch("81993", new Object[]{this, Long.valueOf(j)});
            }
            this.playInfo.mUid = j;
            return this;
        }

        public Builder authEntity(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "81972")) {
                return (Builder) ipChange.ipc$dispatch("81972", new Object[]{this, str});
            }
            this.playInfo.mAuthEntity = str;
            return this;
        }

        public Builder picAuthCode(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "81990")) {
                return (Builder) ipChange.ipc$dispatch("81990", new Object[]{this, str});
            }
            this.playInfo.mPicAuthCode = str;
            return this;
        }

        public Builder cid(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "81983")) {
                return (Builder) ipChange.ipc$dispatch("81983", new Object[]{this, str});
            }
            this.playInfo.mCid = str;
            return this;
        }

        public Builder spaceStatisticSrc(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "81991")) {
                return (Builder) ipChange.ipc$dispatch("81991", new Object[]{this, str});
            }
            this.playInfo.mSpaceStatisticSrc = str;
            return this;
        }

        public Builder videoWidth(int i) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "82014")) {
                return (Builder) ipChange.ipc$dispatch("82014", new Object[]{this, Integer.valueOf(i)});
            }
            this.playInfo.mVideoWidth = i;
            return this;
        }

        public Builder videoHeight(int i) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "82000")) {
                return (Builder) ipChange.ipc$dispatch("82000", new Object[]{this, Integer.valueOf(i)});
            }
            this.playInfo.mVideoHeight = i;
            return this;
        }

        public Builder menuSeed(long j) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "81986")) {
                return (Builder) ipChange.ipc$dispatch("81986", new Object[]{this, Long.valueOf(j)});
            }
            this.playInfo.mMenuSeed = j;
            return this;
        }

        public Builder messageId(long j) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "81987")) {
                return (Builder) ipChange.ipc$dispatch("81987", new Object[]{this, Long.valueOf(j)});
            }
            this.playInfo.mMessageId = j;
            return this;
        }

        /**
         * Stored as given; if never called, isHideForward reports false.
         */
        public Builder hideForward(boolean z) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "81985")) {
                return (Builder) ipChange.ipc$dispatch("81985", new Object[]{this, Boolean.valueOf(z)});
            }
            this.playInfo.mHideForward = z;
            return this;
        }

        public Builder bitrate(long j) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "81977")) {
                return (Builder) ipChange.ipc$dispatch("81977", new Object[]{this, Long.valueOf(j)});
            }
            this.playInfo.mBitrate = j;
            return this;
        }

        /**
         * Assigns the reference as passed, so changes made to that object before serialization are
         * seen through getVideoMessageObject.
         */
        public Builder videoMessageObject(IMInterface.VideoMessageObject videoMessageObject) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "82003")) {
                return (Builder) ipChange.ipc$dispatch("82003", new Object[]{this, videoMessageObject});
            }
            this.playInfo.mVideoMessageObject = videoMessageObject;
            return this;
        }

        /**
         * Returns the same playInfo on every call, with no validation and no copy. A setter called
         * after build() therefore changes the object already handed out, and building twice gives
         * one shared instance, so use a new Builder per object.
         */
        public VideoPlayInfo build() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "81981")) {
                return (VideoPlayInfo) ipChange.ipc$dispatch("81981", new Object[]{this});
            }
            return this.playInfo;
        }
    }

    /**
     * Private, so outside this class instances come only from Builder.build(); deserialization
     * creates instances without running this constructor.
     */
    private VideoPlayInfo() {
    }

    /**
     * Returns the field directly unless dispatch is supported, in which case the dispatched value
     * is cast to String; null when authCode was never set.
     */
    public String getAuthCode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "82019")) {
            return (String) ipChange.ipc$dispatch("82019", new Object[]{this});
        }
        return this.mAuthCode;
    }

    public String getAuthEntity() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "82021")) {
            return (String) ipChange.ipc$dispatch("82021", new Object[]{this});
        }
        return this.mAuthEntity;
    }

    public String getAuthType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "82022")) {
            return (String) ipChange.ipc$dispatch("82022", new Object[]{this});
        }
        return this.mAuthType;
    }

    /**
     * The dispatched result is cast to Long and unboxed, so in that path it must be a non-null
     * Long or the unboxing throws; the other long getters share this rule.
     */
    public long getBitrate() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "82023")) {
            return ((Long) ipChange.ipc$dispatch("82023", new Object[]{this})).longValue();
        }
        return this.mBitrate;
    }

    public String getCid() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "82024")) {
            return (String) ipChange.ipc$dispatch("82024", new Object[]{this});
        }
        return this.mCid;
    }

    /**
     * Returns whatever Builder.menuSeed stored, or 0 when it was never called.
     */
    public long getMenuSeed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "82026")) {
            return ((Long) ipChange.ipc$dispatch("82026", new Object[]{this})).longValue();
        }
        return this.mMenuSeed;
    }

    public long getMessageId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "82027")) {
            return ((Long) ipChange.ipc$dispatch("82027", new Object[]{this})).longValue();
        }
        return this.mMessageId;
    }

    public long getOrgId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "82028")) {
            return ((Long) ipChange.ipc$dispatch("82028", new Object[]{this})).longValue();
        }
        return this.mOrgId;
    }

    public String getPicAuthCode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "82029")) {
            return (String) ipChange.ipc$dispatch("82029", new Object[]{this});
        }
        return this.mPicAuthCode;
    }

    public String getSpaceStatisticSrc() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "82031")) {
            return (String) ipChange.ipc$dispatch("82031", new Object[]{this});
        }
        return this.mSpaceStatisticSrc;
    }

    /**
     * Returns the value given to Builder.userId, or 0 if it was never called.
     */
    public long getUid() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "82032")) {
            return ((Long) ipChange.ipc$dispatch("82032", new Object[]{this})).longValue();
        }
        return this.mUid;
    }

    public String getVideoAuthUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "82033")) {
            return (String) ipChange.ipc$dispatch("82033", new Object[]{this});
        }
        return this.mVideoAuthUrl;
    }

    /**
     * Returns the stored duration unchanged; the class applies no unit conversion.
     */
    public long getVideoDuration() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "82035")) {
            return ((Long) ipChange.ipc$dispatch("82035", new Object[]{this})).longValue();
        }
        return this.mVideoDuration;
    }

    /**
     * Here the dispatched result is unboxed from Integer, unlike the long getters, which expect
     * Long; the same holds for the other int getters.
     */
    public int getVideoHeight() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "82036")) {
            return ((Integer) ipChange.ipc$dispatch("82036", new Object[]{this})).intValue();
        }
        return this.mVideoHeight;
    }

    /**
     * Returns the object given to Builder.videoMessageObject, or null if none was set.
     */
    public IMInterface.VideoMessageObject getVideoMessageObject() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "82037")) {
            return (IMInterface.VideoMessageObject) ipChange.ipc$dispatch("82037", new Object[]{this});
        }
        return this.mVideoMessageObject;
    }

    public String getVideoPicAuthUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "82038")) {
            return (String) ipChange.ipc$dispatch("82038", new Object[]{this});
        }
        return this.mVideoPicAuthUrl;
    }

    public String getVideoPicUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "82039")) {
            return (String) ipChange.ipc$dispatch("82039", new Object[]{this});
        }
        return this.mVideoPicUrl;
    }

    public long getVideoSize() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "82040")) {
            return ((Long) ipChange.ipc$dispatch("82040", new Object[]{this})).longValue();
        }
        return this.mVideoSize;
    }

    /**
     * The value createByIntent branches on; 0 when the Builder never set it.
     */
    public int getVideoSourceType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "82041")) {
            return ((Integer) ipChange.ipc$dispatch("82041", new Object[]{this})).intValue();
        }
        return this.mVideoSourceType;
    }

    /**
     * Null when videoUrl was never set; no fallback to videoAuthUrl is made here.
     */
    public String getVideoUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "82042")) {
            return (String) ipChange.ipc$dispatch("82042", new Object[]{this});
        }
        return this.mVideoUrl;
    }

    public int getVideoWidth() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "82044")) {
            return ((Integer) ipChange.ipc$dispatch("82044", new Object[]{this})).intValue();
        }
        return this.mVideoWidth;
    }

    /**
     * Unboxes a Boolean from the dispatched result in that path; otherwise returns the flag set by
     * Builder.hideForward, false by default.
     */
    public boolean isHideForward() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "82045")) {
            return ((Boolean) ipChange.ipc$dispatch("82045", new Object[]{this})).booleanValue();
        }
        return this.mHideForward;
    }
}
