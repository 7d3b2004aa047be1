/*
 * Layout manager that lets a caller switch vertical scrolling off and on and keeps view removal
 * from throwing. The scrollEnabled flag is set through setScrollEnabled, read by isIsScrollEnabled
 * and checked in canScrollVertically. The two removal overrides catch any exception from the base
 * class and report it to AssertUtil.fail instead of letting it propagate.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class ImmersiveLinearLayoutManager extends LinearLayoutManager {
    private static transient IpChange $ipChange;
    /**
     * Starts true, so a new manager scrolls like a plain LinearLayoutManager until
     * setScrollEnabled(false) is called.
     */
    private boolean scrollEnabled = true;

    public ImmersiveLinearLayoutManager(Context context) {
        super(context);
        // With prefetch off, RecyclerView does not build upcoming items ahead of time while
        // scrolling; items are created only when layout needs them.
        setItemPrefetchEnabled(false);
    }

    @Override
    public boolean canScrollVertically() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69235")) {
            return ((Boolean) ipChange.ipc$dispatch("69235", new Object[]{this})).booleanValue();
        }
        // Both conditions must hold: the flag and the base answer, which is false for a horizontal
        // orientation. For example, scrollEnabled false gives false even when the base would allow
        // vertical scrolling.
        if (!this.scrollEnabled || !super.canScrollVertically()) {
            return false;
        }
        return true;
    }

    public boolean isIsScrollEnabled() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69237")) {
            return ((Boolean) ipChange.ipc$dispatch("69237", new Object[]{this})).booleanValue();
        }
        return this.scrollEnabled;
    }

    @Override
    public void removeAndRecycleViewAt(int index, @NonNull RecyclerView.Recycler recycler) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69239")) {
            ipChange.ipc$dispatch("69239", new Object[]{this, Integer.valueOf(index), recycler});
            return;
        }
        // A failure during removal is reported and swallowed, so the exception never reaches the
        // caller's layout pass.
        try {
            super.removeAndRecycleViewAt(index, recycler);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    @Override
    public void removeViewAt(int index) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69243")) {
            ipChange.ipc$dispatch("69243", new Object[]{this, Integer.valueOf(index)});
            return;
        }
        try {
            super.removeViewAt(index);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    /**
     * Takes effect the next time RecyclerView asks canScrollVertically; nothing is laid out again
     * here.
     */
    public void setScrollEnabled(boolean flag) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69246")) {
            ipChange.ipc$dispatch("69246", new Object[]{this, Boolean.valueOf(flag)});
        } else {
            this.scrollEnabled = flag;
        }
    }
}
