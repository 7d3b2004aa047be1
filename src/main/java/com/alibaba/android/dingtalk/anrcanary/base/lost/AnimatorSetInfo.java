/*
 * Records an animator set's class name, inherited from AnimatorInfo, plus the info of its first
 * child, and prints both together.
 */
package com.alibaba.android.dingtalk.anrcanary.base.lost;

/**
 * An AnimatorSet, described by its first child animator.
 */
public class AnimatorSetInfo extends AnimatorInfo {

    private AnimatorInfo firstAnimatorInfo;

    public AnimatorInfo getFirstAnimatorInfo() {
        return firstAnimatorInfo;
    }

    public void setFirstAnimatorInfo(AnimatorInfo firstAnimatorInfo) {
        this.firstAnimatorInfo = firstAnimatorInfo;
    }

    @Override
    public String toString() {
        // The child prints through its own toString, so an unset child shows as null.
        return "AnimatorSetInfo{animatorClass='" + getAnimatorClass() + "', first=" + firstAnimatorInfo + '}';
    }
}
