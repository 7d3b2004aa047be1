/*
 * Builds the stack of overlay controllers for an embedded video player and picks the pieces from
 * the business type of the provider's video source. The public overloads all funnel into the
 * four-argument createPlayerController, which first chooses one main holder for the type. When
 * that holder's root view is a ViewGroup, it then stacks full-size overlays into it in a fixed
 * order: status tips, then floating live and room status, then the replay progress bar, the
 * loading cover and the VR-unsupported view. The three helper factories map a type to an overlay
 * controller, or to null when that type gets none. The result is null if the provider, its host
 * video view or the business type is missing, if the host does not wrap an AbstractMediaPlayer, or
 * if the type has no holder.
 */
package com.alibaba.android.uc.service.video.controller;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.bailing.widget.paid.ImmersivePayVideoPlayerControllerHolder;
import com.alibaba.android.uc.service.video.controller.floating.FloatingVideoProgressBarController;
import com.alibaba.android.uc.service.video.controller.floating.FloatingVideoStatusControlHolder;
import com.alibaba.android.uc.service.video.controller.floating.LiveFloatingRoomStatusController;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.mediacore.AbstractMediaPlayer;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.VideoLoadingCoverControlHolder;
import com.calteno.open.video.controller.VideoStatusControlHolder;
import com.calteno.open.video.controller.view.VRUnSupportViewController;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.interfaces.IVideoProvider;

public class PlayerContollerFactory {
    /**
     * Shortest overload: it passes no observer and builds a non-paid player by going through the
     * three-argument overload.
     */
    public static AbstractViewController createPlayerController(@NonNull Context context,
                                             @NonNull IVideoProvider videoProvider) {
        return createPlayerController(context, videoProvider, (IObserver) null);
    }

    /**
     * Only BIZ_TYPE_VIDEO and BIZ_TYPE_LIVE_BACK get a loading cover; every other type returns
     * null, which the caller checks before adding. The caller passes the inner media player view
     * here, not the host view.
     */
    private static AbstractViewController createLoadingCover(Context context, IVideoView iVideoView, IVideoEnv iVideoEnv, VideoSource.BizType bizType) {
        AbstractViewController result = null;
        switch (bizType) {
            case BIZ_TYPE_VIDEO:
            case BIZ_TYPE_LIVE_BACK:
                result = new VideoLoadingCoverControlHolder(context, iVideoView, null, iVideoEnv);
                break;
        }
        return result;
    }

    /**
     * Returns a VR-unsupported overlay for five types and null for UGC short video and both
     * portrait types. No video view is needed because it is built only from the context and the
     * environment.
     */
    public static AbstractViewController createVrUnSupportView(Context context, IVideoEnv iVideoEnv, VideoSource.BizType bizType) {
        AbstractViewController result = null;
        switch (bizType) {
            case BIZ_TYPE_LIVE:
            case BIZ_TYPE_VIDEO:
            case BIZ_TYPE_LIVE_BACK:
            case BIZ_TYPE_BAILING:
            case BIZ_TYPE_BAILING_LIVE:
                result = new VRUnSupportViewController(context, null, iVideoEnv);
                break;
        }
        return result;
    }

    /**
     * Returns a status tip overlay for the eight listed types. Unlike the loading cover, it is
     * given the host video view rather than the inner player.
     */
    public static AbstractViewController createPlayerTip(Context context, IVideoView iVideoView, IVideoEnv iVideoEnv, VideoSource.BizType bizType) {
        AbstractViewController result = null;
        switch (bizType) {
            case BIZ_TYPE_LIVE:
            case BIZ_TYPE_VIDEO:
            case BIZ_TYPE_LIVE_BACK:
            case BIZ_TYPE_BAILING:
            case BIZ_TYPE_UGC_SHORT_VIDEO:
            case BIZ_TYPE_PORTRAIT_LIVE:
            case BIZ_TYPE_PORTRAIT_LIVE_BACK:
            case BIZ_TYPE_BAILING_LIVE:
                result = new VideoStatusControlHolder(context, iVideoView, null, iVideoEnv);
                break;
        }
        return result;
    }

    /**
     * Passes isPayPlayer as false, so BIZ_TYPE_BAILING always gets the non-paid holder through
     * this path.
     */
    public static AbstractViewController createPlayerController(@NonNull Context context,
                                             @NonNull IVideoProvider videoProvider, IObserver observer) {
        return createPlayerController(context, videoProvider, observer, false);
    }

    public static AbstractViewController createPlayerController(@NonNull Context context,
                                             @NonNull IVideoProvider videoProvider, IObserver observer, boolean isPayPlayer) {
        // @NonNull is not enforced at runtime, so a null provider still returns null instead of
        // throwing.
        if (videoProvider == null) {
            return null;
        }

        AbstractViewController subController = null;
        VideoSource videoSource = videoProvider.getVideoSource();
        // A missing source and a source without a type both leave bizType null; the log below
        // tells the two apart.
        VideoSource.BizType bizType = videoSource == null ? null : videoSource.getBizType();
        IVideoView videoViewHost = videoProvider.getVideoView();

        if (videoViewHost == null) {
            return null;
        }

        // Overlays are built only when the host wraps an AbstractMediaPlayer. Any other inner view
        // falls through to the final return of null.
        if (videoViewHost.getVideoView() instanceof AbstractMediaPlayer) {
            IVideoView videoView = (IVideoView) videoViewHost.getVideoView();

            if (bizType == null) {
                // The message appends whether videoSource itself was null, for example
                // "...videoSource is nulltrue" when there was no source at all.
                STFeedsTraceUtils.info("PlayerControllerFactory", TOCTrackerMsgBean.builder()
                        .setBizType("Immersive").setInvokeInfo("createPlayerController")
                        .setMsg("获取到的数据类型不识别"
                                + " videoSource is null" + (videoSource == null))
                        .build());
                return null;
            }

            // A type not listed here leaves subController null, so no overlays are built and null
            // is returned.
            switch (bizType) {
                case BIZ_TYPE_LIVE:
                    subController = new LivePlayerControlHolder(context, videoView, null, videoProvider.getVideoEnv());
                    break;
                case BIZ_TYPE_VIDEO:
                case BIZ_TYPE_LIVE_BACK:
                    subController = new VideoPlayerContolHolder(context, videoView, null, videoProvider.getVideoEnv(), videoSource.getPlayerSetting());
                    break;
                // This is the only branch that hands the caller's observer to the holder;
                // isPayPlayer chooses between the paid and the plain holder.
                case BIZ_TYPE_BAILING:
                    if (isPayPlayer) {
                        subController = new ImmersivePayVideoPlayerControllerHolder(context, videoView, observer, videoProvider.getVideoEnv(), videoSource.getPlayerSetting());
                    } else {
                        subController = new ImmersiveVideoPlayerControllerHolder(context, videoView, observer, videoProvider.getVideoEnv(), videoSource.getPlayerSetting());
                    }
                    break;
                case BIZ_TYPE_UGC_SHORT_VIDEO:
                    subController = new UgcShortVideoControlHolder(context, videoView, videoProvider.getVideoEnv());
                    break;
                case BIZ_TYPE_PORTRAIT_LIVE:
                    subController = new PortraitLivePlayerControllerHolder(context, videoView, null, videoProvider.getVideoEnv());
                    break;
                case BIZ_TYPE_PORTRAIT_LIVE_BACK:
                    subController = new PortraitVideoPlayerControllerHolder(context, videoView, null, videoProvider.getVideoEnv(), videoSource.getPlayerSetting());
                    break;
            }
            // If the holder's root view is not a ViewGroup, nothing can be added to it, and the
            // holder is returned without overlays.
            if (subController != null && subController.getView() instanceof ViewGroup) {
                // Every overlay fills the holder view. Later addView calls draw above earlier
                // ones, so this order decides stacking: tips at the bottom and the VR view on top.
                ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                AbstractViewController tipsController = createPlayerTip(context, videoViewHost, videoProvider.getVideoEnv(), bizType);
                // For BIZ_TYPE_BAILING the tips go into the interactive container that is looked
                // up by id inside the holder view. If the holder has no such container, the tips
                // are not attached at all.
                if (bizType == VideoSource.BizType.BIZ_TYPE_BAILING) {
                    ViewGroup interactiveContainer = subController.getView().findViewById(PlayerViewId.VIDEO_INTERACTIVE_CONTAINER);
                    if (interactiveContainer != null) {
                        interactiveContainer.addView(tipsController.getView(), params);
                    }
                } else {
                    ((ViewGroup) subController.getView()).addView(tipsController.getView(), params);
                }

                // Floating status and room status overlays are added for live sources and for both
                // replay types.
                if (videoSource.isLiveVideo()
                        || bizType == VideoSource.BizType.BIZ_TYPE_LIVE_BACK
                        || bizType == VideoSource.BizType.BIZ_TYPE_PORTRAIT_LIVE_BACK) {
                    ViewGroup.LayoutParams floatingParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    AbstractViewController floatingStatusController = new FloatingVideoStatusControlHolder(context, videoViewHost, null, videoProvider.getVideoEnv());
                    ((ViewGroup) subController.getView()).addView(floatingStatusController.getView(), floatingParams);

                    ViewGroup.LayoutParams floatingRoomParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    LiveFloatingRoomStatusController liveFloatingRoomStatusController = new LiveFloatingRoomStatusController(context, null, videoProvider.getVideoEnv());
                    ((ViewGroup) subController.getView()).addView(liveFloatingRoomStatusController.getView(), floatingRoomParams);
                }

                // Only the two replay types get the floating progress bar, which is stacked above
                // the floating status overlays.
                if (bizType == VideoSource.BizType.BIZ_TYPE_LIVE_BACK || bizType == VideoSource.BizType.BIZ_TYPE_PORTRAIT_LIVE_BACK) {
                    ViewGroup.LayoutParams IndicationProgressBarParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

                    AbstractViewController<FloatingVideoProgressBarController.FloatingVideoProgressBarData> progressBarController = new FloatingVideoProgressBarController(context, null, videoProvider.getVideoEnv());
                    ((ViewGroup) subController.getView()).addView(progressBarController.getView(), IndicationProgressBarParams);
                }

                // A new LayoutParams for each child keeps one child's params from being shared
                // with another view.
                params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // It may be null for most types, hence the check before adding.
                AbstractViewController loadingCover = createLoadingCover(context, videoView, videoProvider.getVideoEnv(), bizType);
                if (loadingCover != null) {
                    ((ViewGroup) subController.getView()).addView(loadingCover.getView(), params);
                }
                params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Added last, so for the types that get it, this view sits above every other
                // overlay.
                AbstractViewController vrNotSupport = createVrUnSupportView(context, videoProvider.getVideoEnv(), bizType);
                if (vrNotSupport != null) {
                    ((ViewGroup) subController.getView()).addView(vrNotSupport.getView(), params);
                }
            }

            // The holder is returned whether or not any overlays were attached.
            return subController;
        }

        return null;
    }
}
