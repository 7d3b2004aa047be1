package com.alibaba.android.dingtalk.anrcanary.base.lost;

/**
 * A running animator found while the app is in the background, reported with a dead-loop
 * finding.
 */
public class AnimatorInfo {

    private String animatorClass;

    public String getAnimatorClass() {
        return animatorClass;
    }

    public void setAnimatorClass(String animatorClass) {
        this.animatorClass = animatorClass;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{animatorClass='" + animatorClass + "'}";
    }
}
