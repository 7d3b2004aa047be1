/*
 * Sizes and places the floating window for every scene other than live. The size is always the
 * default width and height dimens, read once in the constructor, whatever the video's shape.
 * createConfig anchors the window at the bottom-right, its top one view height above the top
 * activity's content height, with no status bar term unlike the live construct, and createView
 * builds a VideoFloatingView of the same size.
 */
package com.alibaba.android.uc.service.floating.video.viewconstruct;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.floating.base.config.FloatingConfig;
import com.alibaba.android.uc.service.floating.video.VideoFloatingView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.interfaces.IVideoProvider;

public class VideoFloatingViewConstruct extends AbsFloatingViewConstruct {
    private static transient IpChange $ipChange;

    public VideoFloatingViewConstruct(@NonNull IVideoProvider provider) {
        super(provider);

        // The size does not depend on the video; the provider is only kept by the base class.
        this.mViewWidth = ResHelper.getDimenInt(R.dimen.floating_video_with);
        this.mViewHeight = ResHelper.getDimenInt(R.dimen.floating_video_height);
    }

    @Override
    public @NonNull
    FloatingConfig createConfig() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96378")) {
            return (FloatingConfig) change.ipc$dispatch("96378", new Object[]{this});
        }

        //设置悬浮窗位置
        int padding = ResHelper.dpToPxI(8);
        Rect rectPadding = new Rect(padding, padding, padding, padding);
        // Prefers the top activity's laid-out content height, so the window's bottom lines up with
        // the content area when it is known.
        int appRealHeight = getScreenHeight();
        int screenWidth = SystemInfo.INSTANCE.getScreenWidth(Foundation.getApplication());
        // Example: content height 2200 and view height 200 give a top of 2000.
        int startY = appRealHeight - mViewHeight;
        return new FloatingConfig.Builder()
                .setResetLocation(true)
                .setStartX(screenWidth - mViewWidth - padding)
                .setStartY(startY)
                .setPadding(rectPadding)
                .setAlignFlags(4)
                .setDragFlags(3)
                .setFloatingType(4)
                .setNeedDragAdjust(false)
                .setSystemFloating(true)
                .build();
    }

    @Override
    public @NonNull
    VideoFloatingView createView(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96379")) {
            return (VideoFloatingView) change.ipc$dispatch("96379", new Object[]{this, context});
        }

        return new VideoFloatingView(context, mViewWidth, mViewHeight);
    }

    /**
     * 优先返回顶部 Activity 内容区域的高度，否则返回屏幕高度
     */
    public int getScreenHeight() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96380")) {
            return (Integer) change.ipc$dispatch("96380", new Object[]{this});
        }

        // Top activity may be null when no activity is tracked, which also leads to the screen
        // height.
        Activity activity = AppLifeCycleMonitor.getTopActivity();
        // The content view height may be 0 if it has not been laid out yet; the screen height is
        // used in that case.
        if (activity != null && activity.findViewById(android.R.id.content) != null
                && activity.findViewById(android.R.id.content).getHeight() > 0) {
            return activity.findViewById(android.R.id.content).getHeight();
        }
        return SystemInfo.INSTANCE.getScreenHeight(Foundation.getApplication());
    }
}
