/*
 * Plays a live-room card in the immersive feed, and checks the room's status before any video
 * starts. play() stores the requested flag and position, then asks the observer for fresh room
 * info through queryLiveRoomInfo(). The answer arrives in onInfoDataSuccess(), which records the
 * status and then does one of three things: it plays the stored request, it stops and polls for a
 * start, or it asks for the card to be removed through toastDelete(). Later changes pushed by
 * ImmersiveLiveService arrive in onStatusChanged(). liveStatus, liveInfoHandled and the pending
 * play fields carry state between these callbacks, and onDetachedFromWindow() resets them.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.bailing.listener.OnLiveInfoTipsClickListener;
import com.alibaba.android.uc.business.bailing.live.ILiveRoomInfoCallback;
import com.alibaba.android.uc.business.bailing.live.ImmersiveLiveService;
import com.alibaba.android.uc.business.bailing.live.PollLiveInfoChangedListener;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.ImmersiveBasePlayerManager;
import com.alibaba.android.uc.business.bailing.util.ImmersiveLivePlayerManager;
import com.alibaba.android.uc.business.bailing.util.ImmersiveLiveUtil;
import com.alibaba.android.uc.business.bailing.util.ImmersiveLiveViewHelper;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.liveSubscribe.LiveSubscribeManager;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusBean;
import com.alibaba.android.uc.business.liveroom.portrait.BlurTransformation;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTraceUtil;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.common.callback.LwpResponseCallBack;
import com.alibaba.android.uc.service.dataservice.livesubscribe.ILiveSubscribeService;
import com.alibaba.android.uc.service.dataservice.livesubscribe.bean.LiveSubscribeResult;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.uc.utils.ColorUtils;
import com.alibaba.android.uc.utils.ViewUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveRoom;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.util.VideoUtils;

import java.util.HashMap;

import unnamed.LiveRoomOfflineBridge;

public class ImmersiveLivePlayerWidget extends ImmersiveBasePlayerWidget implements PollLiveInfoChangedListener, ILiveRoomInfoCallback, OnLiveInfoTipsClickListener {
    /**
     * Every method first checks whether AndroidInstantRuntime supports its key on this hook; if it
     * does, the call and its result are handed to the hook and the body below is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Full-size ImageView added in the constructor; setData() loads a blurred copy of the live
     * cover into it.
     */
    private ImageView coverImageView;
    /**
     * Holds whatever handleEvent returned for the last room-info query; play() starts the video
     * directly only when this is true and the status allows playback.
     */
    private boolean liveInfoHandled;
    /**
     * Scene key for the card; "2" selects zero bottom padding and the special parent sizing, and
     * any other value gives 18dp padding.
     */
    public String mScene = "";

    /**
     * Receives the article, video provider and context in bindVideoPlayerViewHelper, and does the
     * layout work for both reset methods.
     */
    protected ImmersiveLiveViewHelper mImmersiveLiveViewHelper = new ImmersiveLiveViewHelper();
    private String logTag = "ImmersiveLivePlayerWidget";
    /**
     * Created on the thread that builds the widget; posts liveStartTask and has it removed on
     * detach.
     */
    private final Handler handler = new Handler();
    /**
     * Adapted room status from LiveRoomStatusAdapter, with -1 meaning no status has been received
     * since attach or creation.
     */
    private int liveStatus = -1;
    /**
     * Posted 500 ms after a guide status is seen; it re-reads the card's current room id and
     * starts polling it, passing false as the last start() argument where every other call site
     * passes true.
     */
    private final Runnable liveStartTask = new Runnable() {
        private static transient IpChange $ipChange;

        @Override
        public void run() {
            if (AndroidInstantRuntime.support($ipChange, "69636")) {
                $ipChange.ipc$dispatch("69636", new Object[]{this});
                return;
            }
            AbstractCardData mCardData = ImmersiveLivePlayerWidget.this.mCardData;
            // Does nothing if the card, its bean or its live room has gone missing by the time the
            // delay expires.
            if (mCardData != null && mCardData.getBean() != null) {
                if (ImmersiveLivePlayerWidget.this.mCardData.getBean().liveRoom != null) {
                    String roomId = ImmersiveLivePlayerWidget.this.mCardData.getBean().liveRoom.getRoomId();
                    ImmersiveLiveService.instance().registerInfoChangedListener(roomId, ImmersiveLivePlayerWidget.this);
                    ImmersiveLiveService.instance().start(roomId, 1, ImmersiveLivePlayerWidget.this.mCardData, false);
                }
            }
        }
    };
    /**
     * The last arguments given to play(); they are replayed once room info confirms a playable
     * status, because play() itself may only start a query.
     */
    private boolean pendingPlayFlag;
    private int pendingPlayPosition;

    public ImmersiveLivePlayerWidget(@NonNull Context context) {
        super(context);
        // The cover view is added as the first child here, so views the base class adds later are
        // placed above it.
        initCoverView(context);
    }

    /**
     * Returns the custom control view only when it is the live variant, and null otherwise;
     * callers must check for null.
     */
    private ImmersiveLiveVideoControlView getImmersiveLiveVideoControlView() {
        if (AndroidInstantRuntime.support($ipChange, "69698")) {
            return (ImmersiveLiveVideoControlView) $ipChange.ipc$dispatch("69698", new Object[]{this});
        }
        if (this.mCustomView instanceof ImmersiveLiveVideoControlView) {
            return (ImmersiveLiveVideoControlView) this.mCustomView;
        }
        return null;
    }

    /**
     * Copies liveStatus into the provider's video environment so the player side sees the same
     * status; does nothing without a manager or provider.
     */
    private void syncLiveRoomStatus() {
        if (AndroidInstantRuntime.support($ipChange, "69674")) {
            $ipChange.ipc$dispatch("69674", new Object[]{this});
        } else if (this.mImmersivePlayerManager != null && this.mImmersivePlayerManager.getVideoProvider() != null) {
            VideoUtils.addLiveRoomStatus(this.mImmersivePlayerManager.getVideoProvider().getVideoEnv(), this.liveStatus);
        }
    }

    /**
     * Maps the adapted status to the tag stored under "live_status" in the card's local extras,
     * for example adapt 1 gives "live_on"; a null card, a missing room or any code outside 0 to 4
     * gives "".
     */
    private String getLiveStatusTag(Article article) {
        if (AndroidInstantRuntime.support($ipChange, "69700")) {
            return (String) $ipChange.ipc$dispatch("69700", new Object[]{this, article});
        } else if (!(article == null || article.getBean() == null || article.getBean().liveRoom == null)) {
            int adapt = LiveRoomStatusAdapter.adapt(article.getBean().liveRoom.getLiveStatus(), article.getBean().liveRoom.getStartTime());
            if (adapt == 0) {
                return "live_bf";
            }
            if (adapt == 1) {
                return "live_on";
            }
            if (adapt == 2) {
                return "live_fin";
            }
            if (adapt == 3) {
                return "live_rec";
            }
            if (adapt == 4) {
                return "live_ca";
            }
        }
        return "";
    }

    private void initCoverView(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "69704")) {
            $ipChange.ipc$dispatch("69704", new Object[]{this, context});
            return;
        }
        // Adds a full-size, centre-cropped image view as a child.
        this.coverImageView = new ImageView(context);
        // The blurred cover fills the widget.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(this.coverImageView, layoutParams);
    }

    /**
     * Sends event 30015 carrying this widget both as the room-info callback and as the
     * poll-strategy callback, plus the card; the answer comes back through onInfoDataSuccess or
     * onInfoDataException.
     */
    private void queryLiveRoomInfo() {
        if (AndroidInstantRuntime.support($ipChange, "69752")) {
            $ipChange.ipc$dispatch("69752", new Object[]{this});
            return;
        }
        EventParams obtain = EventParams.obtain();
        obtain.put(EventParamsKey.QUERY_LIVE_ROOM_INFO_CALLBACK, this);
        obtain.put(EventParamsKey.IMMERSIVE_POLL_STRATEGY_CALLBACK, this);
        obtain.put(EventParamsKey.ArticleKey, this.mCardData);
        // The return value is whether the observer handled the event, not the room data; the data
        // arrives later through the callbacks.
        this.liveInfoHandled = this.mObserver.handleEvent(30015, obtain, null);
    }

    /**
     * Passes both flags straight to the custom view together with this widget as the tips click
     * listener; does nothing before the custom view exists.
     */
    private void setInfoTipsVisibility(boolean z, boolean z2) {
        if (AndroidInstantRuntime.support($ipChange, "69773")) {
            $ipChange.ipc$dispatch("69773", new Object[]{this, Boolean.valueOf(z), Boolean.valueOf(z2)});
        } else if (this.mCustomView != null) {
            this.mCustomView.updateInfoTipsViewVisibility(z, z2, this);
        }
    }

    /**
     * A null thumbnail clears the cover by passing a null url with a zero size. This method needs
     * mCustomView to be set.
     */
    private void setVideoCover(Thumbnail thumbnail) {
        if (AndroidInstantRuntime.support($ipChange, "69765")) {
            $ipChange.ipc$dispatch("69765", new Object[]{this, thumbnail});
        } else if (thumbnail != null) {
            this.mCustomView.setCoverUrl(thumbnail.url, thumbnail.width, thumbnail.height);
        } else {
            this.mCustomView.setCoverUrl(null, 0, 0);
        }
    }

    /**
     * Gives the view helper the article, the provider and the widget's context; the two
     * layout-reset methods depend on these.
     */
    @Override
    public void bindVideoPlayerViewHelper(Article article, IVideoProvider iVideoProvider) {
        if (AndroidInstantRuntime.support($ipChange, "69680")) {
            $ipChange.ipc$dispatch("69680", new Object[]{this, article, iVideoProvider});
            return;
        }
        this.mImmersiveLiveViewHelper.setCardData(article);
        this.mImmersiveLiveViewHelper.setVideoProvider(iVideoProvider);
        this.mImmersiveLiveViewHelper.setContext(getContext());
    }

    /**
     * Supplies the live-specific manager that the base class keeps as mImmersivePlayerManager.
     */
    @Override
    protected ImmersiveBasePlayerManager buildPlayerManager() {
        if (AndroidInstantRuntime.support($ipChange, "69687")) {
            return (ImmersiveBasePlayerManager) $ipChange.ipc$dispatch("69687", new Object[]{this});
        }
        return new ImmersiveLivePlayerManager();
    }

    /**
     * Destroys only the view helper's state; the cover view and the polling registration are left
     * as they are.
     */
    @Override
    public void destroyVideoView() {
        if (AndroidInstantRuntime.support($ipChange, "69689")) {
            $ipChange.ipc$dispatch("69689", new Object[]{this});
        } else if (this.mImmersiveLiveViewHelper != null) {
            this.mImmersiveLiveViewHelper.destroy();
        }
    }

    /**
     * Builds the live control view around the current manager and applies the scene's bottom
     * padding, so the scene must be set before this runs for the padding to match.
     */
    @Override
    public ImmersiveBaseVideoControlView generateCustomView(Context context, IVideoProvider iVideoProvider, IObserver iObserver) {
        if (AndroidInstantRuntime.support($ipChange, "69693")) {
            return (ImmersiveBaseVideoControlView) $ipChange.ipc$dispatch("69693", new Object[]{this, context, iVideoProvider, iObserver});
        }
        ImmersiveLiveVideoControlView immersiveLiveVideoControlView = new ImmersiveLiveVideoControlView(context, iVideoProvider, iObserver, this.mImmersivePlayerManager);
        immersiveLiveVideoControlView.setVideoCardScene(this.mScene);
        String str = this.mScene;
        // The default scene "" is not "2", so a new widget gets the 18dp padding.
        if (!str.equals("2")) {
            immersiveLiveVideoControlView.setPlayerInfoBottomContainerBottomPadding(DisplayUtil.dip2px(18.0f));
        } else {
            immersiveLiveVideoControlView.setPlayerInfoBottomContainerBottomPadding(0);
        }
        return immersiveLiveVideoControlView;
    }

    @Override
    protected void onAttachedToWindow() {
        if (AndroidInstantRuntime.support($ipChange, "69712")) {
            $ipChange.ipc$dispatch("69712", new Object[]{this});
            return;
        }
        super.onAttachedToWindow();
    }

    /**
     * Returns false for every card this widget shows.
     */
    @Override
    protected boolean needResetPlayerViewWhenPlay() {
        if (AndroidInstantRuntime.support($ipChange, "69710")) {
            return ((Boolean) $ipChange.ipc$dispatch("69710", new Object[]{this})).booleanValue();
        }
        return false;
    }

    /**
     * Cancels any pending delayed poll start and stops listening for the card, then clears the
     * cached state so the next play() queries room info again.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (AndroidInstantRuntime.support($ipChange, "69714")) {
            $ipChange.ipc$dispatch("69714", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        if (!(this.handler == null || this.liveStartTask == null)) {
            this.handler.removeCallbacks(this.liveStartTask);
        }
        if (this.mCardData != null) {
            // Unregisters by the card id, the same key that setData() and play() use to register.
            ImmersiveLiveService.instance().unRegisterInfoChangedListener(this.mCardData.getId(), this);
        }
        this.liveInfoHandled = false;
        this.liveStatus = -1;
    }

    /**
     * Ignores the exception apart from the hook dispatch.
     */
    @Override
    public void onException(String str, String str2) {
        if (AndroidInstantRuntime.support($ipChange, "69718")) {
            $ipChange.ipc$dispatch("69718", new Object[]{this, str, str2});
        }
    }

    /**
     * Code "15" sends an offline removal request with no status bean. Any other code shows the
     * retry tips with (true, false), except when the card's own data says the room is still in a
     * pre status.
     */
    @Override
    public void onInfoDataException(String str, String str2) {
        if (AndroidInstantRuntime.support($ipChange, "69719")) {
            $ipChange.ipc$dispatch("69719", new Object[]{this, str, str2});
            return;
        }
        if ("15".equals(str)) {
            toastDelete(true, null);
        } else if (this.mCardData == null || this.mCardData.getBean() == null || this.mCardData.getBean().liveRoom == null || !LiveRoomStatusAdapter.isPreStatus(LiveRoomStatusAdapter.adapt(this.mCardData.getBean().liveRoom.getLiveStatus(), this.mCardData.getBean().liveRoom.getStartTime()))) {
            setInfoTipsVisibility(true, false);
        }
    }

    @Override
    public void onInfoDataSuccess(@NonNull Article article, boolean z) {
        if (AndroidInstantRuntime.support($ipChange, "69722")) {
            $ipChange.ipc$dispatch("69722", new Object[]{this, article, Boolean.valueOf(z)});
        } else if (!ImmersiveLiveUtil.checkLiveRoomDataValid(article)) {
            STFeedsTraceUtils.info(this.logTag, TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("onInfoDataSuccess").setMsg("getArticle返回的直播数据为空").build());
        } else {
            LiveRoom liveRoom = article.getBean().liveRoom;
            // A null room id is logged together with the current card id, or "" when the card has
            // none.
            if (liveRoom.getRoomId() == null) {
                String str = this.logTag;
                TOCTrackerMsgBean.Builder msg = TOCTrackerMsgBean.builder().setBizType("Immersive").addInvokeArgs("currentCardId", (this.mCardData == null || this.mCardData.getId() == null) ? "" : this.mCardData.getId()).setMsg("getArticle返回的直播间ID为null");
                STFeedsTraceUtils.info(str, msg.build());
            } else if (!liveRoom.getRoomId().equals(this.mCardData.getId())) {
                STFeedsTraceUtils.info(this.logTag, TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("onInfoDataSuccess").addInvokeArgs("roomId", liveRoom.getRoomId()).addInvokeArgs("currentCardId", (this.mCardData == null || this.mCardData.getId() == null) ? "" : this.mCardData.getId()).setMsg("getArticle返回的直播间ID和当前卡片ID不一致").build());
            } else {
                // Hides the retry tips before the new status is applied.
                setInfoTipsVisibility(false, false);
                int adapt = LiveRoomStatusAdapter.adapt(liveRoom.getLiveStatus(), liveRoom.getStartTime());
                if (!(this.mCardData == null || this.mCardData.getBean() == null || this.mCardData.getBean().liveRoom == null)) {
                    // Live scenes are copied only when the status changes. For example, if the
                    // card held adapt 0 and the answer is adapt 1, the scenes are copied. After
                    // that the start time and raw status are always written back into the card.
                    if (!(LiveRoomStatusAdapter.adapt(this.mCardData.getBean().liveRoom.getLiveStatus(), this.mCardData.getBean().liveRoom.getStartTime()) == adapt || article.getBean() == null || article.getBean().liveRoom == null)) {
                        this.mCardData.getBean().liveRoom.setLiveScenes(article.getBean().liveRoom.getLiveScenes());
                    }
                    this.mCardData.getBean().liveRoom.setLiveStatusInfo(liveRoom.getStartTime(), liveRoom.getLiveStatus());
                }
                // Stored before the branches below so that syncLiveRoomStatus() and any later
                // play() see the new status.
                this.liveStatus = adapt;
                // Live and replay rooms are polled and played. Guide rooms stop playback and wait
                // for a start. All other statuses ask for the card to be removed.
                if (LiveRoomStatusAdapter.isLivingStatus(adapt) || LiveRoomStatusAdapter.isBackStatus(adapt)) {
                    ImmersiveLiveService.instance().registerInfoChangedListener(liveRoom.getRoomId(), this);
                    ImmersiveLiveService.instance().start(liveRoom.getRoomId(), 1, article, true);
                    // Caches the auth url and key for this article together with the manager's
                    // current video url, or null if there is no manager.
                    ImmersiveLiveUtil.cacheLiveAuthUrlAndKey(article, this.mImmersivePlayerManager != null ? this.mImmersivePlayerManager.getVideoUrl() : null);
                    if (this.mCustomView instanceof ImmersiveLiveVideoControlView) {
                        ImmersiveLiveVideoControlView immersiveLiveVideoControlView = (ImmersiveLiveVideoControlView) this.mCustomView;
                        immersiveLiveVideoControlView.handleLiveStatusChange(adapt, liveRoom.getStartTime());
                        // Only a replay status gets the record-position controller; a live status
                        // removes it.
                        if (LiveRoomStatusAdapter.isBackStatus(this.liveStatus)) {
                            immersiveLiveVideoControlView.addRecordPositionController();
                        } else {
                            immersiveLiveVideoControlView.removeRecordPositionController();
                        }
                    }
                    // In scene "2" the video starts only if the widget is visible on screen and
                    // its context is the top activity; otherwise only the play icon is shown. The
                    // base play() is called directly because the status check has just passed.
                    if ("2".equals(this.mScene)) {
                        if (ViewUtils.viewVisibleInScreenRegion(this) && AppLifeCycleMonitor.getTopActivity() == getContext()) {
                            super.play(this.pendingPlayFlag, this.pendingPlayPosition);
                        } else if (getImmersiveLiveVideoControlView() != null) {
                            getImmersiveLiveVideoControlView().showPlayIcon();
                        }
                    } else if (AppLifeCycleMonitor.getTopActivity() == getContext()) {
                        super.play(this.pendingPlayFlag, this.pendingPlayPosition);
                    } else if (getImmersiveLiveVideoControlView() != null) {
                        getImmersiveLiveVideoControlView().showPlayIcon();
                    }
                } else if (LiveRoomStatusAdapter.isGuideStatus(adapt)) {
                    // The AguaUtils force-stop switch decides between stopping only the provider
                    // and calling the widget's full stop().
                    if (AguaUtils.getForceStop()) {
                        if (!(this.mImmersivePlayerManager == null || this.mImmersivePlayerManager.getVideoProvider() == null)) {
                            this.mImmersivePlayerManager.getVideoProvider().stop();
                        }
                    } else {
                        stop();
                    }
                    // Polling starts after a 500 ms delay through liveStartTask instead of
                    // immediately.
                    if (!(this.handler == null || this.liveStartTask == null)) {
                        this.handler.postDelayed(this.liveStartTask, 500);
                    }
                    if (this.mCustomView instanceof ImmersiveLiveVideoControlView) {
                        ImmersiveLiveVideoControlView immersiveLiveVideoControlView2 = (ImmersiveLiveVideoControlView) this.mCustomView;
                        immersiveLiveVideoControlView2.handleLiveStatusChange(adapt, liveRoom.getStartTime());
                        // Sets the subscribe button from LiveSubscribeManager's local subscribe
                        // state for the room.
                        immersiveLiveVideoControlView2.syncSubscribeStatus(liveRoom.getRoomId(), LiveSubscribeManager.isSubscribed(liveRoom.getRoomId()));
                    }
                } else {
                    // Builds a status bean from the answer so that toastDelete() can check that
                    // its room id matches the current card.
                    LiveRoomStatusBean liveRoomStatusBean = new LiveRoomStatusBean();
                    liveRoomStatusBean.roomId = liveRoom.getRoomId();
                    liveRoomStatusBean.liveStatus = liveRoom.getLiveStatus();
                    liveRoomStatusBean.startTime = liveRoom.getStartTime();
                    toastDelete(false, liveRoomStatusBean);
                }
                // Runs for all three statuses once the room id has matched.
                syncLiveRoomStatus();
            }
        }
    }

    /**
     * Retrying without a network shows a toast and does not query.
     */
    @Override
    public void onInfoTipsClick() {
        if (AndroidInstantRuntime.support($ipChange, "69729")) {
            $ipChange.ipc$dispatch("69729", new Object[]{this});
        } else if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), 0);
        } else {
            queryLiveRoomInfo();
        }
    }

    /**
     * Called by the poller; a status equal to the stored liveStatus is ignored, so repeated polls
     * with the same status do nothing.
     */
    @Override
    public void onStatusChanged(@NonNull LiveRoomStatusBean liveRoomStatusBean) {
        if (AndroidInstantRuntime.support($ipChange, "69731")) {
            $ipChange.ipc$dispatch("69731", new Object[]{this, liveRoomStatusBean});
            return;
        }
        int adapt = LiveRoomStatusAdapter.adapt(liveRoomStatusBean.liveStatus, liveRoomStatusBean.startTime);
        if (adapt != this.liveStatus) {
            if (!(this.mCardData == null || this.mCardData.getBean() == null || this.mCardData.getBean().liveRoom == null)) {
                // Writes the new start time and raw status into the card so that later reads of
                // the card data agree with liveStatus.
                this.mCardData.getBean().liveRoom.setLiveStatusInfo(liveRoomStatusBean.startTime, liveRoomStatusBean.liveStatus);
            }
            this.liveStatus = adapt;
            syncLiveRoomStatus();
            if (LiveRoomStatusAdapter.isLivingStatus(adapt) || LiveRoomStatusAdapter.isBackStatus(adapt)) {
                if (this.mCustomView instanceof ImmersiveLiveVideoControlView) {
                    ((ImmersiveLiveVideoControlView) this.mCustomView).handleLiveStatusChange(adapt, liveRoomStatusBean.startTime);
                }
                // Clearing this makes the play() below take its query path when a network is
                // present: it calls queryLiveRoomInfo(), and the video starts in
                // onInfoDataSuccess. Without a network it only shows the tips.
                this.liveInfoHandled = false;
                play(this.pendingPlayFlag, this.pendingPlayPosition);
            } else if (LiveRoomStatusAdapter.isGuideStatus(adapt)) {
                if (AguaUtils.getForceStop()) {
                    if (!(this.mImmersivePlayerManager == null || this.mImmersivePlayerManager.getVideoProvider() == null)) {
                        this.mImmersivePlayerManager.getVideoProvider().stop();
                    }
                } else {
                    stop();
                }
                if (!(this.handler == null || this.liveStartTask == null)) {
                    this.handler.postDelayed(this.liveStartTask, 500);
                }
                if (this.mCustomView instanceof ImmersiveLiveVideoControlView) {
                    ((ImmersiveLiveVideoControlView) this.mCustomView).handleLiveStatusChange(adapt, liveRoomStatusBean.startTime);
                }
                // Unlike onInfoDataSuccess, this path asks the subscribe service for the room's
                // subscribe state, passing null as the second argument.
                Services.get(ILiveSubscribeService.class).getLiveSubscribeStatus(liveRoomStatusBean.roomId, null, new LwpResponseCallBack() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onError(String str, String str2) {
                        if (AndroidInstantRuntime.support($ipChange, "69651")) {
                            $ipChange.ipc$dispatch("69651", new Object[]{this, str, str2});
                            return;
                        }
                        // A failed lookup is only traced with the room id; the subscribe button is
                        // left as it was.
                        LiveRoomTraceUtil.error(TOCTrackerMsgBean.builder().setInvokeInfo("changeLiveRoomSubscribeStatus subscribe").setMsg(str2).addInvokeArgs("roomId", liveRoomStatusBean.roomId).build());
                    }

                    @Override
                    public void onSuccess(String str) {
                        if (AndroidInstantRuntime.support($ipChange, "69657")) {
                            $ipChange.ipc$dispatch("69657", new Object[]{this, str});
                        } else if (ImmersiveLivePlayerWidget.this.mCustomView instanceof ImmersiveLiveVideoControlView) {
                            LiveSubscribeResult liveSubscribeResult = GsonUtil.parse(str, LiveSubscribeResult.class);
                            if (liveSubscribeResult != null) {
                                ((ImmersiveLiveVideoControlView) ImmersiveLivePlayerWidget.this.mCustomView).syncSubscribeStatus(liveSubscribeResult.roomId, liveSubscribeResult.hasSubscribed());
                            }
                        }
                    }
                });
            } else {
                // Any other status is traced with its code and then handed to toastDelete(), which
                // checks the room id again.
                STFeedsTraceUtils.info(this.logTag, TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("onStatusChanged").addInvokeArgs("liveStatus", String.valueOf(adapt)).setMsg("非直播中状态").build());
                toastDelete(false, liveRoomStatusBean);
            }
        }
    }

    /**
     * Passes this widget and the bean straight to LiveRoomOfflineBridge.
     */
    public void onLiveRoomOffline(LiveRoomStatusBean liveRoomStatusBean) {
        LiveRoomOfflineBridge.notifyOffline(this, liveRoomStatusBean);
    }

    /**
     * Overrides the base play() so that the room status is checked first; the arguments are stored
     * so that a later info answer can replay them.
     */
    @Override
    public void play(boolean z, int i) {
        if (AndroidInstantRuntime.support($ipChange, "69735")) {
            $ipChange.ipc$dispatch("69735", new Object[]{this, Boolean.valueOf(z), Integer.valueOf(i)});
            return;
        }
        if (!(this.mImmersivePlayerManager == null || this.mImmersivePlayerManager.getVideoProvider() == null || this.mImmersivePlayerManager.getVideoProvider().getVideoView() == null)) {
            // Sets the video background from a resource colour before every play attempt.
            this.mImmersivePlayerManager.getVideoProvider().getVideoView().setVideoBackgroundColor(ResHelper.getColor(R.color.common_default_translate));
        }
        this.pendingPlayFlag = z;
        this.pendingPlayPosition = i;
        // The direct path needs both a handled query and a live or replay status; any other
        // combination goes to the query or offline path.
        if (!this.liveInfoHandled || !(LiveRoomStatusAdapter.isLivingStatus(this.liveStatus) || LiveRoomStatusAdapter.isBackStatus(this.liveStatus))) {
            // Without a network, the tips with (true, true) appear only for a room that looks
            // playable: the card's own data is used while liveStatus is -1, and the stored status
            // otherwise.
            if (!NetworkUtil.isNetworkConnected()) {
                if (this.liveStatus == -1) {
                    if (!(this.mCardData == null || this.mCardData.getBean() == null || this.mCardData.getBean().liveRoom == null)) {
                        int adapt = LiveRoomStatusAdapter.adapt(this.mCardData.getBean().liveRoom.getLiveStatus(), this.mCardData.getBean().liveRoom.getStartTime());
                        if (LiveRoomStatusAdapter.isLivingStatus(adapt) || LiveRoomStatusAdapter.isBackStatus(adapt)) {
                            setInfoTipsVisibility(true, true);
                        }
                    }
                } else if (LiveRoomStatusAdapter.isLivingStatus(this.liveStatus) || LiveRoomStatusAdapter.isBackStatus(this.liveStatus)) {
                    setInfoTipsVisibility(true, true);
                }
            } else {
                // With a network, a fresh query is sent whatever the stored status is.
                queryLiveRoomInfo();
            }
        } else {
            // Registers and starts polling under the card id, then sets the record-position
            // controller for replay only, before playback starts.
            ImmersiveLiveService.instance().registerInfoChangedListener(this.mCardData.getId(), this);
            ImmersiveLiveService.instance().start(this.mCardData.getId(), 1, this.mCardData, true);
            if (this.mCustomView instanceof ImmersiveLiveVideoControlView) {
                ImmersiveLiveVideoControlView immersiveLiveVideoControlView = (ImmersiveLiveVideoControlView) this.mCustomView;
                if (LiveRoomStatusAdapter.isBackStatus(this.liveStatus)) {
                    immersiveLiveVideoControlView.addRecordPositionController();
                } else {
                    immersiveLiveVideoControlView.removeRecordPositionController();
                }
            }
            super.play(z, i);
            // Synced after the base play() so the player environment has the current status.
            syncLiveRoomStatus();
        }
    }

    /**
     * Passes 1 to the helper's layout reset, where resetPlayerViewLayout passes 16; neither does
     * anything without a helper.
     */
    @Override
    public void resetPlayerCoverLayout(boolean z) {
        if (AndroidInstantRuntime.support($ipChange, "69744")) {
            $ipChange.ipc$dispatch("69744", new Object[]{this, Boolean.valueOf(z)});
        } else if (this.mImmersiveLiveViewHelper != null) {
            this.mImmersiveLiveViewHelper.resetPlayerViewLayout(z, 1);
        }
    }

    @Override
    public void resetPlayerViewLayout(boolean z) {
        if (AndroidInstantRuntime.support($ipChange, "69748")) {
            $ipChange.ipc$dispatch("69748", new Object[]{this, Boolean.valueOf(z)});
        } else if (this.mImmersiveLiveViewHelper != null) {
            this.mImmersiveLiveViewHelper.resetPlayerViewLayout(z, 16);
        }
    }

    /**
     * Fills the custom view from the card first, then registers for status changes, loads the
     * blurred cover and tags the card's status. The card and registration steps also run when
     * there is no custom view yet.
     */
    @Override
    protected void setData() {
        if (AndroidInstantRuntime.support($ipChange, "69755")) {
            $ipChange.ipc$dispatch("69755", new Object[]{this});
            return;
        }
        if (this.mCustomView != null) {
            if (this.mCardData != null) {
                if (!(this.mCardData.getBean() == null || this.mCardData.getBean().liveRoom == null)) {
                    int adapt = LiveRoomStatusAdapter.adapt(this.mCardData.getBean().liveRoom.getLiveStatus(), this.mCardData.getBean().liveRoom.getStartTime());
                    Thumbnail liveVideoCover = STFeedsUtils.getLiveVideoCover(this.mCardData);
                    // The replay default definition's cover is looked up once for the null check
                    // and once more to read it.
                    Thumbnail thumbnail = VideoUtil.findLiveBackDefaultDefinition(this.mCardData) != null ? VideoUtil.findLiveBackDefaultDefinition(this.mCardData).videoCover : null;
                    // For adapt 3 (tagged "live_rec") the replay cover is used when it has a
                    // non-empty url, and the live cover otherwise. Every other status uses the
                    // live cover.
                    if (adapt == 3) {
                        if (thumbnail == null || TextUtils.isEmpty(thumbnail.url)) {
                            setVideoCover(liveVideoCover);
                        } else {
                            setVideoCover(thumbnail);
                        }
                    } else {
                        setVideoCover(liveVideoCover);
                    }
                    // The blur background always comes from the live cover, even when the main
                    // cover is the replay one.
                    if (liveVideoCover != null) {
                        this.mCustomView.setBlurBackgroundUrl(liveVideoCover.url, liveVideoCover.width, liveVideoCover.height);
                    }
                }
                this.mCustomView.setArticle(this.mCardData);
            }
            updateNextTitle(this.mNextCardData);
            syncArticleStatus();
        }
        // Registering here means status pushes can arrive before play() is first called.
        if (this.mCardData != null) {
            ImmersiveLiveService.instance().registerInfoChangedListener(this.mCardData.getId(), this);
            Thumbnail liveVideoCover2 = STFeedsUtils.getLiveVideoCover(this.mCardData);
            // Glide loads the cover with a BlurTransformation whose mask alpha comes from
            // ImmersiveAguaSwitcher, at IMMEDIATE priority, into the full-size cover view.
            if (liveVideoCover2 != null) {
                ((RequestBuilder) ((RequestBuilder) Glide.with(Foundation.getApplication()).asBitmap().load(liveVideoCover2.url).transform(new BlurTransformation(25, 6, ColorUtils.alpha(-16777216, ImmersiveAguaSwitcher.getLiveBlurBgMaskAlpha(), false)))).priority(Priority.IMMEDIATE)).into(this.coverImageView);
            }
            // Creates the local extras map on first use so that the status tag can always be
            // written.
            if (this.mCardData.getLocalExt() == null) {
                this.mCardData.setLocalExt(new HashMap());
            }
            this.mCardData.getLocalExt().put("live_status", getLiveStatusTag(this.mCardData));
        }
    }

    /**
     * A null scene is ignored. A non-null scene updates an existing live control view's padding
     * and, for "2", the helper's parent size, then passes the scene to the helper.
     */
    public void setVideoCardScene(String str) {
        if (AndroidInstantRuntime.support($ipChange, "69761")) {
            $ipChange.ipc$dispatch("69761", new Object[]{this, str});
        } else if (str != null) {
            this.mScene = str;
            if (!this.mScene.equals("2")) {
                if (this.mCustomView instanceof ImmersiveLiveVideoControlView) {
                    ((ImmersiveLiveVideoControlView) this.mCustomView).setPlayerInfoBottomContainerBottomPadding(DisplayUtil.dip2px(18.0f));
                }
            } else {
                if (this.mCustomView instanceof ImmersiveLiveVideoControlView) {
                    ((ImmersiveLiveVideoControlView) this.mCustomView).setPlayerInfoBottomContainerBottomPadding(0);
                }
                ImmersiveLiveViewHelper.initParentSizeForSpecialScene(this.mImmersiveLiveViewHelper);
            }
            this.mImmersiveLiveViewHelper.setScene(this.mScene);
        }
    }

    /**
     * Sends removal event 30016 with the offline flag, the status bean and the card. It is sent
     * only when the bean is null or its room id matches the current card, and never when there is
     * no observer.
     */
    public void toastDelete(boolean z, LiveRoomStatusBean liveRoomStatusBean) {
        if (AndroidInstantRuntime.support($ipChange, "69769")) {
            $ipChange.ipc$dispatch("69769", new Object[]{this, Boolean.valueOf(z), liveRoomStatusBean});
        } else if (this.mObserver != null) {
            if (liveRoomStatusBean == null || liveRoomStatusBean.roomId.equals(this.mCardData.getId())) {
                EventParams obtain = EventParams.obtain();
                obtain.put(EventParamsKey.OFFLINE_FLAG, Boolean.valueOf(z));
                obtain.put(EventParamsKey.LIVE_CARD_STATUS_BEAN, liveRoomStatusBean);
                obtain.put(EventParamsKey.ArticleKey, this.mCardData);
                this.mObserver.handleEvent(30016, obtain, null);
                // The params object is recycled right after the synchronous handleEvent call
                // returns.
                obtain.recycle();
                return;
            }
            // A request from another room is only traced, with its room id and the current card id
            // or "".
            STFeedsTraceUtils.info(this.logTag, TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("toastDelete").addInvokeArgs("requestArticleId", liveRoomStatusBean.roomId).addInvokeArgs("currentCardId = ", (this.mCardData == null || this.mCardData.getId() == null) ? "" : this.mCardData.getId()).setMsg("请求toastDelete的卡片ID和当前卡片ID不一致").build());
        }
    }
}
