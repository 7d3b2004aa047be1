/*
 * Holds the state of one participant's video window: its surface, member, participant info,
 * subscribe progress and render mode. Identity and hashing depend only on the member.
 * participantInfo is written and read under the object's own lock, and the stream queries check it
 * to decide which stream types may be subscribed. getSubscribeInfo builds a subscribe request only
 * for a stream type the participant currently has enabled.
 */
package com.alibaba.android.teleconf.data;

import com.alivc.live.conf.AlivcVideoConfConstants;
import com.alivc.live.conf.AlivcVideoConfParticipantInfo;
import com.alivc.live.conf.AlivcVideoConfSubscribeInfo;
import com.pnf.dex2jar6;

import org.webrtc.sdk.SophonSurfaceView;

import unnamed.StringHelper;

public final class TeleVideoUserWindowObject {
    public boolean beMainSurface = false;
    public AlivcVideoConfParticipantInfo participantInfo;
    public SophonSurfaceView surfaceView;
    public TeleVideoMemberObject member = null;
    public SubscribeState subscribeState = new SubscribeState();
    /**
     * Starts by rendering everything. The other modes name mic-only and cam-only status rendering.
     */
    public RenderMode renderMode = RenderMode.MODE_ALL_RENDER;

    /**
     * Tracks subscription progress for one window. subTimes counts attempts for the current
     * subscribeFlag.
     */
    public static final class SubscribeState {
        public boolean active = false;
        public boolean pending;
        public int subscribeFlag = 0;
        public boolean enabled = true;
        public int subTimes = 0;

        // A changed flag restarts the subscribe attempt count.
        public final void setSubscribeFlag(int flag) {
            if (flag != this.subscribeFlag) {
                this.subscribeFlag = flag;
                this.subTimes = 0;
            }
        }

        @Override
        public final String toString() {
            dex2jar6.report(dex2jar6.isEnabled() ? 1 : 0);
            return StringHelper.concat("State { ", "mSubscribeFlag=", String.valueOf(this.subscribeFlag), ", mSubTimes=", String.valueOf(this.subTimes), "}");
        }
    }

    public enum RenderMode {
        MODE_MIC_STATUS_RENDER,
        MODE_CAM_STATUS_RENDER,
        MODE_ALL_RENDER
    }

    @Override
    public final boolean equals(Object obj) {
        dex2jar6.report(dex2jar6.isEnabled() ? 1 : 0);
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (obj instanceof TeleVideoUserWindowObject) {
            TeleVideoUserWindowObject other = (TeleVideoUserWindowObject) obj;
            // Windows are equal only when both have equal non-null members. Two windows with null
            // members are never equal unless they are the same object.
            return this.member != null && this.member.equals(other.member);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Returns 0 for a null member, matching equals, which compares only members.
        return this.member != null ? this.member.hashCode() : 0;
    }

    public final boolean hasScreenShareStream() {
        dex2jar6.report(dex2jar6.isEnabled() ? 1 : 0);
        boolean enabled;
        // Reads under the same lock as setParticipantInfo, so the info most recently set is seen.
        synchronized (this) {
            enabled = this.participantInfo != null && this.participantInfo.isEnableScreenShareStream();
        }
        return enabled;
    }

    public final synchronized void setParticipantInfo(AlivcVideoConfParticipantInfo alivcVideoConfParticipantInfo) {
        this.participantInfo = alivcVideoConfParticipantInfo;
    }

    private boolean isStreamEnabled(AlivcVideoConfConstants.AlivcVideoConfVideoStreamType alivcVideoConfVideoStreamType) {
        dex2jar6.report(dex2jar6.isEnabled() ? 1 : 0);
        boolean enabled;
        synchronized (this) {
            if (alivcVideoConfVideoStreamType == null || this.participantInfo == null) {
                enabled = false;
            } else {
                // Maps ScreenShare, Large, Small and AudioOnly to the matching participant flag.
                // Any other stream type gives false.
                enabled = alivcVideoConfVideoStreamType == AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeScreenShare ? this.participantInfo.isEnableScreenShareStream() : alivcVideoConfVideoStreamType == AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeLarge ? this.participantInfo.isEnableVideoLargeStream() : alivcVideoConfVideoStreamType == AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeSmall ? this.participantInfo.isEnableVideoSmallStream() : alivcVideoConfVideoStreamType == AlivcVideoConfConstants.AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly && this.participantInfo.isEnableAudio();
            }
        }
        return enabled;
    }

    public final AlivcVideoConfSubscribeInfo getSubscribeInfo(AlivcVideoConfConstants.AlivcVideoConfVideoStreamType alivcVideoConfVideoStreamType) {
        dex2jar6.report(dex2jar6.isEnabled() ? 1 : 0);
        // The call to isStreamEnabled takes this same lock again, which Java allows because
        // monitors are reentrant.
        synchronized (this) {
            if (alivcVideoConfVideoStreamType == null || this.participantInfo == null) {
                return null;
            }
            // Returns null when the requested stream is not enabled, so callers must check before
            // subscribing.
            return isStreamEnabled(alivcVideoConfVideoStreamType) ? new AlivcVideoConfSubscribeInfo(this.participantInfo, alivcVideoConfVideoStreamType) : null;
        }
    }

    @Override
    public final String toString() {
        dex2jar6.report(dex2jar6.isEnabled() ? 1 : 0);
        String userStr = "";
        if (this.member != null) {
            userStr = this.member.toString();
        }
        String userSubStr = "";
        AlivcVideoConfParticipantInfo info;
        // Only the reference is copied under the lock. All three flags below then come from one
        // info object, even if another thread replaces it meanwhile.
        synchronized (this) {
            info = this.participantInfo;
        }
        if (info != null) {
            boolean isEnableVideoSmallStream = info.isEnableVideoSmallStream();
            boolean isEnableVideoLargeStream = info.isEnableVideoLargeStream();
            boolean isEnableScreenShareStream = info.isEnableScreenShareStream();
            userSubStr = StringHelper.concat(String.valueOf(isEnableVideoSmallStream), ",", String.valueOf(isEnableVideoLargeStream), ",", String.valueOf(isEnableScreenShareStream));
        }
        String stateStr = "";
        if (this.subscribeState != null) {
            stateStr = this.subscribeState.toString();
        }
        // Produces, for example, UserWindowObject{beMainSurface=false, userObj=…,
        // userSubInfo=true,false,false, userWindowState=State { mSubscribeFlag=0, mSubTimes=0}},
        // where the three booleans are small, large and screen-share.
        return StringHelper.concat("UserWindowObject{", "beMainSurface=", String.valueOf(this.beMainSurface), ", userObj=", userStr, ", userSubInfo=", userSubStr, ", userWindowState=", stateStr, "}");
    }
}
