/*
 * Holds one clip's recorded time and its display state for the timeline.
 */
package cn.alrebex.android.videorecorder.ui.view.recordline;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 对应一段视频
 */
public class VideoBean {
    private static transient IpChange $ipChange;
    /**
     * Time value of the clip, written by RecorderClipManager and used as the clip's weight in the
     * timeline bar.
     */
    public long videoTimes;

    public enum State {
        CAPTURING, READY, SELECTED
    };

    /**
     * New beans start READY, including the in-progress clip created on the first frame.
     */
    private State state = State.READY;

    public State getState() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15694")) {
            return (State) ipChange.ipc$dispatch("15694", new Object[]{this});
        }
        return state;
    }

    public void setState(State state) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15702")) {
            ipChange.ipc$dispatch("15702", new Object[]{this, state});
            return;
        }
        this.state = state;
    }

    @Override
    public String toString() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15714")) {
            return (String) ipChange.ipc$dispatch("15714", new Object[]{this});
        }
        // Only the time is printed; the state is left out.
        return "[videoTimes:" + videoTimes + "]";
    }
}
