/*
 * Picks one view construct in the constructor from the scene and forwards both config creation and
 * view creation to it, so the start position in the config and the size of the created view come
 * from the same computed width and height. Scene 2 uses the live construct, which may size the
 * window from the video; every other scene uses the fixed-size video construct.
 */
package com.alibaba.android.uc.service.floating.video;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.service.floating.base.config.FloatingConfig;
import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingViewFactory;
import com.alibaba.android.uc.service.floating.video.viewconstruct.AbsFloatingViewConstruct;
import com.alibaba.android.uc.service.floating.video.viewconstruct.LiveFloatingViewConstruct;
import com.alibaba.android.uc.service.floating.video.viewconstruct.VideoFloatingViewConstruct;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.video.interfaces.IVideoProvider;

/**
 * 悬浮窗管理类的实例化入口
 */
public class VideoFloatingViewFactory implements IFloatingViewFactory {
    private static transient IpChange $ipChange;
    /**
     * Chosen once in the constructor and never replaced, so every config and view from this
     * factory share one size.
     */
    private @NonNull AbsFloatingViewConstruct floatingViewConstruct;

    /**
     * videoSize is only passed on in the live scene; other scenes ignore it.
     */
    public VideoFloatingViewFactory(@NonNull IVideoProvider provider, int scene, @Nullable int[] videoSize) {
        // 2 为直播场景
        if (scene == 2) {
            floatingViewConstruct = new LiveFloatingViewConstruct(provider, videoSize);
        } else {
            floatingViewConstruct = new VideoFloatingViewConstruct(provider);
        }
    }

    @Override
    public FloatingConfig createConfig() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96372")) {
            return (FloatingConfig) change.ipc$dispatch("96372", new Object[]{this});
        }

        return floatingViewConstruct.createConfig();
    }

    @Override
    public VideoFloatingView createView(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96373")) {
            return (VideoFloatingView) change.ipc$dispatch("96373", new Object[]{this, context});
        }

        return floatingViewConstruct.createView(context);
    }
}
