/*
 * Filters and writes debug logs for RTC engine stats and video-frame callbacks through one shared
 * instance. Each on* callback checks its own enable flag and a non-null argument, then the focus
 * filter in isFocusUser. The two sample callbacks also pass through isThrottled, which keeps a
 * per-uid time in lastCallTimes. The setters change the focus uid and the flags the callbacks
 * read, so a change shows on the next callback. Local callbacks use the fixed key "myself_id", the
 * value setFocusSelf stores, while remote ones use the uid from the engine.
 */
package com.alibaba.android.teleconf.operation;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alivc.rtc.AliRtcEngine;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RtcDataManager {
    /**
     * When this is set and the runtime reports support for a method's key, each method passes its
     * arguments to ipc$dispatch and returns that result instead of running its own body.
     */
    private static transient IpChange $ipChange;

    private static final String TAG = "RtcDataManager";

    public static RtcDataManager getInstance() {
        IpChange ipChange = $ipChange;
        // Holder-class idiom: the JVM builds the instance once, when InstanceHolder is first
        // loaded, under class-init locking, so no explicit lock is needed here.
        return AndroidInstantRuntime.support(ipChange, "53647") ? (RtcDataManager) ipChange.ipc$dispatch("53647", new Object[0]) : InstanceHolder.instance;
    }

    /**
     * Uid whose stats and samples get logged. Null or empty means every uid passes isFocusUser,
     * and setFocusUser with null or empty brings back that state.
     */
    private String focusUid;

    private RtcDataManager() {
    }

    private static final class InstanceHolder {
        private static final RtcDataManager instance = new RtcDataManager();
    }

    /**
     * All flags start enabled, and each is read by exactly one callback, so turning one off
     * silences only that callback's log line.
     */
    private boolean rtcStatsLogEnabled = true;
    private boolean rtcAudioStatsLogEnabled = true;
    private boolean rtcRemoteAudioStatsLogEnabled = true;
    private boolean rtcLocalVideoStatsLogEnabled = true;
    private boolean rtcRemoteVideoStatsLogEnabled = true;
    private boolean rtcLocalVideoSampleLogEnabled = true;
    private boolean rtcRemoteVideoSampleLogEnabled = true;

    /**
     * Last passing call time per uid from SystemClock.elapsedRealtime. Entries are overwritten but never
     * removed here.
     */
    private final Map<String, Long> lastCallTimes = new ConcurrentHashMap<>();
    /**
     * Read once when the instance is built. When true, isThrottled lets every call through and
     * stores no time.
     */
    private final boolean debugMode = Foundation.isDebug();

    private boolean isFocusUser(String uid) {
        IpChange ipChange = $ipChange;
        // An empty focus means no filter. Example: focusUid "u1" passes "u1" and rejects "u2",
        // while a null focusUid passes both; a null uid against a set focus fails because equals
        // returns false.
        return AndroidInstantRuntime.support(ipChange, "53653")
            ? (Boolean) ipChange.ipc$dispatch("53653", new Object[]{this, uid})
            : TextUtils.isEmpty(focusUid) || focusUid.equals(uid);
    }

    // True when debugging or when at least one second has passed since the last recorded time for the uid, which is then updated.
    private boolean isThrottled(String uid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53660")) {
            return (Boolean) ipChange.ipc$dispatch("53660", new Object[]{this, uid});
        }
        if (debugMode) {
            return true;
        }
        long now = SystemClock.elapsedRealtime();
        // The time is stored only when the call passes, so the window is measured from the last
        // call that passed.
        long last = ConvertVoUtil.convertLong(lastCallTimes.get(uid));
        // Example: last 4200, now 5000 gives 800, so false. Now 5300 gives 1100, so true. A gap of
        // exactly 1000 also counts as true.
        if (now - last < 1000L) {
            return false;
        }
        lastCallTimes.put(uid, now);
        return true;
    }

    public void onAliRtcStats(final AliRtcEngine.AliRtcStats aliRtcStats) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53669")) {
            ipChange.ipc$dispatch("53669", new Object[]{this, aliRtcStats});
            return;
        }
        if (rtcStatsLogEnabled && aliRtcStats != null) {
            LogUtil.d(TAG, "onAliRtcStats : " + aliRtcStats.toString());
        }
    }

    public void onLocalVideoSample(AliRtcEngine.AliRtcVideoSourceType type, AliRtcEngine.AliRtcVideoSample sampleData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53675")) {
            ipChange.ipc$dispatch("53675", new Object[]{this, type, sampleData});
            return;
        }
        if (rtcLocalVideoSampleLogEnabled && sampleData != null) {
            // The throttle check runs first, and && short-circuits, so the stored time for
            // "myself_id" is updated even when the focus check then rejects the log; swapping the
            // order would start the window only for focused uids.
            if (isThrottled("myself_id") && isFocusUser("myself_id")) {
                LogUtil.d(TAG, "onLocalVideoSample : type = " + type + " width = " + sampleData.width + " height = " + sampleData.height);
            }
        }
    }

    public void onRemoteVideoSample(String uid, AliRtcEngine.AliRtcVideoSourceType type, AliRtcEngine.AliRtcVideoSample sampleData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53685")) {
            ipChange.ipc$dispatch("53685", new Object[]{this, uid, type, sampleData});
            return;
        }
        if (rtcRemoteVideoSampleLogEnabled && sampleData != null) {
            // Throttling is kept per uid, so two remote users can each log up to once a second; as
            // in onLocalVideoSample, the time is stored before the focus check.
            if (isThrottled(uid) && isFocusUser(uid)) {
                LogUtil.d(TAG, "onRemoteVideoSample : uid = " + uid + " type = " + type + " width = " + sampleData.width + " height = " + sampleData.height);
            }
        }
    }

    public void onRtcLocalAudioStats(final AliRtcEngine.AliRtcLocalAudioStats aliRtcLocalAudioStats) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53690")) {
            ipChange.ipc$dispatch("53690", new Object[]{this, aliRtcLocalAudioStats});
            return;
        }
        if (rtcAudioStatsLogEnabled && aliRtcLocalAudioStats != null) {
            // Stats callbacks have no throttle, so every call that passes the flag and focus check
            // writes a line.
            if (isFocusUser("myself_id")) {
                LogUtil.d(TAG, "onRtcLocalAudioStats : " + aliRtcLocalAudioStats.toString());
            }
        }
    }

    public void onRtcLocalVideoStats(final AliRtcEngine.AliRtcLocalVideoStats aliRtcLocalVideoStats) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53700")) {
            ipChange.ipc$dispatch("53700", new Object[]{this, aliRtcLocalVideoStats});
            return;
        }
        if (rtcLocalVideoStatsLogEnabled && aliRtcLocalVideoStats != null) {
            if (isFocusUser("myself_id")) {
                LogUtil.d(TAG, "onRtcLocalVideoStats : " + aliRtcLocalVideoStats.toString());
            }
        }
    }

    public void onRtcRemoteAudioStats(final AliRtcEngine.AliRtcRemoteAudioStats aliRtcRemoteVideoStats) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53709")) {
            ipChange.ipc$dispatch("53709", new Object[]{this, aliRtcRemoteVideoStats});
            return;
        }
        if (rtcRemoteAudioStatsLogEnabled && aliRtcRemoteVideoStats != null) {
            // Filtered by the userId carried inside the stats object, since this callback has no
            // separate uid argument.
            if (isFocusUser(aliRtcRemoteVideoStats.userId)) {
                LogUtil.d(TAG, "onRtcRemoteAudioStats : " + aliRtcRemoteVideoStats.toString());
            }
        }
    }

    public void onRtcRemoteVideoStats(final AliRtcEngine.AliRtcRemoteVideoStats aliRtcRemoteVideoStats) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53713")) {
            ipChange.ipc$dispatch("53713", new Object[]{this, aliRtcRemoteVideoStats});
            return;
        }
        if (rtcRemoteVideoStatsLogEnabled && aliRtcRemoteVideoStats != null) {
            if (isFocusUser(aliRtcRemoteVideoStats.userId)) {
                LogUtil.d(TAG, "onRtcRemoteVideoStats : " + aliRtcRemoteVideoStats.toString());
            }
        }
    }

    public void setFocusSelf() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53720")) {
            ipChange.ipc$dispatch("53720", new Object[]{this});
            return;
        }
        // Same key the local callbacks pass to isFocusUser, so afterwards only local stats and
        // samples are logged and every remote uid is filtered out.
        this.focusUid = "myself_id";
    }

    public void setFocusUser(String uid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53725")) {
            ipChange.ipc$dispatch("53725", new Object[]{this, uid});
            return;
        }
        // Null or empty removes the filter; any other value limits logging to callbacks with that
        // exact uid, which for local callbacks means "myself_id".
        this.focusUid = uid;
    }

    public void setRtcAudioStatsLog(boolean localAudio, boolean remoteAudio) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53731")) {
            ipChange.ipc$dispatch("53731", new Object[]{this, localAudio, remoteAudio});
            return;
        }
        // localAudio drives onRtcLocalAudioStats and remoteAudio drives onRtcRemoteAudioStats.
        this.rtcAudioStatsLogEnabled = localAudio;
        this.rtcRemoteAudioStatsLogEnabled = remoteAudio;
    }

    public void setRtcStatsLog(boolean log) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53739")) {
            ipChange.ipc$dispatch("53739", new Object[]{this, log});
            return;
        }
        // Only onAliRtcStats reads this flag, and that callback has no focus or throttle check.
        this.rtcStatsLogEnabled = log;
    }

    public void setRtcVideoSampleLog(boolean localVideo, boolean remoteVideo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53747")) {
            ipChange.ipc$dispatch("53747", new Object[]{this, localVideo, remoteVideo});
            return;
        }
        // Turning a sample flag off skips isThrottled for that callback, so no time is stored
        // while it is off.
        this.rtcLocalVideoSampleLogEnabled = localVideo;
        this.rtcRemoteVideoSampleLogEnabled = remoteVideo;
    }

    public void setRtcVideoStatsLog(boolean localVideo, boolean remoteVideo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53754")) {
            ipChange.ipc$dispatch("53754", new Object[]{this, localVideo, remoteVideo});
            return;
        }
        // localVideo drives onRtcLocalVideoStats and remoteVideo drives onRtcRemoteVideoStats.
        this.rtcLocalVideoStatsLogEnabled = localVideo;
        this.rtcRemoteVideoStatsLogEnabled = remoteVideo;
    }

}
