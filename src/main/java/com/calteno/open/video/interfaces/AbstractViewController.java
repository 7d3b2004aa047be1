/*
 * Base for player UI controllers. The constructor creates a PlayerStateData, asks the subclass
 * which IState classes it cares about, and registers itself with the environment's state manager
 * for each of them. It then seeds the data with the current states and lets the subclass configure
 * that data. Later the state manager calls notifyStateChanged, which writes each new state into
 * the same data object, and refresh() asks that data to refresh. Each method first gives the
 * runtime patch hook a chance to take the call; if the hook takes it, the normal body is skipped.
 */
package com.calteno.open.video.interfaces;

import android.content.Context;
import android.view.View;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.StateChangedListener;
import com.calteno.open.mediacore.state.PlayerStateData;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractViewController<T> extends ThrottleClickListener implements StateChangedListener, IObserver, IProcessor {

    /**
     * Runtime patch hook. When support() accepts a method's key, the call is forwarded to the hook
     * with this and the arguments, and the body does not run.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    protected Context mContext;
    protected IObserver mObserver;
    protected IVideoEnv mPlayerEnv;
    protected PlayerStateData<T> mStateData;
    /**
     * Concerned state classes, filled by initConcernedState during construction. Their order
     * decides which state lands in each slot passed to initState.
     */
    protected List<Class<? extends IState>> list;

    /**
     * Order matters here. mStateData must exist before register(), which registers its dimensions
     * and initial states. initPlayerStateData runs afterwards, so the subclass sees data that is
     * already seeded. Both subclass hooks run inside this constructor, before any subclass field
     * initializers.
     */
    public AbstractViewController(Context context, IObserver observer, IVideoEnv playerEnv) {
        this.mContext = context;
        this.mObserver = observer;
        this.mPlayerEnv = playerEnv;
        this.mStateData = new PlayerStateData<>();

        register();
        initPlayerStateData(mStateData);
    }

    private void register() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43223")) {
            ipChange.ipc$dispatch("43223", new Object[]{this});
            return;
        }
        list = new ArrayList<>();
        initConcernedState(list);
        // With no concerned states, nothing is registered and the data gets no dimensions or
        // initial states; list is left empty rather than null.
        if (list.size() <= 0) {
            return;
        }
        mStateData.registeDimension(list);
        // Listeners are added from the last class to the first, so for a list [A, B] this
        // registers B and then A.
        for (int i = list.size() - 1; i >= 0; i--) {
            this.mPlayerEnv.getStateManager().registerListener(list.get(i), this);
        }
        // Current states are read in list order, so states[i] matches list.get(i). For [A, B],
        // initState receives {state of A, state of B}.
        IState[] states = new IState[list.size()];
        for (int i = 0, size = list.size(); i < size; i++) {
            states[i] = this.mPlayerEnv.getStateManager().getState(list.get(i));
        }
        mStateData.initState(states);
    }

    public abstract View getView();

    /**
     * Get concerned state list,then controller will registe yourself into playerenv
     *
     * @param list the concerned state list
     */
    protected abstract void initConcernedState(List<Class<? extends IState>> list);

    protected abstract void initPlayerStateData(PlayerStateData<T> stateData);

    @Override
    public void onSafeClick(View v) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43210")) {
            ipChange.ipc$dispatch("43210", new Object[]{this, v});
        }
    }

    /**
     * Empty unless patched; a subclass can override this to undo its own setup.
     */
    public void release() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43231")) {
            ipChange.ipc$dispatch("43231", new Object[]{this});
        }
    }

    public void onThemeChanged() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43212")) {
            ipChange.ipc$dispatch("43212", new Object[]{this});
        }
    }

    @Override
    public void notifyStateChanged(Class<? extends IState> clazz, IState oldState, IState newState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43202")) {
            ipChange.ipc$dispatch("43202", new Object[]{this, clazz, oldState, newState});
            return;
        }
        mStateData.setState(clazz, newState);

    }

    /**
     * Delegates to the state data, which holds the states gathered by register() and updated by
     * notifyStateChanged.
     */
    public void refresh() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43218")) {
            ipChange.ipc$dispatch("43218", new Object[]{this});
            return;
        }
        mStateData.refresh();
    }

    /**
     * Pairs a visibility flag with a drawable resource id. The id is boxed, so it can be null.
     */
    public static class ManipulatorData {
        public Integer mDrawableResId;
        public boolean mShouldShow;

        public ManipulatorData(boolean shouldShow, Integer drawableResId) {
            mDrawableResId = drawableResId;
            mShouldShow = shouldShow;
        }
    }
}
