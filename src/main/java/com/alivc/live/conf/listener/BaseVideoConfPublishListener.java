/*
 * Gives each of the ten publish callbacks a default body that only writes one log line under a
 * shared tag, so a subclass overrides just the events it handles and keeps logging for the rest.
 * Each method first copies the static hook into a local and asks the runtime whether it supports
 * that method's key. If it does, the call is handed to the hook and the log line is skipped.
 * Failure callbacks log at warning level and all others at info, and the class keeps no state
 * between calls.
 */
package com.alivc.live.conf.listener;

import androidx.annotation.NonNull;

import com.alivc.live.conf.constants.AlivcVideoConfError;
import com.alivc.live.conf.core.AlivcVideoConf;
import com.alivc.live.conf.util.AlivcLogUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Abstract even though no method is abstract, so it can only be created through a subclass.
 */
public abstract class BaseVideoConfPublishListener implements AlivcVideoConfPublishListener {

    // Hot-patch hook; when a patch is installed, calls are dispatched to it
    private static transient IpChange $ipChange;

    /**
     * One tag for every message written here, so all publish events can be filtered together in
     * the log.
     */
    private static final String TAG = "BaseVideoConfPublishListener";

    @Override
    public void onAudioPublishFailure(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfError error) {
        // The hook is read once into a local so that the support check and the dispatch below use
        // the same reference.
        IpChange change = $ipChange;
        // When support returns true, the hook gets this method's own key and an array of this
        // followed by the arguments in parameter order, and the default log is not written.
        if (AndroidInstantRuntime.support(change, "17557")) {
            change.ipc$dispatch("17557", new Object[]{this, videoConf, confUserId, error});
            return;
        }
        // String concatenation renders a null confUserId or error as the text null and a non-null
        // error through its toString, so a log line is written even when a value is missing.
        AlivcLogUtil.logW(TAG, "onAudioPublishFailure confUserId = " + confUserId + " error = " + error);
    }

    @Override
    public void onAudioPublishSuccess(@NonNull AlivcVideoConf videoConf, String confUserId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17565")) {
            change.ipc$dispatch("17565", new Object[]{this, videoConf, confUserId});
            return;
        }
        AlivcLogUtil.logI(TAG, "onAudioPublishSuccess confUserId = " + confUserId);
    }

    @Override
    public void onAudioUnPublishFailure(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfError error) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17574")) {
            change.ipc$dispatch("17574", new Object[]{this, videoConf, confUserId, error});
            return;
        }
        AlivcLogUtil.logW(TAG, "onAudioUnPublishFailure confUserId = " + confUserId + " error = " + error);
    }

    @Override
    public void onAudioUnPublishSuccess(@NonNull AlivcVideoConf videoConf, String confUserId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17584")) {
            change.ipc$dispatch("17584", new Object[]{this, videoConf, confUserId});
            return;
        }
        AlivcLogUtil.logI(TAG, "onAudioUnPublishSuccess confUserId = " + confUserId);
    }

    @Override
    public void onFirstAudioPacketSent(@NonNull AlivcVideoConf videoConf, String confUserId, int timeCost) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17753")) {
            // The int timeCost is autoboxed to an Integer to fit in the Object array passed to the
            // hook.
            change.ipc$dispatch("17753", new Object[]{this, videoConf, confUserId, timeCost});
            return;
        }
        // timeCost is logged exactly as passed, with no unit conversion or check on its range.
        AlivcLogUtil.logI(TAG, "onFirstAudioPacketSent confUserId = " + confUserId + " timeCost = " + timeCost);
    }

    @Override
    public void onFirstVideoPacketSent(@NonNull AlivcVideoConf videoConf, String confUserId, int timeCost) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18036")) {
            change.ipc$dispatch("18036", new Object[]{this, videoConf, confUserId, timeCost});
            return;
        }
        AlivcLogUtil.logI(TAG, "onFirstVideoPacketSent confUserId = " + confUserId + " timeCost = " + timeCost);
    }

    @Override
    public void onVideoPublishFailure(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfError error) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18159")) {
            change.ipc$dispatch("18159", new Object[]{this, videoConf, confUserId, error});
            return;
        }
        // Failures go to warning level, matching the audio failure callbacks, while successes stay
        // at info.
        AlivcLogUtil.logW(TAG, "onVideoPublishFailure confUserId = " + confUserId + " error = " + error);
    }

    @Override
    public void onVideoPublishSuccess(@NonNull AlivcVideoConf videoConf, String confUserId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18164")) {
            change.ipc$dispatch("18164", new Object[]{this, videoConf, confUserId});
            return;
        }
        AlivcLogUtil.logI(TAG, "onVideoPublishSuccess confUserId = " + confUserId);
    }

    @Override
    public void onVideoUnPublishFailure(@NonNull AlivcVideoConf videoConf, String confUserId, AlivcVideoConfError error) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18169")) {
            change.ipc$dispatch("18169", new Object[]{this, videoConf, confUserId, error});
            return;
        }
        AlivcLogUtil.logW(TAG, "onVideoUnPublishFailure confUserId = " + confUserId + " error = " + error);
    }

    @Override
    public void onVideoUnPublishSuccess(@NonNull AlivcVideoConf videoConf, String confUserId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18174")) {
            change.ipc$dispatch("18174", new Object[]{this, videoConf, confUserId});
            return;
        }
        // Within this class nothing else calls this method, so an override that skips super loses
        // only this log line.
        AlivcLogUtil.logI(TAG, "onVideoUnPublishSuccess confUserId = " + confUserId);
    }
}
