/*
 * Sizes and positions an immersive live-video player, its cover image and its controller
 * container, choosing the layout from the aspect ratio of the video (or of its cover) against the
 * parent area. The caller supplies card data, a context, a scene and an IVideoProvider; setting
 * the provider registers a size listener, and each video size the player reports picks a layout
 * and ends in layoutPlayerViews, which applies it to the containers in the background custom layer
 * and to the player view. The cached layoutParams, layoutWidth, layoutHeight and parentHeight are
 * shared between the listener and the public reset entry point. destroy unregisters the same
 * listener instance and drops the provider, card and cached parameters. Every method first checks
 * whether a runtime replacement is registered under its key and, if so, delegates to it and
 * returns.
 */
package com.alibaba.android.uc.business.bailing.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.uc.base.view.ContextUtils;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.portrait.bean.LiveRoomTemplateParams;
import com.alibaba.android.uc.service.video.util.VideoSourceUtils;
import com.alibaba.android.uc.service.web.view.ViewIdUtils;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.os.SystemUIUtil;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.mediacore.interfaces.CustomLayer;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.IVideoProvider;

/**
 * Holds per-player layout state, so each player view needs its own instance; the listener it
 * registers writes the same fields that resetPlayerViewLayout later reads.
 */
public class ImmersiveLiveViewHelper {
    /**
     * Marks layoutWidth and layoutHeight as not yet computed; layoutPlayerViews then falls back to
     * MATCH_PARENT on both axes. The value cannot be confused with -1 (MATCH_PARENT) or -2
     * (WRAP_CONTENT).
     */
    public static final int DEFAULT_VALUE = -100;
    private static transient IpChange $ipChange;
    /**
     * Id assigned to the controller container view inside the background custom layer; every
     * lookup of that container in this class goes through this id.
     */
    public static final int VIDEO_CONTROL_CONTAINER_VIEW_CONTAINER = ViewUtils.generateViewId();

    private Article cardData;
    private Context context;
    /**
     * Only the value "2" selects the alternate margin formulas in
     * getFixVerticalVideoControllerViewTopMargin and getVideoControllerViewTopMargin; any other
     * value takes the default branch.
     */
    public String mScene = "";

    private final String logTag = "ImmersiveLiveViewHelper";
    private PlayerCallBack.SizeChangedListener sizeChangedListener;
    /**
     * Cached parameters for the player view; rebuilt by the size listener or by layoutPlayerViews
     * when null or when a relayout is forced.
     */
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Starts at the window height and is replaced by setParentWH; it is the denominator of the
     * default aspect ratio and scales fitted widths.
     */
    private int parentHeight;
    /**
     * -1 here means MATCH_PARENT, a positive value is a pixel size, and DEFAULT_VALUE means no
     * video size has been seen yet.
     */
    private int layoutWidth;
    private int layoutHeight;
    private IVideoProvider videoProvider;
    /**
     * Parsed lazily from the live room's template params by getTopMargin and kept for later calls.
     */
    private LiveRoomTemplateParams templateParams;

    public ImmersiveLiveViewHelper() {
        parentHeight = DisplayUtil.getCurrentWindowHeight(Foundation.getApplication());
        layoutWidth = DEFAULT_VALUE;
        layoutHeight = DEFAULT_VALUE;
    }

    /**
     * Feeds the helper the size of the top activity's content layer. It falls back to screen width
     * and window height when there is no active activity, no content view, or no live tree
     * observer; if the view is found but not laid out yet, it waits for the next global layout
     * instead.
     */
    public static void initParentSizeForSpecialScene(final ImmersiveLiveViewHelper helper) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65336")) {
            ipChange.ipc$dispatch("65336", new Object[]{helper});
            return;
        }
        int w = DisplayUtil.getScreenWidth();
        int h = VideoUtil.getCurrentWindowHeight();
        Activity curActivity = AppLifeCycleMonitor.getTopActivity();
        if (!ContextUtils.isActivityActive(curActivity)) {
            helper.setParentWH(w, h);
            return;
        }
        final View contentView = curActivity.getWindow().getDecorView().findViewById(ViewIdUtils.CONTENT_LAYER_VIEW_ID);
        if (contentView == null) {
            helper.setParentWH(w, h);
        } else if (contentView.getWidth() > 0 && contentView.getHeight() > 0) {
            helper.setParentWH(contentView.getWidth(), contentView.getHeight());
        } else {
            if (!contentView.getViewTreeObserver().isAlive()) {
                helper.setParentWH(w, h);
            } else {
                // The listener captures contentView and helper, so the helper is updated
                // asynchronously after this method returns.
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
                    public void onGlobalLayout() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "65264")) {
                            ipChange.ipc$dispatch("65264", new Object[]{this});
                            return;
                        }
                        // Removing itself first makes the listener fire once; the measured size is
                        // read after layout has run.
                        if (contentView.getViewTreeObserver().isAlive()) {
                            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int w2 = contentView.getMeasuredWidth();
                            int h2 = contentView.getMeasuredHeight();
                            helper.setParentWH(w2, h2);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns width divided by height of the cover to lay out against, or 0 when there is no card
     * or the chosen cover is invalid. Example: a 720x1280 cover gives 0.5625.
     */
    private float getAspectRatio() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65281")) {
            return ((Float) ipChange.ipc$dispatch("65281", new Object[]{this})).floatValue();
        }
        if (this.cardData == null) {
            return 0.0f;
        }
        // Without a live room object there is no status to check, so the generic live cover is
        // used directly.
        if (this.cardData.getBean() == null || this.cardData.getBean().liveRoom == null) {
            Thumbnail cover = STFeedsUtils.getLiveVideoCover(this.cardData);
            return cover.isValid() ? (((float) cover.width) * 1.0f) / ((float) cover.height) : 0.0f;
        }
        int liveStatus = LiveRoomStatusAdapter.adapt(this.cardData.getBean().liveRoom.getLiveStatus(), this.cardData.getBean().liveRoom.getStartTime());
        Thumbnail cover2 = STFeedsUtils.getLiveVideoCover(this.cardData);
        Thumbnail liveBackCover = null;
        if (VideoUtil.findLiveBackDefaultDefinition(this.cardData) != null) {
            liveBackCover = VideoUtil.findLiveBackDefaultDefinition(this.cardData).videoCover;
        }
        // Only when the adapted status equals 3 is the default-definition cover considered;
        // otherwise, or when it has no URL, the generic cover decides the ratio.
        if (liveStatus != 3) {
            return cover2.isValid() ? (((float) cover2.width) * 1.0f) / ((float) cover2.height) : 0.0f;
        } else if (liveBackCover == null || TextUtils.isEmpty(liveBackCover.url)) {
            return cover2.isValid() ? (((float) cover2.width) * 1.0f) / ((float) cover2.height) : 0.0f;
        } else {
            if (liveBackCover.isValid()) {
                return liveBackCover.isValid() ? (((float) liveBackCover.width) * 1.0f) / ((float) liveBackCover.height) : 0.0f;
            }
            return 0.0f;
        }
    }

    /**
     * Created once and cached so that register and unregister pass the very same instance; a new
     * object would never match the registered one in destroy.
     */
    private PlayerCallBack.SizeChangedListener getSizeChangedListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65293")) {
            return (PlayerCallBack.SizeChangedListener) ipChange.ipc$dispatch("65293", new Object[]{this});
        }
        if (this.sizeChangedListener == null) {
            this.sizeChangedListener = new PlayerCallBack.SizeChangedListener() {

                @Override // com.calteno.open.video.PlayerCallBack.SizeChangedListener
                public void onSizeChanged(int width, int height, int sarNumerator, int sarDenominator) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "65253")) {
                        ipChange.ipc$dispatch("65253", new Object[]{this, Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(sarNumerator), Integer.valueOf(sarDenominator)});
                    } else if (width != 0 && height != 0) {
                        // VR content always fills the parent, and the controller container is
                        // centred (gravity 17) at full size with no top margin.
                        if (VideoUtil.isVrLiveType(ImmersiveLiveViewHelper.this.cardData)) {
                            ImmersiveLiveViewHelper.this.layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            FrameLayout containerLayout = ImmersiveLiveViewHelper.this.videoProvider.getCustomView(CustomLayer.Background);
                            if (containerLayout != null) {
                                View containerView = containerLayout.findViewById(ImmersiveLiveViewHelper.VIDEO_CONTROL_CONTAINER_VIEW_CONTAINER);
                                ImmersiveLiveViewHelper.this.setViewGravity(containerView, 17);
                                ImmersiveLiveViewHelper.this.setViewLayoutParams(containerView, 0, -1, -1);
                            }
                            ImmersiveLiveViewHelper.this.resetPlayerViewLayout(false, 16);
                            return;
                        }
                        // Example: video 540x1280 gives 0.4219; screen width 1080 and parentHeight
                        // 2340 give a default ratio of 0.4615, so the narrower-than-parent branch
                        // runs.
                        float videoAspectRatio = (((float) width) * 1.0f) / ((float) height);
                        float defaultAspectRatio = (((float) DisplayUtil.getScreenWidth()) * 1.0f) / ((float) ImmersiveLiveViewHelper.this.parentHeight);
                        if (videoAspectRatio <= defaultAspectRatio) {
                            // Continuing the example, 0.421875 times 2340 gives a width of 987 px,
                            // full height, centred horizontally.
                            int width2 = (int) (videoAspectRatio * ((float) ImmersiveLiveViewHelper.this.parentHeight));
                            ImmersiveLiveViewHelper.this.layoutParams = new FrameLayout.LayoutParams(width2, FrameLayout.LayoutParams.MATCH_PARENT);
                            ImmersiveLiveViewHelper.this.layoutWidth = width2;
                            ImmersiveLiveViewHelper.this.layoutHeight = -1;
                            ImmersiveLiveViewHelper.this.layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            ImmersiveLiveViewHelper.this.resetPlayerViewLayout(false, 16);
                            return;
                        }
                        // Portrait means narrower than the configured portrait ratio but still
                        // wider than the parent, since the narrower case returned above.
                        boolean isPortraitLive = videoAspectRatio < LiveRoomConfigMgr.getPortraitAspectRatio();
                        boolean isStrictMode = ImmersiveLiveViewHelper.this.getScreenDisplayStyle() == 1;
                        // In strict mode a portrait video is aspect-filled at full parent height,
                        // so its width, ratio times parentHeight, spills past the screen edges and
                        // is cropped.
                        if (isPortraitLive && isStrictMode) {
                            ImmersiveLiveViewHelper.this.videoProvider.getVideoView().setMode(IVideoView.ScaleMode.SCALE_ASPECT_FILL);
                            int width3 = (int) (videoAspectRatio * ((float) ImmersiveLiveViewHelper.this.parentHeight));
                            ImmersiveLiveViewHelper.this.layoutWidth = width3;
                            ImmersiveLiveViewHelper.this.layoutHeight = -1;
                            ImmersiveLiveViewHelper.this.layoutParams = new FrameLayout.LayoutParams(width3, FrameLayout.LayoutParams.MATCH_PARENT);
                            ImmersiveLiveViewHelper.this.layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            ImmersiveLiveViewHelper.this.resetPlayerViewLayout(false, 16);
                        } else if (isPortraitLive) {
                            // Non-strict portrait keeps full width and derives height from it; the
                            // negative-looking corrected margin shifts the centred view
                            // vertically, and the controller container gets the same margin.
                            int layoutH = (int) (((float) DisplayUtil.getScreenWidth()) / videoAspectRatio);
                            ImmersiveLiveViewHelper.this.layoutWidth = -1;
                            ImmersiveLiveViewHelper.this.layoutHeight = layoutH;
                            ImmersiveLiveViewHelper.this.layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, layoutH);
                            ImmersiveLiveViewHelper.this.layoutParams.gravity = Gravity.CENTER;
                            int marginTop = ImmersiveLiveViewHelper.this.getVerticalVideoControllerViewTopMargin(videoAspectRatio);
                            if (ImmersiveLiveViewHelper.this.layoutParams != null) {
                                ImmersiveLiveViewHelper.this.layoutParams.topMargin = ImmersiveLiveViewHelper.this.getFixVerticalVideoControllerViewTopMargin(marginTop);
                            }
                            ImmersiveLiveViewHelper.this.applyVerticalControllerLayout(videoAspectRatio);
                            ImmersiveLiveViewHelper.this.resetPlayerViewLayout(false, 16);
                        } else {
                            ImmersiveLiveViewHelper.this.layoutWidth = -1;
                            ImmersiveLiveViewHelper.this.layoutHeight = (int) (((float) DisplayUtil.getScreenWidth()) / videoAspectRatio);
                            ImmersiveLiveViewHelper.this.videoProvider.getVideoView().setMode(VideoSourceUtils.getAdaptiveScaleMode(width, height, sarNumerator, sarDenominator));
                            ImmersiveLiveViewHelper.this.layoutPlayerViews(true, 16, true);
                        }
                    }
                }
            };
        }
        return this.sizeChangedListener;
    }

    /**
     * Returns 0 when the card, bean or extension is missing; the layout paths treat only the value
     * 1 as strict mode.
     */
    private int getScreenDisplayStyle() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "65304")) {
            return (this.cardData == null || this.cardData.getBean() == null || this.cardData.getBean().extension == null) ? 0 : this.cardData.getBean().extension.screenDisplayStyle;
        }
        return ((Integer) ipChange.ipc$dispatch("65304", new Object[]{this})).intValue();
    }

    /**
     * Centres the controller container and gives it the corrected vertical margin for the given
     * ratio; it does nothing if the provider, layer or container is missing or the container is
     * not in a FrameLayout.
     */
    private void applyVerticalControllerLayout(float aspectRatio) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65321")) {
            ipChange.ipc$dispatch("65321", new Object[]{this, Float.valueOf(aspectRatio)});
            return;
        }
        IVideoProvider iVideoProvider = this.videoProvider;
        if (iVideoProvider != null) {
            FrameLayout containerLayout = iVideoProvider.getCustomView(CustomLayer.Background);
            if (containerLayout != null) {
                View controllerView = containerLayout.findViewById(VIDEO_CONTROL_CONTAINER_VIEW_CONTAINER);
                if (controllerView != null && (controllerView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
                    FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) controllerView.getLayoutParams();
                    frameLayoutParams.gravity = Gravity.CENTER;
                    frameLayoutParams.topMargin = getFixVerticalVideoControllerViewTopMargin(getVerticalVideoControllerViewTopMargin(aspectRatio));
                    controllerView.setLayoutParams(frameLayoutParams);
                }
            }
        }
    }

    /**
     * Overwrites margin and size of a view that sits in a FrameLayout; null views or other parent
     * types are skipped silently.
     */
    private void setViewLayoutParams(View view, int topMargin, int width, int height) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65327")) {
            ipChange.ipc$dispatch("65327", new Object[]{this, view, Integer.valueOf(topMargin), Integer.valueOf(width), Integer.valueOf(height)});
        } else if (view != null && (view.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            frameLayoutParams.topMargin = topMargin;
            frameLayoutParams.width = width;
            frameLayoutParams.height = height;
            view.setLayoutParams(frameLayoutParams);
        }
    }

    /**
     * If the provider has no player callback yet, nothing is registered and later video sizes will
     * not trigger relayout.
     */
    private void registerSizeChangedListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65340")) {
            ipChange.ipc$dispatch("65340", new Object[]{this});
            return;
        }
        IVideoProvider iVideoProvider = this.videoProvider;
        if (iVideoProvider != null) {
            PlayerCallBack callBack = iVideoProvider.getPlayerCallBack();
            if (callBack == null) {
                return;
            }
            callBack.registerListener(PlayerCallBack.SizeChangedListener.class, getSizeChangedListener());
        }
    }

    /**
     * resetLayoutScope is a bit mask: bit 1 re-lays the cover and controller containers from the
     * cover ratio, bit 16 applies layoutParams to the player view. Nothing happens without both a
     * provider and card data.
     */
    private void layoutPlayerViews(boolean forceReLayoutVideoView, int resetLayoutScope, boolean resetLayoutMargin) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65350")) {
            ipChange.ipc$dispatch("65350", new Object[]{this, Boolean.valueOf(forceReLayoutVideoView), Integer.valueOf(resetLayoutScope), Boolean.valueOf(resetLayoutMargin)});
            return;
        }
        ImmersiveTraceUtils.windowTraceInfo("resetPlayerViewLayout forceReLayoutVideoView = " + forceReLayoutVideoView + " resetLayoutScope = " + resetLayoutScope);
        if (this.videoProvider != null && this.cardData != null) {
            // A pixel width set by the listener keeps a zero margin unless resetLayoutMargin asks
            // for one; a full-width layout always gets the controller margin.
            int topMargin = (!resetLayoutMargin && this.layoutWidth != -1) ? 0 : getVideoControllerViewTopMargin();
            if (forceReLayoutVideoView) {
                // Dropping the cached parameters forces the rebuild below from layoutWidth and
                // layoutHeight, discarding any gravity the listener had set.
                this.layoutParams = null;
            }
            if (this.layoutParams == null) {
                // No video size seen yet, so the player fills the parent.
                if (this.layoutWidth == DEFAULT_VALUE || this.layoutHeight == DEFAULT_VALUE) {
                    this.layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                } else {
                    this.layoutParams = new FrameLayout.LayoutParams(this.layoutWidth, this.layoutHeight);
                    this.layoutParams.topMargin = topMargin;
                }
            }
            // The cover and controller are laid out from the cover's ratio, not the video's, so
            // they can be placed before playback reports a size.
            if ((resetLayoutScope & 1) > 0) {
                FrameLayout containerLayout = this.videoProvider.getCustomView(CustomLayer.Background);
                if (containerLayout != null) {
                    View view = containerLayout.findViewById(PlayerViewId.VIDEO_CONTROL_VIEW_COVER);
                    if (view != null) {
                        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    }
                    float defaultAspectRatio = (((float) DisplayUtil.getScreenWidth()) * 1.0f) / ((float) this.parentHeight);
                    float aspectRatio = getAspectRatio();
                    int width = -1;
                    int height = -1;
                    int controllerTopMargin = 0;
                    // Cover narrower than the parent: both containers fill the parent with gravity
                    // 49 (top, horizontally centred) and no margin.
                    if (aspectRatio <= defaultAspectRatio) {
                        if (view instanceof ImageView) {
                            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                        setViewGravity(containerLayout.findViewById(VIDEO_CONTROL_CONTAINER_VIEW_CONTAINER), 49);
                        setViewGravity(containerLayout.findViewById(PlayerViewId.VIDEO_CONTROL_VIEW_COVER_CONTAINER), 49);
                    } else {
                        boolean isPortraitLive = aspectRatio < LiveRoomConfigMgr.getPortraitAspectRatio();
                        boolean isStrictMode = getScreenDisplayStyle() == 1;
                        // Strict portrait: containers get the scaled width and gravity 1 (centred
                        // horizontally), and the cover is cropped to match the aspect-filled
                        // video.
                        if (isPortraitLive && isStrictMode) {
                            width = (int) (((float) this.parentHeight) * aspectRatio);
                            setViewGravity(containerLayout.findViewById(VIDEO_CONTROL_CONTAINER_VIEW_CONTAINER), 1);
                            setViewGravity(containerLayout.findViewById(PlayerViewId.VIDEO_CONTROL_VIEW_COVER_CONTAINER), 1);
                            if (view instanceof ImageView) {
                                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                        } else {
                            if (view instanceof ImageView) {
                                ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
                            }
                            // Remaining cases use full width with height from the ratio; portrait
                            // centres with the corrected margin, landscape pins to the top with
                            // the controller margin.
                            height = (int) (((float) DisplayUtil.getScreenWidth()) / aspectRatio);
                            if (isPortraitLive) {
                                setViewGravity(containerLayout.findViewById(VIDEO_CONTROL_CONTAINER_VIEW_CONTAINER), 17);
                                setViewGravity(containerLayout.findViewById(PlayerViewId.VIDEO_CONTROL_VIEW_COVER_CONTAINER), 17);
                                controllerTopMargin = getFixVerticalVideoControllerViewTopMargin(getVerticalVideoControllerViewTopMargin(aspectRatio));
                            } else {
                                setViewGravity(containerLayout.findViewById(VIDEO_CONTROL_CONTAINER_VIEW_CONTAINER), 49);
                                setViewGravity(containerLayout.findViewById(PlayerViewId.VIDEO_CONTROL_VIEW_COVER_CONTAINER), 49);
                                controllerTopMargin = getVideoControllerViewTopMargin();
                            }
                        }
                    }
                    // Both containers receive identical size and margin so the cover lines up with
                    // the controller area.
                    setViewLayoutParams(containerLayout.findViewById(VIDEO_CONTROL_CONTAINER_VIEW_CONTAINER), controllerTopMargin, width, height);
                    setViewLayoutParams(containerLayout.findViewById(PlayerViewId.VIDEO_CONTROL_VIEW_COVER_CONTAINER), controllerTopMargin, width, height);
                }
            }
            // Without bit 16 the player view and its texture are left untouched.
            if ((resetLayoutScope & 16) <= 0) {
                return;
            }
            View playerView2 = this.videoProvider.getVideoPlayerView();
            if (playerView2 == null) {
                return;
            }
            // Both the public reset and the listener call with scope 16 only, so the containers
            // are touched there only when scope bit 1 is passed.
            playerView2.setLayoutParams(this.layoutParams);
            resetTextureLayout(playerView2);
        }
    }

    /**
     * When both switches are on, a TextureView as the first child is reset to fill the player view
     * so it follows the player's new size.
     */
    private void resetTextureLayout(View playerView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65355")) {
            ipChange.ipc$dispatch("65355", new Object[]{this, playerView});
        } else if (ImmersiveAguaSwitcher.getImmersiveLandscapeEnable() && ImmersiveAguaSwitcher.enableVideoLayoutReset() && (playerView instanceof ViewGroup)) {
            ViewGroup forceLayoutView = (ViewGroup) playerView;
            if (forceLayoutView.getChildCount() > 0) {
                View textureView = forceLayoutView.getChildAt(0);
                if (textureView instanceof TextureView) {
                    textureView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
            }
        }
    }

    /**
     * Changes only the gravity of a view in a FrameLayout; null views or other parent types are
     * skipped.
     */
    private void setViewGravity(View view, int gravity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65375")) {
            ipChange.ipc$dispatch("65375", new Object[]{this, view, Integer.valueOf(gravity)});
        } else if (view != null && (view.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            frameLayoutParams.gravity = gravity;
            view.setLayoutParams(frameLayoutParams);
        }
    }

    /**
     * Unregisters the cached listener; after the fields are cleared, layoutPlayerViews returns
     * without work until a provider and card are set again.
     */
    public void destroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65272")) {
            ipChange.ipc$dispatch("65272", new Object[]{this});
            return;
        }
        IVideoProvider iVideoProvider = this.videoProvider;
        if (iVideoProvider != null) {
            PlayerCallBack callBack = iVideoProvider.getPlayerCallBack();
            if (callBack != null) {
                callBack.unRegisterListener(PlayerCallBack.SizeChangedListener.class, getSizeChangedListener());
            }
        }
        this.videoProvider = null;
        this.cardData = null;
        this.layoutParams = null;
    }

    /**
     * Turns a top margin into an offset for centred views: outside scene "2" it subtracts half the
     * status bar and 10 px, otherwise it adds 25 dp and 10 px. Example: margin 100 and status bar
     * 80 give -150.
     */
    public int getFixVerticalVideoControllerViewTopMargin(int topMargin) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65287")) {
            return ((Integer) ipChange.ipc$dispatch("65287", new Object[]{this, Integer.valueOf(topMargin)})).intValue();
        }
        String scene = this.mScene;
        if (!scene.equals("2")) {
            return (-topMargin) - (DisplayUtil.getStatusBarHeight() / 2) - 10;
        }
        return (-topMargin) + DisplayUtil.dip2px(25.0f) + 10;
    }

    /**
     * Returns a dp value: the template's player margin when parsing succeeds, else the configured
     * default. A null parse result leaves templateParams null, so parsing is tried again on the
     * next call.
     */
    public int getTopMargin() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65298")) {
            return ((Integer) ipChange.ipc$dispatch("65298", new Object[]{this})).intValue();
        }
        if (this.templateParams == null && this.cardData != null && this.cardData.getBean() != null && this.cardData.getBean().liveRoom != null) {
            this.templateParams = GsonUtil.parse(this.cardData.getBean().liveRoom.getTemplateParams(), LiveRoomTemplateParams.class);
        }
        return this.templateParams == null ? AguaUtils.portraitLiveRoomVideoTopMargin() : this.templateParams.playerTopMargin;
    }

    /**
     * Computes half the free height above a full-width video, minus status bar and title bar,
     * capped at getTopMargin in px. Example: window 1080x2340, ratio 1.0 gives 630; with a 212 px
     * bar the result is min(418, margin). Returns 0 when the bars take up all the space.
     */
    public int getVerticalVideoControllerViewTopMargin(float aspectRatio) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65309")) {
            return ((Integer) ipChange.ipc$dispatch("65309", new Object[]{this, Float.valueOf(aspectRatio)})).intValue();
        }
        // Reads the window size through the stored context, so setContext must be called before
        // any vertical layout.
        int parentWidth = SystemInfo.INSTANCE.getCurrentWindowWidth(this.context);
        int parentHeight2 = SystemInfo.INSTANCE.getCurrentWindowHeight(this.context);
        float titlebarHeight = ((float) SystemUIUtil.getStatusBarHeight()) + ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_44);
        float delta = (((float) parentHeight2) - (((float) parentWidth) / aspectRatio)) / 2.0f;
        if (delta > titlebarHeight) {
            return Math.min((int) (delta - titlebarHeight), DisplayUtil.dip2px((float) getTopMargin()));
        }
        return 0;
    }

    /**
     * In scene "2" the status bar height is added on top of the template margin.
     */
    public int getVideoControllerViewTopMargin() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65318")) {
            return ((Integer) ipChange.ipc$dispatch("65318", new Object[]{this})).intValue();
        }
        String scene = this.mScene;
        if (!scene.equals("2")) {
            return DisplayUtil.dip2px((float) getTopMargin());
        }
        return DisplayUtil.dip2px((float) getTopMargin()) + DisplayUtil.getStatusBarHeight();
    }

    /**
     * Public entry point; never forces the margin reset that the landscape size path requests.
     */
    public void resetPlayerViewLayout(boolean forceReLayoutVideoView, int resetLayoutScope) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65344")) {
            ipChange.ipc$dispatch("65344", new Object[]{this, Boolean.valueOf(forceReLayoutVideoView), Integer.valueOf(resetLayoutScope)});
            return;
        }
        layoutPlayerViews(forceReLayoutVideoView, resetLayoutScope, false);
    }

    /**
     * The card is cast to Article, so any other card type throws ClassCastException here.
     */
    public void setCardData(AbstractCardData cardData2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65358")) {
            ipChange.ipc$dispatch("65358", new Object[]{this, cardData2});
        } else {
            this.cardData = (Article) cardData2;
        }
    }

    public void setContext(Context context2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65361")) {
            ipChange.ipc$dispatch("65361", new Object[]{this, context2});
        } else {
            this.context = context2;
        }
    }

    /**
     * Only the height is kept; width is checked but not stored. A non-positive size reports an
     * assertion failure and leaves the previous height in place.
     */
    public void setParentWH(int w, int h) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65362")) {
            ipChange.ipc$dispatch("65362", new Object[]{this, Integer.valueOf(w), Integer.valueOf(h)});
        } else if (w <= 0 || h <= 0) {
            AssertUtil.fail("ImmersiveLiveViewHelper setParentWH w=" + w + " h=" + h);
        } else {
            this.parentHeight = h;
        }
    }

    public void setScene(String scene) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65368")) {
            ipChange.ipc$dispatch("65368", new Object[]{this, scene});
        } else {
            this.mScene = scene;
        }
    }

    /**
     * Registers the size listener immediately; the listener reads cardData, parentHeight and
     * mScene, so those should be set before the player reports a video size.
     */
    public void setVideoProvider(IVideoProvider videoProvider2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "65373")) {
            ipChange.ipc$dispatch("65373", new Object[]{this, videoProvider2});
            return;
        }
        this.videoProvider = videoProvider2;
        registerSizeChangedListener();
    }
}
