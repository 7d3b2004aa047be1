/*
 * Gives the crumb trail a different item layout while keeping the parent's trimming, styling and
 * scrolling; its two color getters return the same color resources the parent uses.
 */
package com.alibaba.android.user.contact.organization.base;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.user.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * The parent calls these overrides when it inflates or restyles items, so they apply to every
 * crumb this view shows.
 */
public class BreadcrumbTrail extends BreadCrumbsView {
    private static transient IpChange $ipChange;
    public BreadcrumbTrail(Context context) {
        super(context);
    }

    public BreadcrumbTrail(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BreadcrumbTrail(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public int getLayout() {
        // Read on each addBreadCrumbsItem call to inflate that crumb's view.
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "53876")) {
            return (int) $ipChange.ipc$dispatch("53876", new Object[]{this});
        }
        return R.layout.bread_crumb_trail;
    }

    @Override
    public int getSelectedColor() {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "53880")) {
            return (int) $ipChange.ipc$dispatch("53880", new Object[]{this});
        }
        // Applied to the earlier, tappable crumbs.
        return getResources().getColor(R.color.common_default_gray_color);
    }

    @Override
    public int getUnSelectedColor() {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "53882")) {
            return (int) $ipChange.ipc$dispatch("53882", new Object[]{this});
        }
        // Applied to the last crumb.
        return getResources().getColor(R.color.common_default_gray75_color);
    }
}
