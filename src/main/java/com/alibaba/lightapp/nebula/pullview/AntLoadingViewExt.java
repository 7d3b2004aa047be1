/*
 * Shows pull-to-refresh loading through one Lottie animation. onPullOver scrubs progress from 0 up
 * to 0.17, startLoading loops the 0.17 to 0.8 segment, and finishLoading cancels, hides and resets
 * it. initAnimation has to run first, since it loads the animation and attaches the listener that
 * reports onLoadingAppeared once per loading cycle. isLoading, loadingListener and
 * setFirstLoadingAppeared come from AbsLoadingView.
 */
package com.alibaba.lightapp.nebula.pullview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.net.ParseException;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.alibaba.lightapp.runtime.R;
import com.alipay.mobile.antui.load.AbsLoadingView;
import com.alipay.mobile.antui.utils.AuiLogger;

public class AntLoadingViewExt extends AbsLoadingView {

    private AULottieLayoutExt animationLayout;

    private boolean loadingAppeared;

    public AntLoadingViewExt(Context context) {
        super(context);
        init();
    }

    public AntLoadingViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AntLoadingViewExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.mini_app_pull_loading, this, true);
        // The inflated layout must hold an AULottieLayoutExt with this id, for this cast and every
        // later call.
        animationLayout = (AULottieLayoutExt) findViewById(R.id.animation);
    }

    @Override
    public void finishLoading() {
        // Widens the range narrowed by startLoading, so onPullOver can again show progress below
        // 0.17.
        animationLayout.setMinAndMaxProgress(0, 1);
        animationLayout.loop(false);
        animationLayout.cancelAnimation();
        setFirstLoadingAppeared(false);
        // Lets the next loading cycle report onLoadingAppeared again.
        loadingAppeared = false;
        isLoading = false;
    }

    public void initAnimation() {
        animationLayout.setAnimationSource("rolling_data.json");
        animationLayout.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                try {
                    // Fires at the first update at or past about 0.75, so onLoadingAppeared is
                    // called once until finishLoading.
                    if (!loadingAppeared && (Float) animation.getAnimatedValue() >= 0.7500000119209289 && loadingListener != null) {
                        AuiLogger.error("AntLoadingView", "firstLoadingAppeared");
                        loadingAppeared = true;
                        setFirstLoadingAppeared(true);
                        loadingListener.onLoadingAppeared();
                    }
                } catch (ParseException e) {
                    AuiLogger.error("AntLoadingView", "parseALabel error :" + e);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts looping when a view that is still loading is attached again. pause clears
        // isLoading, so a paused view stays still.
        if (isLoading) {
            animationLayout.playAnimation();
        }
    }

    @Override
    public void onPullOver(int totalOverY, int refreshDistance) {
        // The cast makes this float division, so 60 over 100 gives 0.6. A zero refreshDistance
        // gives Infinity for a positive pull or NaN for a zero pull, and both reach the last
        // branch.
        float pullRatio = (float) totalOverY / refreshDistance;
        if (pullRatio < 0.3f) {
            animationLayout.setProgress(0);
        } else if (pullRatio < 1) {
            // A ratio of 0.6 gives 0.102, and at a ratio of 0.3 progress jumps from 0 to 0.051.
            animationLayout.setProgress(0.17f * pullRatio);
        } else {
            // A full pull parks the animation at 0.17, the frame where startLoading's loop begins.
            animationLayout.setProgress(0.17f);
            animationLayout.pauseAnimation();
        }
    }

    @Override
    public void pause() {
        animationLayout.pauseAnimation();
        isLoading = false;
    }

    @Override
    public void startLoading() {
        animationLayout.setMinAndMaxProgress(0.17f, 0.8f);
        animationLayout.setProgress(0.17f);
        animationLayout.loop(true);
        animationLayout.playAnimation();
        isLoading = true;
    }
}
