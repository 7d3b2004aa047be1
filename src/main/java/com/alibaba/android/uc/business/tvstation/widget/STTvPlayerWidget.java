/*
 * Hosts a live TV station player inside a ratio-sized frame. A cover view sits on top until
 * playback starts, and the player's video view is inserted beneath it when the provider binds.
 * Station data arrives through syncRecentRecord or control code 50 and is turned into a
 * VideoSource holding definitions, clear definitions, proportions and a collection group of
 * sibling stations. play lazily obtains a shared provider, binds it, builds the controller and
 * registers the listener fields, which forward player events to the TV tracker, the optional
 * MultiViewStateListener and the layout rule helper. The Unknown play state and a non-full-screen
 * detach drop the provider and controller, so the next play fetches them again.
 */
package com.alibaba.android.uc.business.tvstation.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.STServiceConstant;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.stastistic.alarm.STAlarmManager;
import com.alibaba.android.uc.base.stastistic.seer.EventArgs;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.tracker.MediaTracker;
import com.alibaba.android.uc.business.tvstation.STTvConfigHelper;
import com.alibaba.android.uc.business.tvstation.tvb.tracker.STTvTracker;
import com.alibaba.android.uc.business.tvstation.utils.TvPlayerViewAdapterRuleHelper;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.ui.widget.customview.RatioFrameLayout;
import com.alibaba.android.uc.service.audio.utils.AudioHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBDisplay;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBProportion;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStation;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStationGroup;
import com.alibaba.android.uc.service.video.VideoProxyFactory;
import com.alibaba.android.uc.service.video.config.VideoHevcAguaConfig;
import com.alibaba.android.uc.service.video.controller.PlayerContollerFactory;
import com.alibaba.android.uc.service.video.controller.multiscreen.MultiViewStateListener;
import com.alibaba.android.uc.service.video.controller.multiscreen.MultiWindowUtils;
import com.alibaba.android.uc.service.video.interfaces.IVideoProviderManager;
import com.alibaba.android.uc.service.video.mute.VideoMuteUtils;
import com.alibaba.android.uc.service.voice.helper.VoiceLangTypeHelper;
import com.alibaba.android.uc.utils.ScreenRotateListenerHelper;
import com.alibaba.android.uc.utils.ScreenUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveQuality;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.mediacore.interfaces.CustomLayer;
import com.calteno.open.mediacore.interfaces.IPlayerEnv;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.VideoView;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoCollection;
import com.calteno.open.video.bean.VideoCollectionGroup;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoProportion;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoAnchor;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.multiscreen.util.MultiScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 封装控件
 */
public class STTvPlayerWidget extends RatioFrameLayout implements IProcessor, IVideoAnchor, ScreenRotateListenerHelper.ParallaxViewDragStateChangeListener {

    private static final String TAG = STTvPlayerWidget.class.getSimpleName();

    /**
     * Ratio passed to setRatio in the constructor; the field is not final, so a reassignment would
     * only affect widgets created afterwards.
     */
    private static float DEFAULT_RATIO = 0.56266665f;

    /**
     * Constructor context. play uses it to choose the Activity for the video proxy, and hooks
     * rotate-back handling only when it is an Activity.
     */
    private Context context;
    /**
     * Null until play fetches it from IVideoProviderManager, and set back to null by the Unknown
     * play state and by onDetachedFromWindow, which is why nearly every method null-checks it.
     */
    private IVideoProvider videoProvider;
    /**
     * Overlay shown while nothing plays. play hides it, resetPlayback and some window states show
     * it again, and its visibility gates registerAndUnRegisterScreenRotateListener.
     */
    private STTvCoverWidget coverWidget;
    /**
     * Current station, set by syncRecentRecord and by control code 50 before switching; read by
     * the cover's play click and by the definition listener for tracking.
     */
    private STTVBStation station;
    /**
     * Siblings of the current station, used to build the collection panel. Code 50 replaces it
     * only when a non-null group arrives, so an earlier group can persist; syncRecentRecord always
     * replaces it.
     */
    private STTVBStationGroup stationGroup;
    /**
     * Set when pausePlayback pauses a live provider, so that resumePendingHover triggers hover
     * exactly once and then clears it.
     */
    private boolean pendingHoverOn;
    /**
     * Latest loading flag from the loading listener; control code 26 resets playback only while it
     * is true.
     */
    private boolean loading;
    
    /**
     * Starts true so automatic rotation works before the first focus callback; the rotate listener
     * switches screens only while it is true.
     */
    private boolean windowFocused = true;

    /**
     * Applies player view layout params. Its need-update flag lets play and a proportion change
     * made while stopped defer the layout update to the next Playing state.
     */
    private TvPlayerViewAdapterRuleHelper adapterRuleHelper = new TvPlayerViewAdapterRuleHelper();
    /**
     * Optional external observer of play, loading, hover and multi-screen state; every forwarding
     * listener checks it for null first.
     */
    private MultiViewStateListener stateListener;
    /**
     * Created at most once per provider in initPlayerController and cleared together with the
     * provider.
     */
    private AbstractViewController controller;
    /**
     * Player surface added in onBindPlayer at index 0, so it stays behind the cover widget added
     * in initView.
     */
    private View videoView;

    public STTvPlayerWidget(@NonNull Context context) {
        super(context);
        this.context = context;
        setBaseLint(1);
        setRatio(DEFAULT_RATIO);

        // Adds the cover widget right away, so coverWidget exists for the widget's whole life and
        // most methods use it without a null check.
        initView(context);
    }

    @Nullable
    public IVideoProvider getVideoProvider() {
        return videoProvider;
    }

    /**
     * Closes only the collection panel; definition or proportion panels that are open are left as
     * they are.
     */
    public void clearPanel() {
        if (videoProvider != null && videoProvider.getState(PlayerExtendStateData.ExtendStatus.class) == PlayerExtendStateData.ExtendStatus.VideoCollection) {
            videoProvider.getVideoEnv().getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
        }
    }

    /**
     * Builds the live source for a station. It returns null when no usable definition exists,
     * whether qualities are missing, empty or all filtered out, and in that case switchVideoSource
     * skips playback.
     */
    private VideoSource createVideoSource(STTVBStation station) {
        List<LiveQuality> liveQualities = station.liveQualities;
        List<LiveQuality> liveClearQualities = station.liveClearQualities;
        VideoCollectionGroup group = buildVideoCollectionGroup();
        List<VideoDefinition> videoDefinitions = buildVideoDefinitions(liveQualities);
        List<VideoDefinition> videoClearDefinitions = buildVideoDefinitions(liveClearQualities);
        VideoDefinition defaultDefinition = null;
        if (videoDefinitions != null && !videoDefinitions.isEmpty()) {
            // Picks the first definition flagged as default. If none is flagged the loop ends on
            // the last one, e.g. [A, B, C] with only B default gives B, and with no default gives
            // C. The result is only reported to the tracker.
            for (int i = 0; i < videoDefinitions.size(); i++) {
                defaultDefinition = videoDefinitions.get(i);
                if (defaultDefinition.isDefault()) {
                    break;
                }
            }
            // The proportion pair is (-1, null) when proportions are disabled or absent, and those
            // values become the default index and list below.
            Pair<Integer, List<VideoProportion>> pair = buildVideoProportions(station);
            HashMap<String, Object> extraMap = new HashMap<>();
            extraMap.put("content_id", station.id);
            extraMap.put("content_type", station.itemType);
            // An absent option yields an empty string rather than null for the auth attribute.
            extraMap.put("VIDEO_AUTH_URL_ATTR", station.mOption != null ? station.mOption.feedAttr : "");
            VideoSource source = new VideoSource.VideoSourceBuilder()
                    .setVideoTitle(station.title)
                    .setSupportVideoDefinition(true)
                    .setVideoDefinitions(videoDefinitions)
                    .setVideoClearDefinitions(videoClearDefinitions)
                    .setBizType(VideoSource.BizType.BIZ_TYPE_LIVE)
                    .setSupportVps(true)
                    .setVideoReferer(STServiceConstant.XUE_XI_REFERER)
                    .setVideoProportions(pair.second)
                    .setVideoCollectionGroup(group)
                    .setDefaultProportions(pair.first)
                    .setSupportScreenRotate(true)
                    .setLiveBizType(VideoSource.LiveBizType.LIVE_BIZ_TV)
                    .setDowngradeConfig(VideoHevcAguaConfig.getInstance().getVideoHevcData())
                    .setExtra(extraMap).build();

            // Reports the field this.station; every caller in this class passes that same field,
            // so the tracked station matches the built source.
            STTvTracker.getInstance().onDataSource(this.station, defaultDefinition);
            return source;
        }
        return null;
    }

    /**
     * Returns null when there is no non-empty group. The selected index comes from indexOf, which
     * uses STTVBStation equality and gives -1 when the current station is not in the list.
     */
    private VideoCollectionGroup buildVideoCollectionGroup() {
        VideoCollectionGroup videoCollectionGroup = null;
        if (stationGroup != null && stationGroup.items != null && !CollectionUtil.isEmpty(stationGroup.items)) {
            List<VideoCollection> videoCollections = new ArrayList<>();
            for (STTVBStation item : stationGroup.items) {
                VideoCollection temp = new VideoCollection(item.groupId, item.id, item.title);
                videoCollections.add(temp);
            }
            videoCollectionGroup = new VideoCollectionGroup(stationGroup.groupTitle,
                    stationGroup.items.indexOf(station), videoCollections);
        }
        return videoCollectionGroup;
    }

    /**
     * Returns null for null or empty input, but an empty list when every entry is filtered out;
     * createVideoSource treats both as no playable source.
     */
    private List<VideoDefinition> buildVideoDefinitions(List<LiveQuality> liveQualities) {
        List<VideoDefinition> definitions = null;
        if (liveQualities != null && !liveQualities.isEmpty()) {
            definitions = new ArrayList<>(liveQualities.size());
            for (LiveQuality liveQuality : liveQualities) {
                // Drops entries whose type is 0 or whose URL is empty.
                if (liveQuality.getType() != 0 && !TextUtils.isEmpty(liveQuality.getUrl())) {
                    VideoDefinition temp = new VideoDefinition(liveQuality.getTitle(), liveQuality.getUrl(),
                            liveQuality.getType());
                    temp.setDefault(liveQuality.isDefault());
                    temp.setFormat(liveQuality.getFormat());
                    temp.setDrm(liveQuality.getDrm());
                    temp.setCastDefault(liveQuality.isCastDefault());
                    // Duplicates are decided by VideoDefinition.equals; the first occurrence is
                    // kept together with its default and cast flags.
                    if (!definitions.contains(temp)) {
                        definitions.add(temp);
                    }
                }
            }
        }
        return definitions;
    }

    private boolean isWindowStateChangeDelayEnabled() {
        // Remote switch read on each call and true when the key is absent; onWindowStateChange
        // consults it for older SDKs.
        return AguaEntry.getInstance().getDictValue("feed_bug_fix_switch", "tv_window_state_change_delay", Boolean.TRUE).booleanValue();
    }

    /**
     * Maps the station's display proportions into VideoProportions and chooses as default the last
     * proportion whose type equals the display type. Example: display type 2 with proportion types
     * [1, 2, 3] gives index 1, while display type 9 matches none and falls back to 0.
     */
    private Pair<Integer, List<VideoProportion>> buildVideoProportions(STTVBStation station) {
        if ((station.mDisPlay != null && station.mDisPlay.mProportions != null) && STTvConfigHelper.getEnableTVProportion()) {
            List<VideoProportion> list = new ArrayList<>();
            int defaultProportionIndex = -1;

            STTVBDisplay display = station.mDisPlay;
            for (int i = 0; i < display.mProportions.size(); i++) {
                STTVBProportion stproportion = display.mProportions.get(i);
                VideoProportion proportion = new VideoProportion(stproportion.mType, stproportion.mTitle);

                if (display.mType == stproportion.mType) {
                    defaultProportionIndex = i;
                }
                list.add(proportion);
            }

            if (defaultProportionIndex == -1) {
                defaultProportionIndex = 0;
            }

            return new Pair(defaultProportionIndex, list);
        }

        return new Pair<>(-1, null);
    }


    private void initView(Context context) {
        setBackgroundColor(ResHelper.getColor(R.color.common_default_black_color));
        coverWidget = new STTvCoverWidget(context);
        addView(coverWidget, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Ignored until a station has been set; otherwise starts the current station as a new one,
        // with sameStation false, so a playing stream is not paused first.
        coverWidget.setOnPlayClickListener(new STTvCoverWidget.OnPlayClickListener() {
            @Override
            public void onPlayClick() {
                if (station == null) {
                    return;
                }
                play(createVideoSource(station), false);
            }
        });
    }

    private void initPlayerController(Context context) {
        // Runs only when no controller exists yet and a provider is present. The Background layer
        // is cleared before the controller view is added, so a rebuild does not stack a second
        // view.
        if (controller == null && videoProvider != null) {
            controller = PlayerContollerFactory.createPlayerController(context, videoProvider);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.videoProvider.clearCustomView(CustomLayer.Background);
            if (controller != null) {
                this.videoProvider.addCustomView(CustomLayer.Background, controller.getView(), params);
            }
        }
    }

    private boolean isFullScreen() {
        // False when no provider exists, so listeners may call it after release.
        if (videoProvider != null) {
            return videoProvider.getState(PlayerExtendStateData.DisplayStatus.class) == PlayerExtendStateData.DisplayStatus.FullScreen;
        } else {
            return false;
        }
    }

    private boolean isSameStation(STTVBStation station) {
        // Compares ids through StringUtil. The field station must be non-null, which
        // processCommand checks before calling.
        return StringUtil.equals(station.id, this.station.id);
    }

    /**
     * Registered through FoldScreenUtil in play. On each broadcast it reapplies the layout rules
     * for the current full-screen state, passing false where the display listener passes true.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("TvPlayerViewAdapterRuleHelper", "onReceive" + isFullScreen());
            if (adapterRuleHelper == null) {
                return;
            }
            adapterRuleHelper.updatePlayerViewLayoutParams(videoProvider, isFullScreen(), false);
        }
    };

    /**
     * Reports the connection state and the definition currently used for multi-screen to the
     * tracker; nothing in the widget's own state changes.
     */
    private void handleMultiScreenConnect(DeviceItem item, boolean multiScreenIsWorking) {
        Logger.d(TAG, "multiScreenIsWorking:" + multiScreenIsWorking);
        VideoDefinition definition = MultiScreenUtil.getMultiScreenDefinition();
        STTvTracker.getInstance().onMultiScreenConnectChange(multiScreenIsWorking, definition);
    }

    /**
     * Forwards only the new hover status to the external observer.
     */
    private PlayerCallBack.HoverStateChangedListener hoverListener = new PlayerCallBack.HoverStateChangedListener() {

        @Override
        public void notifyHoverStateChanged(PlayerExtendStateData.HoverStatus hoverStatus, PlayerExtendStateData.HoverStatus hoverStatus1) {
            if (stateListener != null) {
                stateListener.updateHovState(hoverStatus1);
            }
        }
    };

    private PlayerCallBack.RenderListener renderListener = new PlayerCallBack.RenderListener() {
        @Override
        public void notifyRenderingStart() {
            // When rendering starts, forces the play controller to show through MultiWindowUtils.
            MultiWindowUtils.forceShowPlayController(videoProvider);
        }
    };

    private PlayerCallBack.LoadingListener loadingListener = new PlayerCallBack.LoadingListener() {
        @Override
        public void notifyLoadingChanged(boolean isLoading) {
            // Keeps loading in sync for control code 26 and mirrors loading start and end to the
            // tracker.
            loading = isLoading;
            if (loading) {
                STTvTracker.getInstance().onLoading();
            } else {
                STTvTracker.getInstance().onLoadingEnd();
            }

            if (stateListener != null) {
                stateListener.updateLoadingState(isLoading);
            }
        }
    };

    private PlayerCallBack.DisplayStateChangedListener displayListener = new PlayerCallBack.DisplayStateChangedListener() {
        @Override
        public void notifyDisplayStateChanged(PlayerExtendStateData.DisplayStatus oldStatus, PlayerExtendStateData.DisplayStatus newStatus) {
            if (newStatus == PlayerExtendStateData.DisplayStatus.FullScreen) {
                // Entering full screen is tracked as a click, and every display change also
                // reports the full-screen flag to the tracker.
                MediaTracker.trackVideoClickEventV2("video_fullscreen_click_btn", null);
            }

            STTvTracker.getInstance().onDisplay(newStatus == PlayerExtendStateData.DisplayStatus.FullScreen);

            if (adapterRuleHelper == null) {
                return;
            }
            // On foldable devices a pending layout update is left for the Playing state to apply
            // instead of being applied here.
            if (FoldScreenUtil.isFoldingScreenDevice() && adapterRuleHelper.isNeedUpdatePlayerViewLayoutParams()) {
                return;
            }
            adapterRuleHelper.updatePlayerViewLayoutParams(videoProvider, newStatus == PlayerExtendStateData.DisplayStatus.FullScreen, true);
        }
    };

    private PlayerCallBack.ScreenRotateListener screenRotateListener = new PlayerCallBack.ScreenRotateListener() {
        @Override
        public void notifyScreenRotate(PlayerExtendStateData.ScreenRotateStatus screenRotateStatus) {
            if (!VideoUtil.screenRotateEnable()) {
                return;
            }
            // The cast requires the widget's context to be an Activity.
            int requestedOrientation = ((Activity)getContext()).getRequestedOrientation();
            // Switches only when the requested orientation differs from the one for this rotate
            // status, is not -1 (unspecified) and the screen is not square.
            if (requestedOrientation != ScreenUtils.getScreenOrientation(screenRotateStatus)
                    && requestedOrientation != -1
                    && !ScreenUtils.isSquareScreen()) {
                // Nothing happens without window focus or a provider.
                if (videoProvider != null && windowFocused) {
                    videoProvider.switchScreen(screenRotateStatus);
                    if (VoiceLangTypeHelper.getInstance().pickerViewIsShowing()) {
                        VoiceLangTypeHelper.getInstance().dismissLangPickerView();
                    }

                    // 自动旋转屏幕时，关闭全屏分p、清晰度和比例面板
                    IPlayerEnv videoEnv = videoProvider.getVideoEnv();
                    if (videoEnv != null && videoEnv.getStateManager() != null) {
                        IState state = videoEnv.getStateManager().getState(PlayerExtendStateData.ExtendStatus.class);
                        if (state == PlayerExtendStateData.ExtendStatus.VideoCollection || state == PlayerExtendStateData.ExtendStatus.Definition || state == PlayerExtendStateData.ExtendStatus.Proportion) {
                            videoEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
                        }
                    }
                }
            }
        }
    };

    private PlayerCallBack.PlayStateChangedListener playStateListener = new PlayerCallBack.PlayStateChangedListener() {
        @Override
        public void notifyPlayStateChanged(PlayerStateData.PlayStatus oldStatus, PlayerStateData.PlayStatus newStatus) {
            switch (newStatus) {
                case Initialized:
                    Logger.d(TAG, "Initialized");
                    STTvTracker.getInstance().onInitial();
                    STTvTracker.getInstance().setPlayScene(EventArgs.PlayScene.TV.getValue());
                    break;
                case Playing:
                    Logger.d(TAG, "Playing");
                    // Only user-initiated transitions are tracked as clicks, because play already
                    // tracks one for programmatic starts.
                    if (newStatus.isFromUser()) {
                        trackPlayClick("play");
                    }
                    STTvTracker.getInstance().onStart();

                    // Applies the layout update deferred by play or by a proportion change while
                    // stopped, then clears the flag so it runs once.
                    if (adapterRuleHelper != null && adapterRuleHelper.isNeedUpdatePlayerViewLayoutParams()) {
                        adapterRuleHelper.updatePlayerViewLayoutParams(videoProvider, isFullScreen(), false);
                        adapterRuleHelper.setNeedUpdatePlayerViewLayoutParams(false);
                    }
                    break;
                case Paused:
                case Stopped:
                    Logger.d(TAG, newStatus == PlayerStateData.PlayStatus.Paused ? "Paused" : "Stopped");
                    if (newStatus.isFromUser()) {
                        trackPlayClick("pause");
                    }
                    STTvTracker.getInstance().onStop();
                    break;
                case Completed:
                    Logger.d(TAG, "Completed");
                    STTvTracker.getInstance().onComplete();
                    break;
                // Treats the provider as gone: the controller view is removed and both references
                // are cleared, so the next play fetches a fresh provider and builds a new
                // controller.
                case Unknown:
                    if (controller != null) {
                        ViewUtils.removeViewFromParent(controller.getView());
                        controller = null;
                    }
                    videoProvider = null;
                    break;
                default:
                    break;
            }
            // Runs for every status, including Unknown after the provider is cleared.
            if (stateListener != null) {
                stateListener.updatePlayState(newStatus);
            }
        }
    };

    private PlayerCallBack.MultiScreenPlayStateChangedListener multiScreenPlayListener = new PlayerCallBack.MultiScreenPlayStateChangedListener() {
        @Override
        public void notifyMultiScreenPlayStateChanged(PlayerExtendStateData.MultiScreenPlayStatus o, PlayerExtendStateData.MultiScreenPlayStatus n) {
            switch (n) {
                case MultiScreenStart:
                    Logger.d(TAG, "MultiScreenStart");
                    STTvTracker.getInstance().onInitial();
                    break;
                case MultiScreenPlaying:
                    Logger.d(TAG, "MultiScreenPlaying");
                    STTvTracker.getInstance().onStart();
                    break;
                case MultiScreenPause:
                case MultiScreenStop:
                // Destroy is tracked the same way as pause and stop.
                case MultiScreenDestroy:
                    Logger.d(TAG, "MultiScreenStop");
                    STTvTracker.getInstance().onStop();
                    break;
                case MultiScreenCompleted:
                    Logger.d(TAG, "MultiScreenCompleted");
                    STTvTracker.getInstance().onComplete();
                    break;
                default:
                    Logger.d(TAG, "default");
                    break;
            }
            if (stateListener != null) {
                stateListener.updateMultiPlayState(n);
            }
        }
    };

    private PlayerCallBack.MultiScreenDeviceConnectListener deviceConnectListener = new PlayerCallBack.MultiScreenDeviceConnectListener() {
        @Override
        public void notifyMultiScreenDeviceConnectChanged(PlayerExtendStateData.MultiScreenConnectStatus oldStatus, PlayerExtendStateData.MultiScreenConnectStatus newStatus, DeviceItem item) {
            handleMultiScreenConnect(item, newStatus != PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected);
        }
    };

    private PlayerCallBack.SwitchDefinitionListener definitionListener = new PlayerCallBack.SwitchDefinitionListener() {
        @Override
        public void notifyDefinitionChanged(VideoDefinition definition) {
            Map<String, String> map = new HashMap<>();
            // Tracks the numeric definition type and updates the tracker's data source with the
            // current station and the new definition.
            map.put("value", String.valueOf(definition.getType()));
            MediaTracker.trackVideoClickEvent("DT_UC_Video_Switch_Resolution_Click", map);
            STTvTracker.getInstance().onDataSource(station, definition);
        }
    };

    private PlayerCallBack.ErrorListener errorListener = new PlayerCallBack.ErrorListener() {
        @Override
        public void onError(int errorCode, String msg) {
            STTvTracker.getInstance().onError(errorCode);
            // The alarm URL falls back to an empty string when no provider or source is present.
            STAlarmManager.alarmLiveError("tv_channel", (videoProvider != null && videoProvider.getVideoSource() != null) ? videoProvider.getVideoSource().getVideoUrl() : "", errorCode, msg);
        }

    };

    private PlayerCallBack.ProportionOnClickListener proportionListener = new PlayerCallBack.ProportionOnClickListener() {
        @Override
        public void notifyProportionItemClick(VideoProportion videoProportion) {
            Logger.d("TvPlayerViewAdapterRuleHelper", "notifyProportionItemClick" + isFullScreen());
            if (videoProvider == null) {
                return;
            }
            if (adapterRuleHelper == null) {
                return;
            }
            // While stopped, the new proportion's layout waits for the next Playing state;
            // otherwise it is applied at once and any pending flag is cleared.
            if (adapterRuleHelper.isStopStatus(videoProvider)) {
                adapterRuleHelper.setNeedUpdatePlayerViewLayoutParams(true);
            } else {
                adapterRuleHelper.setNeedUpdatePlayerViewLayoutParams(false);
                adapterRuleHelper.updatePlayerViewLayoutParams(videoProvider, isFullScreen(), false);
            }
            // With the config switch on, a stopped player is cleared and restarted, which leads to
            // Playing and so to the deferred layout update.
            if (adapterRuleHelper.isStopStatus(videoProvider) && STTvConfigHelper.switchProportionEnableStartPayWhenStop()) {
                videoProvider.clearScreen();
                videoProvider.start();
            }
        }
    };

    /**
     * Sets the station and group without starting playback: it shows the widget and cover, pauses
     * any provider and titles the cover. A null station leaves the previous title in place.
     */
    public void syncRecentRecord(STTVBStation station, STTVBStationGroup group) {
        this.station = station;
        this.stationGroup = group;
        setVisibility(View.VISIBLE);
        resetPlayback();
        if (this.station != null) {
            coverWidget.setStationTitle(this.station.title);
        }
    }

    @Override
    public boolean processCommand(int controlCode, EventParams status, EventParams callback) {
        // Returns false only for unknown codes; code 54 counts as handled but does nothing.
        boolean handle = true;
        switch (controlCode) {
            case 26:
                if (loading) {
                    resetPlayback();
                }
                break;
            case 50:
                // Requires a non-null station under TvbItemData, since switchVideoSource reads its
                // title right away.
                STTVBStation station = (STTVBStation) status.get(EventParamsKey.TvbItemData);
                STTVBStationGroup group = (STTVBStationGroup) status.get(EventParamsKey.TvbStationGroup);
                String source = (String) status.get(EventParamsKey.TvItemClickSource);
                // Compares against the previous station before it is replaced; false when there
                // was none.
                boolean isSameStation = false;
                if (this.station != null) {
                    isSameStation = isSameStation(station);
                }
                this.station = station;
                if (group != null) {
                    this.stationGroup = group;
                }
                switchVideoSource(this.station, isSameStation, source);
                break;
            case 55:
                // Shows the cover, pauses, and removes the rotate, proportion, hover and render
                // listeners; the provider itself is kept.
                resetPlayback();
                unRegisterScreenRotateListener();
                unregisterPlayerListeners(videoProvider);
                break;
            case 52:
            // Both codes pause and arm pendingHoverOn for a later code 53.
            case 56:
                pausePlayback();
                break;
            case 53:
                resumePendingHover();
                break;
            case 54:
                break;
            default:
                handle = false;
                break;
        }
        return handle;
    }

    /**
     * Skips playback when a fullscreen station switch arrives while this widget's activity is not on top.
     */
    private void switchVideoSource(STTVBStation station, boolean sameStation, String source) {
        // The cover title is updated even when no source can be built.
        coverWidget.setStationTitle(station.title);

        VideoSource videoSource = createVideoSource(station);
        if (videoSource == null) {
            return;
        }
        setVisibility(VISIBLE);

        // Compares the top activity with this widget's context by identity.
        boolean selfTop = AppLifeCycleMonitor.getTopActivity() != null && AppLifeCycleMonitor.getTopActivity() == getContext();
        boolean fullBackSwitch = "source_fullscreen_switch_station".equals(source);
        // Skips only when the config flag is on and the click came from the full-screen station
        // switch.
        if (STTvConfigHelper.needFixFullSwitchStation() && fullBackSwitch && !selfTop) {
            STFeedsTraceUtils.info(TAG, TOCTrackerMsgBean.builder().setMsg("switchVideoSource return").build());
            return;
        }
        play(videoSource, sameStation);
    }

    private void play(VideoSource videoSource, boolean sameStation) {
        // The play click is tracked even when playback is then refused for lack of network.
        trackPlayClick("play");
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_network_invalidate_check_toast_tips), 0);
            return;
        }
        AudioHelper.checkAudio();
        if (videoProvider == null) {
            // Fetched lazily under a fixed key and reused across plays until released.
            videoProvider = Services.get(IVideoProviderManager.class).getVideoProvider("feeds_video_tv");
        }
        if (videoProvider == null) {
            return;
        }
        coverWidget.setVisibility(View.GONE);
        // Falls back to the app's current activity when the constructor context is not an
        // Activity.
        videoProvider.bindVideoView(context instanceof Activity ? VideoProxyFactory.create((Activity) context) :
                VideoProxyFactory.create(STAppContext.instance().getCurrentActivity()), videoSource, this);
        initPlayerController(context);
        registerPlayerListeners(videoProvider);
        // For the same station, a playing stream is paused first so start(true) below restarts it.
        if (sameStation && videoProvider.getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Playing) {
            videoProvider.pause();
        }
        VideoMuteUtils.initMute(false, videoProvider);
        // Set before start so the Playing state applies the layout for the new source once.
        adapterRuleHelper.setNeedUpdatePlayerViewLayoutParams(true);
        videoProvider.clearScreen();
        videoProvider.start(true);
        // Rotate-back handling is hooked only for Activity contexts, with this widget receiving
        // drag start and end.
        if (this.context instanceof Activity) {
            ScreenRotateListenerHelper.overrideParallaxBackLayout((Activity) this.context, this);
        }

        Logger.d("TvPlayerViewAdapterRuleHelper", "play registerReceiver");
        // Registers the fold-screen receiver on each play.
        FoldScreenUtil.registerReceiver(getContext(), receiver);
    }

    @Override
    public void onBindPlayer(VideoView playerView) {
        videoView = playerView.getVideoView();
        // Index 0 keeps the video surface underneath the cover widget.
        addView(videoView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onUnBindPlayer(VideoView playerView) {
        // Unbinding clears the reference, so onDetachedFromWindow then has no view to remove.
        if (videoView != null) {
            ViewUtils.removeViewFromParent(videoView);
            videoView = null;
        }
    }

    @Override
    public void reportScrollViewId(int viewId) {

    }

    @Override
    protected void onDetachedFromWindow() {
        // In full screen it returns early and leaves the provider, controller and video view in
        // place. Otherwise it removes both views and destroys the provider, so a later play
        // fetches a new one.
        super.onDetachedFromWindow();
        if (videoProvider == null) {
            return;
        }
        if (isFullScreen()) {
            return;
        }
        if (videoView != null && videoView.getParent() != null) {
            removeView(videoView);
            videoView = null;
        }
        if (controller != null) {
            ViewUtils.removeViewFromParent(controller.getView());
            controller = null;
        }
        videoProvider.destroy();
        videoProvider = null;
    }

    public void onWindowStateChange(byte state) {
        // States 0 and 2 hide the cover, 4 and 5 show it, and any other value is ignored. With the
        // delay switch on and an SDK at or below N (API 24), the cover stays hidden for 4 and 5
        // while multi-screen is on.
        switch (state) {
            case 0:
            case 2:
                coverWidget.setVisibility(View.GONE);
                break;
            case 4:
            case 5:
                if (isWindowStateChangeDelayEnabled() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                    if (videoProvider != null && videoProvider.getVideoEnv() != null) {
                        if (MultiScreenUtil.isMultiScreenOn(videoProvider.getVideoEnv())) {
                            break;
                        }
                    }
                    coverWidget.setVisibility(View.VISIBLE);
                } else {
                    coverWidget.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    private void resetPlayback() {
        // Shows the cover and pauses, also resetting multi-screen state; the provider and
        // listeners stay.
        coverWidget.setVisibility(View.VISIBLE);
        if (videoProvider != null) {
            videoProvider.pause();
            videoProvider.resetMultiScreenState();
        }
    }

    private void pausePlayback() {
        // Arms pendingHoverOn only when there is a provider to pause.
        if (videoProvider == null) {
            return;
        }
        pendingHoverOn = true;
        videoProvider.pause();
    }


    private void resumePendingHover() {
        // Triggers hover once per armed pause; calls without a prior pause do nothing.
        if (videoProvider != null && pendingHoverOn) {
            pendingHoverOn = false;
            videoProvider.triggerHoverOn();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Read by the rotate listener before it switches screens.
        windowFocused = hasWindowFocus;
    }

    /**
     * Registers every listener field on the provider's callback, then the rotate listener. play
     * calls it on each start with the same listener instances.
     */
    private void registerPlayerListeners(IVideoProvider videoProvider) {
        if (videoProvider == null) {
            return;
        }
        PlayerCallBack callBack = videoProvider.getPlayerCallBack();
        if (callBack == null) {
            return;
        }
        callBack.registerListener(PlayerCallBack.ErrorListener.class, errorListener);
        callBack.registerListener(PlayerCallBack.LoadingListener.class, loadingListener);
        callBack.registerListener(PlayerCallBack.PlayStateChangedListener.class, playStateListener);
        callBack.registerListener(PlayerCallBack.MultiScreenDeviceConnectListener.class, deviceConnectListener);
        callBack.registerListener(PlayerCallBack.MultiScreenPlayStateChangedListener.class, multiScreenPlayListener);
        callBack.registerListener(PlayerCallBack.DisplayStateChangedListener.class, displayListener);
        callBack.registerListener(PlayerCallBack.SwitchDefinitionListener.class, definitionListener);
        callBack.registerListener(PlayerCallBack.ProportionOnClickListener.class, proportionListener);
        callBack.registerListener(PlayerCallBack.HoverStateChangedListener.class, hoverListener);
        callBack.registerListener(PlayerCallBack.RenderListener.class, renderListener);
        registerScreenRotateListener();
    }

    /**
     * Removes the proportion, hover and render listeners.
     */
    private void unregisterPlayerListeners(IVideoProvider videoProvider) {
        if (videoProvider == null) {
            return;
        }
        PlayerCallBack callBack = videoProvider.getPlayerCallBack();
        if (callBack == null) {
            return;
        }
        callBack.unRegisterListener(PlayerCallBack.ProportionOnClickListener.class, proportionListener);
        callBack.unRegisterListener(PlayerCallBack.HoverStateChangedListener.class, hoverListener);
        callBack.unRegisterListener(PlayerCallBack.RenderListener.class, renderListener);
    }

    private void registerScreenRotateListener() {
        // A null provider makes this a no-op.
        if (screenRotateListener != null) {
            if (videoProvider != null) {
                videoProvider.getPlayerCallBack().registerListener(PlayerCallBack.ScreenRotateListener.class, screenRotateListener);
            }
        }
    }

    public void registerAndUnRegisterScreenRotateListener(boolean register) {
        // Does nothing while the cover is visible or missing, so rotation is only toggled while
        // video is shown.
        if (coverWidget == null || coverWidget.getVisibility() == View.VISIBLE) {
            return;
        }
        if (register) {
            registerScreenRotateListener();
        } else {
            unRegisterScreenRotateListener();
        }
    }

    private void unRegisterScreenRotateListener() {
        if (screenRotateListener != null) {
            if (videoProvider != null) {
                videoProvider.getPlayerCallBack().unRegisterListener(PlayerCallBack.ScreenRotateListener.class, screenRotateListener);
            }
        }
    }

    @Override
    public void onViewDraging() {
        // Rotation is suspended while the view is dragged and restored in onViewDragEnd.
        unRegisterScreenRotateListener();
    }

    @Override
    public void onViewDragEnd() {
        registerScreenRotateListener();
    }

    public void setMultiViewStateListener(MultiViewStateListener stateListener) {
        // May be null; every forwarding listener checks it.
        this.stateListener = stateListener;
    }

    private void trackPlayClick(String status) {
        // Emits the play-click event with status "play" or "pause".
        Map<String, String> map = new HashMap<>();
        map.put("status", status);
        MediaTracker.trackVideoClickEvent("DT_UC_Video_Play_Click", map);
    }

    public void showMultiScreenWindow(int where) {
        // No-op without a provider; where is passed through unchanged with the TV window tag.
        if (videoProvider != null) {
            IVideoEnv videoEnv = videoProvider.getVideoEnv();
            IVideoView videoView = videoProvider.getVideoView();
            MultiWindowUtils.showMultiWindow(MultiWindowUtils.TV_WINDOW_TAG, videoEnv, videoView, where);
        }
    }
}
