/*
 * Base for the constructs that produce a floating video window: a subclass fills mViewWidth and
 * mViewHeight in its constructor, and uses them both to place the window in createConfig and to
 * size the view in createView.
 */
package com.alibaba.android.uc.service.floating.video.viewconstruct;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.floating.base.config.FloatingConfig;
import com.alibaba.android.uc.service.floating.video.VideoFloatingView;
import com.calteno.open.video.interfaces.IVideoProvider;

/**
 * Width and height stay 0 until a subclass constructor assigns them.
 */
public abstract class AbsFloatingViewConstruct {
    /**
     * 视频宽
     */
    protected int mViewWidth;

    /**
     * 视频高
     */
    protected int mViewHeight;

    @NonNull
    protected IVideoProvider mProvider;

    /**
     * The provider is kept for subclasses; the live construct reads its video environment to pick
     * an orientation.
     */
    public AbsFloatingViewConstruct(@NonNull IVideoProvider provider) {
        mProvider = provider;
    }

    /**
     * 创建Config
     */
    public abstract @NonNull FloatingConfig createConfig();

    /**
     * 创建悬浮窗View
     */
    public abstract @NonNull VideoFloatingView createView(Context context);

}
