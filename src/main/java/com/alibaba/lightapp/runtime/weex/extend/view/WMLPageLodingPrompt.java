/*
 * Shows the startup loading view: a four-ball image that spins while loading and a logo kept at
 * zero scale. getView inflates the layout and resets both images to a rest state. show(true) then
 * starts an endless one-second linear rotation of the ball, and show(false) cancels it. getView
 * has to run first, because show animates the ball view cached there.
 */
package com.alibaba.lightapp.runtime.weex.extend.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import unnamed.LoadingPrompt;
import unnamed.LoadingResourceIds;

/**
 *  Starting loading view
 */

public class WMLPageLodingPrompt implements LoadingPrompt{

    private ImageView mFourBall;
    /**
     * Non-null only while the ball is spinning; show uses it as the running flag, so repeated
     * show(true) calls never stack animators.
     */
    private ObjectAnimator mFourBallAnimator;
    private ImageView mLogoView;
    private Activity mContext;

    public WMLPageLodingPrompt(Activity context) {
        mContext = context;
    }

    @Override
    public View getView() {
        ViewGroup view = (ViewGroup) View.inflate(mContext, LoadingResourceIds.layout.wml_loading_layout, null);
        mLogoView = (ImageView) view.findViewById(LoadingResourceIds.id.iv_ding_logo);
        mFourBall = (ImageView) view.findViewById(LoadingResourceIds.id.iv_four_ball);
        mFourBall.setBackgroundResource(LoadingResourceIds.drawable.four_ball);
        //reset view states
        mFourBall.setRotation(0);
        mFourBall.setScaleX(1f);
        mFourBall.setScaleY(1f);
        // Scale 0 on both axes makes the logo invisible while it still occupies its layout space.
        mLogoView.setScaleX(0);
        mLogoView.setScaleY(0);
        return view;
    }


    @Override
    public void show(boolean isShow) {
        if (isShow) {
            if (mFourBallAnimator == null) {
                mFourBallAnimator = ObjectAnimator.ofFloat(
                        mFourBall, "rotation", 0f, 360f);
                mFourBallAnimator.setInterpolator(new LinearInterpolator());
                mFourBallAnimator.setDuration(1000);
                // Rotating from 0 to 360 degrees over 1000 ms with a linear interpolator and
                // INFINITE repeats gives a steady one turn per second until the animator is
                // cancelled.
                mFourBallAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mFourBallAnimator.start();
            }
        } else {
            if (mFourBallAnimator != null) {
                mFourBallAnimator.cancel();
                // Clearing the field lets the next show(true) build and start a fresh animator.
                mFourBallAnimator = null;
            }
        }
    }
}
