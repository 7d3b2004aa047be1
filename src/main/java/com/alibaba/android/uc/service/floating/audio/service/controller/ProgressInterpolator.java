/*
 * Holds one optional IProgressInterpolator in a single shared instance so other code can supply
 * the position and duration shown by the audio floating view. The singleton's own getters forward
 * to the held interpolator and return -1 when none is set. getInterpolator returns the held one or
 * null, and AudioFloatingPresenter uses that null to fall back to the player's own values.
 * setInterpolator replaces the held one and removeInterpolator clears it.
 */
package com.alibaba.android.uc.service.floating.audio.service.controller;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ProgressInterpolator implements IProgressInterpolator {
    private static transient IpChange $ipChange;
    /**
     * Null until setInterpolator is called, and null again after removeInterpolator.
     */
    private IProgressInterpolator interpolator;

    public static ProgressInterpolator getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96068")) {
            return (ProgressInterpolator) ipChange.ipc$dispatch("96068", new Object[0]);
        }
        return SingletonHolder.instance;
    }

    private ProgressInterpolator() {
    }

    @Override
    public long getCurrentPosition() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96066")) {
            return ((Long) ipChange.ipc$dispatch("96066", new Object[]{this})).longValue();
        }
        IProgressInterpolator iProgressInterpolator = this.interpolator;
        if (iProgressInterpolator == null) {
            // -1 marks that no interpolator is set; callers of getInterpolator see null in the
            // same case.
            return -1L;
        }
        return iProgressInterpolator.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96067")) {
            return ((Long) ipChange.ipc$dispatch("96067", new Object[]{this})).longValue();
        }
        IProgressInterpolator iProgressInterpolator = this.interpolator;
        if (iProgressInterpolator == null) {
            // Same -1 fallback as getCurrentPosition.
            return -1L;
        }
        return iProgressInterpolator.getDuration();
    }

    public IProgressInterpolator getInterpolator() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96069")) {
            return (IProgressInterpolator) ipChange.ipc$dispatch("96069", new Object[]{this});
        }
        return this.interpolator;
    }

    public void removeInterpolator() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "96070")) {
            this.interpolator = null;
        } else {
            ipChange.ipc$dispatch("96070", new Object[]{this});
        }
    }

    public void setInterpolator(IProgressInterpolator interpolator) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "96071")) {
            this.interpolator = interpolator;
        } else {
            ipChange.ipc$dispatch("96071", new Object[]{this, interpolator});
        }
    }

    /**
     * The instance is created on the first getInstance call, when the holder class is initialised.
     */
    private static class SingletonHolder {
        private static final ProgressInterpolator instance = new ProgressInterpolator();
    }
}
