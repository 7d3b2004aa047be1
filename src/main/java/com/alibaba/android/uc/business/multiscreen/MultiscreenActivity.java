/*
 * Shows the casting control screen for one video and keeps it in step with cast playback events.
 * startMultiscreenActivity parks the article, video source, player data and target device in
 * MultiscreenBridgetHelper and puts only the bridge id in the Intent. onCreate and onNewIntent
 * read that entry back through initData, and initView then builds the layer and progress bar from
 * it. Events from the shared FullscreenMultiscreenEventManager arrive in onMultiScreenEvent, which
 * updates the stored position, reports state to MultiscreenStatManager and forwards events to the
 * layer and bar. onResume makes a one-time switch to the device passed in, and onBackPressed
 * reports, unregisters and releases the cast session.
 */
package com.alibaba.android.uc.business.multiscreen;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.multiscreen.view.FullScreenMultiScreenLayer;
import com.alibaba.android.uc.business.multiscreen.view.MultiscreenProgress;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.video.controller.multiscreen.FullscreenMultiScreenWindow;
import com.alibaba.android.uc.service.video.progressmgr.IVideoProgressManager;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.constant.EventParamsKey;
import com.calteno.open.video.multiscreen.FullscreenMultiScreenService;
import com.calteno.open.video.multiscreen.FullscreenMultiscreenEventManager;
import com.calteno.open.video.multiscreen.IMultiScreenEventCallback;
import com.calteno.open.video.multiscreen.track.MultiScreenTrack;
import com.calteno.open.video.multiscreen.util.MultiScreenMonitorHelper;
import com.calteno.open.video.multiscreen.util.MultiScreenOneShotHelper;
import com.calteno.open.video.multiscreen.util.MultiScreenUtil;
import com.calteno.open.video.videocache.PreloadManager;

/**
 * Screen that controls casting for one video. Its data comes through MultiscreenBridgetHelper. It
 * registers for multiscreen events in onCreate and unregisters in onBackPressed and onDestroy.
 */
public class MultiscreenActivity extends DingtalkBaseActivity implements IMultiScreenEventCallback {
    private static transient IpChange $ipChange;
    private Article article;
    private DeviceItem deviceItem;
    private FullScreenMultiScreenLayer multiScreenLayer;
    private FullscreenMultiScreenWindow multiScreenWindow;
    private PlayerInfoData playerData;
    private MultiscreenProgress progressView;
    /**
     * Set when the stop event 10090 arrives, after which events are no longer forwarded to the
     * layer and progress bar; initData clears it for each new intent.
     */
    private boolean stopped = false;
    private MultiscreenStatManager statManager;
    private TextView titleView;
    private VideoSource videoSource;

    /**
     * Restarts casting of the current video on another device, keeping the auto-play setting.
     * Nothing happens unless both videoSource and playerData are set.
     */
    private void switchDevice(DeviceItem item) {
        // When the runtime reports support for this id, the whole call is passed to ipChange and
        // the body below is skipped; most methods in these files open with the same check.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89521")) {
            ipChange.ipc$dispatch("89521", new Object[]{this, item});
            return;
        }
        VideoSource source = this.videoSource;
        if (source != null && this.playerData != null) {
            // keep the auto-play setting across the stop/restart
            boolean autoPlay = MultiScreenOneShotHelper.getPlayerSettingMultiScreenAutoPlay(source);
            // stopMultiScreen runs between the read above and the write below, so the saved value
            // is put back before the new session starts.
            MultiScreenUtil.stopMultiScreen(this.videoSource);
            MultiScreenOneShotHelper.setPlayerSettingMultiScreenAutoPlay(this.videoSource, autoPlay);
            // The current position is the one last stored by progress events in
            // onMultiScreenEvent, so the new device resumes where the old one was.
            FullscreenMultiScreenService.getInstance().startMultiScreen(item, this.videoSource, this.playerData.getDuration(), this.playerData.getCurPosition());
            if (FullscreenMultiScreenService.getInstance().getLogProxy() != null) {
                FullscreenMultiScreenService.getInstance().getLogProxy().trackClick(MultiScreenTrack.TrackInfo.SHADOW_RESTART_SEARCH_BTN.getElement(), this.videoSource);
            }
        }
    }

    /**
     * Loads the bridged objects for this intent, creates the stat manager, sends one initial event
     * and then drops the bridge entry.
     */
    private void initData(Intent intent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89522")) {
            ipChange.ipc$dispatch("89522", new Object[]{this, intent});
            return;
        }
        MultiscreenBridgetHelper.MultiscreenPlayerData bridge = MultiscreenBridgetHelper.getBridge(intent.getExtras());
        if (bridge != null) {
            this.videoSource = bridge.getVideoSource();
            this.playerData = bridge.getPlayerData();
            this.article = bridge.getArticle();
            this.deviceItem = bridge.getDeviceItem();
            TOCTrackerMsgBean.Builder msg = TOCTrackerMsgBean.builder().setBizType("MultiScreen").setMsg("initData videoSource = " + (this.videoSource == null ? "" : this.videoSource.getVideoTitle()) + " mPlayerData = " + (this.playerData == null ? "" : (Object) Integer.valueOf(this.playerData.getDuration())) + " mCardData = " + (this.article != null ? this.article.getTitle() : ""));
            STFeedsTraceUtils.info("MultiscreenActivity", msg.build());
        }
        // Created even when no bridge entry was found; the fields then keep whatever they held
        // before, which is null on the first create.
        this.statManager = new MultiscreenStatManager(this.article, this.videoSource);
        this.stopped = false;
        // In onCreate this runs before initView, so the layer and bar are still null and the event
        // only reaches the log and statManager. From onNewIntent it also reaches the views built
        // for the earlier intent, since stopped was just cleared.
        onMultiScreenEvent(10093, null);
        // Dropped once read, so a later getBridge with this same bundle returns null.
        MultiscreenBridgetHelper.removeBridge(intent.getExtras());
    }

    /**
     * Builds the back button, title, multiscreen layer and progress bar from the fields that
     * initData filled.
     */
    private void initView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89524")) {
            ipChange.ipc$dispatch("89524", new Object[]{this});
            return;
        }
        setImmersiveStatusBarBackgroundColor(ResHelper.getColor(R.color.common_default_gray_color));
        ImageView imageView = (ImageView) findViewById(R.id.back_btn);
        imageView.setImageDrawable(DrawableUtils.deepTintDrawable(R.drawable.st_web_container_back, -1));
        imageView.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override // com.calteno.open.foundation.utils.ui.ThrottleClickListener
            public void onSafeClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "89519")) {
                    ipChange.ipc$dispatch("89519", new Object[]{this, view});
                    return;
                }
                MultiscreenActivity.this.onBackPressed();
            }
        });
        this.titleView = (TextView) findViewById(R.id.title);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.multiscreen_layer);
        // Removes the layer and bar from a previous call, if any, so a new intent replaces them
        // instead of stacking a second set in the frame.
        frameLayout.removeView(this.multiScreenLayer);
        frameLayout.removeView(this.progressView);
        this.multiScreenLayer = new FullScreenMultiScreenLayer(this, this.statManager);
        // The layer fills the frame.
        frameLayout.addView(this.multiScreenLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.progressView = new MultiscreenProgress(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The progress bar sits under the layer at its wrap-content
        // height.
        layoutParams.gravity = Gravity.BOTTOM;
        frameLayout.addView(this.progressView, layoutParams);
        PlayerInfoData playerInfoData = this.playerData;
        // The bar is shown when there is no player data. It is hidden only
        // when playerData says so.
        this.progressView.setVisibility((playerInfoData != null ? playerInfoData.isShowProgressBar() : true) ? View.VISIBLE : View.GONE);
        // Without a video source, the layer is not initialised and the title stays unset.
        if (this.videoSource != null) {
            this.multiScreenLayer.initMultiScreenLayer(this.videoSource);
            this.titleView.setText(this.videoSource.getVideoTitle());
            this.progressView.setPlayerVideoData(this.videoSource, this.playerData);
        }
    }

    private void registerEventCallback() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89523")) {
            ipChange.ipc$dispatch("89523", new Object[]{this});
        } else {
            FullscreenMultiscreenEventManager.getInstance().registerCallback(this);
        }
    }

    /**
     * Stores position i for the video unless it equals a positive duration. For example, with
     * duration 120000, a position of 120000 is skipped while 60000 is saved. Positions of 0 or
     * less and empty URLs are never stored. playerData is read without a check, so callers must
     * ensure it is non-null.
     */
    private void saveProgress(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89530")) {
            ipChange.ipc$dispatch("89530", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        int duration = this.playerData.getDuration();
        if (duration <= 0 || duration != i) {
            if (this.videoSource != null && i > 0) {
                String videoUrl = this.videoSource.getVideoUrl();
                if (!TextUtils.isEmpty(videoUrl)) {
                    // A proxied URL is turned back into its raw URL, so the fallback key below is
                    // the raw URL and not the proxy URL.
                    if (PreloadManager.getInstance().isProxyUrl(videoUrl)) {
                        videoUrl = PreloadManager.getInstance().getRawUrl(videoUrl);
                    }
                    String videoId = this.videoSource.getVideoId();
                    // The video id is the preferred key; the URL is used only when the id is
                    // empty.
                    if (TextUtils.isEmpty(videoId)) {
                        videoId = videoUrl;
                    }
                    Services.get(IVideoProgressManager.class).saveProgress(videoId, i);
                }
            }
        }
    }

    /**
     * Opens a new FullscreenMultiScreenWindow for the current video. The article, source and
     * player data are all required; if any is null it fails an assertion and returns.
     */
    private void showMultiScreenWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89532")) {
            ipChange.ipc$dispatch("89532", new Object[]{this});
            return;
        }
        if (this.article == null || this.videoSource == null || this.playerData == null) {
            AssertUtil.fail("multiscreen data is null");
            return;
        }
        MultiscreenStatManager multiscreenStatManager = this.statManager;
        if (multiscreenStatManager != null) {
            multiscreenStatManager.sendTrack("2");
        }
        MultiScreenMonitorHelper.setEnterMultiscreenFromSwitchDevices(true);
        // Any window still showing is dismissed before the reference is replaced, so the earlier
        // one is not left open behind the new one.
        Dialog fullscreenMultiScreenWindow = this.multiScreenWindow;
        if (fullscreenMultiScreenWindow != null && fullscreenMultiScreenWindow.isShowing()) {
            this.multiScreenWindow.dismiss();
        }
        this.multiScreenWindow = new FullscreenMultiScreenWindow(getContext());
        this.multiScreenWindow.setPlayerDataSource(this.article, this.videoSource, this.playerData);
        this.multiScreenWindow.show();
    }

    /**
     * Only an int id goes into the Intent; the objects themselves stay in
     * MultiscreenBridgetHelper's map until initData reads and removes them.
     */
    public static void startMultiscreenActivity(Context context, Article article, VideoSource videoSource, PlayerInfoData playerInfoData, DeviceItem deviceItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89531")) {
            ipChange.ipc$dispatch("89531", new Object[]{context, article, videoSource, playerInfoData, deviceItem});
            return;
        }
        Intent intent = new Intent(context, MultiscreenActivity.class);
        Bundle bundle = new Bundle();
        MultiscreenBridgetHelper.configBridge(bundle, new MultiscreenBridgetHelper.MultiscreenPlayerData(article, videoSource, playerInfoData, deviceItem));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89525")) {
            ipChange.ipc$dispatch("89525", new Object[]{this});
            return;
        }
        super.onBackPressed();
        // Play state is reported only while the cast is still playing; the 10090 path stops the
        // cast before calling this method.
        if (this.statManager != null && FullscreenMultiScreenService.getInstance().currentIsPlaying()) {
            this.statManager.reportMultiscreenPlayState(10097, null);
        }
        STFeedsTraceUtils.info("MultiscreenActivity", TOCTrackerMsgBean.builder().setBizType("MultiScreen").setMsg("onBackPressed").build());
        FullscreenMultiscreenEventManager.getInstance().unRegisterCallback(this);
        FullscreenMultiScreenService.getInstance().releaseMultiScreen();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89526")) {
            ipChange.ipc$dispatch("89526", new Object[]{this, bundle});
            return;
        }
        // Order matters: initData fills the fields that initView reads, and the callback is
        // registered only after the views exist.
        super.onCreate(bundle);
        setContentView(R.layout.activity_multiscreen_status);
        hideToolbar();
        initData(getIntent());
        initView();
        registerEventCallback();
    }

    @Override
    protected void onDestroy() {
        // Unregisters again for exits that never pass through onBackPressed.
        FullscreenMultiscreenEventManager.getInstance().unRegisterCallback(this);
        super.onDestroy();
    }

    @Override // com.calteno.open.video.multiscreen.IMultiScreenEventCallback
    public void onMultiScreenEvent(int i, EventParams eventParams) {
        IpChange ipChange = $ipChange;
        boolean finishing = false;
        if (AndroidInstantRuntime.support(ipChange, "89527")) {
            ipChange.ipc$dispatch("89527", new Object[]{this, Integer.valueOf(i), eventParams});
            return;
        }
        // Events that arrive while the screen is finishing or destroyed are dropped entirely.
        if (isFinishing() || isDestroyed()) {
            finishing = true;
        }
        if (!finishing) {
            if (i == 10090) {
                this.stopped = true;
                FullscreenMultiScreenService.getInstance().stopMultiScreen();
                onBackPressed();
            } else if (i == 10105) {
                showMultiScreenWindow();
            } else {
                if (i == 10084) {
                    // The position defaults to 0 when the key is missing. It is kept in playerData
                    // for a later device switch and passed to saveProgress, which ignores 0.
                    int progress = eventParams.get(EventParamsKey.MULTI_SCREEN_PLAYING_PROGRESS_KEY, Integer.valueOf(0)).intValue();
                    PlayerInfoData playerInfoData = this.playerData;
                    if (playerInfoData != null) {
                        playerInfoData.setCurPosition(progress);
                        saveProgress(progress);
                    }
                } else {
                    STFeedsTraceUtils.info("MultiscreenActivity", TOCTrackerMsgBean.builder().setBizType("MultiScreen").setMsg("onMultiScreenEvent MediaEventId = " + i).build());
                    this.statManager.reportMultiscreenPlayState(i, eventParams);
                }
                FullScreenMultiScreenLayer fullScreenMultiScreenLayer = this.multiScreenLayer;
                if (!(fullScreenMultiScreenLayer == null || this.progressView == null || this.stopped)) {
                    fullScreenMultiScreenLayer.onMultiScreenEvent(i, eventParams);
                    this.progressView.onMultiScreenEvent(i, eventParams);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89528")) {
            ipChange.ipc$dispatch("89528", new Object[]{this, intent});
            return;
        }
        // Rebuilds the data and views for a fresh intent while the activity stays open; the
        // callback stays registered from onCreate.
        super.onNewIntent(intent);
        initData(intent);
        initView();
    }

    @Override
    protected void onResume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89529")) {
            ipChange.ipc$dispatch("89529", new Object[]{this});
            return;
        }
        super.onResume();
        // A device passed through the bridge triggers exactly one switch. It is cleared so later
        // resumes don't repeat it, and a new intent carrying a device sets it again.
        DeviceItem item = this.deviceItem;
        if (item != null) {
            switchDevice(item);
            this.deviceItem = null;
        }
    }

    @Override
    protected String getPageName() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "89520") ? (String) ipChange.ipc$dispatch("89520", new Object[]{this}) : "screen_control_page";
    }
}
