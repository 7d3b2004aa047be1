/*
 * Reports visibility changes to a listener: setVisibility forwards a value only when it differs
 * from the one last reported, so repeated calls with the same value fire once.
 */
package com.alibaba.android.uc.business.bailing.widget.panel;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class VisibleObserverFrameLayout extends FrameLayout {
    private static transient IpChange $ipChange;
    /**
     * Stays null until the first report, and is not updated while no listener is set, so the first
     * call after a listener is set always reports.
     */
    private Integer lastVisibility = null;
    private IVisibleChangeListener visibleChangeListener;

    public VisibleObserverFrameLayout(@NonNull Context context) {
        super(context);
    }

    @Override // android.view.View
    public void setVisibility(int visibility) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75700")) {
            ipChange.ipc$dispatch("75700", new Object[]{this, Integer.valueOf(visibility)});
            return;
        }
        super.setVisibility(visibility);
        IVisibleChangeListener iVisibleChangeListener = this.visibleChangeListener;
        if (iVisibleChangeListener != null) {
            Integer num = this.lastVisibility;
            // For example, VISIBLE, VISIBLE, GONE produces two callbacks, for VISIBLE and then
            // GONE.
            if (num == null || num.intValue() != visibility) {
                this.lastVisibility = Integer.valueOf(visibility);
                this.visibleChangeListener.onVisibleChange(visibility);
            }
        }
    }

    public void setVisibleChangeListener(IVisibleChangeListener iVisibleChangeListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75705")) {
            ipChange.ipc$dispatch("75705", new Object[]{this, iVisibleChangeListener});
            return;
        }
        this.visibleChangeListener = iVisibleChangeListener;
    }
}
