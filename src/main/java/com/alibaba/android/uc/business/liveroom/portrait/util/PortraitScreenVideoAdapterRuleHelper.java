/*
 * Positions a live-room video inside portrait layouts according to how its aspect ratio compares
 * with the window's. getAdapterLayoutParams sets base-line and ratio values on two
 * RatioFrameLayouts and returns a vertical translation in pixels. adapterTipsLayoutParams centers
 * the first child of a container and gives it a top margin. Videos narrower than the window, or
 * below the portrait threshold when the vertical style is chosen, are centered with no
 * translation. Other videos get the inverse ratio and a translation that is positive at or above
 * the threshold and zero or negative below it.
 */
package com.alibaba.android.uc.business.liveroom.portrait.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.framework.ui.widget.customview.RatioFrameLayout;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.os.SystemUIUtil;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class PortraitScreenVideoAdapterRuleHelper {

    /**
     * 纵向
     */
    public static final int VERTICAL_DISPLAY_STYLE = 1;

    /**
     * Mutates the child's existing params object without calling setLayoutParams or requesting a
     * layout; returns silently if the container, its first child or the child's params are
     * missing.
     */
    public static void adapterTipsLayoutParams(FrameLayout temp, int topResize) {
        if (temp == null) {
            return;
        }

        View topViewContainer = temp.getChildAt(0);
        if (topViewContainer == null) {
            return;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) topViewContainer.getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = topResize;
    }

    /**
     * 适配不同视频宽高比显示居中
     *
     * @param topViewContainer 视频适配窗口
     * @param videoContainer   视频播放窗口
     * @param overlayStyle     比例小于竖屏阈值时是否支持纵向显示
     */
    public static int getAdapterLayoutParams(RatioFrameLayout topViewContainer, RatioFrameLayout videoContainer, int videoWidth, int videoHeight, int overlayStyle, int setTopDimension) {

        // Returns 0, meaning no translation, when the container, its context or either video
        // dimension is missing; the zero check also keeps the ratio divisions below from dividing
        // by zero.
        if (topViewContainer == null || topViewContainer.getContext() == null) {
            return 0;
        }

        if (videoHeight == 0 || videoWidth == 0) {
            return 0;
        }

        Context context = topViewContainer.getContext();
        if (context == null) {
            return 0;
        }

        int screenWidth = SystemInfo.INSTANCE.getCurrentWindowWidth(context);
        int screenHeight = SystemInfo.INSTANCE.getCurrentWindowHeight(context);

        // Ratios are width over height, so a smaller value is a taller shape: a 720x1280 video
        // gives 0.5625, and a 1080x2340 window gives about 0.4615, so that video takes the else
        // branch.
        float videoRatio = videoWidth / (float) videoHeight;
        float screenRatio = screenWidth / (float) screenHeight;
        int translate = 0;

        // 比屏幕更窄的视频居中显示
        if (videoRatio <= screenRatio) {
            // Centered case: the video container is centered and translate stays 0.
            topViewContainer.setBaseLint(2);
            topViewContainer.setRatio(videoRatio);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
        } else {
            // The threshold is the configured portrait aspect ratio from LiveRoomConfigMgr.
            boolean needResize = videoRatio < LiveRoomConfigMgr.getPortraitAspectRatio();
            boolean showOnVertical = overlayStyle == VERTICAL_DISPLAY_STYLE;
            /*小于竖屏阈值的视频*/
            if (needResize && showOnVertical) {
                topViewContainer.setBaseLint(2);
                topViewContainer.setRatio(videoRatio);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER;
            } else {

                //按照正常适配规则进行居中上方适配
                topViewContainer.setBaseLint(1);

                float reverseRatio = videoHeight / (float) videoWidth;

                //适配计算
                topViewContainer.setRatio(reverseRatio);
                videoContainer.setBaseLint(1);
                videoContainer.setRatio(reverseRatio);

                int topResize;

                // A nonzero setTopDimension, in dp, overrides the configured top offset.
                if (setTopDimension != 0) {
                    topResize = DisplayUtil.dip2px(setTopDimension);
                } else {
                    topResize = ResHelper.dpToPxI(LiveRoomConfigMgr.getPortraitAspectRatioTopResize());
                }

                if (!needResize) {
                    // At or above the threshold the result is the top offset plus the status bar
                    // height: 150 px and 24 px return 174.
                    translate = topResize + DisplayUtil.getStatusBarHeight();
                } else {
                    // 避免顶部区域与视频重合
                    float topResizeT = SystemUIUtil.getStatusBarHeight() + ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_44);
                    // rest is the free space above a vertically centered video that fills the
                    // width: on a 1080x2340 window a 0.6 ratio gives a height of 1800, totalSpace
                    // 540, rest 270.
                    float modifyVideoHeight = screenWidth / videoRatio;
                    float totalSpace = screenHeight - modifyVideoHeight;
                    float rest = totalSpace / 2;

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) topViewContainer.getLayoutParams();
                    layoutParams.gravity = Gravity.CENTER;

                    FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();
                    layoutParams2.gravity = Gravity.CENTER;

                    // When rest exceeds the status bar plus the 44 dimen, the video moves up by
                    // the excess, capped at topResize: rest 270, topResizeT 200 and topResize 150
                    // return -70; otherwise translate stays 0.
                    if (rest > topResizeT) {
                        translate = -(int) Math.min(rest - topResizeT, topResize);
                    }
                }
            }
        }

        return translate;
    }

}
