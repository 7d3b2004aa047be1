/*
 * Drives an on-screen countdown on a TextView on top of CustomizeCountDownTimer: each tick shows
 * the whole seconds left with a fade and shrink animation, and when time runs out the view is
 * hidden and an optional callback runs.
 */
package com.alibaba.android.livestream.utils;

import android.os.SystemClock;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class BeginCountTimer extends CustomizeCountDownTimer {

    private static transient IpChange $ipChange;
    /**
     * Equals the default duration that the one-argument constructor passes.
     */
    public static final int TIME_COUNT = 5000;
    private BeginCounterCallBack finishCallback;
    private TextView textView = null;

    public BeginCountTimer(long duration, long interval, TextView tv) {
        super(duration, interval);
        this.textView = tv;
    }

    /**
     * Counts 5000 ms in 1000 ms steps, which normally shows 5, 4, 3, 2, 1 before finishing.
     */
    public BeginCountTimer(TextView tv) {
        this(5000, 1000, tv);
    }

    @Override
    public void onFinish() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49329")) {
            ipChange.ipc$dispatch("49329", new Object[]{this});
            return;
        }
        // textView must be non-null here and in onTick; it is disabled and hidden before the
        // callback runs, so the callback sees the view already gone.
        this.textView.setEnabled(false);
        this.textView.setVisibility(View.GONE);
        if (this.finishCallback != null) {
            this.finishCallback.onFinish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49339")) {
            ipChange.ipc$dispatch("49339", new Object[]{this, Long.valueOf(millisUntilFinished)});
            return;
        }
        SystemClock.elapsedRealtime();
        // Adds 1 to the truncated seconds so a partial second rounds up: 4300 ms left shows 5, and
        // 999 ms shows 1.
        this.textView.setText("" + ((millisUntilFinished / 1000) + 1));
        this.textView.setVisibility(View.VISIBLE);
        this.textView.setEnabled(false);
        AlphaAnimation myAnimation_Alpha2 = new AlphaAnimation(0.0f, 1.0f);
        myAnimation_Alpha2.setDuration(1000);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(myAnimation_Alpha2);
        // Scales from 2x down to 0.5x around the view's own centre (type 1 is relative to self,
        // pivot 0.5) over the same 1000 ms as the fade.
        ScaleAnimation myAnimation_Scale2 = new ScaleAnimation(2.0f, 0.5f, 2.0f, 0.5f, 1, 0.5f, 1, 0.5f);
        myAnimation_Scale2.setDuration(1000);
        animationSet.addAnimation(myAnimation_Scale2);
        this.textView.startAnimation(animationSet);
    }

    public void setCounterCallBack(BeginCounterCallBack callBack) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49345")) {
            ipChange.ipc$dispatch("49345", new Object[]{this, callBack});
            return;
        }
        this.finishCallback = callBack;
    }

    public interface BeginCounterCallBack {
        void onFinish();
    }
}
