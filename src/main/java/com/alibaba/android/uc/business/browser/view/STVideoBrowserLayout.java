/*
 * Shows one video page inside a swipeable media browser. It inflates a layout holding a video
 * anchor, a cover image and a play icon, and sizes the cover from the reused widget's aspect ratio
 * or a 9:16 height-to-width default. bindData loads the poster, sets tap handling, and moves the
 * shared browser video player into this page's anchor, fading it in. A layout listener tracks the
 * page's horizontal window position, pausing playback when the page slides off screen and resuming
 * it when the page returns. setVideoItem must run before bindData, because loadCover reads
 * videoItem.
 */
package com.alibaba.android.uc.business.browser.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianLoader;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianStrategy;
import com.alibaba.android.uc.business.browser.bean.STVideoItem;
import com.alibaba.android.uc.service.video.BrowserVideoProviderManager;
import com.alibaba.android.uc.service.web.embed.video.MallVideoTrace;
import com.alibaba.android.uc.service.web.embed.video.ReUsedWidget;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.selrovel.photokit.swipe.SwipeObject;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.os.SystemUIUtil;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoAnchor;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.util.VideoEmbedOnTouchWrapper;

public class STVideoBrowserLayout extends FrameLayout {

    public static final String TAG = "STVideoBrowserLayout";
    private IVideoAnchor videoAnchor;
    private ReUsedWidget reUsedWidget;
    private int position;

    private ImageView coverImage;
    private View playIcon;
    private STVideoItem videoItem;
    private int mode;

    /**
     * Margin, in dp, that sets the thresholds deciding whether the page counts as hidden or shown.
     */
    private int hideMarginDp = 5;
    /**
     * Starts true, so the first layout pass never calls onShow; onShow only runs after a
     * hidden-to-shown change.
     */
    private boolean shown = true;

    //监听layout变化的Listener
    ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        // Remembers the last x handled, so repeated layout passes at the same position do nothing.
        private int lastLocationX = 0;
        @Override
        public void onGlobalLayout() {

            // The x-coordinate in the window, which goes negative as the page is swiped to the
            // left.
            int pLocationX = getLocationXInWindow();
            //上一次值不等于 pLocationX
            //且不等于状态栏高度
            if (lastLocationX != pLocationX && pLocationX != SystemUIUtil.getStatusBarHeight()) {
                //判断当前是否隐藏，隐藏了就走onhide方法
                lastLocationX = pLocationX;
                // Example: if getScreenWidth() is 1080 and dip2px(5) is 15, the threshold is
                // -1065, so a page at x = -1070 is hidden.
                if (pLocationX < -(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(hideMarginDp))) {
                    //隐藏掉
                    onHide();
                    shown = false;
                } else if (pLocationX > -DisplayUtil.dip2px(hideMarginDp) || pLocationX > -(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(hideMarginDp))) {
                    // Resume only on a change from hidden to shown, not on every move while the
                    // page stays visible.
                    if (!shown) {
                        onShow(true);
                    }
                    shown = true;
                }
            }
        }
    };

    /**
     * Only this constructor stores a ReUsedWidget. Pages built with the other constructor use the
     * default cover aspect, and their cover taps only log.
     */
    public STVideoBrowserLayout(@NonNull Context context, int mode, int position, ReUsedWidget reUsedWidget) {
        super(context);
        this.reUsedWidget = reUsedWidget;
        initView(mode);
        this.position = position;
    }

    public STVideoBrowserLayout(@NonNull Context context, @Nullable AttributeSet attrs, int mode, int position) {
        super(context, attrs);
        initView(mode);
        this.position = position;
    }


    /**
     * Sets alpha to 0, then waits for the next global layout. The listener removes itself so it
     * runs once. It can snap the translation, and it restores alpha 80 ms later so the reattached
     * player does not flash before layout.
     */
    private void animateViewIn(final View view, final SwipeObject targetBounds, final boolean withTimeout) {
        if (view == null) {
            return;
        }
        view.setAlpha(0.0F);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (withTimeout) {
                    animateViewToBounds(view, targetBounds);
                }
                showViewDelayed(view);
            }
        });
    }

    /**
     * Ignores its argument and returns full-screen bounds centred on the screen; the id keeps the
     * SwipeObject default.
     */
    private SwipeObject createScreenBounds(SwipeObject source) {
        SwipeObject swipeObject = new SwipeObject();
        swipeObject.width = DisplayUtil.getScreenWidth();
        swipeObject.height = DisplayUtil.getScreenHeight();
        swipeObject.centerX = (float) DisplayUtil.getScreenWidth() / 2.0F;
        swipeObject.centerY = (float) DisplayUtil.getScreenHeight() / 2.0F;
        return swipeObject;
    }

    private SwipeObject createViewBounds(View view, int[] location) {
        // Centre is the location plus half the scaled size, minus the translation. Example: x 100,
        // width 200, scale 1.5, translationX 20 gives 100 + 150 - 20 = 230.
        float centerX = (float) location[0] + (float) view.getWidth() * view.getScaleX() / 2.0F - view.getTranslationX();
        float centerY = (float) location[1] + (float) view.getHeight() * view.getScaleY() / 2.0F - view.getTranslationY();
        SwipeObject bounds = new SwipeObject();
        bounds.width = view.getWidth();
        bounds.height = view.getHeight();
        bounds.centerX = centerX;
        bounds.centerY = centerY;
        return bounds;
    }

    private void initView(int mode) {
        // Passing this as root attaches the inflated children directly to this FrameLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.browser_video_item, this);
        videoAnchor = (IVideoAnchor) findViewById(R.id.video_anchor);
        coverImage = findViewById(R.id.cover_img);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        playIcon = findViewById(R.id.play_icon);
        // Every instance gets the same fixed id, replacing any id from XML.
        this.setId(R.id.photo_video_browser_container);
        this.mode = mode;
        MallVideoTrace.traceInfo(TAG, "init video browser layout");
    }

    private void resizeCover() {
        // Assumes the cover's layout params are FrameLayout params, which holds when the cover is
        // a direct child of this layout.
        LayoutParams layoutParams = (LayoutParams) coverImage.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        if (reUsedWidget != null) {
            Size size = reUsedWidget.getWidgetSize();
            if (size.getWidth() > 0 && size.getHeight() > 0) {
                // Height is the window width times the widget's height/width ratio. Example:
                // window 1080 and widget 640x360 gives 1080 * 0.5625 = 607.
                layoutParams.height = (int) (FoldScreenUtil.getWindowWidth(getContext()) * ((size.getHeight()) / (size.getWidth() * 1.0f)));
                coverImage.setLayoutParams(layoutParams);
            } else {
                // Zero-sized widgets fall back to the same 0.5625 ratio as a missing widget, so
                // the division never uses a zero width.
                layoutParams.height = (int) (FoldScreenUtil.getWindowWidth(getContext()) * 0.5625f);
                coverImage.setLayoutParams(layoutParams);
                MallVideoTrace.traceInfo(TAG, "reUsedWidget Size 0, use default aspect");
            }
        } else {
            layoutParams.height = (int) (FoldScreenUtil.getWindowWidth(getContext()) * 0.5625f);
            coverImage.setLayoutParams(layoutParams);
            MallVideoTrace.traceInfo(TAG, "reUsedWidget null, use default aspect");
        }
    }

    /**
     * Resizes the cover first so the poster loads into its final size. Nothing loads when no item
     * or poster URL has been set.
     */
    private void loadCover() {
        resizeCover();
        if (videoItem != null && videoItem.getPosterUrl() != null) {
            Muses.with(ImageMagicianLoader.class)
                    .strategy(ImageMagicianStrategy.class)
                    .load(videoItem.getPosterUrl())
                    .into(coverImage)
                    .display();
        }
    }

    /**
     * animate view to its final position
     *
     * @param view       view
     * @param swipeItems swipe
     */
    private void animateViewToBounds(final View view, SwipeObject swipeItems) {
        if (view == null) {
            return;
        }

        SwipeObject screenBounds = createScreenBounds(swipeItems);

        // A fresh screen-bounds object carries the default id, so the offset is nonzero only when
        // the swipe bounds carry the same id and the screen size is nonzero.
        float translationY =
                screenBounds != null &&
                        swipeItems != null &&
                        screenBounds.id == swipeItems.id &&
                        screenBounds.width != 0 &&
                        screenBounds.height != 0
                        ? swipeItems.centerY - screenBounds.centerY : 0;

        view.setTranslationY(translationY);
        // Duration 0 makes the view jump straight back to zero translation instead of sliding.
        ViewPropertyAnimator viewPropertyAnimator = view
                .animate()
                .setDuration(0)
                .translationX(0)
                .translationY(0)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }
                });
        // withLayer exists only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= 16) {
            viewPropertyAnimator.withLayer();
        }
        viewPropertyAnimator.start();
    }

    /**
     * Screen coordinates of the widget, or {0, 0} when the widget is not a View.
     */
    private int[] getAnchorPos() {
        int[] pos = new int[2];

        if (reUsedWidget instanceof View) {
            ((View) reUsedWidget).getLocationOnScreen(pos);
        }

        return pos;
    }

    private int getLocationXInWindow() {
        int[] pLocation = new int[2];
        getLocationInWindow(pLocation);
        return pLocation[0];
    }

    /**
     * The 80 ms delay gives the layout time to settle before the view becomes visible.
     */
    private void showViewDelayed(final View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.setAlpha(1.0f);
                }
            }
        }, 80);
    }

    private void switchToBrowserState(IVideoProvider videoProvider) {
        // Each link in the provider chain is checked, so a provider without an environment or
        // state manager is skipped silently.
        if (videoProvider == null || videoProvider.getVideoEnv() == null || videoProvider.getVideoEnv().getStateManager() == null) {
            return;
        }

        videoProvider.getVideoEnv().getStateManager().switchState(PlayerExtendStateData.VideoBrowserStatus.class, PlayerExtendStateData.VideoBrowserStatus.VideoBrowser);
    }

    /**
     * Same sizing rule as resizeCover, but it does nothing when the cover or widget is null;
     * configuration changes use it after the window width changes.
     */
    private void applyWidgetAspect() {
        //resize layout
        if (coverImage != null && reUsedWidget != null) {
            LayoutParams layoutParams = (LayoutParams) coverImage.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            Size size = reUsedWidget.getWidgetSize();
            if (size.getWidth() > 0 && size.getHeight() > 0) {
                layoutParams.height = (int) (FoldScreenUtil.getWindowWidth(getContext()) * ((size.getHeight()) / (size.getWidth() * 1.0f)));
            } else {
                layoutParams.height = (int) (FoldScreenUtil.getWindowWidth(getContext()) * 0.5625f);
            }
            coverImage.setLayoutParams(layoutParams);
        }
    }

    /**
     * Calls loadCover, so setVideoItem must run first. The player moves here only when the
     * provider has both a video view and a player view.
     */
    public void bindData(STVideoItem item, int position) {
        loadCover();
        handleCoverClick();
        IVideoProvider videoProvider = BrowserVideoProviderManager.getBrowserVideoProvider();
        if (videoProvider != null && videoProvider.getVideoView() != null &&
                videoProvider.getVideoPlayerView() != null) {
            // Reattaches the shared player to this page's anchor before its bounds are measured,
            // so the bounds reflect the new parent.
            videoProvider.reuseVideoView(videoAnchor);
            final View videoView = videoProvider.getVideoPlayerView();
            SwipeObject bounds = createViewBounds(videoView, getAnchorPos());
            animateViewIn(videoView, bounds, false);
            // The live player replaces the poster, so the cover and play icon are hidden.
            coverImage.setVisibility(GONE);
            playIcon.setVisibility(GONE);

        }
    }

    public void destroy() {
        // Releases the image load bound to the cover so a late result does not land on a discarded
        // page.
        Muses.unBind(coverImage);
    }

    public int getPosition() {
        return position;
    }

    protected void handleCoverClick() {
        // A single tap starts the widget's first play, then pulls the player into this anchor and
        // marks the browser state. That state is what onShow checks before resuming.
        coverImage.setOnTouchListener(new VideoEmbedOnTouchWrapper(getContext(), new VideoEmbedOnTouchWrapper.VideoEmbedGestureListener() {
            @Override
            public void onSingleTapUp() {
                if (reUsedWidget != null) {
                    reUsedWidget.firstPlay(false, false);
                } else {
                    MallVideoTrace.traceInfo(TAG, "videoLayout cover click, reUsed widget null");
                }

                IVideoProvider videoProvider = BrowserVideoProviderManager.getBrowserVideoProvider();

                if (videoProvider != null) {
                    videoProvider.reuseVideoView(videoAnchor);
                    switchToBrowserState(videoProvider);
                }
            }
        }));
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The widget is told the new size first, then the cover is re-measured against the new
        // window width.
        if (reUsedWidget != null) {
            reUsedWidget.notifySizeChange(PlayerExtendStateData.VideoBrowserStatus.VideoBrowser);
        }
        applyWidgetAspect();
    }

    public void onHide() {
        IVideoProvider videoProvider = BrowserVideoProviderManager.getBrowserVideoProvider();
        // Pauses only when playback is not already paused, so repeated hides do not repeat the
        // call. The widget is told the video is hidden either way.
        if (videoProvider != null && videoProvider.getVideoView() != null && videoProvider.getVideoEnv() != null &&
                videoProvider.getVideoEnv().getStateManager().getState(PlayerStateData.PlayStatus.class) != PlayerStateData.PlayStatus.Paused) {
            videoProvider.pause();
        }

        if (reUsedWidget != null) {
            reUsedWidget.notifyVideoVisibleChange(false);
        }
    }

    public void onShow(boolean isBind) {
        IVideoProvider videoProvider = BrowserVideoProviderManager.getBrowserVideoProvider();
        // Resumes only a paused player that is in browser state and only when isBind is true. The
        // layout listener always passes true.
        if (videoProvider != null && videoProvider.getVideoEnv() != null &&
                videoProvider.getVideoEnv().getStateManager() != null &&
                videoProvider.getVideoEnv().getStateManager().getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Paused &&
                videoProvider.getVideoEnv().getStateManager().getState(PlayerExtendStateData.VideoBrowserStatus.class) == PlayerExtendStateData.VideoBrowserStatus.VideoBrowser && isBind) {
            videoProvider.start();
        }
        if (reUsedWidget != null) {
            reUsedWidget.notifyVideoVisibleChange(true);
        }
    }

    public void setVideoItem(STVideoItem videoItem) {
        // A null item is ignored and the previous item is kept.
        if (videoItem == null) {
            return;
        }
        this.videoItem = videoItem;
    }
}
