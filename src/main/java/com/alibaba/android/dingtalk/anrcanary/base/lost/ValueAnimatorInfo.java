/*
 * Extends the animator-class record with a ValueAnimator's property list, update listener names,
 * duration, repeat mode and count, and interpolator name. Each value is set on its own through a
 * setter and printed together by toString. The lists are kept as the very references passed in.
 */
package com.alibaba.android.dingtalk.anrcanary.base.lost;

import java.util.List;

/**
 * A ValueAnimator: its properties, update listeners and timing.
 */
public class ValueAnimatorInfo extends AnimatorInfo {

    /**
     * Each entry pairs a property name with its value holder kind; the list stays null until
     * setPropertyList is called.
     */
    private List<AnimatorProperty> propertyList;
    private List<String> listenerList;
    private long duration;
    /**
     * Repeat mode and count keep whatever ints the caller passes; both are 0 when never set.
     */
    private int repeatMode;
    private int repeatCount;
    private String interpolator;

    public List<AnimatorProperty> getPropertyList() {
        return propertyList;
    }

    public void setPropertyList(List<AnimatorProperty> propertyList) {
        this.propertyList = propertyList;
    }

    public List<String> getListenerList() {
        return listenerList;
    }

    public void setListenerList(List<String> listenerList) {
        this.listenerList = listenerList;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public String getInterpolator() {
        return interpolator;
    }

    public void setInterpolator(String interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public String toString() {
        // Uses getClass().getSimpleName(), so ObjectAnimatorInfo, which calls super.toString(),
        // shows its own simple name inside its output.
        return getClass().getSimpleName() + "{animatorClass='" + getAnimatorClass() + "', propertyList=" + propertyList
                + ", listenerList=" + listenerList + ", duration=" + duration + ", repeatMode=" + repeatMode
                + ", repeatCount=" + repeatCount + ", interpolator='" + interpolator + "'}";
    }
}
