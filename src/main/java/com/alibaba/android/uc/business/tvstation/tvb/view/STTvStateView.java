/*
 * Lottie animation view that loops the audio_item_playing.json indicator while an item should play
 * and pauses it otherwise. The wanted state is stored in shouldPlay and applied after a 100ms
 * delay. When the fix flag is on, becoming visible re-applies the stored state and any other
 * visibility cancels the animation.
 */
package com.alibaba.android.uc.business.tvstation.tvb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.bizwidget.common.BaseLottieAnimationView;
import com.alibaba.android.uc.business.tvstation.FixConfigUtils;
import com.alibaba.android.uc.service.video.statistic.VideoFireTrace;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class STTvStateView extends BaseLottieAnimationView {
    public static final int RECOMMEND = 0;
    public static final int PLAYING = 1;
    public static final int RECENTLY = 2;

    /**
     * Last requested play state, read when the delayed action runs and when the view becomes
     * visible again.
     */
    private boolean shouldPlay = false;

    public STTvStateView(Context context) {
        this(context, null);
    }

    public STTvStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    @Override
    protected String getJson() {
        return "audio_item_playing.json";
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Any exception here is reported through AssertUtil and a video trace event instead of
        // escaping the visibility callback.
        try {
            super.onVisibilityChanged(changedView, visibility);
            if (FixConfigUtils.enableFixItemLottieState()) {
                if (visibility == View.VISIBLE) {
                    updatePlayState(shouldPlay);
                } else {
                    cancelAnimation();
                }
            }
        } catch (Throwable e) {
            AssertUtil.fail(e);
            VideoFireTrace.info("STTvStateView", TOCTrackerMsgBean.builder()
                    .setBizType("video_play")
                    .setInvokeInfo("onVisibilityChanged")
                    .setMsg(e.getMessage())
                    .build());
        }
    }

    public void updatePlayState(boolean shouldPlay) {
        this.shouldPlay = shouldPlay;
        //延迟 100ms 切换播放状态
        postDelayed(this::applyPlayState, 100);
    }

    /**
     * Reads the field when it runs, so if several updates are posted within 100ms, every pending
     * runnable applies the latest value.
     */
    private void applyPlayState() {
        if (shouldPlay) {
            playForever();
        } else {
            pauseAnimation();
        }
    }
}
