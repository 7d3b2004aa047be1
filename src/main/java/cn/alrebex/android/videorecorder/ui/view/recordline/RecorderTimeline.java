/*
 * Turns the clip manager's clips into a segmented bar drawn as the background of the clip_list
 * view. It acts as the ChartAdapter of its own HSegmentedBarChartDrawable. The weight sum is the
 * manager's max duration and each segment's weight is that clip's videoTimes, so a clip's width is
 * its share of the maximum. The constructor wires the views, installs the drawable and binds the
 * manager. After that, every manager callback only invalidates the drawable, so the next draw
 * rereads the manager. Adapter keys it does not handle fall through to ChartAdapter.Stub.
 */
package cn.alrebex.android.videorecorder.ui.view.recordline;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import cn.alrebex.android.videorecorder.R;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class RecorderTimeline extends ChartAdapter.Stub implements RecorderClipManager.OnClipChangeListener,
        RecorderClipManager.Listener {
    private static transient IpChange $ipChange;

    private final View rootView, clipList;

    private final View minDurationSpacer;
    private final LinearLayout timelineUnderlay;

    private RecorderClipManager clipManager;

    private final HSegmentedBarChartDrawable barChartDrawable =
            new HSegmentedBarChartDrawable();

    /**
     * Reused state array for the shared item drawable, rewritten on every getDrawable call.
     */
    private final int[] stateSet = new int[2];
    /**
     * One drawable instance serves every segment. This works because the chart sets its bounds and
     * draws it before asking for the next item.
     */
    private Drawable itemDrawable;

    public RecorderTimeline(View root, RecorderClipManager clipManager) {
        rootView = root;
        clipList = root.findViewById(R.id.clip_list);
        timelineUnderlay =
                (LinearLayout) root.findViewById(R.id.timeline_underlay);
        minDurationSpacer = root.findViewById(
                R.id.min_capture_duration_spacer);

        // The chart's draw reads count, weights and drawables back through this object.
        barChartDrawable.setAdapter(this);
        clipList.setBackgroundDrawable(barChartDrawable);

        itemDrawable = root.getResources().getDrawable(R.drawable.taorecorder_timeline_clip_selector);

        // bindManager runs last because it needs the spacer and underlay views found above.
        bindManager(clipManager);
    }

    private void refreshDrawable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15476")) {
            ipChange.ipc$dispatch("15476", new Object[]{this});
            return;
        }
        barChartDrawable.invalidateSelf();
    }

    private void bindManager(RecorderClipManager clipManager) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15542")) {
            ipChange.ipc$dispatch("15542", new Object[]{this, clipManager});
            return;
        }
        this.clipManager = clipManager;

        clipManager.addClipChangeListener(this);
        this.clipManager.addListener(this);

        final LinearLayout.LayoutParams plh =
                (LinearLayout.LayoutParams) minDurationSpacer
                        .getLayoutParams();
        // With weight minDuration inside a weight sum of maxDuration, the spacer takes
        // minDuration/maxDuration of the underlay, e.g. 3000 of 15000 is one fifth, the same
        // proportion the bar chart uses. Both values are read once here, so later limit changes do
        // not resize the spacer.
        plh.weight = this.clipManager.getMinDuration();
        minDurationSpacer.setLayoutParams(plh);

        timelineUnderlay.setWeightSum(this.clipManager.getMaxDuration());

        refreshDrawable();
    }

    public void destory() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15090")) {
            ipChange.ipc$dispatch("15090", new Object[]{this});
            return;
        }
        // Teardown only stops the animation.
        stopAnim();
    }

    @Override
    public int getCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15098")) {
            return (int) ipChange.ipc$dispatch("15098", new Object[]{this});
        }
        return clipManager.getClipCount();
    }

    @Override
    public Drawable getDrawable(int index) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15169")) {
            return (Drawable) ipChange.ipc$dispatch("15169", new Object[]{this, index});
        }
        // index may equal the finished-clip count, in which case the in-progress clip is returned.
        final VideoBean clip = clipManager.getClip(index);
        // READY maps to enabled, SELECTED to checked and selected, and CAPTURING to an empty
        // state; an unused slot is 0.
        switch (clip.getState()) {
            case READY:
                stateSet[0] = android.R.attr.state_enabled;
                stateSet[1] = 0;
                break;
            case SELECTED:
                stateSet[0] = android.R.attr.state_checked;
                stateSet[1] = android.R.attr.state_selected;
                break;
            case CAPTURING:
                stateSet[0] = 0;
                stateSet[1] = 0;
                break;
        }

        // The shared stateSet array is changed in place. Clearing the state first makes the
        // following setState see a different array, instead of one equal to what the drawable
        // already holds.
        itemDrawable.setState(null);

        itemDrawable.setState(stateSet);

        itemDrawable.invalidateSelf();
        return itemDrawable;
    }

    @Override
    public float getFloat(int index) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15425")) {
            return (float) ipChange.ipc$dispatch("15425", new Object[]{this, index});
        }
        switch (index) {
            case HSegmentedBarChartDrawable.KEY_WEIGHT_SUM:
                // The whole bar spans the maximum duration. Other keys fall to the Stub, which
                // throws unless the hook handles them.
                return clipManager.getMaxDuration();
            default:
                return super.getFloat(index);
        }
    }

    @Override
    public float getFloat(int index, int which) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15247")) {
            return (float) ipChange.ipc$dispatch("15247", new Object[]{this, index, which});
        }
        // The clip is fetched before the key is checked, so the index must be valid for every key.
        final VideoBean clip = clipManager.getClip(index);
        switch (which) {
            case HSegmentedBarChartDrawable.KEY_WEIGHT:

                return clip.videoTimes;
            default:
                return super.getFloat(index, which);
        }
    }

    public View getView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15468")) {
            return (View) ipChange.ipc$dispatch("15468", new Object[]{this});
        }
        return rootView;
    }

    @Override
    public void onClipChange(RecorderClipManager recorderClipManager,
            VideoBean clip) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15490")) {
            ipChange.ipc$dispatch("15490", new Object[]{this, recorderClipManager, clip});
            return;
        }
        // Each manager callback here only invalidates; the drawable rereads all data on its next
        // draw.
        refreshDrawable();
    }

    @Override
    public void onClipCreate(RecorderClipManager recorderClipManager,
            VideoBean clip) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15511")) {
            ipChange.ipc$dispatch("15511", new Object[]{this, recorderClipManager, clip});
            return;
        }
        refreshDrawable();
    }

    @Override
    public void onClipDelete(RecorderClipManager recorderClipManager,
            VideoBean deletedClip) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15513")) {
            ipChange.ipc$dispatch("15513", new Object[]{this, recorderClipManager, deletedClip});
            return;
        }
        refreshDrawable();
    }

    @Override
    public void onClipListChange(RecorderClipManager recorderClipManager) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15523")) {
            ipChange.ipc$dispatch("15523", new Object[]{this, recorderClipManager});
            return;
        }
        refreshDrawable();
    }

    public void setItemDrawable(int drawableId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15558")) {
            ipChange.ipc$dispatch("15558", new Object[]{this, drawableId});
            return;
        }
        // Replaces the shared segment drawable without invalidating, so it shows from the next
        // redraw.
        itemDrawable = rootView.getResources().getDrawable(drawableId);
    }

    public void startAnim() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15592")) {
            ipChange.ipc$dispatch("15592", new Object[]{this});
        }
    }

    public void stopAnim() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "15603")) {
            ipChange.ipc$dispatch("15603", new Object[]{this});
        }
    }
}
