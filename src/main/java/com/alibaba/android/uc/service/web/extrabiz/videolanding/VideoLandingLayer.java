/*
 * Hosts a landing-page video player inside a ratio-sized frame and lays its overlay controls on
 * top: a poster, a back button, a top bar with a more icon, a multi-screen icon, a sign-language
 * icon, a VR guide, a replay mask and a black snapshot cover. The player reports hover, display,
 * play and state changes to this layer, and refreshControlVisibility turns those states into
 * visibility and margin changes for the overlays. Clicks on the overlays become integer event
 * codes that handleEvent passes to the observer given at construction. setPlayer attaches the
 * player environment and registers listeners, and syncVideoProvider must supply the provider
 * before visibility refreshes or rotation switches can act. Attaching and detaching register and
 * unregister the config callback and the player listeners.
 */
package com.alibaba.android.uc.service.web.extrabiz.videolanding;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.live.VRLiveGuideWidget;
import com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.WindowSwipeHelper;
import com.alibaba.android.uc.framework.ui.widget.customview.RatioFrameLayout;
import com.alibaba.android.uc.service.video.config.PlayerAguaConfig;
import com.alibaba.android.uc.service.video.mediaplayer.constant.EventParamsKey;
import com.alibaba.android.uc.service.video.mediaplayer.player.switcher.MultiScreenAguaBean;
import com.alibaba.android.uc.service.video.mediaplayer.player.switcher.MultiScreenAguaSwitcher;
import com.alibaba.android.uc.service.video.util.MultiScreenUtils;
import com.alibaba.android.uc.service.voice.helper.VoiceLangTypeHelper;
import com.alibaba.android.uc.service.web.extrabiz.videolanding.stat.MultiScreenTrack;
import com.alibaba.android.uc.utils.ScreenRotateListenerHelper;
import com.alibaba.android.uc.utils.ScreenUtils;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.interfaces.StateChangedListener;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.VideoView;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.ReplayMaskLayer;
import com.calteno.open.video.controller.view.widget.SignLanguageView;
import com.calteno.open.video.interfaces.IVideoAnchor;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.multiscreen.MultiScreenService;
import com.calteno.open.video.multiscreen.util.MultiScreenMonitorHelper;
import com.calteno.open.video.multiscreen.util.MultiScreenOneShotHelper;
import com.calteno.open.video.multiscreen.util.MultiScreenUtil;
import com.calteno.open.video.util.SignLanguageUtil;
import com.calteno.open.video.util.VideoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame layer that implements several player and gesture callbacks, so the player environment,
 * the window swipe helper and the rotate helper can all call it directly.
 */
public class VideoLandingLayer extends RatioFrameLayout implements IObserver, IVideoAnchor,
        PlayerCallBack.HoverStateChangedListener, PlayerCallBack.DisplayStateChangedListener,
        PlayerCallBack.PlayStateChangedListener, WindowSwipeHelper.IScrollable, PlayerCallBack.ErrorListener,
        StateChangedListener, ScreenRotateListenerHelper.ParallaxViewDragStateChangeListener {
    /**
     * Methods begin by asking AndroidInstantRuntime.support with their own string id; when that is
     * true the call and its arguments go to ipc$dispatch and the local body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * 视频起落页容器viewId（向上挤时防止视频拉伸）
     */
    private final int landingViewId = ViewUtils.generateViewId();
    /**
     * Built lazily by getTopView; it holds the more icon on a gradient and is shown or gone
     * through setTopViewVisible.
     */
    private FrameLayout topView;
    /**
     * Set by setPlayer and handed to the multi-screen start path when the multi-screen icon is
     * clicked.
     */
    private IVideoView videoView;

    /**
     * 多屏配置项
     */
    private MultiScreenAguaBean multiScreenAguaBean;

    /**
     * Stays null until syncVideoProvider runs; refreshControlVisibility does nothing while it is
     * null, and notifyStateChanged calls switchScreen on it.
     */
    private IVideoProvider videoProvider = null;

    /**
     * Created lazily by getVideoSnapshot and added or removed as a child by
     * switchToVideoSnapShotState.
     */
    private ImageView videoSnapshot = null;
    /**
     * Opaque black drawable, built once on the first switch to the snapshot state and reused after
     * that.
     */
    private Drawable snapshotDrawable = null;
    private ImageView backView = null;

    //多屏播放图标
    private IconFontTextView multiScreenIconView = null;
    /**
     * 手语图标
     */
    private SignLanguageView signLanguageView = null;
    //手语图标的外层容器
    private FrameLayout signLanguageViewParent = null;
    /**
     * Holds a ReplayMaskLayer; getReplayView casts it back when wiring the inner replay button.
     */
    private View replayView = null;

    //VR全景视频Guide
    private VRLiveGuideWidget vrGuideView = null;
    /**
     * Created only together with vrGuideView inside getVRGuideView, so the hide call and the
     * render callback do nothing until that getter has run.
     */
    private VRGuideHelper vrGuideHelper = null;

    private Context context;
    /**
     * Starts as the constructor argument and is replaced by setPlayer; the listeners are
     * registered on whichever env is current.
     */
    private IVideoEnv videoEnv;
    /**
     * Receives every event code passed through handleEvent, including those raised by the overlay
     * click handlers.
     */
    private IObserver observer = null;
    /**
     * When true, a Completed play state leaves the replay mask untouched instead of showing it.
     */
    private boolean ignoreCompletedEvent = false;
    /**
     * First child added in initViews, so every overlay added later draws above the poster.
     */
    private RatioImageView posterImageView;
    //是否开启分享功能
    private boolean videoLandingShareEnabled = true;

    /**
     * Registered while the layer is attached, so a config update refreshes multiScreenAguaBean,
     * which refreshControlVisibility reads for the multi-screen icon.
     */
    private IDataCallback<AguaInfo> aguaConfigCallback = new IDataCallback<AguaInfo>() {
        private static transient IpChange $ipChange;

        @Override
        public void onDataReceived(AguaInfo aguaInfo) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "99489")) {
                ipChange.ipc$dispatch("99489", new Object[]{this, aguaInfo});
                return;
            }
            multiScreenAguaBean = MultiScreenAguaSwitcher.getMultiScreenAguaData();
        }
    };
    /**
     * Starts true and follows onWindowFocusChanged; rotation events are ignored while the window
     * has no focus.
     */
    private boolean windowFocused = true;

    /**
     * context and videoEnv are stored before initViews runs; the context must be an Activity
     * because initViews casts it.
     */
    public VideoLandingLayer(Context context, IObserver observer, IVideoEnv videoEnv) {
        super(context);
        this.context = context;
        this.videoEnv = videoEnv;
        initViews(observer);
        // Reads the multi-screen config once up front; later changes arrive through
        // aguaConfigCallback while attached.
        loadMultiScreenAguaData();
    }

    /**
     * 设置多屏图标的右边距
     *
     * @param topViewHidden 顶部bar是否隐藏
     */
    private void updateMultiScreenIconMargin(boolean topViewHidden) {
        // Picks the icon's right margin: with the top bar hidden it uses the title-bar padding,
        // and with it shown it uses dimen_60, which is wider than the top bar's 50-dimen icon, so
        // both icons sit at the top right without overlapping.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99497")) {
            ipChange.ipc$dispatch("99497", new Object[]{this, Boolean.valueOf(topViewHidden)});
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getMultiScreenIconView().getLayoutParams();
        int dimenInt = ResHelper.getDimenInt(topViewHidden ? R.dimen.web_container_titlebar_more_right_padding : R.dimen.infoflow_common_dimen_60);
        layoutParams.rightMargin = dimenInt;
        // The params object is set again after editing so the new margin takes effect in layout.
        getMultiScreenIconView().setLayoutParams(layoutParams);
    }

    private void setTopViewVisible(boolean visible) {
        // Uses GONE rather than INVISIBLE for the hidden case, and each branch also moves the
        // multi-screen icon to match.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99498")) {
            ipChange.ipc$dispatch("99498", new Object[]{this, Boolean.valueOf(visible)});
        } else if (visible) {
            getTopView().setVisibility(VISIBLE);
            updateMultiScreenIconMargin(false);
        } else {
            getTopView().setVisibility(View.GONE);
            updateMultiScreenIconMargin(true);
        }
    }

    private void updateSignLanguageViewMargin(boolean isTopViewVisible, boolean isMiniIconVisible) {
        // Maps the four visibility combinations to a right margin: neither visible gives the
        // title-bar padding, top bar only gives dimen_60, multi-screen icon only gives dimen_56,
        // and both give dimen_100.
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "99499")) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getSignLanguageViewParent().getLayoutParams();
            if (!isTopViewVisible && !isMiniIconVisible) {
                layoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.web_container_titlebar_more_right_padding);
            } else if (isTopViewVisible && !isMiniIconVisible) {
                layoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_60);
            } else if (isTopViewVisible || !isMiniIconVisible) {
                if (isTopViewVisible && isMiniIconVisible) {
                    layoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_100);
                }
            } else {
                layoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_56);
            }
            getSignLanguageViewParent().setLayoutParams(layoutParams);
            return;
        }
        ipChange.ipc$dispatch("99499", new Object[]{this, Boolean.valueOf(isTopViewVisible), Boolean.valueOf(isMiniIconVisible)});
    }

    /**
     * Creates the multi-screen icon on first use as a 24-dimen square at the top right (right
     * margin 60, top margin 13). It starts INVISIBLE, and only refreshControlVisibility can reveal
     * it.
     */
    private View getMultiScreenIconView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99503")) {
            return (View) ipChange.ipc$dispatch("99503", new Object[]{this});
        }
        if (multiScreenIconView == null) {
            multiScreenIconView = new IconFontTextView(context);
            FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24));
            frameLayout.gravity = Gravity.TOP | Gravity.RIGHT;
            frameLayout.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_60);
            frameLayout.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_13);
            multiScreenIconView.setText(ResHelper.getString(R.string.icon_Y_touping_shebei));
            multiScreenIconView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
            multiScreenIconView.setGravity(Gravity.CENTER_VERTICAL);
            // Text size is set in pixels from the same dimen as the box, so the icon glyph fills
            // the 24-dimen square.
            multiScreenIconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24));
            multiScreenIconView.setLayoutParams(frameLayout);
            multiScreenIconView.setOnClickListener(new ThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View v) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "99490")) {
                        ipChange.ipc$dispatch("99490", new Object[]{this, v});
                        return;
                    }
                    // When a cached device can be used, multi-screen starts directly with the
                    // current player and env; otherwise event 4022 carries the player and env to
                    // the observer. The click is tracked in both cases.
                    if (MultiScreenOneShotHelper.useCacheMultiScreenDevice()) {
                        MultiScreenOneShotHelper.startMultiScreen(videoView, videoEnv);
                    } else {
                        EventParams params = EventParams.obtain();
                        params.put(EventParamsKey.MULTI_SCREEN_WINDOW_PLAYER, videoView);
                        params.put(EventParamsKey.MULTI_SCREEN_WINDOW_PLAYER_ENV, videoEnv);
                        VideoLandingLayer.this.handleEvent(4022, params, null);
                        // The params are recycled right after handleEvent returns, so the observer
                        // has to read them during the call and must not keep them.
                        params.recycle();
                        MultiScreenMonitorHelper.setEnterMultiscreenFromSwitchDevices(false);
                        MultiScreenService.getInstance().getLogProxy().monitorMultiScreenStageTrack(videoEnv, "stage", "0", "1", "");
                    }
                    MultiScreenTrack.trackSeerClick(MultiScreenTrack.TrackInfo.SHADOW_MINI_WIND_BTN, videoEnv.getMediaSource_2());
                }
            });
            multiScreenIconView.setVisibility(INVISIBLE);
        }
        return multiScreenIconView;
    }

    /**
     * The parent and the sign-language view are built together on first use, so signLanguageView
     * stays null until this getter runs. The parent starts INVISIBLE with a right margin of 100
     * that updateSignLanguageViewMargin later adjusts.
     */
    private View getSignLanguageViewParent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99505")) {
            return (View) ipChange.ipc$dispatch("99505", new Object[]{this});
        }
        if (signLanguageViewParent == null && signLanguageView == null) {
            signLanguageViewParent = new FrameLayout(context);
            signLanguageView = new SignLanguageView(context, 2, videoEnv);
            FrameLayout.LayoutParams languageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            languageParams.gravity = Gravity.TOP | Gravity.RIGHT;
            languageParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_11);
            languageParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_100);
            signLanguageViewParent.setLayoutParams(languageParams);
            signLanguageViewParent.setVisibility(INVISIBLE);
            signLanguageViewParent.addView(signLanguageView);
        }
        return signLanguageViewParent;
    }

    /**
     * Builds the full-size VR guide on first use, starting GONE, with this layer as its observer,
     * so its events pass through handleEvent. The helper is built at the same time around the env
     * current at that moment.
     */
    private View getVRGuideView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99507")) {
            return (View) ipChange.ipc$dispatch("99507", new Object[]{this});
        }
        if (vrGuideView == null) {
            vrGuideView = new VRLiveGuideWidget(context);
            vrGuideView.setGuideTitle(ResHelper.getString(R.string.st_vr_video_guide_title));
            FrameLayout.LayoutParams vrGuideParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // With this layer as the observer, events raised by the guide reach handleEvent and on
            // to the outer observer.
            vrGuideView.setObserver(this);
            vrGuideView.setVisibility(GONE);
            vrGuideView.setLayoutParams(vrGuideParams);
            vrGuideHelper = new VRGuideHelper(vrGuideView, videoEnv);
        }
        return vrGuideView;
    }

    /**
     * Stores the observer, sizes the layer by ratio, paints it black and adds the poster and then
     * the back view, so the back button draws above the poster.
     */
    private void initViews(IObserver observer2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99511")) {
            ipChange.ipc$dispatch("99511", new Object[]{this, observer2});
            return;
        }
        observer = observer2;
        // 0.5625 is 9/16.
        setRatio(0.5625f);
        setBaseLint(1);
        setBackgroundColor(ResHelper.getColor(R.color.common_default_black_color));
        setClickable(false);
        posterImageView = new RatioImageView(getContext());
        posterImageView.setRadius(0);
        posterImageView.setBackgroundColor(ResHelper.getColor(R.color.common_default_black_color));
        posterImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ViewUtils.addViewSafe(this, posterImageView);
        ViewUtils.addViewSafe(this, getBackView());
        // Casts the context to Activity, which throws ClassCastException for any other context,
        // and passes this layer to the rotate helper, which reports drags through onViewDraging
        // and onViewDragEnd.
        ScreenRotateListenerHelper.overrideParallaxBackLayout((Activity) getContext(), this);
    }

    private void loadMultiScreenAguaData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99512")) {
            ipChange.ipc$dispatch("99512", new Object[]{this});
            return;
        }
        // Reads the same config snapshot that aguaConfigCallback reloads when the config changes.
        multiScreenAguaBean = MultiScreenAguaSwitcher.getMultiScreenAguaData();
    }

    /**
     * Works out each overlay's visibility from the provider's hover and display states, the play
     * state, multi-screen status and VR type. Values are View constants: 0 is VISIBLE and 4 is
     * INVISIBLE.
     */
    private void refreshControlVisibility() {
        IpChange ipChange = $ipChange;
        int signLanguageVisibility;
        int viewVisibilityTitle;
        int viewVisibilityMultiScreen;
        if (AndroidInstantRuntime.support(ipChange, "99533")) {
            ipChange.ipc$dispatch("99533", new Object[]{this});
            return;
        }
        IVideoProvider videoProvider2 = videoProvider;
        // Without a provider nothing is refreshed, so overlays keep their last visibility until
        // syncVideoProvider has run and a state change arrives.
        if (videoProvider2 != null) {
            PlayerExtendStateData.HoverStatus hoverStatus = (PlayerExtendStateData.HoverStatus) videoProvider2.getState(PlayerExtendStateData.HoverStatus.class);
            PlayerExtendStateData.DisplayStatus displayStatus = (PlayerExtendStateData.DisplayStatus) videoProvider.getState(PlayerExtendStateData.DisplayStatus.class);
            if (hoverStatus != null) {
                switch (hoverStatus) {
                    case HoverOn:
                        // Controls are shown only while hovering in mini-screen display. Example:
                        // HoverOn, MiniScreen, multi-screen allowed, status Playing, not casting
                        // and not VR gives title 0, multi-screen 0 and sign 0.
                        if (PlayerExtendStateData.DisplayStatus.MiniScreen.equals(displayStatus)) {
                            viewVisibilityTitle = 0;
                            viewVisibilityMultiScreen = MultiScreenUtils.miniScreenEnable(videoProvider, videoEnv, multiScreenAguaBean) ? 0 : 4;
                            PlayerStateData.PlayStatus playStatus = (PlayerStateData.PlayStatus) videoEnv.getStateManager().getState(PlayerStateData.PlayStatus.class);
                            // The sign-language icon needs the player to be Playing or Paused and
                            // multi-screen to be off; any other status, or active casting, hides
                            // it.
                            signLanguageVisibility = (MultiScreenUtil.isMultiScreenOn(videoEnv) || !(playStatus == PlayerStateData.PlayStatus.Playing || playStatus == PlayerStateData.PlayStatus.Paused)) ? 4 : 0;
                            break;
                        } else {
                            signLanguageVisibility = 4;
                            viewVisibilityMultiScreen = 4;
                            viewVisibilityTitle = 4;
                            break;
                        }
                    default:
                        signLanguageVisibility = 4;
                        viewVisibilityMultiScreen = 4;
                        viewVisibilityTitle = 4;
                        break;
                }
            } else {
                signLanguageVisibility = 4;
                viewVisibilityMultiScreen = 4;
                viewVisibilityTitle = 4;
            }
            // The back button depends only on display status, so it stays visible in mini-screen
            // even when hover is off.
            int viewVisibilityMiniScreenBackView = PlayerExtendStateData.DisplayStatus.MiniScreen.equals(displayStatus) ? 0 : 4;
            // VR视频不显示手语图标和多屏图标
            int multiScreenIconVisibility = 4;
            // For VR video the multi-screen icon keeps the INVISIBLE default and the sign-language
            // icon is forced invisible; otherwise the multi-screen icon follows the hover result.
            if (VideoUtils.isVRVideo(videoEnv)) {
                signLanguageVisibility = 4;
            } else {
                multiScreenIconVisibility = viewVisibilityMultiScreen;
            }
            getBackView().setVisibility(viewVisibilityMiniScreenBackView);
            getMultiScreenIconView().setVisibility(multiScreenIconVisibility);
            setSignLanguageVisibility(signLanguageVisibility);
            // The top bar needs both sharing enabled and a visible title. With sharing off it
            // stays gone even while hovering, and the icon margins shift to the hidden-bar values.
            setTopViewVisible(videoLandingShareEnabled && viewVisibilityTitle == 0);
            // The margin uses the same visibilities just applied, so with both the top bar and the
            // icon visible the sign-language container gets the dimen_100 margin.
            updateSignLanguageViewMargin(videoLandingShareEnabled && viewVisibilityTitle == 0, multiScreenIconVisibility == 0);
        }
    }

    /**
     * 设置手语图标的可见性（包括外面那层FrameLayout）
     */
    private void setSignLanguageVisibility(int visibility) {
        // Sets visibility on the container, which also creates it if needed, and asks
        // SignLanguageUtil to show the inner view only when the new value is VISIBLE.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99537")) {
            ipChange.ipc$dispatch("99537", new Object[]{this, Integer.valueOf(visibility)});
            return;
        }
        View view = getSignLanguageViewParent();
        if (view != null) {
            view.setVisibility(visibility);
        }
        //只有显示才处理
        if (visibility == View.VISIBLE) {
            SignLanguageUtil.showSignLanguageView(videoEnv, signLanguageView);
        }
    }

    /**
     * Creates the back button on first use: a white-tinted back drawable at the top left, padded
     * left and vertically by title-bar dimens. Its click sends event 4001 through handleEvent.
     */
    public ImageView getBackView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99500")) {
            return (ImageView) ipChange.ipc$dispatch("99500", new Object[]{this});
        }
        if (backView == null) {
            backView = new ImageView(getContext());
            backView.setVisibility(VISIBLE);
            FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            backParams.gravity = Gravity.TOP | Gravity.LEFT;
            Drawable drawable = DrawableUtils.getDyeMutableDrawable(R.drawable.st_web_container_back,
                    ResHelper.getColor(R.color.common_default_white_color));
            backView.setImageDrawable(drawable);
            backView.setLayoutParams(backParams);
            int vPadding = ResHelper.getDimenInt(R.dimen.web_container_titlebar_top_padding);
            int hPadding = ResHelper.getDimenInt(R.dimen.web_container_titlebar_back_left_padding);
            backView.setPadding(hPadding, vPadding, 0, vPadding);
            backView.setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "99491")) {
                        ipChange.ipc$dispatch("99491", new Object[]{this, v});
                        return;
                    }
                    VideoLandingLayer.this.handleEvent(4001, null, null);
                }
            });
        }
        return backView;
    }

    /**
     * Holds only the replay mask, created on demand by its getter; removeBackgroundExtendViews
     * walks this same list.
     */
    public List<View> getBackgroundExtendViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99501")) {
            return (List) ipChange.ipc$dispatch("99501", new Object[]{this});
        }
        List<View> viewList = new ArrayList<>();
        viewList.add(getReplayView());
        return viewList;
    }

    /**
     * Each getter here creates its view if missing, so asking for the list builds every foreground
     * overlay, including the VR guide and its helper.
     */
    public List<View> getForegroundExtendViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99502")) {
            return (List) ipChange.ipc$dispatch("99502", new Object[]{this});
        }
        List<View> viewList = new ArrayList<>();
        viewList.add(getTopView());
        viewList.add(getBackView());
        viewList.add(getSignLanguageViewParent());
        viewList.add(getMultiScreenIconView());
        viewList.add(getVRGuideView());
        return viewList;
    }

    /**
     * The mask starts GONE and is not clickable itself; only its inner replay button reacts. A
     * click sends event 4005 and hides the mask again.
     */
    public View getReplayView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99504")) {
            return (View) ipChange.ipc$dispatch("99504", new Object[]{this});
        }
        if (replayView == null) {
            replayView = new ReplayMaskLayer(getContext());
            replayView.setVisibility(GONE);
            ((ReplayMaskLayer) replayView).getReplayView().setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "99493")) {
                        ipChange.ipc$dispatch("99493", new Object[]{this, v});
                        return;
                    }
                    VideoLandingLayer.this.handleEvent(4005, null, null);
                    if (replayView != null) {
                        replayView.setVisibility(View.GONE);
                    }
                }
            });
            replayView.setClickable(false);
            replayView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        return replayView;
    }

    /**
     * Builds the top bar on first use: a full-width strip with a vertical gradient from half-alpha
     * black to transparent, and a 50-dimen more icon at its top right that sends event 4002. It
     * starts INVISIBLE.
     */
    public View getTopView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99506")) {
            return (View) ipChange.ipc$dispatch("99506", new Object[]{this});
        }
        if (topView == null) {
            topView = new FrameLayout(getContext());
            ImageView imageView = new ImageView(getContext());
            int dimen = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50);
            FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(dimen, dimen);
            iconParams.gravity = Gravity.TOP | Gravity.RIGHT;
            imageView.setLayoutParams(iconParams);
            imageView.setPadding(0, 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10), 0);
            imageView.setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "99492")) {
                        ipChange.ipc$dispatch("99492", new Object[]{this, v});
                        return;
                    }
                    VideoLandingLayer.this.handleEvent(4002, null, null);
                }
            });
            topView.addView(imageView);
            ImageKnifeResLoader.fillBitmapRes(R.drawable.st_video_landing_more, imageView);
            Drawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{ResHelper.getColor(R.integer.alpha_50, R.color.common_default_black_color),
                            Color.TRANSPARENT});
            topView.setBackgroundDrawable(drawable);
            topView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            topView.setVisibility(INVISIBLE);
        }
        return topView;
    }

    /**
     * Lazily creates the full-size black-backed image used as the cover by
     * switchToVideoSnapShotState and setVideoSnapShot.
     */
    public ImageView getVideoSnapshot() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99508")) {
            return (ImageView) ipChange.ipc$dispatch("99508", new Object[]{this});
        }
        if (videoSnapshot == null) {
            videoSnapshot = new ImageView(getContext());
            videoSnapshot.setBackgroundColor(ResHelper.getColor(R.color.common_default_black_color));
            videoSnapshot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        return videoSnapshot;
    }

    @Override
    public boolean handleEvent(int eventCode, EventParams params, EventParams result) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99509")) {
            return ((Boolean) ipChange.ipc$dispatch("99509", new Object[]{this, Integer.valueOf(eventCode), params, result})).booleanValue();
        }
        // Returns false when there is no observer; otherwise it returns the observer's answer.
        // Nested click handlers call this method, so the observer sees every overlay event.
        boolean z = observer != null && observer.handleEvent(eventCode, params, result);

        //收到40001事件时隐藏VR视频Guide
        if (eventCode == 40001) {
            // Event 40001 also hides the VR guide, whatever the observer returned.
            hideVRGuideView();
        }
        return z;
    }

    /**
     * 隐藏VR Guide View
     */
    public void hideVRGuideView() {
        // Does nothing until getVRGuideView has created the helper.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99510")) {
            ipChange.ipc$dispatch("99510", new Object[]{this});
        } else if (vrGuideHelper != null) {
            vrGuideHelper.hideVRGuideView();
        }
    }

    @Override
    public void notifyDisplayStateChanged(PlayerExtendStateData.DisplayStatus oldStatus, PlayerExtendStateData.DisplayStatus newStatus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99515")) {
            ipChange.ipc$dispatch("99515", new Object[]{this, oldStatus, newStatus});
        } else {
            // Any display change recomputes every overlay, for example leaving MiniScreen hides
            // the back button and the hover controls.
            refreshControlVisibility();
        }
    }

    @Override
    public void notifyHoverStateChanged(PlayerExtendStateData.HoverStatus oldStatus, PlayerExtendStateData.HoverStatus newStatus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99516")) {
            ipChange.ipc$dispatch("99516", new Object[]{this, oldStatus, newStatus});
            return;
        }
        // Hover changes share the same full recompute as display changes.
        refreshControlVisibility();
    }

    @Override
    public void notifyPlayStateChanged(PlayerStateData.PlayStatus oldStatus, PlayerStateData.PlayStatus newStatus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99517")) {
            ipChange.ipc$dispatch("99517", new Object[]{this, oldStatus, newStatus});
            return;
        }
        // Completed shows the replay mask unless ignoreCompletedEvent is set; every other status
        // makes it INVISIBLE. The error and loading-cover paths use GONE instead.
        switch (newStatus) {
            case Completed:
                if (!ignoreCompletedEvent) {
                    getReplayView().setVisibility(VISIBLE);
                    return;
                }
                return;
            default:
                getReplayView().setVisibility(INVISIBLE);
                return;
        }
    }

    /**
     * Receives ExtendStatus changes, registered on attach and in setPlayer, and ScreenRotateStatus
     * changes, registered by registerScreenRotateListener. A loading cover hides the replay mask.
     */
    @Override
    public void notifyStateChanged(Class<? extends IState> itemClass, IState oldState, IState newState) {
        IpChange ipChange = $ipChange;

        if (AndroidInstantRuntime.support(ipChange, "99518")) {
            ipChange.ipc$dispatch("99518", new Object[]{this, itemClass, oldState, newState});
            return;
        }
        if (newState == PlayerExtendStateData.ExtendStatus.ShowLoadingCover) {
            getReplayView().setVisibility(View.GONE);
        }

        //监听屏幕旋转，并做一定的处理
        if (itemClass.equals(PlayerExtendStateData.ScreenRotateStatus.class)
                && videoEnv != null && windowFocused) {
            // The context is cast to Activity again here to read the orientation it currently
            // requests.
            int requestOrientation = ((Activity) getContext()).getRequestedOrientation();
            PlayerExtendStateData.ScreenRotateStatus tempScreenRotateStatus = (PlayerExtendStateData.ScreenRotateStatus) newState;
            // Rotation acts only when the target orientation differs from the requested one, the
            // request is not UNSPECIFIED, the screen is not square and the media source's player
            // setting allows rotation.
            if (requestOrientation != ScreenUtils.getScreenOrientation(tempScreenRotateStatus)
                    && requestOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    && !ScreenUtils.isSquareScreen()
                    && (videoEnv.getMediaSource_2() != null && videoEnv.getMediaSource_2().getPlayerSetting() != null && videoEnv.getMediaSource_2().getPlayerSetting().isScreenRotateEnable())) {
                if (VoiceLangTypeHelper.getInstance().pickerViewIsShowing()) {
                    VoiceLangTypeHelper.getInstance().dismissLangPickerView();
                }

                // videoProvider must already be set by syncVideoProvider when a rotation passes
                // these checks.
                videoProvider.switchScreen(tempScreenRotateStatus);

                if (videoEnv.getStateManager() != null) {
                    IState showPageType = videoEnv.getStateManager().getState(PlayerExtendStateData.ExtendStatus.class);
                    // Open speed, episode, definition or web panels are closed by switching
                    // ExtendStatus to None. That switch comes back to this method as a
                    // non-rotation state other than ShowLoadingCover, so it changes nothing more.
                    if (showPageType == PlayerExtendStateData.ExtendStatus.Speed
                            || showPageType == PlayerExtendStateData.ExtendStatus.VideoEpisode
                            || showPageType == PlayerExtendStateData.ExtendStatus.Definition
                            || showPageType == PlayerExtendStateData.ExtendStatus.WebView) {
                        videoEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
                    }
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99519")) {
            ipChange.ipc$dispatch("99519", new Object[]{this});
            return;
        }
        // The listener is removed before it is added, because setPlayer may already have
        // registered this layer for ExtendStatus; without this, attaching after setPlayer would
        // register it twice.
        super.onAttachedToWindow();
        MultiScreenAguaSwitcher.registerConfigCallback(aguaConfigCallback);
        if (videoEnv != null && videoEnv.getStateManager() != null) {
            videoEnv.getStateManager().unRegisterListener(PlayerExtendStateData.ExtendStatus.class, this);
            videoEnv.getStateManager().registerListener(PlayerExtendStateData.ExtendStatus.class, this);
        }
    }

    @Override
    public void onBindPlayer(VideoView videoView2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99520")) {
            ipChange.ipc$dispatch("99520", new Object[]{this, videoView2});
            return;
        }
        // Puts the player's view into this layer full-size under landingViewId. When
        // needFixLandingStretch is set, any view already carrying that id is removed first.
        FrameLayout.LayoutParams container = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (PlayerAguaConfig.instance().needFixLandingStretch()) {
            ViewUtils.removeViewFromParent(findViewById(landingViewId));
        }

        View view = videoView2.getVideoView();
        view.setId(landingViewId);
        view.setLayoutParams(container);
        ViewUtils.addViewSafe(VideoLandingLayer.this, view);
    }

    @Override
    protected void onDetachedFromWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99521")) {
            ipChange.ipc$dispatch("99521", new Object[]{this});
            return;
        }
        // Undoes what attach and setPlayer registered: the config callback, the ExtendStatus
        // listener and, when the env has a player callback, the sign-language and render listeners
        // and the rotation listener.
        super.onDetachedFromWindow();
        MultiScreenAguaSwitcher.unRegisterConfigCallback(aguaConfigCallback);
        if (videoEnv != null && videoEnv.getStateManager() != null) {
            videoEnv.getStateManager().unRegisterListener(PlayerExtendStateData.ExtendStatus.class, this);
        }
        if (videoEnv != null && videoEnv.getPlayerCallBack() != null) {
            videoEnv.getPlayerCallBack().unRegisterListener(PlayerCallBack.SignLanguageStatusChangedListener.class, mSignLanguageStatusChangedListener);
            videoEnv.getPlayerCallBack().unRegisterListener(PlayerCallBack.RenderListener.class, mRenderListener);
            unRegisterScreenRotateListener();
        }
    }

    @Override
    public void onError(int errStatus, String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99522")) {
            ipChange.ipc$dispatch("99522", new Object[]{this, Integer.valueOf(errStatus), msg});
            return;
        }
        //发生错误时，隐藏replayView
        getReplayView().setVisibility(View.GONE);
    }

    @Override
    public void onUnBindPlayer(VideoView videoView2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99523")) {
            ipChange.ipc$dispatch("99523", new Object[]{this, videoView2});
        } else if (AppLifeCycleMonitor.getTopActivity() != getContext()) {
            if (getMultiScreenIconView() != null) {
                getMultiScreenIconView().setVisibility(INVISIBLE);
            }
            if (getSignLanguageViewParent() != null) {
                getSignLanguageViewParent().setVisibility(INVISIBLE);
            }
            if (getTopView() != null) {
                getTopView().setVisibility(INVISIBLE);
            }
            if (getVRGuideView() != null) {
                getVRGuideView().setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void onViewDragEnd() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99524")) {
            ipChange.ipc$dispatch("99524", new Object[]{this});
            return;
        }
        // Rotation handling resumes once a drag has ended.
        registerScreenRotateListener();
    }

    @Override
    public void onViewDraging() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99525")) {
            ipChange.ipc$dispatch("99525", new Object[]{this});
            return;
        }
        // Rotation events are ignored while the view is being dragged, because the listener is
        // removed for the whole drag.
        unRegisterScreenRotateListener();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        IpChange ipChange = $ipChange;

        if (AndroidInstantRuntime.support(ipChange, "99526")) {
            ipChange.ipc$dispatch("99526", new Object[]{this, Boolean.valueOf(hasWindowFocus)});
            return;
        }
        super.onWindowFocusChanged(hasWindowFocus);
        // The stored flag gates rotation handling in notifyStateChanged.
        windowFocused = hasWindowFocus;
    }

    public void registerScreenRotateListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99527")) {
            ipChange.ipc$dispatch("99527", new Object[]{this});
        } else if (videoEnv != null && videoEnv.getStateManager() != null) {
            videoEnv.getStateManager().registerListener(PlayerExtendStateData.ScreenRotateStatus.class, this);
        }
    }

    public void removeBackgroundExtendViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99528")) {
            ipChange.ipc$dispatch("99528", new Object[]{this});
            return;
        }
        // The list getter creates the replay mask if it is missing, so removal can run before the
        // view was ever shown.
        for (View view : getBackgroundExtendViews()) {
            ViewUtils.removeViewFromParent(view);
        }
    }

    public void removeForegroundExtendViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99529")) {
            ipChange.ipc$dispatch("99529", new Object[]{this});
            return;
        }
        // Uses the same list as getForegroundExtendViews, so this also creates any missing overlay
        // before detaching each one from its parent.
        for (View view : getForegroundExtendViews()) {
            ViewUtils.removeViewFromParent(view);
        }
    }

    @Override
    public void reportScrollViewId(int viewId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99530")) {
            // Outside the dispatch branch the reported id is ignored.
            ipChange.ipc$dispatch("99530", new Object[]{this, Integer.valueOf(viewId)});
        }
    }

    @Override
    public boolean isLeftEdge(int x, int y) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99513")) {
            return ((Boolean) ipChange.ipc$dispatch("99513", new Object[]{this, Integer.valueOf(x), Integer.valueOf(y)})).booleanValue();
        }
        // Locally the layer reports no left edge to the swipe helper.
        return false;
    }

    @Override
    public boolean isTopEdge(int x, int y) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99514")) {
            return ((Boolean) ipChange.ipc$dispatch("99514", new Object[]{this, Integer.valueOf(x), Integer.valueOf(y)})).booleanValue();
        }
        // Locally the layer reports no top edge either.
        return false;
    }

    public void setIgnoreCompletedEvent(boolean ignoreCompletedEvent) {
        IpChange ipChange = $ipChange;

        if (AndroidInstantRuntime.support(ipChange, "99531")) {
            ipChange.ipc$dispatch("99531", new Object[]{this, Boolean.valueOf(ignoreCompletedEvent)});
            return;
        }
        // Read only by notifyPlayStateChanged when the player reaches Completed.
        this.ignoreCompletedEvent = ignoreCompletedEvent;
    }

    public void setPlayer(IVideoView videoView2, IVideoEnv videoEnv2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99532")) {
            ipChange.ipc$dispatch("99532", new Object[]{this, videoView2, videoEnv2});
            return;
        }
        // Stops ExtendStatus updates from the old env only when a different env replaces it, then
        // stores the new player and env.
        this.videoView = videoView2;
        if (videoEnv != null && videoEnv != videoEnv2 && videoEnv.getStateManager() != null) {
            videoEnv.getStateManager().unRegisterListener(PlayerExtendStateData.ExtendStatus.class, this);
        }
        this.videoEnv = videoEnv2;

        // Registration on the new env happens only when it and its player callback are non-null;
        // the sign-language view and VR helper are refreshed only if their getters have already
        // created them.
        if (videoEnv2 != null && videoEnv2.getPlayerCallBack() != null) {
            videoEnv2.getPlayerCallBack().registerListener(PlayerCallBack.SignLanguageStatusChangedListener.class, mSignLanguageStatusChangedListener);
            videoEnv2.getPlayerCallBack().registerListener(PlayerCallBack.RenderListener.class, mRenderListener);

            if (signLanguageView != null) {
                signLanguageView.refreshPlayerEnv(videoEnv);
            }

            //VR Guide
            if (vrGuideHelper != null && vrGuideView != null) {
                vrGuideHelper.refreshPlayEnv(videoEnv2);
            }
            videoEnv.getStateManager().registerListener(PlayerExtendStateData.ExtendStatus.class, this);

            // Rotation listening is turned on whenever a player env is installed, not only after a
            // drag ends.
            registerScreenRotateListener();
        }
    }

    public void setVideoLandingShareEnablity(boolean enablity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99534")) {
            ipChange.ipc$dispatch("99534", new Object[]{this, Boolean.valueOf(enablity)});
            return;
        }
        new StringBuilder().append("VideoLandingController = setVideoLandingShareEnablity ").append(enablity);
        // The flag feeds the top-bar check in refreshControlVisibility, which is rerun at once so
        // the bar follows the new setting.
        videoLandingShareEnabled = enablity;
        refreshControlVisibility();
    }

    public void setVideoPoster(String posterUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99535")) {
            ipChange.ipc$dispatch("99535", new Object[]{this, posterUrl});
            return;
        }
        // Loads into the poster view added by initViews, which sits below the player and every
        // overlay.
        posterImageView.loadImage(posterUrl);
    }

    public void setVideoSnapShot(Bitmap bitmap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99536")) {
            ipChange.ipc$dispatch("99536", new Object[]{this, bitmap});
        } else if (bitmap != null) {
            getVideoSnapshot().setImageBitmap(bitmap);
        }
    }

    /**
     * Detaches the snapshot cover; it is posted with a delay by switchToVideoSnapShotState.
     */
    private final Runnable removeSnapshotTask = new Runnable() {
        private static transient IpChange $ipChange;

        @Override
        public void run() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "99494")) {
                ipChange.ipc$dispatch("99494", new Object[]{this});
                return;
            }
            ViewUtils.removeViewFromParent(getVideoSnapshot());
        }
    };

    /**
     * True shows the black cover and cancels any pending removal. False schedules removal 500 ms
     * later, so calling false and then true within 500 ms keeps the cover. Showing it replaces any
     * bitmap set by setVideoSnapShot.
     */
    public void switchToVideoSnapShotState(boolean snapShotVis) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99538")) {
            ipChange.ipc$dispatch("99538", new Object[]{this, Boolean.valueOf(snapShotVis)});
            return;
        }
        if (snapShotVis) {
            if (snapshotDrawable == null) {
                snapshotDrawable = DrawableUtils.getAlphaColorDrawable(ResHelper.getColor(R.color.common_default_black_color), 255);
            }
            getVideoSnapshot().setImageDrawable(snapshotDrawable);
            // The cover is added only when it is not already a child of this layer, so repeated
            // calls do not add it twice.
            if (getVideoSnapshot().getParent() != this) {
                ViewUtils.addViewSafe(this, getVideoSnapshot());
            }
            ThreadManager.removeRunnable(removeSnapshotTask);
        } else {
            // Any earlier pending removal is cancelled before posting, so only the latest
            // request's 500 ms delay applies.
            ThreadManager.removeRunnable(removeSnapshotTask);
            ThreadManager.postDelayed(2, removeSnapshotTask, 500L);
        }
    }

    /**
     * 手语状态变化回调
     */
    PlayerCallBack.SignLanguageStatusChangedListener mSignLanguageStatusChangedListener = new PlayerCallBack.SignLanguageStatusChangedListener() {
        private static transient IpChange $ipChange;

        @Override
        public void notifySignLanguageStatusChanged(VideoSource.SignLanguageVideoStatus status, List<VideoDefinition> definitions, int videoType) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "99495")) {
                ipChange.ipc$dispatch("99495", new Object[]{this, status, definitions, Integer.valueOf(videoType)});
                return;
            }
            // Passes the new status to the sign-language view, and asks SignLanguageUtil to show
            // it only for NORMAL or SIGN_LANGUAGE.
            signLanguageView.setSignLanguageStatus(status);
            if (status == VideoSource.SignLanguageVideoStatus.NORMAL || status == VideoSource.SignLanguageVideoStatus.SIGN_LANGUAGE) {
                //显示手语图标
                SignLanguageUtil.showSignLanguageView(videoEnv, signLanguageView);
            }
        }
    };
    /**
     * 监听视频是否开始渲染
     */
    PlayerCallBack.RenderListener mRenderListener = new PlayerCallBack.RenderListener() {
        private static transient IpChange $ipChange;

        @Override
        public void notifyRenderingStart() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "99496")) {
                ipChange.ipc$dispatch("99496", new Object[]{this});
                return;
            }
            // When rendering starts, the VR guide is offered through its helper, which exists only
            // after getVRGuideView has run.
            if (vrGuideHelper != null) {
                vrGuideHelper.showVRGuideView();
            }
        }
    };

    public void syncVideoProvider(IVideoProvider provider) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99539")) {
            ipChange.ipc$dispatch("99539", new Object[]{this, provider});
            return;
        }
        // A null provider is rejected by AssertUtil; after this, refreshControlVisibility and
        // rotation switching can use the provider.
        AssertUtil.mustNotNull(provider);
        videoProvider = provider;
    }

    public void unRegisterScreenRotateListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99540")) {
            ipChange.ipc$dispatch("99540", new Object[]{this});
        } else if (videoEnv != null && videoEnv.getStateManager() != null) {
            videoEnv.getStateManager().unRegisterListener(PlayerExtendStateData.ScreenRotateStatus.class, this);
        }
    }
}
