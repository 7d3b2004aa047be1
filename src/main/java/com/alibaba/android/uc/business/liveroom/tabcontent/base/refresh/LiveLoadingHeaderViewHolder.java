/*
 * Spins and tints a loading ProgressBar found inside a given view. The constructor finds the bar,
 * gives its indeterminate drawable a gray tint and starts an endlessly repeating rotation. bind()
 * makes the bar visible and restarts that same animation, and start()/stop() only switch
 * indeterminate mode on or off. Each public method first checks the static IpChange hook and, when
 * it supports that method's key, passes the call to it instead of running the body.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.base.refresh;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;

import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class LiveLoadingHeaderViewHolder {
    private static transient IpChange $ipChange;

    private final ProgressBar progressBar;
    private final RotateAnimation rotateAnimation;

    public LiveLoadingHeaderViewHolder(View view) {
        progressBar = (ProgressBar)view.findViewById(R.id.pb_loading);
        progressBar.setIndeterminateDrawable(DrawableUtils.getDyeDrawable(R.drawable.comment_header_loading, ResHelper.getColor(R.color.common_default_gray75_color)));
        progressBar.setIndeterminate(true);
        // Pivoting at 0.5/0.5 relative to itself turns the bar about its own center. Going 0 to
        // 360 degrees over 1000 ms with a linear interpolator gives one even turn per second,
        // repeated without end.
        rotateAnimation = new RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // fillAfter keeps the last rotation applied if the animation ends. The 10 ms start offset
        // delays each start slightly.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setStartOffset(10);
        progressBar.startAnimation(rotateAnimation);
    }

    public void bind() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88489")) {
            ipChange.ipc$dispatch("88489", new Object[]{this});
        } else {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // startAnimation replaces whatever animation the bar already has, so repeated binds
            // restart the spin from 0 degrees rather than stacking rotations.
            progressBar.startAnimation(rotateAnimation);
        }
    }

    public void start() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88490")) {
            ipChange.ipc$dispatch("88490", new Object[]{this});
        } else {
            progressBar.setIndeterminate(true);
        }
    }

    public void stop() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "88491")) {
            ipChange.ipc$dispatch("88491", new Object[]{this});
        } else {
            // Only the indeterminate mode is cleared here; the rotation animation set on the bar
            // is left running.
            progressBar.setIndeterminate(false);
        }
    }
}
