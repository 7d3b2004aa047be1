/*
 * Sizes and positions the immersive page's video player view and its cover view as the visible
 * height changes. Callers first supply a video provider and an article through setVideoProvider
 * and setCardData; the layout methods return early while either is missing, and destroy clears
 * them. resetPlayerViewLayout rebuilds the shared coverLayoutParams and restores a baseline
 * layout. updatePlayerViewLayout then applies a new height at once, after a 150 ms post, or
 * animated. A height is applied either by rewriting layout params (top margin or height) or by
 * scaling and translating the player view, and the last completed scale and translation are kept
 * as the start of the next animation.
 */
package com.alibaba.android.uc.business.bailing.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.uc.business.bailing.widget.paid.ImmersivePayUnlockWatchView;
import com.alibaba.android.uc.utils.ScreenUtils;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.mediacore.interfaces.CustomLayer;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.IVideoProvider;

/**
 * 【沉浸式播放页面】 【UI】 布局高度相关逻辑
 *
 */
public class ImmersivePlayerViewHelper {

    /**
     * Source of the player view, the background custom layer and the state manager; null until
     * setVideoProvider runs and again after destroy.
     */
    private IVideoProvider videoProvider;
    private Article article;
    /**
     * Layout params object shared by resetPlayerViewLayout and setTopMargin and edited in place;
     * rebuilt when forceReLayoutVideoView is true, and its topMargin is where animated margin
     * changes start.
     */
    private FrameLayout.LayoutParams coverLayoutParams;
    /**
     * Running top-margin animation; cancelled before a new one starts so two never write the
     * margin at once.
     */
    private ValueAnimator topMarginAnimator;
    /**
     * Running scale and translation set; its identity tells the end callback whether its result is
     * still current.
     */
    private AnimatorSet scaleAnimator;

    //开始沉浸式动画上一次的scale和translationY值
    private float lastScale = 1f;
    /**
     * Written only by the end callback of the current set and by resetViewTransform, so a set that
     * is replaced midway leaves them at the previous completed target.
     */
    private int lastTranslationY = 0;

    /**
     * Returns the view to identity scale and translation and resets the stored start values, so
     * the next scale animation starts from 1 and 0 rather than from an old target.
     */
    private void resetViewTransform(View view) {
        if (view == null) {
            return;
        }
        // Cancelled first so a running set cannot push its values onto the view after the reset.
        cancelScaleAnimator();
        lastScale = 1f;
        lastTranslationY = 0;
        view.clearAnimation();
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setTranslationX(0);
        view.setTranslationY(0);
    }

    private void cancelScaleAnimator() {
        if (scaleAnimator != null) {
            AnimatorSet running = scaleAnimator;
            // Clearing the field before cancel makes the cancelled set's end callback see a
            // mismatch and skip storing its targets.
            scaleAnimator = null;
            running.cancel();
        }
    }

    /**
     * Looks up the cover inside the background custom layer; null when the provider, the layer or
     * the view is absent.
     */
    private View getCoverView() {
        if (videoProvider == null) {
            return null;
        }
        FrameLayout customView = videoProvider.getCustomView(CustomLayer.Background);
        return customView != null ? customView.findViewById(PlayerViewId.VIDEO_CONTROL_VIEW_COVER)
                : null;
    }

    /**
     * Applies a height without animation. For articles that VideoUtil.isVideoHelperLandScapeVideo
     * accepts, the player moves up by half of whatever the controller height exceeds applyHeight
     * by: controller 800 and height 600 give a top margin of -100, and any height at or above the
     * controller height gives 0. Other articles are either scaled with a zero-length animation and
     * get the cover resized, or get the height through setTopMargin, depending on the animation
     * switch.
     */
    private void applyLayoutHeight(int applyHeight) {
        if (videoProvider == null) {
            return;
        }
        if (videoProvider.getVideoPlayerView() == null) {
            return;
        }
        if (article == null) {
            return;
        }
        if (VideoUtil.isVideoHelperLandScapeVideo(article)) {
            // 向上偏移超出部分的一半，使视频居中
            int offset;
            int diff = VideoUtil.getVideoControllerViewHeight() - applyHeight;
            if (diff > 0) {
                offset = -(diff / 2);
            } else {
                offset = 0;
            }
            setTopMargin(offset);
        } else {
            if (ImmersiveAguaSwitcher.getImmersiveConfig().getAnimationEnable(false)) {
                // A duration of 0 moves to the target scale and translation without a visible
                // transition.
                animateScaleAndTranslation(applyHeight, 0);
                setCoverHeight(applyHeight);
            } else {
                // For articles that are not landscape, setTopMargin uses this value as the layout
                // height, not as a margin.
                setTopMargin(applyHeight);
            }
        }
    }

    /**
     * Animated counterpart of applyLayoutHeight: the margin case animates from the current
     * coverLayoutParams topMargin over 200 ms, and the other case scales over 200 ms while the
     * cover is resized at once.
     */
    private void applyLayoutAnimated(int applyHeight) {
        if (videoProvider == null) {
            return;
        }
        if (article == null) {
            return;
        }
        if (VideoUtil.isVideoHelperLandScapeVideo(article)) {
            // 向上偏移超出部分的一半，使视频居中
            int offset;
            int diff = VideoUtil.getVideoControllerViewHeight() - applyHeight;
            if (diff > 0) {
                offset = -(diff / 2);
            } else {
                offset = 0;
            }
            animateTopMargin(coverLayoutParams.topMargin, offset);
        } else {
            if (VideoUtil.isLandScapeVideo(article)) {
                // Landscape articles are capped at the controller height, e.g. a request of 900
                // with a controller of 700 becomes 700.
                applyHeight = Math.min(applyHeight, VideoUtil.getVideoControllerViewHeight());
            }
            animateScaleAndTranslation(applyHeight, 200);
            setCoverHeight(applyHeight);
        }
    }

    /**
     * 根据显示状态重新设置TextureView的尺寸
     */
    private void resizeVideoView(View videoView, boolean forceReLayoutVideoView) {
        // Both switches must be on; otherwise the texture keeps whatever layout params it already
        // had.
        if (!ImmersiveAguaSwitcher.getImmersiveLandscapeEnable()) {
            return;
        }
        if (!ImmersiveAguaSwitcher.enableVideoLayoutReset()) {
            return;
        }
        if (!(videoView instanceof ViewGroup)) {
            return;
        }
        ViewGroup videoViewAsViewGroup = (ViewGroup) videoView;
        if (videoViewAsViewGroup.getChildCount() <= 0) {
            return;
        }
        // Only the first child is sized, and only when it is a TextureView.
        View textureView = videoViewAsViewGroup.getChildAt(0);
        if (!(textureView instanceof TextureView)) {
            return;
        }
        // Square screens, and below that articles that are not landscape or calls without the
        // force flag, get a texture that fills the player.
        if (ScreenUtils.isSquareScreen()) {
            textureView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return;
        }
        if (!VideoUtil.isLandScapeVideo(article) || !forceReLayoutVideoView) {
            textureView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return;
        }
        // In full-screen state the width value becomes the texture height and width follows from
        // the ratio; otherwise width is the full width and height follows.
        boolean followVideoController = videoProvider.getVideoEnv().getStateManager()
                .getState(PlayerExtendStateData.DisplayStatus.class) == PlayerExtendStateData.DisplayStatus.FullScreen;

        int height;
        int width;
        // The switch picks device sizes over screen sizes; e.g. width 1080 and ratio 16/9 give
        // height min(screen height, 607), and in full screen height 1080 gives width min(screen
        // width, 1920).
        if (ImmersiveAguaSwitcher.enableDeviceWidthCal()) {
            if (!followVideoController) {
                width = DisplayUtil.getDeviceWidth();
                height = (int) Math.min(DisplayUtil.getDeviceHeight(), width / VideoUtil.getVideoRatio(article));
            } else {
                height = DisplayUtil.getDeviceWidth();
                width = (int) Math.min(DisplayUtil.getDeviceHeight(), height * VideoUtil.getVideoRatio(article));
            }
        } else {
            if (!followVideoController) {
                width = DisplayUtil.getScreenWidth();
                height = (int) Math.min(DisplayUtil.getScreenHeight(), width / VideoUtil.getVideoRatio(article));
            } else {
                height = DisplayUtil.getScreenHeight();
                width = (int) Math.min(DisplayUtil.getScreenWidth(), height * VideoUtil.getVideoRatio(article));
            }
        }
        // 设置videoView 宽高并居中
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        // Centred, so any gap left by the capped size is split evenly on both sides.
        layoutParams.gravity = Gravity.CENTER;
        textureView.setLayoutParams(layoutParams);
    }

    /**
     * Gives the cover new full-width params of the given height, centred horizontally, so margins
     * from earlier params are dropped.
     */
    private void setCoverHeight(int coverHeight) {
        View coverView = getCoverView();
        if (coverView == null) {
            return;
        }
        FrameLayout.LayoutParams coverParamsApply = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, coverHeight);
        coverParamsApply.gravity = Gravity.CENTER_HORIZONTAL;
        coverView.setLayoutParams(coverParamsApply);
    }

    private void animateTopMargin(int from, int to) {
        // 取消原有动画
        if (topMarginAnimator != null) {
            topMarginAnimator.cancel();
            topMarginAnimator = null;
        }
        // Equal endpoints leave nothing to animate; the previous animator has still been cancelled
        // above.
        if (from == to) {
            return;
        }
        // Each frame passes the interpolated value to setTopMargin, which rewrites layout params
        // and so triggers a relayout.
        topMarginAnimator = ValueAnimator.ofInt(from, to);
        topMarginAnimator.setDuration(200);
        topMarginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int topMarginAnimated = (int) animation.getAnimatedValue();
                setTopMargin(topMarginAnimated);
            }
        });
        topMarginAnimator.start();
    }

    /**
     * Fits the player view to animateHeight by scaling it around its horizontal centre and
     * shifting it vertically. The natural height is device width / ratio; the target is capped
     * there and half of any excess becomes pivotY. Example: device 1080 x 2340 and ratio 0.5625
     * give natural height 1920, so animateHeight 2000 gives clamped 1920, excess 80 and pivotY 40.
     */
    private void animateScaleAndTranslation(int animateHeight, int duration) {
        if (videoProvider == null) {
            return;
        }
        if (videoProvider.getVideoPlayerView() == null) {
            return;
        }
        if (article == null) {
            return;
        }
        float ratio = VideoUtil.getVideoRatio(article);
        // A zero ratio would divide by zero in the height calculation, so nothing is changed.
        if (ratio == 0) {
            return;
        }
        // 视频实际大小
        int videoHeight = (int) (DisplayUtil.getDeviceWidth() / ratio); //视频原始大小
        // 高度不超过视频原始高度
        int clampedHeight = Math.min(animateHeight, videoHeight);
        int playerViewTopMargin = animateHeight - clampedHeight;
        int pivotY;
        if (playerViewTopMargin > 0) {
            pivotY = Math.abs(playerViewTopMargin) / 2;
        } else {
            pivotY = 0;
        }
        View videoView = videoProvider.getVideoPlayerView();
        float scale;
        float screenRatio = DisplayUtil.getDeviceWidth() * 1.0f / DisplayUtil.getDeviceHeight();
        // Without the switch, scale is the scaled width over the device width, e.g. 1500 * 0.5625
        // / 1080 = 0.78125; with it, videos narrower than the screen ratio scale by clamped height
        // over device height instead.
        if (ImmersiveAguaSwitcher.enableFixPadScale()) {
            if (ratio >= screenRatio) {
                scale = clampedHeight * ratio / DisplayUtil.getDeviceWidth();
            } else {
                scale = clampedHeight * 1.0f / DisplayUtil.getDeviceHeight();
            }
        } else {
            scale = clampedHeight * ratio / DisplayUtil.getDeviceWidth();
        }
        int finalTranslationY;
        // The offset is half the gap between controller height and natural height (scaled) for
        // landscape articles, and half the gap between device height and natural height otherwise,
        // e.g. (2340 - 1920) / 2 = 210.
        if (VideoUtil.isLandScapeVideo(article)) {
            int offset = (VideoUtil.getVideoControllerViewHeight() - videoHeight) / 2;
            finalTranslationY = (int) (scale * offset);
        } else {
            finalTranslationY = (DisplayUtil.getDeviceHeight() - videoHeight) / 2;
        }

        // A pivot offset larger than that offset means no translation; otherwise translation is
        // pivot minus offset, e.g. pivotY 40 and offset 210 give -170.
        if (pivotY > finalTranslationY) {
            finalTranslationY = 0;
        } else {
            finalTranslationY = pivotY - finalTranslationY;
        }

        // The old set is cancelled before the new one is stored, so its end callback no longer
        // writes the start values.
        cancelScaleAnimator();
        AnimatorSet set = new AnimatorSet();
        scaleAnimator = set;
        videoView.setPivotX(DisplayUtil.getDeviceWidth() * 1.0f / 2.0f);
        videoView.setPivotY(pivotY);

        final float targetScale = scale;
        final int targetTranslationY = finalTranslationY;

        // Start values are the last completed targets held in lastScale and lastTranslationY, not
        // the view's current transform.
        set.playTogether(ObjectAnimator.ofFloat(videoView, "scaleX", lastScale, targetScale).setDuration(duration),
                ObjectAnimator.ofFloat(videoView, "scaleY", lastScale, targetScale).setDuration(duration),
                ObjectAnimator.ofFloat(videoView, "translationY", lastTranslationY, targetTranslationY).setDuration(duration));
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A set that was replaced or cancelled through cancelScaleAnimator returns here
                // without recording its targets.
                if (scaleAnimator != animation) {
                    return;
                }
                scaleAnimator = null;
                lastScale = targetScale;
                lastTranslationY = targetTranslationY;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * For landscape articles the value is a top margin; otherwise it becomes the full-width height
     * of both player and cover. coverLayoutParams is edited in place when present, so the change
     * persists into later calls.
     */
    private void setTopMargin(int topMargin) {
        if (videoProvider == null) {
            return;
        }
        if (article == null) {
            return;
        }
        boolean landScape = VideoUtil.isLandScapeVideo(article);
        View videoPlayerView = videoProvider.getVideoPlayerView();
        if (videoPlayerView == null || article == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParam = coverLayoutParams;
        if (layoutParam == null) {
            // The fallback params are used only for this call and are not stored in the field.
            layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParam.gravity = Gravity.CENTER_HORIZONTAL;
        }
        if (landScape) {
            layoutParam.topMargin = topMargin;
            videoPlayerView.setLayoutParams(layoutParam);
            View coverView = getCoverView();
            if (coverView != null) {
                // Player and cover get the same params object here, so both carry the same margin.
                coverView.setLayoutParams(layoutParam);
            }
        } else {
            layoutParam.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParam.height = topMargin;
            layoutParam.gravity = Gravity.CENTER_HORIZONTAL;
            videoPlayerView.setLayoutParams(layoutParam);
            setCoverHeight(topMargin);
        }
    }

    // ===================== 以下是共有方法 ===================

    public void destroy() {
        videoProvider = null;
        article = null;
        coverLayoutParams = null;
    }

    public void resetPlayerViewLayout(boolean forceReLayoutVideoView) {
        // 同时重置 cover(0x1) 和 videoView(0x10)
        resetPlayerViewLayout(forceReLayoutVideoView, 17);
    }

    public void setCardData(AbstractCardData cardData) {
        // Cast without a type check, so the card data must be an Article or null.
        article = (Article) cardData;
    }

    public void setVideoProvider(IVideoProvider videoProvider) {
        this.videoProvider = videoProvider;
    }

    /**
     * 更新videoPlayerView布局，该方法会根据不同类型动画刷新videoPlayerView的高度
     */
    public void updatePlayerViewLayout(boolean forceReLayoutVideoView, int applyHeight) {
        // Without the force flag the height is applied at once; with it, the switch for this
        // article type picks an animation or a delayed plain apply.
        if (article == null) {
            return;
        }
        if (!forceReLayoutVideoView) {
            applyLayoutHeight(applyHeight);
        } else {
            boolean helperLandScapeVideo = VideoUtil.isVideoHelperLandScapeVideo(article);
            boolean animationEnable = ImmersiveAguaSwitcher.getImmersiveConfig().getAnimationEnable(helperLandScapeVideo);
            if (animationEnable) {
                applyLayoutAnimated(applyHeight);
            } else {
                // 延时 150ms 后再应用高度
                ThreadManager.postDelayed(2, new Runnable() {
                    @Override
                    public void run() {
                        // The runnable reads the fields when it runs, so a destroy before then
                        // turns it into a no-op.
                        applyLayoutHeight(applyHeight);
                    }
                }, 150);
            }
        }
    }

    /**
     * Passes resizeVideoView as false, so the texture can only receive match-parent params.
     */
    public void resetPlayerViewLayout(boolean forceReLayoutVideoView, int resetLayoutScope) {
        resetPlayerViewLayout(forceReLayoutVideoView, resetLayoutScope, false);
    }

    /**
     * 重置视频播放布局 cover 和 videoView 布局都要设置
     *
     * @param forceReLayoutVideoView 是否重置videoView
     * @param resetLayoutScope       重置范围
     */
    public void resetPlayerViewLayout(boolean forceReLayoutVideoView, int resetLayoutScope, boolean resizeVideoView) {
        ImmersiveTraceUtils.windowTraceInfo("resetPlayerViewLayout forceReLayoutVideoView = " + forceReLayoutVideoView + " resetLayoutScope = " + resetLayoutScope);
        if (videoProvider == null || article == null || videoProvider.getVideoEnv() == null
                || videoProvider.getVideoEnv().getStateManager() == null) {
            return;
        }
        // Full-screen display status is read once and used both for the controller height and for
        // the portrait sizing below.
        boolean followVideoController = videoProvider.getVideoEnv().getStateManager()
                .getState(PlayerExtendStateData.DisplayStatus.class) == PlayerExtendStateData.DisplayStatus.FullScreen;
        // Landscape articles outside full screen get the controller height; any other case gets
        // -1, the MATCH_PARENT value.
        int playerControllerHeight;
        if (VideoUtil.isLandScapeVideo(article) && !followVideoController) {
            playerControllerHeight = VideoUtil.getVideoControllerViewHeight();
        } else {
            playerControllerHeight = -1;
        }

        // Forcing drops the shared params so they are rebuilt with the new height; otherwise the
        // existing object, with any margin set earlier, is reused.
        if (forceReLayoutVideoView) {
            coverLayoutParams = null;
        }

        ImmersiveTraceUtils.windowTraceInfo("resetPlayerViewLayout playerControllerHeight = " + playerControllerHeight);
        if (coverLayoutParams == null) {
            coverLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, playerControllerHeight);
        }
        // Bit 0x1 resets the background layer: both the cover and the layer itself get the
        // controller height.
        if ((resetLayoutScope & 0x1) > 0) {
            FrameLayout customView = videoProvider.getCustomView(CustomLayer.Background);
            if (customView != null) {
                View coverView = customView.findViewById(PlayerViewId.VIDEO_CONTROL_VIEW_COVER);
                if (coverView != null) {
                    coverView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, playerControllerHeight));
                }
                FrameLayout.LayoutParams clickViewLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, playerControllerHeight);
                customView.setLayoutParams(clickViewLp);
                // 付费视频解锁页面高度跟视频同步
                if (PaidHelper.isPaid(article)) {
                    View payUnlockView = customView.findViewById(PaidHelper.PAY_UNLOCK_WATCH_VIEW_ID);
                    if (payUnlockView instanceof ImmersivePayUnlockWatchView) {
                        ((ImmersivePayUnlockWatchView) payUnlockView).updateUnlockLayout();
                    }
                }
            }
        }
        // Bit 0x10 resets the player view; a missing player view ends the method here.
        if ((resetLayoutScope & 0x10) > 0) {
            View videoView = videoProvider.getVideoPlayerView();
            if (videoView == null) {
                return;
            }
            // 复位videoView的transform
            if (forceReLayoutVideoView) {
                resetViewTransform(videoView);
            }

            // Portrait articles, with the animation switch on and outside full screen, get a
            // height capped at the window or device height and a centring top margin, e.g. width
            // 1080, ratio 0.5625 and height 2340 give height 1920 and margin 210.
            if (!VideoUtil.isLandScapeVideo(article)) {
                if (ImmersiveAguaSwitcher.getImmersiveConfig().getAnimationEnable(false) && !followVideoController) {
                    float ratio = VideoUtil.getVideoRatio(article);
                    if (ratio == 0) {
                        // A zero ratio returns before the player view gets any params.
                        return;
                    }
                    // The switch picks the current window size over the device size.
                    if (ImmersiveAguaSwitcher.enableNewContainerSize()) {
                        // 使用当前窗口尺寸
                        int videoHeight = (int) (DisplayUtil.getCurrentWindowWidth(Foundation.getApplication()) / ratio); //视频原始大小
                        coverLayoutParams.height = Math.min(videoHeight, DisplayUtil.getCurrentWindowHeight(Foundation.getApplication()));
                        // 视频竖直居中
                        coverLayoutParams.topMargin = (DisplayUtil.getCurrentWindowHeight(Foundation.getApplication()) - coverLayoutParams.height) / 2;
                    } else {
                        int videoHeight = (int) (DisplayUtil.getDeviceWidth() / ratio); //视频原始大小
                        coverLayoutParams.height = Math.min(videoHeight, DisplayUtil.getDeviceHeight());
                        // 视频竖直居中
                        coverLayoutParams.topMargin = (DisplayUtil.getDeviceHeight() - coverLayoutParams.height) / 2;
                    }
                }
            }

            // The player view takes the shared params object itself, so later in-place edits by
            // setTopMargin change it too.
            videoView.setLayoutParams(coverLayoutParams);
            resizeVideoView(videoView, resizeVideoView);
        }
    }
}
