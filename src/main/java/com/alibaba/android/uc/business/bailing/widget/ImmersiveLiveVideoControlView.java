/*
 * Builds and drives the control overlay for a live-stream card in an immersive feed: a cover and
 * blurred backdrop, a play icon, enter-room and reservation buttons, error tips and a mute
 * control, layered over the player container. initView builds the view tree, and it must run
 * before setArticle, because setArticle and handleLiveStatusChange use those views without null
 * checks. setArticle binds a card, registers player and subscription listeners and applies the
 * room's live status; reset undoes that per-card registration. Player callbacks (play state, first
 * render, audio focus) and app foreground/background callbacks then toggle the cover, play icon
 * and touch layer. They also drive a countdown whose expiry either jumps to the live room or hands
 * control back to the observer.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.uc.base.navi.schema.STSchemaJumpModelHandler;
import com.alibaba.android.uc.business.bailing.bean.ImmersiveAguaItem;
import com.alibaba.android.uc.business.bailing.listener.ICountdownListener;
import com.alibaba.android.uc.business.bailing.listener.OnLiveInfoTipsClickListener;
import com.alibaba.android.uc.business.bailing.live.ImmersiveLiveService;
import com.alibaba.android.uc.business.bailing.util.CountdownHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.ImmersiveBasePlayerManager;
import com.alibaba.android.uc.business.bailing.util.ImmersiveLiveUtil;
import com.alibaba.android.uc.business.bailing.util.ImmersiveLiveViewHelper;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.liveSubscribe.LiveSubscribeManager;
import com.alibaba.android.uc.business.feeds.liveSubscribe.LiveSubscribeService;
import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.portrait.BlurTransformation;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.service.video.controller.PlayerContollerFactory;
import com.alibaba.android.uc.service.video.controller.view.ImmersiveMuteSettingView;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.uc.utils.ArticleUtil;
import com.alibaba.android.uc.utils.ColorUtils;
import com.alibaba.android.ucfeeds.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.calteno.open.commonui.tag.TagInfo;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveRoom;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.imageknife.config.KnifeRequest;
import com.calteno.open.mediacore.ListMediaPlayer;
import com.calteno.open.mediacore.PlayerData;
import com.calteno.open.mediacore.PortraitLivePlayerUtil;
import com.calteno.open.mediacore.interfaces.IStateManager;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.skinmanager.SkinThemeManager;
import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.inflate.IThemeObserver;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.controller.VideoStatusControlHolder;
import com.calteno.open.video.controller.function.AuthUrlController;
import com.calteno.open.video.controller.function.RecordPositionController;
import com.calteno.open.video.controller.function.VideoErrorAutoRetryController;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.PlayerTipControllerView;
import com.calteno.open.video.controller.view.PortraitPlayerTipsView;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.util.VideoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Implements ICountdownListener so CountdownHelper ticks arrive in handlerCountdown,
 * AudioFocusLossTransientListener so registerCallbacks can attach this instance to the player, and
 * IThemeObserver so the reservation button background follows skin changes.
 */
public class ImmersiveLiveVideoControlView extends ImmersiveBaseVideoControlView
        implements ICountdownListener, PlayerCallBack.AudioFocusLossTransientListener, IThemeObserver {

    private static final String TAG = ImmersiveLiveVideoControlView.class.getSimpleName();

    /**
     * Overlay built by createPlayerInfoContainer and exposed through getPlayerInfoView. It is
     * separate from mPlayerContainer and holds the bottom shade, bottomContainer, the enter-room
     * button and the reservation button.
     */
    protected FrameLayout mPlayerInfoContainer;
    private LinearLayout bottomContainer; //包裹底部控制栏以及静音按钮
    /**
     * Reservation block built by createSubscribeView; hidden until handleLiveStatusChange sees a
     * guide status, at which point it replaces enterLiveRoomView.
     */
    private View subscribeView;
    private TextView startTimeView, subscribeTextView;
    private FrameLayout coverContainer;
    /**
     * Mutated copy of the rounded background, so onThemeChanged can recolour this button without
     * changing a drawable shared with other views.
     */
    private GradientDrawable subscribeBgDrawable;

    private ImageView coverImage;
    private ImageView coverMask;
    private ImageView blurBackground;
    private IconFontTextView playIcon;
    private View enterLiveRoomView;

    private PortraitPlayerTipsView errorTipsView;
    private TextView cannotPlayTip;

    /**
     * Mirrors cannotPlayTip's visibility after each updateCannotPlayTipVisibility call.
     */
    private boolean cannotPlayTipVisible = false;
    /**
     * Set by the tip controller's error listener; updateMuteTipsVisibility combines it with
     * errorTipsView's own visibility to decide whether coverMask is shown.
     */
    private boolean errorViewShown = false;

    /**
     * True only while the last notified play status was Playing; onAudioFocusLossTransient shows
     * the play icon only in that case.
     */
    private boolean playing = false;
    /**
     * Set to 2 by the audio-focus callbacks, which makes the next Paused or Stopped status show
     * the play icon; a Stopped status resets it to 0. onEnterBackground writes 1 and
     * showVideoConfView writes 3, which clears any pending 2.
     */
    private int pauseReason;
    /**
     * Stays -1 until handleLiveStatusChange stores the adapted status. The auth controller refuses
     * to start playback for 0, 2 or 4, and onEnterBackground leaves the cover and play icon alone
     * for 0.
     */
    private int liveStatus = -1;

    /**
     * Records whether the most recent Stopped status came straight from Initialized;
     * onEnterBackground then keeps the cover up instead of hiding it.
     */
    private boolean stoppedFromInitialized = false;

    /**
     * Renders the guide-state start time as month, day, then 24-hour time, using the default
     * locale and time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");

    /**
     * Created lazily by startCountdownIfNeeded with this view as its listener, so its ticks are
     * delivered to handlerCountdown.
     */
    private CountdownHelper countdownHelper;

    /**
     * Cover width divided by height from setCoverUrl; it stays 0 until a positive size arrives,
     * and updateCoverVisibility compares it with the video's ratio.
     */
    private float coverAspectRatio;

    private FrameLayout controlContainer;

    /**
     * Exists only when the player env had a media source at addPlayerTipController time; every
     * user null-checks it.
     */
    private AbstractViewController playerTipController;

    private RecordPositionController recordPositionController;

    public Article mArticle;

    /**
     * Used only to bracket the player re-creation in gotoLiveRoom with its temporary ignore-stat
     * flag.
     */
    private ImmersiveBasePlayerManager playerManager;

    /**
     * Config from setConfig; it supplies the enter button text, the countdown tick at which the
     * enter-room tip appears, and that tip's text. It may still be null when those helpers are
     * called.
     */
    private ImmersiveAguaItem aguaItem;

    /**
     * Cached by getSizeChangedListener so that unregisterCallbacks removes the same object
     * registerCallbacks added.
     */
    private PlayerCallBack.SizeChangedListener sizeChangedListener;

    private ImmersiveLiveBottomControlWidget bottomControlWidget;

    private ImmersiveLiveTouchLayer touchLayer;

    private ImmersiveMuteSettingView muteSettingView;

    private OnLiveInfoTipsClickListener infoTipsClickListener;

    /**
     * Registers for app state and theme callbacks at construction; the views themselves are built
     * later, in initView.
     */
    public ImmersiveLiveVideoControlView(Context context, IVideoProvider provider, IObserver observer, ImmersiveBasePlayerManager playerManager) {
        super(context, observer, provider);
        this.playerManager = playerManager;
        AppLifeCycleMonitor.registerAppStateListener(this);
        ThemeManager.INSTANCE.addThemeObserver(this);
    }

    private void hidePlayIcon() {
        if (playIcon != null) {
            playIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Registered per room id in setArticle and removed in reset. onChange ignores other rooms, and
     * for a match it stores appointmentStatus and updates the button text, dimming it to 0.7 alpha
     * when reserved. Unlike syncSubscribeStatus, it does not write back to LiveSubscribeManager.
     */
    private LiveSubscribeService.LiveSubscribeStatusListener subscribeStatusListener = new LiveSubscribeService.LiveSubscribeStatusListener() {
        @Override
        public void onChange(String roomId, boolean superSubscribeStatus) {
            if (getRoomId(mArticle).equals(roomId)) {
                mArticle.getBean().liveRoom.appointmentStatus = superSubscribeStatus ? 1 : 0;
                subscribeTextView.setText(superSubscribeStatus ? ResHelper.getString(R.string.st_live_room_had_reservation) : ResHelper.getString(R.string.st_live_room_reservation));
                subscribeTextView.setAlpha(superSubscribeStatus ? 0.7f : 1);
            }
        }
    };

    /**
     * Inflates against mPlayerInfoContainer without attaching, so the root only supplies layout
     * params; addEnterLiveRoomView attaches the view with its own bottom-centred params.
     */
    private View createEnterLiveRoomView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.immersive_enter_liveroom_btn, mPlayerInfoContainer, false);
        TextView textview = view.findViewById(R.id.tv_enter_live_room);
        textview.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        return view;
    }

    /**
     * Assigns startTimeView and subscribeTextView as a side effect. handleLiveStatusChange,
     * syncSubscribeStatus and subscribeStatusListener dereference those fields without null
     * checks, so this must have run (through createViews) first.
     */
    private View createSubscribeView() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.immersive_subscribe_room_btn, mPlayerInfoContainer, false);

        startTimeView = (TextView) view.findViewById(R.id.tv_start_time);
        startTimeView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        subscribeTextView = (TextView) view.findViewById(R.id.tv_subscribe);
        subscribeTextView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        subscribeBgDrawable = (GradientDrawable) DrawableUtils
                .getCornerDrawable(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_17), SkinThemeManager.getColor(mContext, R.color.skin_live_status_view_bg))
                .mutate();
        subscribeTextView.setBackground(subscribeBgDrawable);

        return view;
    }

    /**
     * Host for the play icon, the cannot-play tip, the tip controller view and errorTipsView, so
     * it must be created before any of their creators run.
     */
    private void createControlContainer() {
        controlContainer = new FrameLayout(mContext);
        controlContainer.setId(ImmersiveLiveViewHelper.VIDEO_CONTROL_CONTAINER_VIEW_CONTAINER);
        mPlayerContainer.addView(controlContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Full-size cover layer in mPlayerContainer. Later addView calls draw above earlier ones, so
     * the cover sits under the mask, the control container and the touch layer.
     */
    private void createCoverViews() {
        coverContainer = new FrameLayout(mContext);
        coverContainer.setId(PlayerViewId.VIDEO_CONTROL_VIEW_COVER_CONTAINER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        mPlayerContainer.addView(coverContainer, layoutParams);

        coverImage = new ImageView(mContext);
        coverImage.setId(PlayerViewId.VIDEO_CONTROL_VIEW_COVER);

        FrameLayout.LayoutParams coverImageLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        coverContainer.addView(coverImage, coverImageLp);
    }

    /**
     * Enter-room button centred at the bottom, raised by getBottomMargin. Taps jump with click
     * tracking; the margin is recomputed by updateEnterButtonMargin and updateBottomMargins.
     */
    private void addEnterLiveRoomView() {
        enterLiveRoomView = createEnterLiveRoomView();
        enterLiveRoomView.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.bottomMargin = getBottomMargin();

        enterLiveRoomView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                gotoLiveRoom(true);
            }
        });

        mPlayerInfoContainer.addView(enterLiveRoomView, lp);
    }

    /**
     * Translucent black layer over the cover. It stays GONE until updateMuteTipsVisibility finds
     * an error tip showing.
     */
    private void createCoverBackground() {
        coverMask = new ImageView(mContext);
        coverMask.setBackgroundColor(ResHelper.getColor(R.integer.alpha_50, R.color.common_default_black_color));
        coverMask.setVisibility(View.GONE);
        FrameLayout.LayoutParams coverMaskLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        coverMaskLp.gravity = Gravity.CENTER;
        mPlayerContainer.addView(coverMask, coverMaskLp);
    }

    /**
     * The retry action forwards to whatever infoTipsClickListener holds at click time.
     * updateInfoTipsViewVisibility replaces it on each call, and if it is null the click does
     * nothing.
     */
    private void createErrorTipsView() {
        boolean isLive = VideoUtils.isBailingLiveVideo(mPlayerEnv);
        errorTipsView = new PortraitPlayerTipsView(mContext, isLive);
        errorTipsView.setTipText(ResHelper.getString(R.string.st_feeds_portrait_player_fail)
                , ResHelper.getString(R.string.st_feeds_player_retry), false);
        errorTipsView.setActionViewClickListener(true, new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (infoTipsClickListener != null) {
                    infoTipsClickListener.onInfoTipsClick();
                }
            }
        });
        errorTipsView.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        controlContainer.addView(errorTipsView, lp);
    }

    /**
     * Appends the mute control after bottomControlWidget in bottomContainer. Callers that rebuild
     * it release and detach the previous one first, so only one is attached at a time.
     */
    private void addMuteSettingView() {
        muteSettingView = new ImmersiveMuteSettingView(mContext, this, mPlayerEnv, true);
        bottomContainer.addView(muteSettingView.getView());
    }

    /**
     * The glyph's text size and its square box both use the same dimension. A tap during another
     * video conference only shows a toast and leaves the icon visible; otherwise the icon hides
     * and the provider starts.
     */
    private void createPlayIcon() {
        int width = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_60);
        playIcon = new IconFontTextView(mContext);
        playIcon.setId(PlayerViewId.VIDEO_CONTROL_VIEW_PLAY_BTN);
        playIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, width);
        playIcon.setTextColor(ResHelper.getColor(R.integer.alpha_75, R.color.common_default_white_color));
        playIcon.setText(ResHelper.getString(R.string.icon_Y_play));
        playIcon.setVisibility(View.GONE);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                width,
                width
        );
        lp.gravity = Gravity.CENTER;

        playIcon.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (ImmersiveLiveUtil.checkVideoConf()) {
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_video_in_other_videoconference), Toast.LENGTH_SHORT);
                    return;
                }

                hidePlayIcon();
                mVideoProvider.start();
            }
        });
        controlContainer.addView(playIcon, lp);
    }

    /**
     * Skips creation when there is no env or media source, leaving playerTipController null, so
     * getVisibleTipView then returns null.
     */
    private void addPlayerTipController() {
        IVideoEnv playerEnv = mPlayerEnv;
        if (playerEnv != null && playerEnv.getMediaSource() != null) {
            createPlayerTipController();
            controlContainer.addView(playerTipController.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The reservation button toggles the room's subscription when online and shows a toast when
     * offline. This handler never changes the button text itself; that happens in
     * subscribeStatusListener.onChange or syncSubscribeStatus.
     */
    private void addSubscribeView() {
        subscribeView = createSubscribeView();
        subscribeView.setVisibility(View.GONE);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.bottomMargin = getBottomMargin();

        subscribeTextView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_common_network_not_connect), Toast.LENGTH_SHORT);
                    return;
                }
                String roomId = getRoomId(mArticle);
                if (LiveSubscribeManager.isSubscribed(roomId)) {
                    LiveSubscribeManager.unSubscribe(roomId);
                } else {
                    LiveSubscribeManager.subscribe(ImmersiveLiveVideoControlView.this.mContext, roomId);
                }
            }
        });

        mPlayerInfoContainer.addView(subscribeView, lp);
    }

    /**
     * Added after controlContainer, so it lies above the play icon and error tips. That is why
     * notifyPlayStateChanged hides it whenever those controls must receive taps. A tap jumps to
     * the live room unless shouldInterceptTouch returns true.
     */
    private void createTouchLayer() {
        touchLayer = new ImmersiveLiveTouchLayer(mContext);
        touchLayer.setMyTouchListener(new ImmersiveLiveTouchLayer.OnTouchCallBack() {
            @Override
            public void onClick() {
                if (shouldInterceptTouch()) {
                    return;
                }
                gotoLiveRoom(true);
            }
        });
        mPlayerContainer.addView(touchLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The tip starts GONE; updateCannotPlayTipVisibility shows it for cards with no playable
     * default definition.
     */
    private void createCannotPlayTip() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        cannotPlayTip = buildCannotPlayTipView();
        controlContainer.addView(cannotPlayTip, lp);
    }

    /**
     * Builds the tip controller for the media source's biz type. When the controller is a
     * VideoStatusControlHolder, its background is turned off and its error-view show/hide events
     * feed errorViewShown and the cover mask.
     */
    private void createPlayerTipController() {
        IVideoView videoView = mVideoProvider.getVideoView();
        playerTipController = PlayerContollerFactory.createPlayerTip(mContext, videoView, mPlayerEnv,
                mPlayerEnv.getMediaSource().getBizType());
        if (playerTipController instanceof VideoStatusControlHolder) {
            VideoStatusControlHolder holder = (VideoStatusControlHolder) playerTipController;
            holder.setNeedBackground(false);
            if (holder.getTipsView() != null) {
                holder.getTipsView().setOnShowListener(new PlayerTipControllerView.OnShowErrorListener() {
                    @Override
                    public void onShowErrorView(boolean show) {
                        errorViewShown = show;
                        updateMuteTipsVisibility();
                    }
                });
            }
        }
    }

    /**
     * Null-safe check through article, bean and immersionInfo; any missing link yields false.
     */
    private boolean isSupportLiveImmersion() {
        return mArticle != null && mArticle.getBean() != null
                && mArticle.getBean().immersionInfo != null
                && mArticle.getBean().immersionInfo.isSupportLiveImmersion();
    }

    /**
     * Returns early with a toast when offline and does nothing without an observer. When the
     * player cannot be reused, it first fires 30014. It then marks the article, suppresses the
     * portrait recommendation, and either reuses the live player or not. Finally it dispatches the
     * jump, either through handleEvent 30036 for immersion-capable cards or through event 1321
     * otherwise, passing the player core id when reusing and 0 when not. The countdown calls it
     * with needClickTrack false.
     */
    private void gotoLiveRoom(boolean needClickTrack) {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), Toast.LENGTH_SHORT);
            return;
        }
        if (mObserver == null) {
            return;
        }
        if (!AguaUtils.reusePlayerWhenJump()) {
            mObserver.handleEvent(30014, null, null);
        }
        ArticleUtil.putClickFloatingBtnShowFloatingInLoaclExt(mArticle);
        ArticleUtil.putIsFormBailingInLoaclExt(mArticle);
        setDoNotSetPortraitRecommend(mObserver);
        // Reuse needs the config flag, non-VR player data, a video that is paused or playing, and
        // either immersion support or an enabled live-room URL. For example, with the flag on, a
        // paused non-VR stream and a "/page/portrait_live_room" URL with the window enabled gives
        // true; a stopped video gives false, and core id 0 is sent.
        boolean reuseCurrentPlayer = AguaUtils.reusePlayerWhenJump() && mPlayerEnv != null && mPlayerEnv.getPlayerData() != null &&
                !mPlayerEnv.getPlayerData().isVr() && isVideoActive(mVideoProvider) && (isSupportLiveImmersion() || isLiveRoomUrlEnabled(mArticle));
        if (reuseCurrentPlayer) { //复用当前直播流
            // A paused stream is resumed before its state is saved and the player is re-created
            // below.
            if (mVideoProvider != null && mVideoProvider.getVideoView() != null && mVideoProvider.getVideoView().isPaused()) {
                mVideoProvider.getVideoView().start();
            }
            savePlayerState();
            //复用
            if (mVideoProvider != null && mVideoProvider.getVideoView() != null) {
                if (mVideoProvider.getVideoView().getVideoView() instanceof ListMediaPlayer && mPlayerEnv != null && mPlayerEnv.getPlayerData() != null) {
                    //在这里重新创建当前播放连接 （保证复用创建）
                    ListMediaPlayer listMediaPlayer = (ListMediaPlayer) mVideoProvider.getVideoView().getVideoView();
                    // The temporary ignore flag brackets only reCreatePlayer; with a null
                    // playerManager the re-creation still runs without it.
                    if (playerManager != null) {
                        playerManager.setTempIgnoreStatFlag();
                    }
                    listMediaPlayer.reCreatePlayer(mPlayerEnv.getPlayerData().getPlayerCoreId(), mPlayerEnv.getPlayerData().isVr());
                    if (playerManager != null) {
                        playerManager.resetTempIgnoreStatFlag();
                    }
                }
            }

            VideoUtils.addTempExtraIgnoreActivityState(getContext(), "ignore_on_pause", Boolean.TRUE.toString());
            // A reused player leaves this card, so any running countdown and next-item animation
            // are cancelled here.
            cancelCountdownAndHidePlayNext();
        }
        // The immersion branch leaves recycling of its params to the observer path, while the
        // other branch recycles right after send.
        if (isSupportLiveImmersion()) {
            EventParams params = EventParams.obtain()
                    .put(EventParamsKey.CardData, mArticle)
                    .put(EventParamsKey.PLAYER_CORE_ID, reuseCurrentPlayer && mPlayerEnv != null && mPlayerEnv.getPlayerData() != null ? mPlayerEnv.getPlayerData().getPlayerCoreId() : 0);
            mObserver.handleEvent(30036, params, null);
        } else {
            EventParams.obtain()
                    .put(EventParamsKey.CardData, mArticle)
                    .put(EventParamsKey.PLAYER_CORE_ID, reuseCurrentPlayer && mPlayerEnv != null && mPlayerEnv.getPlayerData() != null ? mPlayerEnv.getPlayerData().getPlayerCoreId() : 0)
                    .send(1321, mObserver)
                    .recycle();
        }
        if (needClickTrack) {
            FeedsTracker.trackCardClickEvent(mArticle, "immerse_tools_mdl", "whole");
        }
    }

    private void pauseLiveService() {
        ImmersiveLiveService.instance().pause();
    }

    /**
     * Counts only paused or playing as active; a null provider or view, or any other state, gives
     * false.
     */
    private boolean isVideoActive(IVideoProvider provider) {
        if (provider == null || provider.getVideoView() == null) {
            return false;
        }
        return provider.getVideoView().isPaused() || provider.getVideoView().isPlaying();
    }

    /**
     * Does nothing when the provider has no callback hub. It registers the cached size listener,
     * which keeps the enter button margin updated, and this instance for audio-focus loss.
     */
    private void registerCallbacks() {
        PlayerCallBack playerCallBack = mVideoProvider.getPlayerCallBack();
        if (playerCallBack == null) {
            return;
        }
        playerCallBack.registerListener(PlayerCallBack.SizeChangedListener.class, getSizeChangedListener());
        playerCallBack.registerListener(PlayerCallBack.AudioFocusLossTransientListener.class, this);
    }

    private void resumeLiveService() {
        ImmersiveLiveService.instance().resume();
    }

    /**
     * The params are recycled right after the synchronous handleEvent returns. The observer must
     * be non-null, which gotoLiveRoom checks before calling.
     */
    private void setDoNotSetPortraitRecommend(IObserver observer) {
        EventParams params = EventParams.obtain();
        params.put(EventParamsKey.DO_NOT_SET_PORTRAIT_RECOMMEND, Boolean.TRUE);
        observer.handleEvent(30018, params, null);
        params.recycle();
    }

    /**
     * Returns without saving if the env, player data or state manager is missing. Otherwise it
     * stores the player registered under the current core id, choosing the VR or normal key,
     * together with the current extend status, play status and video size.
     */
    private void savePlayerState() {
        if (mPlayerEnv == null || mPlayerEnv.getPlayerData() == null || mPlayerEnv.getStateManager() == null) {
            return;
        }
        PlayerData mCurrentData = mPlayerEnv.getPlayerData();
        IStateManager stateManager = mPlayerEnv.getStateManager();
        PortraitLivePlayerUtil.savePlayerById(mCurrentData.getPlayerCoreId(), ListMediaPlayer.sVideoViews.get(mCurrentData.getPlayerCoreId()).get(mCurrentData.isVr() ? ListMediaPlayer.TYPE_VR_PLAYER_KEY : ListMediaPlayer.TYPE_NORMAL_PLAYER_KEY),
                (PlayerStateData.PlayExtendStatus) stateManager.getState(PlayerStateData.PlayExtendStatus.class),
                (PlayerStateData.PlayStatus) stateManager.getState(PlayerStateData.PlayStatus.class),
                mCurrentData.getVideoWidth(),
                mCurrentData.getVideoHeight()
        );
    }

    /**
     * Shows the cover 300 ms later rather than at once. hideCover and updateCoverVisibility remove
     * this pending runnable, so a render that starts within the window keeps the cover hidden.
     */
    private void scheduleShowCover() {
        ThreadManager.postDelayed(2, showCoverRunnable, 300);
    }

    /**
     * Also enables or disables bottomControlWidget, which must already exist, so this requires
     * initView to have run.
     */
    private void setTouchLayerVisible(boolean visible) {
        if (touchLayer != null) {
            touchLayer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        bottomControlWidget.setEnabled(visible);
    }

    /**
     * bottomControlWidget is not null-checked here, so this is only valid after
     * createPlayerInfoContainer.
     */
    private void cancelCountdownAndHidePlayNext() {
        if (countdownHelper != null) {
            countdownHelper.cancelCountDown();
        }
        bottomControlWidget.hidePlayNextAnimation();
    }

    private void unregisterCallbacks() {
        PlayerCallBack playerCallBack = mVideoProvider.getPlayerCallBack();
        if (playerCallBack == null) {
            return;
        }

        playerCallBack.unRegisterListener(PlayerCallBack.SizeChangedListener.class, getSizeChangedListener());
        playerCallBack.unRegisterListener(PlayerCallBack.AudioFocusLossTransientListener.class, this);
    }

    /**
     * Called on each video size change; the margin depends only on device height and scene, as
     * computed in getBottomMargin.
     */
    private void updateEnterButtonMargin() {
        View view = enterLiveRoomView;
        if (view == null) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        lp.bottomMargin = getBottomMargin();
        enterLiveRoomView.setLayoutParams(lp);
    }

    /**
     * Rebuilds the mute control only if one was already created, so it binds to the current
     * mPlayerEnv after super.initFunctions.
     */
    private void bindImmersiveMuteButton() {
        if (muteSettingView != null) {
            muteSettingView.release();
            ViewUtils.removeViewFromParent(muteSettingView.getView());
            addMuteSettingView();
        }
    }

    /**
     * Returns quietly if the button or its text view is missing. It skips setText when the
     * config-derived text already matches.
     */
    private void updateEnterButtonText() {

        View view = enterLiveRoomView;
        if (view == null) {
            return;
        }
        TextView textview = view.findViewById(R.id.tv_enter_live_room);
        if (textview == null) {
            return;
        }

        String text = ImmersiveLiveUtil.getAguaLiveCardCenterBtnText(aguaItem);
        if (text.equals(textview.getText())) {
            return;
        }
        textview.setText(text);
    }

    /**
     * Adds a 140dp bottom shade and the horizontal bottomContainer, which sits above the bottom by
     * a dimension margin plus an 18dp padding; setPlayerInfoBottomContainerBottomPadding can
     * change that padding. The control widget gets weight 1, so it takes the width left over by
     * the mute control appended later, and tapping it jumps to the live room.
     */
    private void createPlayerInfoContainer() {
        mPlayerInfoContainer = new FrameLayout(mContext);
        mPlayerInfoContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View bottomShadeView = new View(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(140f));
        bottomShadeView.setBackground(ResHelper.getDrawable(R.drawable.bg_immersive_live_bottom));
        layoutParams.gravity = Gravity.BOTTOM;
        mPlayerInfoContainer.addView(bottomShadeView, layoutParams);

        bottomContainer = new LinearLayout(mContext);
        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerLayoutParams.gravity = Gravity.BOTTOM;
        containerLayoutParams.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        mPlayerInfoContainer.addView(bottomContainer, containerLayoutParams);
        bottomContainer.setOrientation(LinearLayout.HORIZONTAL);
        bottomContainer.setPadding(0, 0, 0, DisplayUtil.dip2px(18f));
        bottomControlWidget = new ImmersiveLiveBottomControlWidget(mContext, mVideoProvider, mObserver);
        bottomControlWidget.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                gotoLiveRoom(true);
            }
        });

        LinearLayout.LayoutParams bottomLayoutLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomLayoutLp.weight = 1;
        bottomContainer.addView(bottomControlWidget, bottomLayoutLp);
    }

    /**
     * Runs on every Playing status. It does nothing without an article or when getCountdownTime
     * returns INVALID_TIME. For cards that advance to the next item, a true result from observer
     * event 1318 also cancels the start.
     */
    private void startCountdownIfNeeded() {
        if (this.mArticle == null) {
            return;
        }

        if (this.countdownHelper == null) {
            this.countdownHelper = new CountdownHelper();
            this.countdownHelper.setCountdownListener(this);
        }

        long timeLeft = this.getCountdownTime();
        if (timeLeft == ImmersiveLiveUtil.INVALID_TIME) {
            return;
        }

        if (ImmersiveLiveUtil.checkEnableGotoNext(mArticle)) {
            if (mObserver.handleEvent(1318, null, null)) {
                return;
            }
        }

        countdownHelper.startCountdown(timeLeft);
    }

    /**
     * Shows the tip when the article has no default live definition or that definition's URL is
     * empty. It needs cannotPlayTip from createViews.
     */
    private void updateCannotPlayTipVisibility() {
        VideoDefinition realitySource = VideoUtil.findLiveDefaultDefinition(mArticle);
        if (realitySource == null || StringUtil.isEmpty(realitySource.getUrl())) {
            cannotPlayTip.setVisibility(View.VISIBLE);
        } else {
            cannotPlayTip.setVisibility(View.GONE);
        }
        cannotPlayTipVisible = cannotPlayTip.getVisibility() == View.VISIBLE;
    }

    private boolean isTipsVisible() {
        View view = getVisibleTipView();
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Releases and detaches any previous controller first, so at most one controller held by this
     * field sits in mPlayerContainer.
     */
    public void addRecordPositionController() {
        if (null != recordPositionController) {
            recordPositionController.release();
            ViewUtils.removeViewFromParent(recordPositionController);
        }
        recordPositionController = new RecordPositionController(mContext, mVideoProvider.getVideoView(), mPlayerEnv);
        mPlayerContainer.addView(recordPositionController);
    }

    /**
     * Call order fixes the stacking in mPlayerContainer from bottom to top: cover, mask, control
     * container, then touch layer. controlContainer must precede the play icon, cannot-play tip,
     * tip controller and error tips. The enter, subscribe and mute views need mPlayerInfoContainer
     * and bottomContainer from createPlayerInfoContainer.
     */
    private void createViews() {
        createCoverViews();
        createCoverBackground();
        createControlContainer();
        createTouchLayer();
        createPlayIcon();
        addEnterLiveRoomView();
        addSubscribeView();
        createCannotPlayTip();
        addPlayerTipController();
        createErrorTipsView();
        addMuteSettingView();
    }

    /**
     * Parses the jump-model schema when one is found, otherwise the raw URL, and then decides by
     * path alone. For example, "/page/broadcast_room?cf=1" is always false,
     * "/page/immersive_play?go_live=1" follows enableImmersiveLiveWindow, and an unknown path or a
     * missing path is false.
     */
    private boolean isLiveRoomUrlEnabled(Article cardData) {
        String url = cardData.getUrl();
        String schema = STSchemaJumpModelHandler.getJumpModelSchema(url);

        Uri uri;

        if (!TextUtils.isEmpty(schema)) {
            uri = Uri.parse(schema);
        } else {
            uri = Uri.parse(url);
        }

        if (uri == null) {
            return false;
        }

        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        switch (path) {
            case "/page/portrait_live_room":
                return LiveRoomConfigMgr.enableImmersiveLiveWindow();
            case "/page/broadcast_room_v2":
            case "/page/broadcast_room":
                return !TextUtils.equals(uri.getQueryParameter("cf"), "1")
                        && LiveRoomConfigMgr.enableLandscapeImmersiveLiveWindow()
                        && LiveRoomConfigMgr.enableImmersiveLiveWindow();
            case "/page/immersive_play":
            case "/page/immersive_play_v2":
            case "/page/immersive_play_264":
                if (TextUtils.equals("1", uri.getQueryParameter("go_live"))) {
                    return LiveRoomConfigMgr.enableImmersiveLiveWindow();
                }
                return false;
            default:
                return false;
        }
    }

    private TextView buildCannotPlayTipView() {
        TextView textview = new TextView(mContext);
        textview.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        textview.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        textview.setText(ResHelper.getString(R.string.st_feeds_video_can_not_play_tip));
        textview.setGravity(Gravity.CENTER);
        textview.setVisibility(View.GONE);
        return textview;
    }

    /**
     * A live-room jump takes priority over advancing to the next item; when neither is enabled,
     * the result is INVALID_TIME, which stops startCountdownIfNeeded.
     */
    private long getCountdownTime() {
        if (ImmersiveLiveUtil.checkEnableGotoLiveRoom(this.mArticle)) {
            return ImmersiveLiveUtil.getGoToLiveRoomTime(this.mArticle);
        } else if (ImmersiveLiveUtil.checkEnableGotoNext(this.mArticle)) {
            return ImmersiveLiveUtil.getGoToNextTime(this.mArticle);
        }
        return ImmersiveLiveUtil.INVALID_TIME;
    }

    /**
     * Integer math multiplies before dividing, so the result truncates. For a 2340 px tall device,
     * scene "2" gives 2340*25/100 = 585 and any other scene gives 702.
     */
    private int getBottomMargin() {
        return DisplayUtil.getDeviceHeight() * ("2".equals(mScene) ? 25 : 30) / 100;
    }

    /**
     * Returns an empty string when the article, bean or room is missing, so callers can call
     * equals on the result and use it as a listener key without null checks.
     */
    private String getRoomId(Article article) {
        if (article == null || article.getBean() == null || article.getBean().liveRoom == null) {
            return "";
        }
        return article.getBean().liveRoom.getRoomId();
    }

    private PlayerCallBack.SizeChangedListener getSizeChangedListener() {
        if (sizeChangedListener == null) {
            sizeChangedListener = new PlayerCallBack.SizeChangedListener() {
                @Override
                public void onSizeChanged(int width, int height, int heightMeasureSpec, int widthMeasureSpec) {
                    updateEnterButtonMargin();
                }
            };
        }
        return sizeChangedListener;
    }

    /**
     * Returns the first child of the tip controller's view only when that view is visible and has
     * children. It assumes the view is a FrameLayout.
     */
    private View getVisibleTipView() {
        if (playerTipController != null
                && playerTipController.getView() != null
                && playerTipController.getView().getVisibility() == View.VISIBLE
                && ((FrameLayout) playerTipController.getView()).getChildCount() > 0
        ) {
            return ((FrameLayout) playerTipController.getView()).getChildAt(0);
        }
        return null;
    }

    /**
     * When the config asks for it, the view fades out and then becomes INVISIBLE with its alpha
     * restored to 1. Restoring alpha matters because showCover only sets VISIBLE and would
     * otherwise reveal a transparent view.
     */
    private void hideViewWithAnimation(final View target) {
        if (target == null) {
            return;
        }
        if (AguaUtils.needSetCoverGoneWithAlphaAnimation()) {
            com.alibaba.android.uc.utils.ViewUtils.setViewGoneWithAlphaAnimation(target, new com.alibaba.android.uc.utils.ViewUtils.OnViewAnimationListener() {
                @Override
                public void onAnimationEnd() {
                    if (target != null) {
                        target.setVisibility(View.INVISIBLE);
                        target.setAlpha(1.0f);
                    }
                }
            });
        } else {
            target.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The mask is shown if either this class's errorTipsView is visible or the tip controller
     * reported its error view; with neither, it goes GONE.
     */
    private void updateMuteTipsVisibility() {
        boolean showTips = errorTipsView != null && errorTipsView.getVisibility() == View.VISIBLE;
        if (coverMask != null) {
            coverMask.setVisibility(showTips || errorViewShown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Always false here; the touch layer checks it before every jump.
     */
    public boolean shouldInterceptTouch() {
        return false;
    }

    /**
     * Both bottom buttons take their margin from getBottomMargin, so a scene change must re-apply
     * it to each.
     */
    private void updateBottomMargins() {
        View view = subscribeView;
        if (view != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            if (lp != null) {
                lp.bottomMargin = getBottomMargin();
                subscribeView.setLayoutParams(lp);
            }
        }
        view = enterLiveRoomView;
        if (view != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            if (lp != null) {
                lp.bottomMargin = getBottomMargin();
                enterLiveRoomView.setLayoutParams(lp);
            }
        }
    }

    /**
     * Cancels any pending cover show first. Unknown size or VR hides the cover, which hides the
     * blur backdrop instantly. If video and cover share an orientation and the video is at least
     * as elongated, the same quick hide is used, for example 720x1280 (0.5625) against a 9:16
     * cover. Every other case fades out both cover and backdrop, such as 1280x720 against a 0.75
     * cover, a 1.33 video against a 1.78 cover, or any ratio of exactly 1.
     */
    private void updateCoverVisibility() {
        ThreadManager.removeRunnable(showCoverRunnable);
        if (mPlayerEnv == null || mPlayerEnv.getPlayerData() == null
                || mPlayerEnv.getPlayerData().getVideoWidth() <= 0 || mPlayerEnv.getPlayerData().getVideoHeight() <= 0) {
            hideCover();
            return;
        }
        float videoRatio = mPlayerEnv.getPlayerData().getVideoWidth() * 1.0f / mPlayerEnv.getPlayerData().getVideoHeight();
        if (mPlayerEnv.getPlayerData().isVr()) {
            hideCover();
        } else if ((videoRatio < 1f && coverAspectRatio < 1f && videoRatio <= coverAspectRatio)
                || (videoRatio > 1f && coverAspectRatio > 1f && videoRatio >= coverAspectRatio)) {
            hideCover();
        } else if ((videoRatio < 1f && coverAspectRatio > 1f)) {
            hideCoverAndBlurBackgroundWithAnimator();
        } else if ((videoRatio > 1f && coverAspectRatio < 1f)) {
            hideCoverAndBlurBackgroundWithAnimator();
        } else {
            hideCoverAndBlurBackgroundWithAnimator();
        }
    }

    /**
     * Held in a field so ThreadManager.removeRunnable can cancel the exact instance that
     * scheduleShowCover posted.
     */
    private Runnable showCoverRunnable = new Runnable() {
        @Override
        public void run() {
            showCover();
        }
    };

    /**
     * Puts blurBackground in as the container's first child, so it lies under every layer added
     * later. Its black fill shows until the blurred bitmap loads.
     */
    @Override
    public FrameLayout buildPlayerContainer() {
        FrameLayout frameLayout = new FrameLayout(mContext);
        frameLayout.setId(PlayerViewId.VIDEO_CONTROL_VIEW_CONTAINER);
        frameLayout.setTag("function_parent_tag");
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        blurBackground = new ImageView(mContext);
        FrameLayout.LayoutParams blurBackgroundLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        blurBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        blurBackground.setBackgroundColor(ResHelper.getColor(R.color.common_default_black_color));
        frameLayout.addView(blurBackground, blurBackgroundLp);
        return frameLayout;
    }

    @Override
    @Nullable
    public Context getContext() {
        return mContext;
    }

    /**
     * Returns null until createPlayerInfoContainer has built the widget.
     */
    @Override
    public List<TagInfo> getExposeTags() {
        if (bottomControlWidget != null) {
            return bottomControlWidget.getExposeTags();
        }
        return null;
    }

    @Override
    protected void initConcernedState(List list) {

    }

    @Override
    public View getPlayerInfoView() {
        return mPlayerInfoContainer;
    }

    /**
     * Forwards to the base class but reports the event as unhandled whatever the base returns.
     */
    @Override
    public boolean handleEvent(int msgId, EventParams params, @Nullable EventParams OutputParams) {
        super.handleEvent(msgId, params, OutputParams);
        return false;
    }

    /**
     * Guide status shows the cover and the reservation block with the formatted start time, hides
     * the play icon and enter button, and drops the mute control. Living or replay status shows
     * the enter button and rebuilds the mute control. Any other status only updates the widget and
     * liveStatus.
     */
    public void handleLiveStatusChange(int liveStatus, long startTime) {
        this.liveStatus = liveStatus;
        bottomControlWidget.syncLiveStatus(liveStatus);
        if (LiveRoomStatusAdapter.isGuideStatus(liveStatus)) {
            showCover();
            hidePlayIcon();
            enterLiveRoomView.setVisibility(View.GONE);
            subscribeView.setVisibility(View.VISIBLE);

            String text = dateFormat.format(new Date(startTime));
            startTimeView.setText(text);
            //直播引导状态，隐藏静音按钮
            if (muteSettingView != null) {
                muteSettingView.release();
                ViewUtils.removeViewFromParent(muteSettingView.getView());
            }
        } else if (LiveRoomStatusAdapter.isLivingStatus(liveStatus) || LiveRoomStatusAdapter.isBackStatus(liveStatus)) {
            enterLiveRoomView.setVisibility(View.VISIBLE);
            subscribeView.setVisibility(View.GONE);
            //直播状态，显示静音按钮
            if (muteSettingView != null) {
                muteSettingView.release();
                ViewUtils.removeViewFromParent(muteSettingView.getView());
                addMuteSettingView();
            }
        }
    }

    /**
     * Acts only on exact tick values. At the tip period, live-room cards set the tip title and
     * show the animation, while next-item cards show it only when event 1318 returns false. At 0,
     * live-room cards jump only if event 30014 returns true, next-item cards fire 30013, and in
     * both cases the animation hides and playback stops.
     */
    @Override
    public void handlerCountdown(long millSeconds) {
        if (mObserver == null || mContext == null || bottomControlWidget == null) {
            return;
        }
        if (millSeconds == ImmersiveLiveUtil.getAguaShowEnterRoomTipsPeriod(aguaItem)) { //展示进入直播间的气泡提醒
            if (ImmersiveLiveUtil.checkEnableGotoLiveRoom(mArticle)) {
                setNextTitle(ImmersiveLiveUtil.getAguaEnterRoomTips(aguaItem));
                bottomControlWidget.showPlayNextAnimation();
            } else if (ImmersiveLiveUtil.checkEnableGotoNext(mArticle)) {
                if (!mObserver.handleEvent(1318, null, null)) {
                    bottomControlWidget.showPlayNextAnimation();
                } else {
                    bottomControlWidget.hidePlayNextAnimation();
                }
            }
        } else if (millSeconds == 0) {
            if (ImmersiveLiveUtil.checkEnableGotoLiveRoom(mArticle) && mObserver.handleEvent(30014, null, null)) {
                gotoLiveRoom(false);
                // gotoLiveRoom returned early with a toast when offline. If the stop below leads
                // to a Stopped notification, that hides the play icon unless pauseReason is 2, so
                // the icon is shown after a delay to leave the user a way to retry.
                if (!NetworkUtil.isNetworkConnected()) {
                    getView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPlayIcon();
                        }
                    }, 500);
                }
            } else if (ImmersiveLiveUtil.checkEnableGotoNext(mArticle)) {
                mObserver.handleEvent(30013, null, null);
            }
            bottomControlWidget.hidePlayNextAnimation();
            if (mVideoProvider != null) {
                mVideoProvider.stop();
            }
        }
    }

    @Override
    public void hidVideoConfView() {
        hidePlayIcon();
    }

    /**
     * Also cancels a pending scheduled show. The cover is hidden (faded when configured) only if
     * currently visible, and the backdrop is hidden immediately.
     */
    @Override
    public void hideCover() {
        ThreadManager.removeRunnable(showCoverRunnable);
        if (coverContainer != null && coverContainer.getVisibility() == View.VISIBLE) {
            hideViewWithAnimation(coverContainer);
        }
        if (blurBackground != null && blurBackground.getVisibility() == View.VISIBLE) {
            blurBackground.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unlike hideCover, this fades both layers and does not cancel the scheduled show;
     * updateCoverVisibility does that before calling it.
     */
    public void hideCoverAndBlurBackgroundWithAnimator() {
        if (coverContainer != null && coverContainer.getVisibility() == View.VISIBLE) {
            hideViewWithAnimation(coverContainer);
        }
        if (blurBackground != null && blurBackground.getVisibility() == View.VISIBLE) {
            hideViewWithAnimation(blurBackground);
        }
    }

    /**
     * Releases the function controllers already in the container before the base class adds new
     * ones. The auto-retry controller is added only when the switch allows, and the mute control
     * is rebuilt last so it binds to the current env.
     */
    @Override
    public void initFunctions() {
        dispatchRelease(mPlayerContainer, false);
        super.initFunctions();
        if (ImmersiveAguaSwitcher.enableLiveErrorRetry()) {
            mPlayerContainer.addView(new VideoErrorAutoRetryController(mContext, mVideoProvider.getVideoView(), mPlayerEnv));
        }
        bindImmersiveMuteButton();
    }

    /**
     * The base view must exist before the overlay, and createPlayerInfoContainer must precede
     * createViews, which adds views into mPlayerInfoContainer and bottomContainer.
     */
    @Override
    public void initView() {
        super.initView();
        createPlayerInfoContainer();
        createViews();
    }

    @Override
    public void notifyBufferChanged(boolean medalShow, boolean bufferingUpdate, int progress) {
    }

    @Override
    public void notifyDisplayStateChanged(PlayerExtendStateData.DisplayStatus oldStatus, PlayerExtendStateData.DisplayStatus newStatus) {

    }

    @Override
    public void notifyOnCallStart() {
    }

    /**
     * Starts from a visible touch layer and a hidden icon for every status. With pauseReason 2, a
     * Paused status shows the icon and hides the touch layer so the icon can be tapped; the reason
     * then persists until a Stopped status. Error also hides the touch layer so errorTipsView's
     * retry receives taps. Completed replays and then falls through to default.
     */
    @Override
    public void notifyPlayStateChanged(PlayerStateData.PlayStatus oldStatus, PlayerStateData.PlayStatus newStatus) {
        boolean touchLayerVisible = true;
        boolean playIconVisible = false;
        switch (newStatus) {
            case Playing:
                resumeLiveService();
                startCountdownIfNeeded();
                break;
            case Paused:
                pauseLiveService();
                if (pauseReason == 2) {
                    playIconVisible = true;
                    touchLayerVisible = false;
                    showPlayIcon();
                }
                cancelCountdownAndHidePlayNext();
                break;
            case Stopped:
                pauseLiveService();
                cancelCountdownAndHidePlayNext();
                scheduleShowCover();
                if (pauseReason == 2) {
                    playIconVisible = true;
                    showPlayIcon();
                    pauseReason = 0;
                }
                // Consumed by onEnterBackground to decide whether to hide the cover.
                stoppedFromInitialized = oldStatus == PlayerStateData.PlayStatus.Initialized;
                break;
            case Error:
                pauseLiveService();
                cancelCountdownAndHidePlayNext();
                showCover();
                touchLayerVisible = false;
                break;
            case Completed:
                if (mVideoProvider != null) {
                    mVideoProvider.replay();
                }
            default:
                break;
        }

        this.playing = newStatus == PlayerStateData.PlayStatus.Playing;
        if (bottomControlWidget != null) {
            bottomControlWidget.setPlayState(newStatus == PlayerStateData.PlayStatus.Playing);
        }

        setTouchLayerVisible(touchLayerVisible);
        if (!playIconVisible) {
            hidePlayIcon();
        }
    }

    @Override
    public void notifyPlayTime(long currentTime, long totalTime) {

    }

    @Override
    public void notifyPositionChanged(boolean showTimeBar, boolean forbidSeek, int type, int percent, boolean isDoubleType) {

    }

    /**
     * Asserts the UI thread. When another activity is on top and the first-render check is
     * enabled, it returns early so the cover stays up. Otherwise it notifies the observer with
     * 1317 and re-evaluates the cover, posting to the main thread when not already on it.
     */
    @Override
    public void notifyRenderingStart() {
        AssertUtil.mustInUiThread();
        if (AppLifeCycleMonitor.getTopActivity() != mContext && ImmersiveAguaSwitcher.getImmersiveConfig().enableFirstRenderingCheck) {
            return;
        }
        if (mObserver != null) {
            mObserver.handleEvent(1317, null, null);
        }
        if (ThreadManager.isMainThread()) {
            updateCoverVisibility();
        } else {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    updateCoverVisibility();
                }
            });
        }
    }

    @Override
    public void notifySeekComplete() {

    }

    @Override
    public void notifySyncArticleFavoriteStatus(String cardId, boolean isFavorite) {

    }

    @Override
    public void notifySyncArticleLikeStatus(String cardId, int status, int likeCount, boolean needPublish) {

    }

    /**
     * Marks the pause as focus-caused so the next Paused or Stopped status shows the icon. A
     * transient loss shows the icon now, while a permanent loss hides it.
     */
    @Override
    public void onAudioFocusLoss(boolean transient_me) {
        pauseReason = 2;
        if (transient_me) {
            showPlayIcon();
        } else {
            hidePlayIcon();
        }
    }

    /**
     * A remote dictionary switch, which defaults to true, can turn this handling off entirely.
     * Otherwise it marks the pause and shows the icon only if the stream is currently playing.
     */
    @Override
    public void onAudioFocusLossTransient() {
        boolean needFix = AguaEntry.getInstance().getDictValue("feed_bug_fix_switch", "need_fix_immersive_live_interrupt_show_pause", Boolean.TRUE);
        if (!needFix) {
            return;
        }
        pauseReason = 2;
        if (playing) {
            showPlayIcon();
        }
    }

    /**
     * Gates starts after the auth URL returns. Nothing starts for liveStatus 0, 2 or 4. A cached
     * result starts at once when the config check is on. Otherwise any scene other than "2"
     * starts, while scene "2" starts only if the container is visible on screen; for example, an
     * off-screen scene-"2" card with a fresh URL stays idle.
     */
    @Override
    @NonNull
    protected AuthUrlController onCreateAuthUrlController() {
        return new AuthUrlController(mContext, mVideoProvider.getVideoView(), mPlayerEnv) {
            @Override
            protected void doVideoStart(String videoUrl, Map<String, String> auth) {
                //地址同步回来之后不要播放了
                if (liveStatus == 0 ||
                        liveStatus == 2
                        || liveStatus == 4
                ) {
                    return;
                }

                // Boolean.valueOf is true only for "true", ignoring case, so any other value of
                // is_cached falls through to the visibility check.
                if (AguaUtils.needCheckViewVisibleWhenAuthurlSync() && auth != null && auth.get("is_cached") != null && Boolean.valueOf(auth.get("is_cached") == null ? "" : auth.get("is_cached"))) {
                    super.doVideoStart(videoUrl, auth);
                    return;
                }
                if (!"2".equals(ImmersiveLiveVideoControlView.this.mScene)
                        || com.alibaba.android.uc.utils.ViewUtils.viewVisibleInScreenRegion(ImmersiveLiveVideoControlView.this.mPlayerContainer)) {
                    super.doVideoStart(videoUrl, auth);
                }
            }
        };
    }

    /**
     * Acts only when no error or tip is showing and the player is Stopped. The cover hides unless
     * the stop came from Initialized or liveStatus is 0, and the icon shows unless liveStatus is
     * 0. Setting pauseReason to 1 clears any focus-loss mark.
     */
    @Override
    public void onEnterBackground() {
        boolean isTipsShow = errorTipsView != null && errorTipsView.getVisibility() == View.VISIBLE;
        boolean tipShow = isTipsVisible();
        if (!isTipsShow && !tipShow && mVideoProvider.getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Stopped) {
            if (!stoppedFromInitialized && liveStatus != 0) {
                hideCover();
            }
            if (liveStatus != 0) {
                showPlayIcon();
            }
            pauseReason = 1;
        }
    }

    /**
     * If this card's context is not the top activity on return, the cover is shown so a stale
     * frame is not exposed.
     */
    @Override
    public void onEnterForeground() {
        if (AppLifeCycleMonitor.getTopActivity() != mContext) {
            showCover();
        }
    }

    @Override
    public void nofityDialogShowingState(boolean dialogShowing) {

    }

    /**
     * Releases and detaches the controller but keeps the field reference.
     */
    public void removeRecordPositionController() {
        if (null != recordPositionController) {
            recordPositionController.release();
            ViewUtils.removeViewFromParent(recordPositionController);
        }
    }

    /**
     * Undoes setArticle's per-card state. The subscription listener is removed under the current
     * article's room id, so this must run before mArticle is replaced. The mute control is
     * released but stays attached until it is rebuilt.
     */
    @Override
    public void reset() {
        if (bottomControlWidget != null) {
            bottomControlWidget.reset();
        }
        if (muteSettingView != null) {
            muteSettingView.release();
        }

        cancelCountdownAndHidePlayNext();
        showCover();
        unregisterCallbacks();
        LiveSubscribeManager.removeSubscribeStatusListener(getRoomId(mArticle), subscribeStatusListener);
    }

    /**
     * Requires initView to have run. With no live room, the subscription listener is keyed by an
     * empty id and the status handling below is skipped. Otherwise the adapted live status and an
     * appointmentStatus of 1 drive the initial buttons.
     */
    @Override
    public void setArticle(Article item) {
        this.mArticle = item;
        ArticleUtil.putClickFloatingBtnShowFloatingInLoaclExt(mArticle);
        if (bottomControlWidget != null) {
            bottomControlWidget.setArticle(item);
        }
        updateCannotPlayTipVisibility();
        hidePlayIcon();
        registerCallbacks();
        LiveSubscribeManager.addLiveSubscribeStatusListener(getRoomId(mArticle), subscribeStatusListener);

        if (this.mArticle != null && this.mArticle.getBean() != null && this.mArticle.getBean().liveRoom != null) {
            LiveRoom liveRoom = this.mArticle.getBean().liveRoom;
            handleLiveStatusChange(LiveRoomStatusAdapter.adapt(liveRoom.getLiveStatus(), liveRoom.getStartTime()), liveRoom.getStartTime());

            syncSubscribeStatus(liveRoom.getRoomId(), liveRoom.appointmentStatus == 1);
        }
    }

    /**
     * Loads through the application context with immediate priority and blurs with radius 25 and
     * sampling 6. It darkens the bitmap with a black mask whose alpha comes from config.
     */
    @Override
    public void setBlurBackgroundUrl(String url, int width, int height) {
        int radius = 25;
        int sampling = 6;
        int mask = ColorUtils.alpha(Color.BLACK, ImmersiveAguaSwitcher.getLiveBlurBgMaskAlpha(), false);
        RequestBuilder loadCover = Glide.with(Foundation.getApplication()).asBitmap().load(url)
                .transform(new BlurTransformation(radius, sampling, mask)).priority(Priority.IMMEDIATE);
        loadCover.into(blurBackground);
    }

    @Override
    public void setConfig(ImmersiveAguaItem item) {
        aguaItem = item;
        updateEnterButtonText();
    }

    /**
     * Positive dimensions update the ratio used by updateCoverVisibility; for example, 1280x720
     * gives 1.78 and switches to FIT_CENTER so a landscape cover is shown whole. Non-positive
     * sizes keep the previous ratio, and a null builder skips loading.
     */
    @Override
    public void setCoverUrl(String url, int width, int height) {
        if (coverImage == null) {
            return;
        }

        if (width > 0 && height > 0) {
            coverAspectRatio = (width * 1.0f / height);
            if (coverAspectRatio > 1 && coverImage != null) {
                coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }

        KnifeRequest.Builder loadCover = loadCover(url, width, height);
        if (loadCover != null) {
            loadCover.into(coverImage);
        }
    }

    public void setInfoTipsClickListener(OnLiveInfoTipsClickListener listener) {
        infoTipsClickListener = listener;
    }

    @Override
    public void setNextTitle(String nextTitle) {
        if (bottomControlWidget != null) {
            bottomControlWidget.setNextTitle(nextTitle);
        }
    }

    public void setPlayerInfoBottomContainerBottomPadding(int padding) {
        if (bottomContainer != null) {
            bottomContainer.setPadding(0, 0, 0, padding);
        }
    }

    /**
     * getBottomMargin depends on mScene, so the margins are recomputed after the base stores the
     * new scene.
     */
    @Override
    public void setVideoCardScene(String cardScene) {
        super.setVideoCardScene(cardScene);
        updateBottomMargins();
    }

    @Override
    public boolean processCommand(int command, @Nullable EventParams paramsInput, @Nullable EventParams paramsOutput) {
        return false;
    }

    /**
     * Shows both layers immediately and leaves any scheduled show in place.
     */
    @Override
    public void showCover() {
        if (coverContainer != null) {
            coverContainer.setVisibility(View.VISIBLE);
        }
        if (blurBackground != null) {
            blurBackground.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showReplay() {

    }

    public void showPlayIcon() {
        if (playIcon != null) {
            playIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Setting pauseReason to 3 replaces any focus-loss mark, so later Paused or Stopped statuses
     * do not show the icon on their own.
     */
    @Override
    public void showVideoConfView() {
        showPlayIcon();
        ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_video_in_other_videoconference), Toast.LENGTH_SHORT);
        pauseReason = 3;
    }

    /**
     * Writes the status to LiveSubscribeManager and to the article's room, then updates the button
     * text and its 0.7 alpha. subscribeTextView must already exist.
     */
    public void syncSubscribeStatus(String roomId, boolean superSubscribeStatus) {
        LiveSubscribeManager.updateSubscribeStatus(roomId, superSubscribeStatus);
        if (mArticle != null && mArticle.getBean() != null && mArticle.getBean().liveRoom != null) {
            mArticle.getBean().liveRoom.appointmentStatus = superSubscribeStatus ? 1 : 0;
        }
        subscribeTextView.setText(superSubscribeStatus ? ResHelper.getString(R.string.st_live_room_had_reservation) : ResHelper.getString(R.string.st_live_room_reservation));
        subscribeTextView.setAlpha(superSubscribeStatus ? 0.7f : 1);
    }

    /**
     * Replaces the retry listener, then hides any visible controller tip first so two tips never
     * overlap. It picks the network or generic failure text before toggling errorTipsView and the
     * mask.
     */
    @Override
    public void updateInfoTipsViewVisibility(boolean visible, boolean networkError, OnLiveInfoTipsClickListener listener) {
        setInfoTipsClickListener(listener);
        if (errorTipsView != null) {
            //如果出错了，先隐藏可能存在的TIP
            View visibleTipView = getVisibleTipView();
            if (visibleTipView != null && visibleTipView.getVisibility() == View.VISIBLE) {
                visibleTipView.setVisibility(View.GONE);
            }

            if (networkError) {
                errorTipsView.setTipText(ResHelper.getString(R.string.st_feeds_player_bad_network)
                        , ResHelper.getString(R.string.st_feeds_player_retry), false);
            } else {
                errorTipsView.setTipText(ResHelper.getString(R.string.st_feeds_portrait_player_fail)
                        , ResHelper.getString(R.string.st_feeds_player_retry), false);
            }
            errorTipsView.setVisibility(visible ? View.VISIBLE : View.GONE);
            updateMuteTipsVisibility();
        }
    }

    @Override
    public void enableProgress(boolean enable) {

    }

    @Override
    protected void initPlayerStateData(PlayerStateData playerStateData) {

    }

    /**
     * Re-reads the skin colour into the mutated drawable, so only the reservation button changes.
     */
    @Override
    public void onThemeChanged() {
        if (subscribeBgDrawable != null) {
            subscribeBgDrawable.setColor(SkinThemeManager.getColor(mContext, R.color.skin_live_status_view_bg));
        }
    }

}
