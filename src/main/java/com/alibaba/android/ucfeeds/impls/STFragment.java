/*
 * Hosts an AbsPager as a fragment's view and keeps the pager manager for that pager's context in
 * step with the fragment lifecycle. The pager given to setContentView is returned from
 * onCreateView, pushed onto the manager on attach, popped on stop and pushed again on the next
 * resume. mPagerPopped records whether the pager is currently popped. init stores the activity
 * used to find the broadcast center, which is told of pause, resume and stop. Back presses, page
 * selection, bottom-tab clicks and the immersive-switch callback go on to the pager or its
 * manager, and visibility changes go to an optional listener.
 */
package com.alibaba.android.ucfeeds.impls;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventCenter;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.pager.AbsPager;
import com.alibaba.android.ucfeeds.base.FeedsFragment;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.IObserver;

public class STFragment extends FeedsFragment {
    /**
     * When AndroidInstantRuntime reports support for a method's id, that method hands its
     * arguments to this handler and returns the handler's result, skipping the body that follows.
     */
    private static transient IpChange $ipChange;
    private FragmentVisibilityListener visibilityListener;
    /**
     * True between onStop popping the pager and the next onResume pushing it back. onAttach clears
     * it, so the first resume after attach does not push a second time.
     */
    private boolean mPagerPopped;
    /**
     * Set through setContentView, and must be set before the fragment attaches, because onAttach,
     * onCreateView and getPagerContext all read it.
     */
    protected AbsPager mContentView;
    /**
     * The activity taken in init. It is used only as the key for BroadcastHub lookups, while
     * pager-manager lookups use the pager's own context.
     */
    protected Context mContext;

    private Context getPagerContext() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100290")) {
            return (Context) ipChange.ipc$dispatch("100290", new Object[]{this});
        }
        return this.mContentView.getContext();
    }

    /**
     * Must run before onPause, onResume or onStop, so that those methods have a context for the
     * broadcast center lookup.
     */
    public void init(int i, STActivityContext sTActivityContext, IObserver iObserver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100291")) {
            ipChange.ipc$dispatch("100291", new Object[]{this, i, sTActivityContext, iObserver});
            return;
        }
        this.mContext = sTActivityContext.getActivity();
    }

    @Override
    public void onAttach(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100292")) {
            ipChange.ipc$dispatch("100292", new Object[]{this, context});
            return;
        }
        super.onAttach(context);
        // Registers the pager when the fragment attaches and marks it as present, so the onResume
        // that follows skips its own push.
        STAppContext.getPagerManager(getPagerContext()).pushPager(this.mContentView);
        this.mPagerPopped = false;
    }

    @Override
    public boolean onBackPressed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100293")) {
            return (Boolean) ipChange.ipc$dispatch("100293", new Object[]{this});
        }
        // The pager manager gets the back press first. The base fragment handles it only when the
        // manager reports that it did not consume it.
        return STAppContext.getPagerManager(getPagerContext()).onBackPressed() || super.onBackPressed();
    }

    @Override
    public void onBottomTabClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100294")) {
            ipChange.ipc$dispatch("100294", new Object[]{this});
            return;
        }
        this.mContentView.onBottomTabClick();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100295")) {
            return (View) ipChange.ipc$dispatch("100295", new Object[]{this, layoutInflater, viewGroup, bundle});
        }
        return this.mContentView;
    }

    @Override
    public void onPageSelected(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100296")) {
            ipChange.ipc$dispatch("100296", new Object[]{this, z});
            return;
        }
        // Tells the manager whether this pager's page has become selected or deselected.
        STAppContext.getPagerManager(getPagerContext()).onPagerSwitch(this.mContentView, z);
    }

    @Override
    public void onPause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100297")) {
            ipChange.ipc$dispatch("100297", new Object[]{this});
            return;
        }
        super.onPause();
        BroadcastEventCenter broadcastEventCenter = BroadcastHub.get(this.mContext);
        if (broadcastEventCenter != null) {
            broadcastEventCenter.broadcast(BroadcastEventId.ActivityId.ON_FRAGMENT_PAUSE);
        }
    }

    @Override
    public void onResume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100298")) {
            ipChange.ipc$dispatch("100298", new Object[]{this});
            return;
        }
        super.onResume();
        // Trace: attach pushes and clears the flag, so the first resume skips this block. Stop
        // pops and sets the flag, so the next resume pushes the same pager back and clears the
        // flag again.
        if (this.mPagerPopped) {
            STAppContext.getPagerManager(getPagerContext()).pushPager(this.mContentView);
            this.mPagerPopped = false;
        }
        BroadcastEventCenter broadcastEventCenter = BroadcastHub.get(this.mContext);
        if (broadcastEventCenter != null) {
            // Unlike the pause and stop broadcasts, the resume broadcast carries the pager as its
            // payload.
            broadcastEventCenter.broadcast(BroadcastEventId.ActivityId.ON_FRAGMENT_RESUME, this.mContentView);
        }
    }

    @Override
    public void onStop() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100299")) {
            ipChange.ipc$dispatch("100299", new Object[]{this});
            return;
        }
        super.onStop();
        STAppContext.getPagerManager(getPagerContext()).popPager(this.mContentView);
        this.mPagerPopped = true;
        BroadcastEventCenter broadcastEventCenter = BroadcastHub.get(this.mContext);
        if (broadcastEventCenter != null) {
            broadcastEventCenter.broadcast(BroadcastEventId.ActivityId.ON_FRAGMENT_STOP);
        }
    }

    public void setContentView(AbsPager absPager) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100300")) {
            ipChange.ipc$dispatch("100300", new Object[]{this, absPager});
            return;
        }
        this.mContentView = absPager;
    }

    public void setFragmentLifeCycleCallback(FragmentVisibilityListener fragmentVisibilityListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100301")) {
            ipChange.ipc$dispatch("100301", new Object[]{this, fragmentVisibilityListener});
            return;
        }
        this.visibilityListener = fragmentVisibilityListener;
    }

    @Override
    public void setOnImmersiveSwitchCallback(FeedsFragment.OnImmersiveSwitchCallback onImmersiveSwitchCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100302")) {
            ipChange.ipc$dispatch("100302", new Object[]{this, onImmersiveSwitchCallback});
            return;
        }
        super.setOnImmersiveSwitchCallback(onImmersiveSwitchCallback);
        AbsPager absPager = this.mContentView;
        // A pager set after this call does not get the callback from here; only the base class
        // keeps it.
        if (absPager != null) {
            absPager.setOnImmersiveSwitchCallback(onImmersiveSwitchCallback);
        }
    }

    @Override
    public void setUserVisibleHint(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100303")) {
            ipChange.ipc$dispatch("100303", new Object[]{this, z});
            return;
        }
        super.setUserVisibleHint(z);
        FragmentVisibilityListener fragmentVisibilityListener = this.visibilityListener;
        // With no listener set, the hint reaches only the base class.
        if (fragmentVisibilityListener != null) {
            fragmentVisibilityListener.onVisibleChanged(z);
        }
    }

    /**
     * Receives the visible flag from setUserVisibleHint once it is registered through
     * setFragmentLifeCycleCallback.
     */
    public interface FragmentVisibilityListener {
        void onVisibleChanged(boolean z);
    }
}
