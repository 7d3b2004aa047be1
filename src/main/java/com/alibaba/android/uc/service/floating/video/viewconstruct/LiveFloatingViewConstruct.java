/*
 * Sizes and places the floating window for the live scene. The constructor reads the video's
 * aspect ratio from the provider's player data, or from the passed size, and keeps the default
 * width and height dimens for landscape or square video but swaps them for portrait video.
 * createConfig then anchors the window at the screen's bottom-right using that size, and
 * createView builds a VideoFloatingView of the same size.
 */
package com.alibaba.android.uc.service.floating.video.viewconstruct;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.service.floating.base.config.FloatingConfig;
import com.alibaba.android.uc.service.floating.video.VideoFloatingView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.interfaces.IVideoProvider;

public class LiveFloatingViewConstruct extends AbsFloatingViewConstruct {
    private static transient IpChange $ipChange;

    public LiveFloatingViewConstruct(@NonNull IVideoProvider provider, @Nullable int[] videoSize) {
        super(provider);

        // getVideoEnv may return null; computeViewSize then returns the default landscape size.
        Pair<Integer, Integer> pair = computeViewSize(mProvider.getVideoEnv(), videoSize);

        // Falls back to the default dimens if either part of the pair is null.
        this.mViewWidth = pair.first != null ? pair.first : ResHelper.getDimenInt(R.dimen.floating_video_with);
        this.mViewHeight = pair.second != null ? pair.second : ResHelper.getDimenInt(R.dimen.floating_video_height);
    }

    private @NonNull
    Pair<Integer, Integer> computeViewSize(@Nullable IVideoEnv env, @Nullable int[] videoSize) {
        // Chooses the size in order of source: the player's video size, then the passed videoSize,
        // then the player's own view size. Example: player reports 0 x 0 and videoSize is {720,
        // 1280}, so the ratio is 720 / 1280 = 0.5625, which is below 1, so w gets the height dimen
        // and h the width dimen. Without env or player data the default width and height are
        // returned.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96376")) {
            return (Pair) change.ipc$dispatch("96376", new Object[]{this, env, videoSize});
        }

        if (env != null && env.getPlayerData_2() != null) {
            int originVideoWidth = env.getPlayerData_2().getVideoWidth();
            int originVideoHeight = env.getPlayerData_2().getVideoHeight();
            // A zero width or height means the player does not know the video size yet, so another
            // source is used.
            if (originVideoWidth == 0 || originVideoHeight == 0) {
                // The passed size counts only with at least two entries, both positive.
                boolean deliverVideoSize = videoSize != null && videoSize.length >= 2
                        && videoSize[0] > 0 && videoSize[1] > 0;
                if (deliverVideoSize) {
                    originVideoWidth = videoSize[0];
                    originVideoHeight = videoSize[1];
                } else {
                    originVideoWidth = env.getPlayerData_2().getPlayerWidth();
                    originVideoHeight = env.getPlayerData_2().getPlayerHeight();
                }
            }

            float originAspectRatio = 1.0f; //默认设置为1,即正方形
            // A height of 0 or less keeps the ratio at 1, which avoids dividing by zero and gives
            // the landscape size.
            if (originVideoHeight > 0) {
                originAspectRatio = originVideoWidth * 1.0f / originVideoHeight;
            }

            int w;
            int h;
            // An exactly square video counts as landscape.
            boolean isLandscape = originAspectRatio >= 1.0F;
            if (isLandscape) {
                w = ResHelper.getDimenInt(R.dimen.floating_video_with);
                h = ResHelper.getDimenInt(R.dimen.floating_video_height);
            } else {
                w = ResHelper.getDimenInt(R.dimen.floating_video_height);
                h = ResHelper.getDimenInt(R.dimen.floating_video_with);
            }
            return new Pair<>(w, h);
        }
        return new Pair<>(ResHelper.getDimenInt(R.dimen.floating_video_with),
                ResHelper.getDimenInt(R.dimen.floating_video_height));
    }

    @Override
    public @NonNull
    FloatingConfig createConfig() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96374")) {
            return (FloatingConfig) change.ipc$dispatch("96374", new Object[]{this});
        }

        //设置悬浮窗位置
        int padding = ResHelper.dpToPxI(8);
        Rect rectPadding = new Rect(padding, padding, padding, padding);
        // Passing true always yields the full screen height; the top activity's content view is
        // not consulted.
        int appRealHeight = getScreenHeight(true);
        int screenWidth = SystemInfo.INSTANCE.getScreenWidth(Foundation.getApplication());
        int statusBarHeight = DisplayUtil.getStatusBarHeight();
        // Puts the window's top one view height plus the status bar height above the bottom of the
        // screen, e.g. 2340 - 200 - 80 = 2060.
        int startY = appRealHeight - mViewHeight - statusBarHeight;
        // startX leaves the padding between the window's right edge and the screen edge, e.g. 1080
        // - 356 - 24 = 700.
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
        if (AndroidInstantRuntime.support(change, "96375")) {
            return (VideoFloatingView) change.ipc$dispatch("96375", new Object[]{this, context});
        }

        return new VideoFloatingView(context, mViewWidth, mViewHeight);
    }

    /**
     * 获取用于定位悬浮窗的高度
     *
     * @param fullScreen 为 true 时直接返回屏幕高度
     */
    public int getScreenHeight(boolean fullScreen) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96377")) {
            return (Integer) change.ipc$dispatch("96377", new Object[]{this, fullScreen});
        }

        // Top activity may be null when no activity is tracked; the screen height is used then.
        Activity activity = AppLifeCycleMonitor.getTopActivity();
        // When fullScreen is false, the content view height may be 0 if the content has not been
        // laid out yet; the screen height is used in that case.
        if (!fullScreen && activity != null && activity.findViewById(android.R.id.content) != null
                && activity.findViewById(android.R.id.content).getHeight() > 0) {
            // 使用顶部 Activity 内容区域的当前高度
            return activity.findViewById(android.R.id.content).getHeight();
        }
        // Screen height read through the application context, not the activity.
        return SystemInfo.INSTANCE.getScreenHeight(Foundation.getApplication());
    }
}
