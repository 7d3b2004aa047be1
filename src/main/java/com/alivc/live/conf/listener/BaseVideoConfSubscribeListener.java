/*
 * Receives subscribe-side events about remote users and, by default, logs each one under a single
 * tag. Control runs in two layers. Each interface callback first checks the static hook, then
 * logs, and the subscribe, unsubscribe and publish callbacks then call the public helpers declared
 * after them, which also only log. A remote publish or unpublish is turned into an audio track
 * state, a video track state and a has-audio/has-video summary, delivered in that order. The only
 * fields are the hook and the tag, so no per-user state is kept from one event to the next.
 */
package com.alivc.live.conf.listener;

import androidx.annotation.NonNull;

import com.alivc.live.conf.constants.AlivcVideoConfError;
import com.alivc.live.conf.constants.AlivcVideoConfMediaTrackState;
import com.alivc.live.conf.constants.AlivcVideoConfVideoStreamType;
import com.alivc.live.conf.core.AlivcVideoConf;
import com.alivc.live.conf.data.AlivcVideoConfParticipantInfo;
import com.alivc.live.conf.util.AlivcLogUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Every subscribe callback here only logs, so a subclass overrides just the events it handles. The
 * split audio/video results and the publish changes are also handed on to the merged callbacks at
 * the end of the class. The class has no abstract method but is abstract, so it is only used
 * through a subclass.
 */
public abstract class BaseVideoConfSubscribeListener implements AlivcVideoConfSubscribeListener {

    // Hot-patch hook; when a patch is installed, calls are dispatched to it
    private static transient IpChange $ipChange;

    /**
     * Shared by the interface callbacks and the merged helpers, so their log lines appear under
     * one filter.
     */
    private static final String TAG = "BaseVideoConfSubscribeListener";

    @Override
    public void onAudioSubscribeFailure(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfError error) {
        IpChange change = $ipChange;
        // The hook check comes before the forwarding call, so when the hook handles the event,
        // onSubscribeFailure is not reached either.
        if (AndroidInstantRuntime.support(change, "18189")) {
            change.ipc$dispatch("18189", new Object[]{this, videoConf, confUserId, error});
            return;
        }
        AlivcLogUtil.logW(TAG, "onAudioSubscribeFailure confUserId = " + confUserId + " error = " + error);
        // Audio and video failures both arrive here with the same argument list, so a handler of
        // the merged callback cannot tell from its arguments which media failed.
        onSubscribeFailure(videoConf, confUserId, error);
    }

    @Override
    public void onAudioSubscribeSuccess(@NonNull AlivcVideoConf videoConf, String confUserId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18195")) {
            change.ipc$dispatch("18195", new Object[]{this, videoConf, confUserId});
            return;
        }
        AlivcLogUtil.logI(TAG, "onAudioSubscribeSuccess confUserId = " + confUserId);
        // Example: subscribing user A to both audio and video produces two onSubscribeSuccess
        // calls with A's id, one from here and one from onVideoSubscribeSuccess, so a handler must
        // tolerate the repeat.
        onSubscribeSuccess(videoConf, confUserId);
    }

    @Override
    public void onAudioUnSubscribeFailure(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfError error) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18484")) {
            change.ipc$dispatch("18484", new Object[]{this, videoConf, confUserId, error});
            return;
        }
        AlivcLogUtil.logW(TAG, "onAudioUnSubscribeFailure confUserId = " + confUserId + " error = " + error);
        // An override of this method that does not call super also stops the forward to
        // onUnSubscribeFailure for the audio track.
        onUnSubscribeFailure(videoConf, confUserId, error);
    }

    @Override
    public void onAudioUnSubscribeSuccess(@NonNull AlivcVideoConf videoConf, String confUserId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18494")) {
            change.ipc$dispatch("18494", new Object[]{this, videoConf, confUserId});
            return;
        }
        AlivcLogUtil.logI(TAG, "onAudioUnSubscribeSuccess confUserId = " + confUserId);
        onUnSubscribeSuccess(videoConf, confUserId);
    }

    @Override
    public void onFirstAudioPacketReceived(@NonNull AlivcVideoConf videoConf, String confUserId, int timeCost) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18499")) {
            // The int timeCost is autoboxed to an Integer for the hook's Object array.
            change.ipc$dispatch("18499", new Object[]{this, videoConf, confUserId, timeCost});
            return;
        }
        // First-packet and first-frame timings are only logged and are not forwarded to any merged
        // helper.
        AlivcLogUtil.logI(TAG, "onFirstAudioPacketReceived confUserId = " + confUserId + " timeCost = " + timeCost);
    }

    @Override
    public void onFirstRemoteVideoFrameDrawn(@NonNull AlivcVideoConf videoConf, String confUserId, int elapsed) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18504")) {
            change.ipc$dispatch("18504", new Object[]{this, videoConf, confUserId, elapsed});
            return;
        }
        AlivcLogUtil.logI(TAG, "onFirstRemoteVideoFrameDrawn confUserId = " + confUserId + " elapsed = " + elapsed);
    }

    @Override
    public void onFirstVideoFrameReceived(@NonNull AlivcVideoConf videoConf, String confUserId, int timeCost) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18510")) {
            change.ipc$dispatch("18510", new Object[]{this, videoConf, confUserId, timeCost});
            return;
        }
        AlivcLogUtil.logI(TAG, "onFirstVideoFrameReceived confUserId = " + confUserId + " timeCost = " + timeCost);
    }

    @Override
    public void onFirstVideoPacketReceived(@NonNull AlivcVideoConf videoConf, String confUserId, int timeCost) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18516")) {
            change.ipc$dispatch("18516", new Object[]{this, videoConf, confUserId, timeCost});
            return;
        }
        AlivcLogUtil.logI(TAG, "onFirstVideoPacketReceived confUserId = " + confUserId + " timeCost = " + timeCost);
    }

    @Override
    public void onRedoVideoSubscribe(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfVideoStreamType streamType, boolean needCancel) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18523")) {
            // needCancel is boxed to a Boolean and placed after streamType, in parameter order.
            change.ipc$dispatch("18523", new Object[]{this, videoConf, confUserId, streamType, needCancel});
            return;
        }
        // Only logs: this default never calls videoConf, so acting on streamType and needCancel is
        // left to an overriding subclass.
        AlivcLogUtil.logI(TAG, "onRedoVideoSubscribe confUserId = " + confUserId + " streamType = " + streamType + " needCancel = " + needCancel);
    }

    @Override
    public void onRemoteSubscribeTimeOut(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfVideoStreamType streamType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18532")) {
            change.ipc$dispatch("18532", new Object[]{this, videoConf, confUserId, streamType});
            return;
        }
        // A timeout is not forwarded to onSubscribeFailure, so a subclass that handles only the
        // merged failure callback will not see it.
        AlivcLogUtil.logI(TAG, "onRemoteSubscribeTimeOut confUserId = " + confUserId + " streamType = " + streamType);
    }

    @Override
    public void onRemoteVideoFrameDrawnTimeOut(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfVideoStreamType streamType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18538")) {
            change.ipc$dispatch("18538", new Object[]{this, videoConf, confUserId, streamType});
            return;
        }
        AlivcLogUtil.logI(TAG, "onRemoteVideoFrameDrawnTimeOut confUserId = " + confUserId + " streamType = " + streamType);
    }

    @Override
    public void onSubscribeStreamTypeChanged(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfVideoStreamType oldType, AlivcVideoConfVideoStreamType newType, AlivcVideoConfVideoStreamType subType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18543")) {
            change.ipc$dispatch("18543", new Object[]{this, videoConf, confUserId, oldType, newType, subType});
            return;
        }
        // All three stream types are logged as given, and no comparison is made between them here.
        AlivcLogUtil.logI(TAG, "onSubscribeStreamTypeChanged confUserId = " + confUserId + " oldType = " + oldType + " newType = " + newType + " subType = " + subType);
    }

    @Override
    public void onUserPublish(@NonNull AlivcVideoConf videoConf, @NonNull AlivcVideoConfParticipantInfo publisher) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18550")) {
            change.ipc$dispatch("18550", new Object[]{this, videoConf, publisher});
            return;
        }
        // The publisher is logged through its toString before any of its fields are read.
        AlivcLogUtil.logI(TAG, "onUserPublish publisher = " + publisher);
        // The publisher is declared non-null; a null here would throw a NullPointerException
        // before any state callback runs.
        String confUserId = publisher.getUserId();
        boolean hasAudio = publisher.isEnableAudio();
        boolean hasVideo = publisher.isEnableVideo();
        // Each track is mapped on its own: enabled gives Begin and disabled gives End. Example:
        // audio on and video off gives audio Begin, then video End, then
        // onHiddenHasVideoAudio(true, false, id).
        onSubscribeAudioTrackStateChanged(videoConf, confUserId, hasAudio
                ? AlivcVideoConfMediaTrackState.AlivcVideoConfMediaTrackStateBegin
                : AlivcVideoConfMediaTrackState.AlivcVideoConfMediaTrackStateEnd);
        onSubscribeVideoTrackStateChanged(videoConf, confUserId, hasVideo
                ? AlivcVideoConfMediaTrackState.AlivcVideoConfMediaTrackStateBegin
                : AlivcVideoConfMediaTrackState.AlivcVideoConfMediaTrackStateEnd);
        // The summary comes after both track callbacks, so a subclass reacting to it has already
        // received both per-track states for this event.
        onHiddenHasVideoAudio(hasAudio, hasVideo, confUserId);
    }

    @Override
    public void onUserUnPublish(@NonNull AlivcVideoConf videoConf, String confUserId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18557")) {
            change.ipc$dispatch("18557", new Object[]{this, videoConf, confUserId});
            return;
        }
        AlivcLogUtil.logI(TAG, "onUserUnPublish confUserId = " + confUserId);
        // An unpublish carries no track flags, so both tracks are set to End whatever was
        // published before.
        onSubscribeAudioTrackStateChanged(videoConf, confUserId, AlivcVideoConfMediaTrackState.AlivcVideoConfMediaTrackStateEnd);
        onSubscribeVideoTrackStateChanged(videoConf, confUserId, AlivcVideoConfMediaTrackState.AlivcVideoConfMediaTrackStateEnd);
        // Ends with the same summary call as onUserPublish, here with both flags false, so a
        // handler can treat publish and unpublish through one path.
        onHiddenHasVideoAudio(false, false, confUserId);
    }

    @Override
    public void onVideoSubscribeFailure(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfError error) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18563")) {
            change.ipc$dispatch("18563", new Object[]{this, videoConf, confUserId, error});
            return;
        }
        AlivcLogUtil.logW(TAG, "onVideoSubscribeFailure confUserId = " + confUserId + " error = " + error);
        // Video failures share the merged failure path with audio failures.
        onSubscribeFailure(videoConf, confUserId, error);
    }

    @Override
    public void onVideoSubscribeSuccess(@NonNull AlivcVideoConf videoConf, String confUserId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18569")) {
            change.ipc$dispatch("18569", new Object[]{this, videoConf, confUserId});
            return;
        }
        AlivcLogUtil.logI(TAG, "onVideoSubscribeSuccess confUserId = " + confUserId);
        // The second source of onSubscribeSuccess calls for a user who is subscribed to both
        // tracks.
        onSubscribeSuccess(videoConf, confUserId);
    }

    @Override
    public void onVideoUnSubscribeFailure(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfError error) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18575")) {
            change.ipc$dispatch("18575", new Object[]{this, videoConf, confUserId, error});
            return;
        }
        AlivcLogUtil.logW(TAG, "onVideoUnSubscribeFailure confUserId = " + confUserId + " error = " + error);
        onUnSubscribeFailure(videoConf, confUserId, error);
    }

    @Override
    public void onVideoUnSubscribeSuccess(@NonNull AlivcVideoConf videoConf, String confUserId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18580")) {
            change.ipc$dispatch("18580", new Object[]{this, videoConf, confUserId});
            return;
        }
        AlivcLogUtil.logI(TAG, "onVideoUnSubscribeSuccess confUserId = " + confUserId);
        // An override that skips super also stops the forward to onUnSubscribeSuccess for the
        // video track.
        onUnSubscribeSuccess(videoConf, confUserId);
    }

    /**
     * Merged view of the audio and video results: the split subscribe callbacks above hand on to
     * these, so a subclass that does not tell audio from video overrides only these. They only
     * log here.
     */
    public void onSubscribeSuccess(@NonNull AlivcVideoConf videoConf, String confUserId) {
        // Unlike the interface callbacks, the merged helpers have no hook check, so their log line
        // is always written when they are reached.
        AlivcLogUtil.logI(TAG, "onSubscribeSuccess confUserId = " + confUserId);
    }

    public void onSubscribeFailure(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfError error) {
        // The failure helpers log at warning level and the success helpers at info, matching the
        // callbacks that call them.
        AlivcLogUtil.logW(TAG, "onSubscribeFailure confUserId = " + confUserId + " error = " + error);
    }

    public void onUnSubscribeSuccess(@NonNull AlivcVideoConf videoConf, String confUserId) {
        AlivcLogUtil.logI(TAG, "onUnSubscribeSuccess confUserId = " + confUserId);
    }

    public void onUnSubscribeFailure(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfError error) {
        AlivcLogUtil.logW(TAG, "onUnSubscribeFailure confUserId = " + confUserId + " error = " + error);
    }

    /**
     * Called from onUserPublish and onUserUnPublish: Begin while the remote user publishes the
     * track, End once it stops.
     */
    public void onSubscribeAudioTrackStateChanged(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfMediaTrackState trackState) {
        // The default remembers no previous state, so repeated End calls for the same user are
        // each logged. Example: a publish with audio off followed by an unpublish gives two audio
        // End calls.
        AlivcLogUtil.logI(TAG, "onSubscribeAudioTrackStateChanged confUserId = " + confUserId + " trackState = " + trackState);
    }

    public void onSubscribeVideoTrackStateChanged(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfMediaTrackState trackState) {
        // Receives the same Begin or End values as the audio variant, from the same two callers
        // and in the same call, right after it.
        AlivcLogUtil.logI(TAG, "onSubscribeVideoTrackStateChanged confUserId = " + confUserId + " trackState = " + trackState);
    }

    /**
     * Which media the remote user now publishes, after each publish change; both false once the
     * user stops publishing.
     */
    public void onHiddenHasVideoAudio(boolean hasAudio, boolean hasVideo, String confUserId) {
        // Unlike the other callbacks, this one takes no videoConf, puts the flags first and the
        // user id last; an override has to keep that parameter order.
        AlivcLogUtil.logI(TAG, "onHiddenHasVideoAudio confUserId = " + confUserId + " hasAudio = " + hasAudio + " hasVideo = " + hasVideo);
    }
}
