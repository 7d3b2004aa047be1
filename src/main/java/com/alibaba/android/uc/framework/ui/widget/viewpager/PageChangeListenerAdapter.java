/*
 * Supplies empty implementations of all three ViewPager page-change callbacks, so a subclass
 * overrides only the ones it needs. Each one does nothing unless AndroidInstantRuntime.support
 * accepts its string key, in which case its arguments go to ipc$dispatch.
 */
package com.alibaba.android.uc.framework.ui.widget.viewpager;

import androidx.viewpager.widget.ViewPager;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class PageChangeListenerAdapter implements ViewPager.OnPageChangeListener {
    private static transient IpChange $ipChange;

    /**
     * Nothing follows the hook, so without it the event is ignored; a subclass must override to
     * react to scroll state changes.
     */
    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageScrollStateChanged(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93741")) {
            ipChange.ipc$dispatch("93741", new Object[]{this, Integer.valueOf(i)});
        }
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageScrolled(int i, float f, int i2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93742")) {
            ipChange.ipc$dispatch("93742", new Object[]{this, Integer.valueOf(i), Float.valueOf(f), Integer.valueOf(i2)});
        }
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageSelected(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93743")) {
            ipChange.ipc$dispatch("93743", new Object[]{this, Integer.valueOf(i)});
        }
    }
}
