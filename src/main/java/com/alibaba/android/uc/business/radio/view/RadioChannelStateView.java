/*
 * Lottie animation view that shows a radio channel's playing state. It loads the animation named
 * by getJson and runs it while the view is shown. The animation is cancelled when the view becomes
 * GONE and restarted on any other visibility change.
 */
package com.alibaba.android.uc.business.radio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.bizwidget.common.BaseLottieAnimationView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class RadioChannelStateView extends BaseLottieAnimationView {
    private static transient IpChange $ipChange;
    public static final int PLAYING = 1;
    public static final int RECENTLY = 2;
    public static final int RECOMMEND = 0;

    public RadioChannelStateView(Context context) {
        this(context, null);
    }

    public RadioChannelStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override // com.alibaba.android.uc.bizwidget.common.BaseLottieAnimationView
    protected String getJson() {
        IpChange ipChange = $ipChange;
        // Asset name the base class uses to load the animation.
        return AndroidInstantRuntime.support(ipChange, "89884") ? (String) ipChange.ipc$dispatch("89884", new Object[]{this}) : "audio_item_playing.json";
    }

    @Override // com.alibaba.android.uc.bizwidget.common.BaseLottieAnimationView
    protected void init(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89885")) {
            ipChange.ipc$dispatch("89885", new Object[]{this, context});
            return;
        }
        super.init(context);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89886")) {
            ipChange.ipc$dispatch("89886", new Object[]{this, changedView, Integer.valueOf(visibility)});
            return;
        }
        super.onVisibilityChanged(changedView, visibility);
        // 8 is View.GONE. INVISIBLE and VISIBLE both reach playForever, so a view that is only
        // invisible keeps animating.
        if (visibility == 8) {
            cancelAnimation();
        } else {
            playForever();
        }
    }
}
