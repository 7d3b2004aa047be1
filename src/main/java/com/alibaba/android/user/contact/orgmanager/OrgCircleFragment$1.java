/*
 * Animation listener that grows the fragment's circle chart on each frame. It scales the trend
 * item's character, teamwork and communicate scores by the animated value, then redraws the chart.
 */
package com.alibaba.android.user.contact.orgmanager;

import android.animation.ValueAnimator;

import com.pnf.dex2jar7;

public final class OrgCircleFragment$1 implements ValueAnimator.AnimatorUpdateListener {
    final OrgCircleFragment fragment;

    public OrgCircleFragment$1(OrgCircleFragment orgCircleFragment) {
        this.fragment = orgCircleFragment;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
        // The animator must produce Float values or this cast fails. With a value of 0.5, a
        // character score of 80 is drawn as 40.
        Float animatedValue = (Float) valueAnimator.getAnimatedValue();
        this.fragment.circleView.setCharacterScore(this.fragment.trendItem.scoreCharacter * animatedValue);
        this.fragment.circleView.setTeamworkScore(this.fragment.trendItem.scoreTeamwork * animatedValue);
        this.fragment.circleView.setCommunicateScore(animatedValue * this.fragment.trendItem.scoreCommunicate);
        this.fragment.circleView.invalidate();
    }
}
