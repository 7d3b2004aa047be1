/*
 * Keeps the recorder's list of finished clips plus an optional in-progress clip, and notifies
 * registered listeners when they change. Recording drives it in order: onRecordFrame creates or
 * updates currentRecordClip with a time value, and onRecordPaused copies that time into a new
 * READY clip appended to clips, then clears the in-progress one. The total recorded duration is
 * always taken from the wrapped AliyunIClipManager, while maxDuration, minDuration,
 * unlimitedDuration and jumpTime set the limits checked against it. Index-based access treats the
 * in-progress clip as one extra item after the finished ones.
 */
package cn.alrebex.android.videorecorder.ui.view.recordline;

import android.util.Log;

import cn.alrebex.android.videorecordersdk.SnapVideoHelper;

import com.aliyun.svideosdk.recorder.AliyunIClipManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;

public class RecorderClipManager {
    private static transient IpChange $ipChange;

    /**
     * Receives deletion events through notifyClipDelete; a null clip means the whole list was
     * cleared.
     */
    public static interface Listener {

        public void onClipCreate(RecorderClipManager clipManager, VideoBean clip);

        public void onClipDelete(RecorderClipManager clipManager,
                VideoBean deletedClip);

        public void onClipListChange(RecorderClipManager recorderClipManager);

    }

    /**
     * Called for every frame update, every finished clip and every selection change, with the clip
     * concerned.
     */
    public static interface OnClipChangeListener {

        public void onClipChange(RecorderClipManager recorderClipManager,
                VideoBean clip);

    }

    /**
     * Threshold in the same units as clip times and durations, used both for a too-short last clip
     * and for the remaining-duration check.
     */
    private final int jumpTime = 200;
    private AliyunIClipManager clipManager;

    private boolean unlimitedDuration = false;
    private int maxDuration;
    private int minDuration;
    private final ArrayList<OnClipChangeListener> clipChangeListeners;
    private final ArrayList<Listener> listeners;
    /**
     * Finished clips in recording order; the last element is the one removed or selected by
     * removeCurrentClip and setLastClipSelected.
     */
    private final ArrayList<VideoBean> clips;

    /**
     * Clip currently being recorded, or null between a pause and the next frame; it is never added
     * to clips itself.
     */
    private VideoBean currentRecordClip;

    public RecorderClipManager(AliyunIClipManager aliyunIClipManager) {
        this.clipChangeListeners = new ArrayList<OnClipChangeListener>();
        this.listeners = new ArrayList<Listener>();
        this.clips = new ArrayList<VideoBean>();
        clipManager = aliyunIClipManager;
        // Each construction runs the SDK helper's initialisation.
        SnapVideoHelper.initSVideoSdk();
    }

    private void notifyClipChange(VideoBean clip) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14334")) {
            ipChange.ipc$dispatch("14334", new Object[]{this, clip});
            return;
        }
        for (OnClipChangeListener listener : clipChangeListeners) {
            listener.onClipChange(RecorderClipManager.this, clip);
        }
    }

    private void notifyClipDelete(VideoBean clip) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14376")) {
            ipChange.ipc$dispatch("14376", new Object[]{this, clip});
            return;
        }
        for (Listener listener : listeners) {
            listener.onClipDelete(RecorderClipManager.this, clip);
        }
    }

    private long getLastClipTime() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14543")) {
            return (long) ipChange.ipc$dispatch("14543", new Object[]{this});
        }
        if (clips.isEmpty()) {
            // -1 marks that there is no finished clip, which isLastClipMinTime rejects by
            // requiring a non-negative time.
            return -1L;
        }
        VideoBean bean = clips.get(clips.size() - 1);
        Log.e("AliYunLog", "get last clip time:" + bean.videoTimes);
        return bean.videoTimes;
    }

    private int getRemainingDuration() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14668")) {
            return (int) ipChange.ipc$dispatch("14668", new Object[]{this});
        }
        if (unlimitedDuration) {
            return Integer.MAX_VALUE;
        }

        // Clamped at 0 once the recorded duration passes the limit. For example, max 15000 and
        // duration 14850 leave 150, so isReachJumpTime becomes true. With unlimitedDuration the
        // result is Integer.MAX_VALUE and that check stays false.
        return Math.max(maxDuration - getDuration(), 0);
    }

    public void addClipChangeListener(OnClipChangeListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14256")) {
            ipChange.ipc$dispatch("14256", new Object[]{this, listener});
            return;
        }
        clipChangeListeners.add(listener);
    }

    public void addListener(Listener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14271")) {
            ipChange.ipc$dispatch("14271", new Object[]{this, listener});
            return;
        }
        listeners.add(listener);
    }

    public void clear() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14314")) {
            ipChange.ipc$dispatch("14314", new Object[]{this});
            return;
        }
        clips.clear();
        // Listeners receive null as the deleted clip here, and currentRecordClip is left
        // untouched.
        notifyClipDelete(null);
    }

    public void emptyCurrentRecordClip() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14399")) {
            ipChange.ipc$dispatch("14399", new Object[]{this});
            return;
        }
        currentRecordClip = null;
    }

    public VideoBean getClip(int index) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14403")) {
            return (VideoBean) ipChange.ipc$dispatch("14403", new Object[]{this, index});
        }
        // Index clips.size() returns the in-progress clip, which may be null. Other indices must
        // lie within clips, or the list throws IndexOutOfBoundsException.
        if (index == clips.size()) {
            return currentRecordClip;
        } else {
            return clips.get(index);
        }
    }

    public int getClipCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14440")) {
            return (int) ipChange.ipc$dispatch("14440", new Object[]{this});
        }
        return clips.size() + (currentRecordClip != null ? 1 : 0);//正在拍摄的段也算一段
    }

    public VideoBean getCurrentRecordClip() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14478")) {
            return (VideoBean) ipChange.ipc$dispatch("14478", new Object[]{this});
        }
        return currentRecordClip;
    }

    public int getDuration() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14488")) {
            return (int) ipChange.ipc$dispatch("14488", new Object[]{this});
        }
        // Duration comes from the SDK clip manager, not from summing the clips held here.
        return clipManager.getDuration();
    }

    public float getMaxDuration() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14599")) {
            return (float) ipChange.ipc$dispatch("14599", new Object[]{this});
        }
        // Returned as a float; the timeline uses it as its bar chart's weight sum.
        return maxDuration;
    }

    public int getMinDuration() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14655")) {
            return (int) ipChange.ipc$dispatch("14655", new Object[]{this});
        }
        return minDuration;
    }

    public boolean isEmpty() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14677")) {
            return (boolean) ipChange.ipc$dispatch("14677", new Object[]{this});
        }
        // Counts only finished clips, so an in-progress clip alone still reads as empty.
        return clips.isEmpty();
    }

    public boolean isLastClipMinTime() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14689")) {
            return (boolean) ipChange.ipc$dispatch("14689", new Object[]{this});
        }
        // True only for a finished last clip whose time lies in 0..jumpTime, e.g. 150. An empty
        // list yields -1 and so false.
        return getLastClipTime() >= 0 && getLastClipTime() <= jumpTime;
    }

    public boolean isMaxDurationReached() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14694")) {
            return (boolean) ipChange.ipc$dispatch("14694", new Object[]{this});
        }
        if (unlimitedDuration) {
            return false;
        }

        // Adds the in-progress clip's time to the SDK duration; e.g. 12000 plus 3000 meets a
        // maxDuration of 15000.
        final long duration
                = getDuration() + (currentRecordClip == null ? 0 : currentRecordClip.videoTimes);
        return duration >= maxDuration;
    }

    public boolean isMinDurationReached() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14731")) {
            return (boolean) ipChange.ipc$dispatch("14731", new Object[]{this});
        }
        // Unlike isMaxDurationReached, the in-progress clip's time is not added.
        return getDuration() >= minDuration;
    }

    //是否达到跳跃时间
    public boolean isReachJumpTime() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14750")) {
            return (boolean) ipChange.ipc$dispatch("14750", new Object[]{this});
        }
        return getRemainingDuration() <= jumpTime;
    }

    public boolean isUnEmpty() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14781")) {
            return (boolean) ipChange.ipc$dispatch("14781", new Object[]{this});
        }
        return !clips.isEmpty();
    }

    public void onRecordFrame(long videoTimes) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14823")) {
            ipChange.ipc$dispatch("14823", new Object[]{this, videoTimes});
            return;
        }
        // The in-progress clip is created lazily on the first frame after a pause or at the start.
        if (currentRecordClip == null) {
            currentRecordClip = new VideoBean();
        }

        // Overwrites rather than accumulates, so callers pass the clip's whole time so far.
        currentRecordClip.videoTimes = videoTimes;

        notifyClipChange(currentRecordClip);
    }

    public void onRecordPaused() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14882")) {
            ipChange.ipc$dispatch("14882", new Object[]{this});
            return;
        }
        // Nothing is stored when no frame arrived since the last pause or the time is negative, so
        // a repeated pause adds no duplicate clip.
        if (currentRecordClip == null || currentRecordClip.videoTimes < 0) {
            return;
        }
        // The finished clip is a new object in READY state, and the in-progress bean is dropped.
        final VideoBean newClip = new VideoBean();
        newClip.videoTimes = currentRecordClip.videoTimes;
        newClip.setState(VideoBean.State.READY);

        clips.add(newClip);
        currentRecordClip = null;

        notifyClipChange(newClip);
    }

    public void removeCurrentClip() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14912")) {
            ipChange.ipc$dispatch("14912", new Object[]{this});
            return;
        }
        if (clips.isEmpty()) {
            return;
        }

        // Removes the last finished clip, not currentRecordClip, and does nothing when the list is
        // empty.
        final VideoBean deleted = clips.get(clips.size() - 1);
        clips.remove(clips.size() - 1);

        notifyClipDelete(deleted);
    }

    public void setLastClipSelected(boolean selected) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14935")) {
            ipChange.ipc$dispatch("14935", new Object[]{this, selected});
            return;
        }
        if (clips.isEmpty()) {
            return;
        }

        final VideoBean selectedClip = clips.get(clips.size() - 1);
        // Toggles between SELECTED and READY, overwriting whatever state the clip had.
        selectedClip.setState(selected
                ? VideoBean.State.SELECTED : VideoBean.State.READY);
        notifyClipChange(selectedClip);
    }

    public void setMaxDuration(int maxDuration) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14975")) {
            ipChange.ipc$dispatch("14975", new Object[]{this, maxDuration});
            return;
        }
        this.maxDuration = maxDuration;
    }

    public void setMinDuration(int minDuration) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14993")) {
            ipChange.ipc$dispatch("14993", new Object[]{this, minDuration});
            return;
        }
        this.minDuration = minDuration;
    }

    public void setUnlimitedDuration(boolean unlimitedDuration) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15036")) {
            ipChange.ipc$dispatch("15036", new Object[]{this, unlimitedDuration});
            return;
        }
        // When true, isMaxDurationReached is always false and the remaining duration is treated as
        // unbounded.
        this.unlimitedDuration = unlimitedDuration;
    }
}
