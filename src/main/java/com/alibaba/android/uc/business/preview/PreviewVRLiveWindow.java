/*
 * Full-screen window that plays a VR live stream preview from a URL passed in the navigation
 * bundle under "playurl". The constructor builds a gray root container and relays window state
 * changes to onWindowStateChange. onCreateBundle or onNewBundle then reads the URL and starts
 * playback, or closes the window through onBackPressed when no URL is set. Playback follows the
 * same path as the plain live preview, except that the widget is a subclass that reports no left
 * edge, the source is marked VR, and the provider is fetched under "vr_preview_live". The widget
 * is also detached and re-added on every start.
 */
package com.alibaba.android.uc.business.preview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.STServiceConstant;
import com.alibaba.android.uc.business.feeds.channel.widget.live.STLivePlayerWidget;
import com.alibaba.android.uc.framework.core.controller.AbstractController;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.core.navi.ISTNavigationFactory;
import com.alibaba.android.uc.framework.core.navi.Navi;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.video.VideoProxyFactory;
import com.alibaba.android.uc.service.video.controller.PlayerContollerFactory;
import com.alibaba.android.uc.service.video.interfaces.IVideoProviderManager;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.CustomLayer;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoProvider;

/**
 * VR直播预览浮层
 *
 */
public class PreviewVRLiveWindow extends AbsWindow {

    /**
     * 播放地址
     */
    private String playUrl = null;

    /**
     * 播放页面容器。
     */
    private ViewGroup rootLayout = null;
    /**
     * 视频控制接口。
     */
    private IVideoProvider videoProvider = null;
    /**
     * 视频播放器view。
     */
    private STLivePlayerWidget playerWidget;
    /**
     * 播放页面控制器层。
     */
    private AbstractViewController playerController;

    public PreviewVRLiveWindow(Context context) {
        super(context);

        // The anonymous controller only relays state changes back to this window; without it the
        // start, pause and destroy handling would never run.
        setWindowCallBacks(new AbstractController(STAppContext.instance().getActivityContextSafe(getContext())) {
            @Override
            public void onWindowStateChange(AbsWindow absWindow, byte state) {
                PreviewVRLiveWindow.this.onWindowStateChange(absWindow, state);
            }
        });
        setStatusBarColor(ResHelper.getColor(R.color.common_default_black_color));
        setFullScreen(true);
        setStatusBarFontColor(false);
        // rootLayout has to exist before any bundle arrives, because startPlayer adds the widget
        // to it.
        initRootLayout(context);
    }

    /**
     * 禁止侧滑
     */
    public static class STLiveVRPlayerWidget extends STLivePlayerWidget {

        public STLiveVRPlayerWidget(@NonNull Context context, IObserver observer) {
            super(context, observer);
        }

        @Override
        public boolean isLeftEdge(int x, int y) {
            return false;
        }
    }

    private void startPlayer(Context context) {
        // The widget is created once and reused for later bundles.
        if (playerWidget == null) {
            playerWidget = new STLiveVRPlayerWidget(context, null);
        }

        // Height is 0.5625 of width, truncated: a 720-pixel-wide device gives 720 * 0.5625 = 405.
        int width = SystemInfo.INSTANCE.getDeviceWidth(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, getHeightForWidth(width));
        params.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        // Any current parent is removed first, because adding a view that still has a parent
        // fails; this lets every start re-add the widget with fresh size and margin.
        if (playerWidget.getParent() instanceof ViewGroup) {
            ((ViewGroup) playerWidget.getParent()).removeView(playerWidget);
        }
        rootLayout.addView(playerWidget, params);

        if (videoProvider == null) {
            // The provider is reused on later bundles until state 9 destroys and clears it; the
            // next startPlayer then fetches a new one.
            videoProvider = Services.get(IVideoProviderManager.class).getVideoProvider("vr_preview_live");
        }
        VideoSource videoSource = buildVideoSource();

        // Falls back to the app's current activity when the context is not an activity, since the
        // video proxy is created from an activity.
        Activity activity = context instanceof Activity ? (Activity) context : STAppContext.instance().getCurrentActivity();
        videoProvider.bindVideoView(VideoProxyFactory.create(activity), videoSource, playerWidget);

        // Runs after bindVideoView so the controller is made for the provider just bound.
        attachPlayerController(context);

        videoProvider.start(true);
    }

    private VideoSource buildVideoSource() {
        // Same source as the plain live preview plus the VR flag, built anew from the current
        // playUrl on each start.
        VideoSource source = new VideoSource.VideoSourceBuilder()
                .setMiniScreenGesture()
                .setVideoUrl(playUrl)
                .setSupportVideoDefinition(true)
                .setVideoReferer(STServiceConstant.XUE_XI_REFERER)
                .setSupportVps(true)
                .setBizType(VideoSource.BizType.BIZ_TYPE_LIVE)
                .setIsVr(true)
                .build();
        return source;
    }

    private void attachPlayerController(Context context) {
        // Skips when a controller already exists; state 9 clears playerController, so a new
        // provider gets its own controller layer.
        if (playerController == null && videoProvider != null) {
            playerController = PlayerContollerFactory.createPlayerController(context, videoProvider);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoProvider.addCustomView(CustomLayer.Background, playerController.getView(), params);
        }
    }

    /**
     * 初始化页面主容器。
     */
    private void initRootLayout(Context context) {
        rootLayout = new RelativeLayout(context);
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        addLayer(rootLayout);
        rootLayout.setBackgroundColor(ResHelper.getColor(R.color.bg_gray));
    }

    private void initData(Bundle bundle) {
        // A null bundle keeps the previous playUrl, so onNewBundle without a bundle restarts the
        // same stream.
        if (bundle != null) {
            playUrl = bundle.getString("playurl");
        }

        // A null or empty URL closes the window instead of starting a player.
        if(TextUtils.isEmpty(playUrl)) {
            onBackPressed();
            return;
        }

        startPlayer(getContext());

    }

    @Override
    public void onCreateBundle(Bundle bundle) {
        super.onCreateBundle(bundle);
        initData(bundle);
    }

    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);
        initData(bundle);
    }

    public void onWindowStateChange(AbsWindow absWindow, byte windowState) {
        // State 1 resumes playback, states 3 and 5 pause it, and state 9 destroys the provider and
        // drops both it and the controller; the null checks make these no-ops when no player was
        // started.
        switch (windowState) {
            case 1:
                if (videoProvider != null) {
                    videoProvider.start();
                }
                break;

            case 3:
            case 5:
                if (videoProvider != null) {
                    videoProvider.pause();
                }
                break;

            case 9:
                if (videoProvider != null) {
                    videoProvider.destroy();
                    videoProvider = null;
                    playerController = null;
                }
                break;

        }
    }

    private int getHeightForWidth(int width) {
        return (int) (width*0.5625f);
    }

    /**
     * 导航工厂
     */
    @Navi(uri = "window/vr_live_preview")
    public static class STNavigationFactory implements ISTNavigationFactory {
        @Override
        public INaviView create(Context context) {
            return new PreviewVRLiveWindow(context);
        }
    }

}
