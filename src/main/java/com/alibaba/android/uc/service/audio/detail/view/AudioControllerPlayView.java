/*
 * Play/pause button whose single Lottie asset, audio_play_pause.json, PlayControllerView.setState
 * runs forward or backward. It is tinted white like the other controller buttons.
 */
package com.alibaba.android.uc.service.audio.detail.view;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;

import com.alibaba.android.uc.base.view.BaseLottieAnimationView;
import com.pnf.dex2jar9;

import unnamed.ColorUtils;
import unnamed.ResourceIds;

/**
 * 播放暂停View
 */
public class AudioControllerPlayView extends BaseLottieAnimationView {

    public AudioControllerPlayView(Context context) {
        super(context, null);
    }

    public AudioControllerPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void setupView(Context context) {
        dex2jar9.b(dex2jar9.a() ? 1 : 0);
        super.setupView(context);
        /**
         * 将asset的颜色统一换为white
         */
        addColorFilter(new LightingColorFilter(0, ColorUtils.getColor(ResourceIds.color.common_default_white_color)));
    }

    @Override
    protected String getJson() {
        return "audio_play_pause.json";
    }

    /**
     * Unlike the base default of None, Weak lets the loaded composition be reused while something
     * still references it. This suits a view that is replayed on every state change.
     */
    @Override
    protected CacheStrategy getCacheStrategy() {
        return CacheStrategy.Weak;
    }

}
