/*
 * Drives the full-screen audio player window by connecting an IAudioPlayerWindow view to the
 * shared ISTAudioPlayer, while keeping its own PlaylistManager that mirrors what is playing.
 * Player callbacks arrive through the inner PlayStateListener, which updates that playlist and
 * turns each event into a state number used to refresh the view. setPlayInfo, reached from
 * onNewPlay or called directly, replaces the playlist, the play config and the parent info.
 * Controller and playlist listeners turn clicks into play, pause, seek and navigation calls on the
 * player. For music items, article details are fetched through ArticleApi, with rapid switches
 * delayed by one reusable task; in single-audio mode the fetched article is used to build and
 * start playback. onAttach or setPlayInfo must run before the many methods that use
 * playlistManager without a null check.
 */
package com.alibaba.android.uc.service.audio.detail.mvp;

import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.mvp.BasePresenter;
import com.alibaba.android.uc.base.share.OnShareCallback;
import com.alibaba.android.uc.base.share.ShareEntity;
import com.alibaba.android.uc.base.share.ShareUtil;
import com.alibaba.android.uc.business.audio.tracker.AudioFireTrace;
import com.alibaba.android.uc.business.complain.ComplaintManager;
import com.alibaba.android.uc.business.complain.model.ComplaintInfo;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.singleaudio.util.AudioDataCovertHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.singleaudio.util.SingleAudioHelper;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.articleInfo.ApiEventListener;
import com.alibaba.android.uc.service.articleInfo.ArticleApi;
import com.alibaba.android.uc.service.articleInfo.ArticleItemWrapper;
import com.alibaba.android.uc.service.audio.detail.share.AudioConfigHelper;
import com.alibaba.android.uc.service.audio.detail.view.controller.PlayControllerView;
import com.alibaba.android.uc.service.audio.detail.view.playlist.AudioPlaylistView;
import com.alibaba.android.uc.service.audio.playMode.IAudioPlayModeService;
import com.alibaba.android.uc.service.audio.tracker.AudioShareTracker;
import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.alibaba.android.uc.service.audio.utils.AudioHelper;
import com.alibaba.android.uc.service.audio.utils.AudioMemoryHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.audio.album.util.AudioAlbumUtil;
import com.alibaba.android.uc.service.dataservice.audio.lyric.service.IAudioLyricDataService;
import com.alibaba.android.uc.service.floating.audio.service.AudioFloatingServiceHelper;
import com.alibaba.android.uc.service.floating.audio.service.IAudioFloatingService;
import com.alibaba.android.uc.service.voice.helper.VoiceAdditionHelper;
import com.alibaba.android.uc.service.voice.helper.VoiceLangTypeHelper;
import com.alibaba.android.uc.service.voice.helper.VoiceListManager;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.config.AudioConfig;
import com.calteno.open.audio.config.CycleMode;
import com.calteno.open.audio.interfaces.ISTAudioPlayer;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.model.PlayParentInfo;
import com.calteno.open.audio.outer.ISTAudioService;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.audio.outer.listener.IPlayStateListener;
import com.calteno.open.audio.outer.listener.PlayStateListenerAdapter;
import com.calteno.open.audio.playlist.PlaylistManager;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.os.HandlerEx;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter for the audio detail window. Every method of this class and of its inner classes,
 * except the constructors, starts with the same guard: if AndroidInstantRuntime.support accepts
 * the method's key for the static $ipChange, the call and its arguments go to
 * $ipChange.ipc$dispatch and the body below is skipped. Otherwise the body runs as written.
 */
public class AudioDetailPresenter extends BasePresenter<IAudioPlayerWindow> {
    /**
     * Consulted by the guard at the top of each method; while support rejects it, every method
     * runs its own body.
     */
    private static transient IpChange $ipChange;

    public static final String TAG = "AudioDetailPresenter";

    /**
     * Uptime in milliseconds of the last article request that checkFastSwitchAction judged not to
     * be a fast switch. It starts at 0, so the first check after the device has been up more than
     * 500 ms counts as a normal switch.
     */
    private long lastFastSwitchTime = 0;

    // 最近一次请求文章信息的itemId
    private String reqArticleItemId = "";
    /**
     * Set only in the success branch of getArticleInfo's callback. doShare, onArticleInfoLoaded
     * and playSingleArticleAudio read it, and the last two dereference it without a null check, so
     * they must only run after a successful response.
     */
    private Article curDetailArticle = null;
    /**
     * Set from outside through setIsRequestingAllDetailData. While it is true,
     * checkCanRequestArticle refuses new requests, and in single-audio mode a failure shows the
     * retry view. It is cleared on an empty item id, on empty or failed responses, and when the
     * player reports onStart.
     */
    private boolean isRequestingAllDetailData = false;
    private boolean isSingleAudioType = false;

    /**
     * 播放器状态监听
     */
    private IPlayStateListener playStateListener = new PlayStateListener();

    /**
     * Uptime stamps used by onExitView and onEnterView to ignore repeat calls within 100 ms. They
     * are volatile so a write from one thread is seen by another.
     */
    private volatile long lastExitViewTime = 0;
    private volatile long lastEnterViewTime = 0;

    /**
     * The presenter's own copy of the playlist, separate from the player's inner playlist manager.
     * It is created lazily in onAttach or setPlayInfo; play, refreshPlayerView, the listeners and
     * onDeleteAll use it without a null check.
     */
    private PlaylistManager playlistManager;
    /**
     * Filled by setPlayInfo from the wrapper's parentInfo and passed to the share trackers in
     * doShare.
     */
    private PlayParentInfo playParentInfo;
    /**
     * One reusable Runnable for delayed article requests. Because createArticleTask always returns
     * this same instance, at most one delayed request is pending, and cancelArticleTask can remove
     * it by reference.
     */
    private GetArticleInfoTask articleInfoTask;

    /**
     * Taken once from ISTAudioService in the constructor. State listening, seeking, pausing and
     * scene changes all go through this instance.
     */
    private ISTAudioPlayer audioPlayer;
    @NonNull
    private AudioConfigHelper audioConfigHelper;
    private final HandlerEx handlerEx;

    /**
     * Grabs the service's player instance and pushes the play-mode service's current config into
     * the audio service, so the window starts with the user's current mode.
     */
    AudioDetailPresenter(IAudioPlayerWindow view) {
        super(view);
        ISTAudioService audioService = Services.get(ISTAudioService.class);
        audioPlayer = audioService.getPlayerInstance();
        audioConfigHelper = new AudioConfigHelper();
        IAudioPlayModeService audioPlayModeService = Services.get(IAudioPlayModeService.class);
        audioPlayModeService.getPlayMode();
        audioService.changeConfig(audioPlayModeService.getCurrentMode());

        handlerEx = new HandlerEx(TAG);
    }

    /**
     * 单曲播放模式校验
     *
     * @return 是否是单曲模式
     */
    private boolean isSingleCycleMode() {
        // Returns false when the play-mode service or its current mode is missing, so a missing
        // service never counts as single-cycle.
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93938")) {
            return (boolean) $ipChange.ipc$dispatch("93938", new Object[]{this});
        }
        IAudioPlayModeService audioPlayModeService = Services.get(IAudioPlayModeService.class);
        if (audioPlayModeService == null) {
            return false;
        }
        if (audioPlayModeService.getCurrentMode() == null) {
            return false;
        }
        return audioPlayModeService.getCurrentMode().cycleMode == CycleMode.SingleCycle;
    }

    private void cancelArticleTask() {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93939")) {
            $ipChange.ipc$dispatch("93939", new Object[]{this});
            return;
        }
        // Only removes a delayed request that has not run yet. A request already sent through
        // ArticleApi still delivers its callback.
        if (handlerEx != null && articleInfoTask != null) {
            handlerEx.removeCallbacks(articleInfoTask);
        }
    }

    /**
     * Reached only from getArticleInfo's onException, 500 ms after an error with code 15 in
     * single-audio mode. It closes the floating player, shows the configured offline text and asks
     * the view to close.
     */
    private void handleSingleAudioOffline() {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93940")) {
            $ipChange.ipc$dispatch("93940", new Object[]{this});
            return;
        }
        IAudioFloatingService mAudioFloatingService = Services.get(IAudioFloatingService.class);
        mAudioFloatingService.close();

        ToastManager.getInstance().showToast(audioConfigHelper.getConfig().singleAudioOfflineContent, Toast.LENGTH_SHORT);
        getView().checkToClosePopupAndPrepareToExit();
    }

    public void doShare() {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93941")) {
            $ipChange.ipc$dispatch("93941", new Object[]{this});
            return;
        }
        // Sharing needs a current item with a non-empty share URL; otherwise nothing is shown and
        // nothing is tracked.
        final PlayItem item = getCurrentItem();
        if (item == null || item.shareInfo == null || StringUtil.isEmpty(item.shareInfo.url)) {
            return;
        }

        // The description falls back to an empty string unless the loaded article bean has
        // non-empty performers, so sharing still works before the article details arrive.
        String descStr = "";
        if (curDetailArticle != null && curDetailArticle.getBean() != null && !StringUtil.isEmptyWithNull(curDetailArticle.getBean().performers)) {
            descStr = curDetailArticle.getBean().performers;
        }
        String iconUrl = "";
        if (!StringUtil.isEmptyWithNull(item.cover)) {
            iconUrl = item.cover;
        }

        // Complaint info is attached only when ComplaintManager supports the loaded article;
        // otherwise the share entity carries null.
        ComplaintInfo complaintInfo = null;
        if (ComplaintManager.isSupport(curDetailArticle)) {
            complaintInfo = ComplaintInfo.newNormal()
                    .setItemId(item.itemId)
                    .setItemType(item.itemType);
        }

        final ShareEntity shareEntity = new ShareEntity.Builder()
                .setUrl(item.shareInfo.url)
                .setTitle(item.name)
                .setDesc(descStr)
                .setIconUrl(iconUrl)
                .setComplaintInfo(complaintInfo)
                .build();
        // The exposure is tracked before the panel opens. The callback below tracks the share with
        // the media the user chose, using the same item and parent info captured now.
        AudioShareTracker.trackSeer("page_top_toolbar_mdl", "share_evoke_btn", shareEntity, item, playParentInfo);

        ShareUtil.showShareView(STAppContext.instance().getActivityContextSafe(view.getContext()).getActivity(), shareEntity, new OnShareCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onCallback(String shareMedia, ShareEntity shareEntity) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "93919")) {
                    change.ipc$dispatch("93919", new Object[]{this, shareMedia, shareEntity});
                    return;
                }
                AudioShareTracker.trackShare("page_top_toolbar_mdl", shareMedia, shareEntity, item, playParentInfo);
            }
        });
    }

    public void doSwitchVoiceLang(PlayItem playItem, IObserver observer) {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93942")) {
            $ipChange.ipc$dispatch("93942", new Object[]{this, playItem, observer});
            return;
        }
        // A null item is ignored, with no tracking and no picker. Otherwise the content id and
        // type are tracked and the observer goes to the picker, which reports the chosen language.
        if (playItem != null) {
            Map<String, String> params = new HashMap<>(2);
            params.put("content_id", playItem.itemId);
            params.put("content_type", String.valueOf(playItem.itemType));
            AudioTracker.trackSeer("voice_tools_mdl", "voice_bigplayer_change_btn", params);
            VoiceLangTypeHelper.getInstance().showLangPickerView(playItem, observer);
        }
    }

    public void getArticleInfo(final String reqItemId) {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93943")) {
            $ipChange.ipc$dispatch("93943", new Object[]{this, reqItemId});
            return;
        }
        // In single-audio mode, while a full detail load is in progress and there is no network,
        // the request is skipped and the retry view is shown for the same id.
        if (isSingleAudioType && isRequestingAllDetailData && !NetworkUtil.isNetworkConnected()) {
            getView().showErrorView(createRetryClickListener(reqItemId));
            return;
        }
        String titleName = getCurrentItem() == null ? "" : getCurrentItem().name;
        // The old like count is cleared before any validation, so an empty id still leaves the
        // widget blank.
        getView().getAudioAndLikeCountWidget().clearCurLikeCount();
        // An empty or null id is logged with the current title and ends the full-detail load flag,
        // because no callback will come to clear it.
        if (StringUtil.isEmptyWithNull(reqItemId)) {
            AudioFireTrace.error(TAG, TOCTrackerMsgBean.builder()
                    .setBizType("audio_play")
                    .setInvokeInfo("getArticleInfo()")
                    .setMsg("当前reqItemId为空,音频标题内容：" + titleName)
                    .build());
            isRequestingAllDetailData = false;
            return;
        }
        final String itemId = reqItemId;
        final String name = titleName;
        // The listener captures itemId and the current title so the logs can name the request even
        // after the user has moved to another item.
        ArticleApi.requestAudioDetailArticleInfo(itemId, new ApiEventListener<ArticleItemWrapper>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(ArticleItemWrapper articleItemWrapper) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "93921")) {
                    change.ipc$dispatch("93921", new Object[]{this, articleItemWrapper});
                } else if (articleItemWrapper == null || articleItemWrapper.getItem() == null) {
                    AudioFireTrace.error(TAG, TOCTrackerMsgBean.builder()
                            .setBizType("audio_play")
                            .setInvokeInfo("getArticleInfo()")
                            .setMsg("Article数据为空，当前请求的itemId=" + itemId + ",标题名称是:" + name)
                            .build());
                    AudioDetailPresenter.this.getView().refreshAudioPlayAndLikeWidget(null);
                    if (AudioDetailPresenter.this.isSingleAudioType && AudioDetailPresenter.this.isRequestingAllDetailData) {
                        AudioDetailPresenter.this.getView().showErrorView(AudioDetailPresenter.this.createRetryClickListener(reqItemId));
                    }
                    AudioDetailPresenter.this.isRequestingAllDetailData = false;
                } else if (AudioDetailPresenter.this.getCurrentItem() == null || StringUtil.equals(AudioDetailPresenter.this.getCurrentItem().itemId, articleItemWrapper.getItem().id)) {
                    Article tempArticle = new Article();
                    tempArticle.setBean(articleItemWrapper.getItem());
                    AudioDetailPresenter.this.curDetailArticle = tempArticle;
                    AudioDetailPresenter.this.onArticleInfoLoaded(itemId);
                    AudioDetailPresenter.this.getView().hideAlertView();
                    // Single-audio mode hands the article to playSingleArticleAudio to build or
                    // resume playback. In playlist mode the current item's title, sub name and
                    // cover are replaced with the article's values, and the container is redrawn
                    // with the player's state.
                    if (AudioDetailPresenter.this.isSingleAudioType) {
                        AudioDetailPresenter.this.playSingleArticleAudio(tempArticle);
                    } else if (AudioDetailPresenter.this.getCurrentItem() != null) {
                        AudioDetailPresenter.this.getCurrentItem().name = AudioDetailPresenter.this.curDetailArticle.getTitle();
                        AudioDetailPresenter.this.getCurrentItem().subName = AudioDataCovertHelper.covertToSubNameByAuShowInfoList(AudioDetailPresenter.this.curDetailArticle);
                        AudioDetailPresenter.this.getCurrentItem().cover = AudioHelper.getAudioCoverUrl(AudioDetailPresenter.this.curDetailArticle);
                        AudioDetailPresenter.this.getView().refreshContainerApplier(AudioDetailPresenter.this.getCurrentItem(), AudioDetailPresenter.this.audioPlayer.getState());
                    }
                } else {
                    AudioFireTrace.error(TAG, TOCTrackerMsgBean.builder()
                            .setBizType("audio_play")
                            .setInvokeInfo("getArticleInfo()")
                            .setMsg("当前请求的reqItemId和返回来的id不一致，reqItemId=" + itemId + "，返回的itemId=" + articleItemWrapper.getItem().id)
                            .build());
                }
            }

            @Override
            public void onException(String err_code, String errorMsg) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "93922")) {
                    change.ipc$dispatch("93922", new Object[]{this, err_code, errorMsg});
                    return;
                }
                AudioFireTrace.error(TAG, TOCTrackerMsgBean.builder()
                        .setBizType("audio_play")
                        .setInvokeInfo("getArticleInfo()")
                        .setMsg("请求异常，itemId=" + itemId + ",errorMsg=" + errorMsg + ",音频标题是:" + name)
                        .build());
                AudioDetailPresenter.this.getView().refreshAudioPlayAndLikeWidget(null);
                if (AudioDetailPresenter.this.isSingleAudioType) {
                    // Error code 15 in single-audio mode schedules handleSingleAudioOffline after
                    // 500 ms on handlerEx. Other errors show the retry view only during a full
                    // load. Outside single-audio mode only the widget reset and the flag reset
                    // happen.
                    if (StringUtil.equals(err_code, String.valueOf(15))) {
                        handlerEx.postDelayed(() -> handleOfflineRetry(), 500L);
                    } else if (AudioDetailPresenter.this.isRequestingAllDetailData) {
                        AudioDetailPresenter.this.getView()
                                .showErrorView(AudioDetailPresenter.this.createRetryClickListener(reqItemId));
                    }
                }
                AudioDetailPresenter.this.isRequestingAllDetailData = false;
            }

            private void handleOfflineRetry() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "93920")) {
                    change.ipc$dispatch("93920", new Object[]{this});
                } else {
                    AudioDetailPresenter.this.handleSingleAudioOffline();
                }
            }
        });
    }

    /**
     * 确定当前业务类型
     */
    public Business getBusiness() {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93944")) {
            return (Business) $ipChange.ipc$dispatch("93944", new Object[]{this});
        }
        // Returns Business.UNKNOWN when the playlist manager or its current item is missing.
        // trackPlayerClick, trackSeek and checkCanRequestArticle read .name from the result, so
        // they rely on a non-null business.
        if (playlistManager == null || playlistManager.getCurrentItem() == null) {
            return Business.UNKNOWN;
        }
        return playlistManager.getCurrentItem().business;
    }

    public PlayControllerView.OnControlClickListener getControllerListener() {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93945")) {
            return (PlayControllerView.OnControlClickListener) $ipChange.ipc$dispatch("93945", new Object[]{this});
        }
        // Each call builds a new listener; every instance works on this presenter's player and
        // playlist.
        return new PlayControllerView.OnControlClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void resumeOrPause() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "93914")) {
                    change.ipc$dispatch("93914", new Object[]{this});
                    return;
                }
                // The state compared here uses the numbers PlayStateListener reports: 3 comes with
                // onStart and triggers pause, 6 comes with onPause and triggers resume. Any other
                // state, such as 8 after onComplete or 0 after onDataSource, restarts the current
                // item through play.
                int state = AudioDetailPresenter.this.audioPlayer.getState();
                if (state == 3) {
                    AudioDetailPresenter.this.trackPlayerClick("pause");
                    AudioDetailPresenter.this.audioPlayer.pause();
                    AudioFireTrace.info(TAG, TOCTrackerMsgBean.builder()
                            .setBizType("audio_play")
                            .setMsg("点击按钮暂停播放")
                            .build());
                } else if (state == 6) {
                    AudioDetailPresenter.this.trackPlayerClick("play");
                    AudioDetailPresenter.this.audioPlayer.start();
                    AudioFireTrace.info(TAG, TOCTrackerMsgBean.builder()
                            .setBizType("audio_play")
                            .setMsg("点击按钮开始播放")
                            .build());
                } else {
                    AudioDetailPresenter.this.trackPlayerClick("play");
                    PlayItem currentItem = AudioDetailPresenter.this.playlistManager.getCurrentItem();
                    AudioDetailPresenter.this.play(currentItem);
                }
            }

            @Override
            public void changeMode(CycleMode cycleMode) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "93910")) {
                    change.ipc$dispatch("93910", new Object[]{this, cycleMode});
                }
            }

            @Override
            public void playNext() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "93911")) {
                    change.ipc$dispatch("93911", new Object[]{this});
                    return;
                }
                AudioDetailPresenter.this.trackPlayerClick("next");
                PlayItem nextItem = null;
                // Next and previous come from the player's inner playlist manager, not from the
                // presenter's copy, so the order follows what the player holds. If that manager is
                // missing, the action behaves as if the end of the list was reached.
                if (!(AudioDetailPresenter.this.audioPlayer == null || AudioDetailPresenter.this.audioPlayer.getPlayerInnerPlaylistManager() == null)) {
                    nextItem = AudioDetailPresenter.this.audioPlayer.getPlayerInnerPlaylistManager().getNext(true);
                }
                // A null next item means the end of the list: a toast is shown, the attempt is
                // logged, and playback is left unchanged.
                if (nextItem == null) {
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_audio_playlist_the_last_one), 0);
                    AudioFireTrace.info(TAG, TOCTrackerMsgBean.builder()
                            .setBizType("audio_play")
                            .setInvokeInfo("playNext()")
                            .setMsg("已为最后一个")
                            .build());
                    return;
                }
                AudioDetailPresenter.this.play(nextItem);
                AudioFireTrace.info(TAG, TOCTrackerMsgBean.builder()
                        .setBizType("audio_play")
                        .setInvokeInfo("playNext()")
                        .addInvokeArgs("nextItem", nextItem.name)
                        .setMsg("点击准备播放下一个")
                        .build());
            }

            @Override
            public void playPrevious() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "93912")) {
                    change.ipc$dispatch("93912", new Object[]{this});
                    return;
                }
                AudioDetailPresenter.this.trackPlayerClick("previous");
                PlayItem previousItem = null;
                if (!(AudioDetailPresenter.this.audioPlayer == null || AudioDetailPresenter.this.audioPlayer.getPlayerInnerPlaylistManager() == null)) {
                    previousItem = AudioDetailPresenter.this.audioPlayer.getPlayerInnerPlaylistManager().getPrevious();
                }
                // A null previous item means the start of the list: a toast is shown and nothing
                // else changes.
                if (previousItem == null) {
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_audio_playlist_the_first_one), 0);
                    AudioFireTrace.info(TAG, TOCTrackerMsgBean.builder()
                            .setBizType("audio_play")
                            .setInvokeInfo("playPrevious()")
                            .setMsg("点击已为第一个")
                            .build());
                    return;
                }
                AudioDetailPresenter.this.play(previousItem);
                AudioFireTrace.info(TAG, TOCTrackerMsgBean.builder()
                        .setBizType("audio_play")
                        .setInvokeInfo("playPrevious()")
                        .addInvokeArgs("previousItem", previousItem.name)
                        .setMsg("点击准备播放上一个")
                        .build());
            }

            @Override
            public void playlist() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "93913")) {
                    change.ipc$dispatch("93913", new Object[]{this});
                    return;
                }
                AudioFireTrace.info(TAG, TOCTrackerMsgBean.builder()
                        .setBizType("audio_play")
                        .addInvokeArgs("currentPlayItem", AudioDetailPresenter.this.playlistManager != null && AudioDetailPresenter.this.playlistManager.getCurrentItem() != null ? AudioDetailPresenter.this.playlistManager.getCurrentItem().name : "")
                        .setMsg("点击显示播放列表")
                        .build());
                // The sheet is filled from the presenter's playlist copy, with the current item
                // passed so the view can mark it.
                AudioDetailPresenter.this.view
                        .showPlaylistView(AudioDetailPresenter.this.playlistManager.getPlaylistItems(), AudioDetailPresenter.this.playlistManager.getCurrentItem());
            }
        };
    }

    public Article getCurDetailArticle() {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93946")) {
            return (Article) $ipChange.ipc$dispatch("93946", new Object[]{this});
        }
        return curDetailArticle;
    }

    public PlayItem getCurrentItem() {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93947")) {
            return (PlayItem) $ipChange.ipc$dispatch("93947", new Object[]{this});
        }
        // Null until a playlist manager exists or while it has no current item; callers here check
        // for that before reading fields.
        return playlistManager == null ? null : playlistManager.getCurrentItem();
    }

    @NonNull
    private Runnable createArticleTask(PlayItem playItem) {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93948")) {
            return (Runnable) $ipChange.ipc$dispatch("93948", new Object[]{this, playItem});
        }
        // Reuses one task and only retargets its item. For example, posting for A and then for B
        // leaves a single task that requests B.
        if (articleInfoTask == null) {
            articleInfoTask = new GetArticleInfoTask();
        }
        articleInfoTask.playItem = playItem;
        return articleInfoTask;
    }

    public AudioPlaylistView.PlaylistViewClickListener getPlaylistViewClickListener() {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93949")) {
            return (AudioPlaylistView.PlaylistViewClickListener) $ipChange.ipc$dispatch("93949", new Object[]{this});
        }
        return new AudioPlaylistView.PlaylistViewClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onPlaylistItemClicked(int position) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "93917")) {
                    change.ipc$dispatch("93917", new Object[]{this, position});
                    return;
                }
                // The clicked item is played first and then marked current in the local playlist.
                // The player also reports it through onPreparing and onDataSource, which set the
                // same item current again.
                PlayItem curPlayItem = AudioDetailPresenter.this.playlistManager.getCurrentItem();
                PlayItem playItem = AudioDetailPresenter.this.playlistManager.getItem(position);
                AudioDetailPresenter.this.play(playItem);
                AudioDetailPresenter.this.playlistManager.updatePlaylist(playItem);
                AudioFireTrace.info(TAG, TOCTrackerMsgBean.builder()
                        .setBizType("audio_play")
                        .setInvokeInfo("onPlaylistItemClicked()")
                        .addInvokeArgs("playItem", playItem.name)
                        .setMsg("播放列表item点击")
                        .build());
            }

            @Override
            public void onPlayAllClicked() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "93915")) {
                    change.ipc$dispatch("93915", new Object[]{this});
                    return;
                }
                // Play all always starts from index 0. The first item is passed to
                // AudioMemoryHelper before playback, and the sheet is closed.
                PlayItem playItem = AudioDetailPresenter.this.playlistManager.getItem(0);

                AudioMemoryHelper.checkPlayAllSave(playItem);

                AudioDetailPresenter.this.play(playItem);
                AudioDetailPresenter.this.playlistManager.updatePlaylist(playItem);
                AudioDetailPresenter.this.view.hidePlaylistView(true);
            }

            @Override
            public void onPlaylistTriggerClose() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "93918")) {
                    change.ipc$dispatch("93918", new Object[]{this});
                    return;
                }
                // Closing only hides the sheet; playback and the playlist are untouched.
                AudioDetailPresenter.this.view.hidePlaylistView(true);
                AudioFireTrace.info(TAG, TOCTrackerMsgBean.builder()
                        .setBizType("audio_play")
                        .setInvokeInfo("onPlaylistTriggerClose()")
                        .setMsg("退出播放列表")
                        .build());
            }

            @Override
            public void onPlayModeChange() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "93916")) {
                    change.ipc$dispatch("93916", new Object[]{this});
                }
            }
        };
    }

    /**
     * 延迟请求文章信息的任务
     */
    public class GetArticleInfoTask implements Runnable {
        private static transient IpChange $ipChange;
        /**
         * Reassigned on every createArticleTask call. run() reads it when it fires, so a delayed
         * task requests the item set most recently.
         */
        private PlayItem playItem;

        private GetArticleInfoTask() {
        }

        @Override
        public void run() {
            IpChange $ipChange = GetArticleInfoTask.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "93924")) {
                $ipChange.ipc$dispatch("93924", new Object[]{this});
            } else if (this.playItem != null) {
                // A null item makes the run a no-op; otherwise it takes the normal request path,
                // including the offline and empty-id checks.
                AudioDetailPresenter.this.getArticleInfo(this.playItem.itemId);
            }
        }
    }

    public void handleGetArticleInfo(PlayItem playItem, int state) {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93952")) {
            $ipChange.ipc$dispatch("93952", new Object[]{this, playItem, state});
        } else if (checkCanRequestArticle(state)) {
            getView().hideAudioAndLikeCountView();
            // Recording the id before the request is what makes a second call for the same item
            // fail the id-difference test in checkCanRequestArticle, even while the response is
            // still pending.
            updateReqArticleItemId(playItem.itemId);
            cancelArticleTask();
            // Within 500 ms of the last accepted switch the request is posted after the configured
            // articleDelayMs; otherwise it runs at once. For example, three skips 200 ms apart
            // send nothing immediately, and only the last item is fetched after the delay.
            if (checkFastSwitchAction()) {
                if (handlerEx != null) {
                    handlerEx.postDelayed(createArticleTask(playItem), audioConfigHelper.getConfig().articleDelayMs);
                    return;
                }
                return;
            }
            getArticleInfo(playItem.itemId);
        }
    }

    public boolean checkCanRequestArticle(int state) {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93935")) {
            return ((Boolean) $ipChange.ipc$dispatch("93935", new Object[]{this, Integer.valueOf(state)})).booleanValue();
        } else if (!audioConfigHelper.getConfig().audioInteractionEnable) {
            return false;
        } else {
            if (!StringUtil.equals(getBusiness().name, "music")) {
                return false;
            }
            if (this.isRequestingAllDetailData) {
                return false;
            }
            if (getCurrentItem() == null) {
                return false;
            }
            // A different id from the last requested one always allows a request. For example,
            // last requested "a1" with current "b2" returns true.
            if (!StringUtil.equals(getReqArticleItemId(), getCurrentItem().itemId)) {
                return true;
            }
            // For the same id, a request is repeated only when the item can replay (single-cycle
            // mode or a one-item playlist) and the state is 0, from onDataSource, or 8, from
            // onComplete. This lets counts refresh on each loop of a repeating track.
            if ((isSingleCycleMode() || isSingleItemPlaylist()) && (state == 0 || state == 8)) {
                return true;
            }
            return false;
        }
    }

    public boolean checkFastSwitchAction() {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93936")) {
            return ((Boolean) $ipChange.ipc$dispatch("93936", new Object[]{this})).booleanValue();
        }
        // The stamp moves only when more than 500 ms have passed. For example, with the last stamp
        // at 10000: a call at 10300 returns true and keeps 10000; a call at 10500 also returns
        // true, because exactly 500 is not more; a call at 10600 returns false and moves the stamp
        // to 10600.
        long currentUptimeMillis = SystemClock.uptimeMillis();
        if (((currentUptimeMillis - this.lastFastSwitchTime) > 500 ? 1 : ((currentUptimeMillis - this.lastFastSwitchTime) == 500 ? 0 : -1)) > 0) {
            this.lastFastSwitchTime = currentUptimeMillis;
            return false;
        }
        return true;
    }

    private boolean isSingleItemPlaylist() {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93937")) {
            return ((Boolean) $ipChange.ipc$dispatch("93937", new Object[]{this})).booleanValue();
        }
        // True only when the presenter's playlist holds exactly one item; a missing manager or an
        // empty list gives false.
        return this.playlistManager != null && !CollectionUtil.isEmpty(this.playlistManager.getPlaylistItems()) && this.playlistManager.getPlaylistItems().size() == 1;
    }

    private View.OnClickListener createRetryClickListener(final String reqItemId) {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93951")) {
            return (View.OnClickListener) $ipChange.ipc$dispatch("93951", new Object[]{this, reqItemId});
        }
        // The retry click re-enters getArticleInfo with the same id, so it goes through the
        // offline check again.
        return new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "93923")) {
                    change.ipc$dispatch("93923", new Object[]{this, v});
                    return;
                }
                AudioDetailPresenter.this.getArticleInfo(reqItemId);
            }
        };
    }

    private String getReqArticleItemId() {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93950")) {
            return (String) $ipChange.ipc$dispatch("93950", new Object[]{this});
        }
        return this.reqArticleItemId;
    }

    public void handleProgressFromUser(float percent) {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93953")) {
            $ipChange.ipc$dispatch("93953", new Object[]{this, Float.valueOf(percent)});
            return;
        }
        // Only previews the seek bar, without seeking. For example, a duration of 200000 and a
        // percent of 0.25 give 50000.
        long changedProgress = (long) (((float) audioPlayer.getDuration()) * percent);
        view.updateSeekBar(false, changedProgress, audioPlayer.getDuration(), true);
    }

    private void updateSeekBarFromCurrent() {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93954")) {
            $ipChange.ipc$dispatch("93954", new Object[]{this});
            return;
        }
        // The seek bar is set from the position and duration stored on the current item, so
        // reopening the window shows progress before the next onProgress arrives.
        PlayItem item = playlistManager.getCurrentItem();
        if (item != null) {
            view.updateSeekBar(true, item.currentPosition, item.duration, false);
        }
    }

    private void onLikeStatusResult(Boolean hasLike) {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93955")) {
            $ipChange.ipc$dispatch("93955", new Object[]{this, hasLike});
            return;
        }
        getView().refreshLikeStatus(hasLike);
    }

    @Override
    public void onAttach() {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93956")) {
            $ipChange.ipc$dispatch("93956", new Object[]{this});
            return;
        }
        // The manager must exist before the listener is registered, because callbacks such as
        // onPreparing and onDataSource write to it straight away.
        if (playlistManager == null) {
            playlistManager = new PlaylistManager();
        }
        audioPlayer.registerStateListener(playStateListener);
        updateSeekBarFromCurrent();
        // 展示音频播放器的埋点
        AudioTracker.trackShowPlayer();
    }

    public void onBackPressed() {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93957")) {
            $ipChange.ipc$dispatch("93957", new Object[]{this});
            return;
        }
        trackPlayerClick("close");
    }

    public void onDeleteAll() {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93958")) {
            $ipChange.ipc$dispatch("93958", new Object[]{this});
            return;
        }
        // The local and voice lists are emptied and the window is asked to close before the player
        // is released; onRelease will then ask to close again through the listener.
        playlistManager.clearPlayListItems();
        VoiceListManager.getInstance().removeAllFromList();
        view.checkToClosePopupAndPrepareToExit();
        audioPlayer.release();
    }

    public void onDeleteItem(PlayItem playItem) {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93959")) {
            $ipChange.ipc$dispatch("93959", new Object[]{this, playItem});
            return;
        }
        new StringBuilder().append("onDeleteItem playItem = ").append(playItem);
        // A null item is ignored; otherwise removal goes through the player's inner playlist in
        // removeItemFromPlaylist.
        if (playItem != null) {
            removeItemFromPlaylist(playItem);
        }
    }

    @Override
    public void onDetach() {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93960")) {
            $ipChange.ipc$dispatch("93960", new Object[]{this});
        } else {
            // The state listener is unregistered, so player events no longer touch this view. In
            // single-audio mode the lyric entry cached under the current item's id is removed.
            super.onDetach();
            audioPlayer.unRegisterStateListener(playStateListener);
            if (getCurrentItem() != null && isSingleAudioType) {
                Services.get(IAudioLyricDataService.class).removeAudioItemByKey(getCurrentItem().itemId);
            }
        }
    }

    public void onEnterView() {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93961")) {
            $ipChange.ipc$dispatch("93961", new Object[]{this});
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Repeat calls within 100 ms are ignored. For example, calls at 1000, 1050 and 1100 change
        // the scene at 1000 and at 1100, since 100 ms is enough.
        if (now - lastEnterViewTime >= 100) {
            lastEnterViewTime = now;
            audioPlayer.changeScene(202);
        }
    }

    public void onExitView() {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93962")) {
            $ipChange.ipc$dispatch("93962", new Object[]{this});
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Uses the same 100 ms window as onEnterView. Leaving the view also cancels a pending
        // delayed article request, so no fetch fires after exit.
        if (now - lastExitViewTime >= 100) {
            lastExitViewTime = now;
            audioPlayer.changeScene(201);
            cancelArticleTask();
        }
    }

    private void play(PlayItem playItem) {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93963")) {
            $ipChange.ipc$dispatch("93963", new Object[]{this, playItem});
            return;
        }
        // The item is played inside the presenter's whole playlist and the stored audio config; a
        // null item does nothing.
        List<PlayItem> items = this.playlistManager.getPlaylistItems();
        if (playItem != null) {
            PlayItemWrapper wrapper = new PlayItemWrapper.Builder()
                    .setAudioConfig(this.playlistManager.getAudioConfig())
                    .setInsertPosition(2)
                    .setPlayItemList(items)
                    .setPlayItem(playItem)
                    .build();
            audioPlayer.play(wrapper);
        }
    }

    public void seekTo(float percent, boolean fromByUser) {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93967")) {
            $ipChange.ipc$dispatch("93967", new Object[]{this, Float.valueOf(percent), Boolean.valueOf(fromByUser)});
            return;
        }
        // The seek is tracked first, then the position is worked out as duration times percent and
        // cast to int for the player.
        trackSeek(fromByUser);
        int seekPos = (int) (((float) audioPlayer.getDuration()) * percent);
        audioPlayer.seekTo(seekPos);
    }

    public void setIsRequestingAllDetailData(boolean isRequestingAllDetailData) {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93968")) {
            $ipChange.ipc$dispatch("93968", new Object[]{this, Boolean.valueOf(isRequestingAllDetailData)});
            return;
        }
        this.isRequestingAllDetailData = isRequestingAllDetailData;
    }

    public void setIsSingleAudioType(boolean isSingleAudioType) {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93969")) {
            $ipChange.ipc$dispatch("93969", new Object[]{this, Boolean.valueOf(isSingleAudioType)});
            return;
        }
        this.isSingleAudioType = isSingleAudioType;
    }

    public void setPlayInfo(PlayItemWrapper playItem) {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (!AndroidInstantRuntime.support($ipChange, "93970")) {
            if (playItem != null) {
                // businessChanged is worked out before the playlist is replaced: it is true when
                // the previous business was UNKNOWN (no list yet) or differs from the new item's
                // business. The wrapper's playItem must be non-null here.
                Business lastBusiness = getBusiness();
                boolean businessChanged = lastBusiness == Business.UNKNOWN || lastBusiness != playItem.playItem.business;
                if (this.playlistManager == null) {
                    this.playlistManager = new PlaylistManager();
                }
                // The list is set first, then the item is marked current, then the config is
                // stored, so the view update and the refresh below read the new business and
                // items.
                this.playlistManager.setPlaylist(playItem.playItemList);
                this.playlistManager.updatePlaylist(playItem.playItem);
                this.playlistManager.setAudioConfig(playItem.audioConfig);
                this.playParentInfo = playItem.parentInfo;
                this.view.updateApplierView(playItem.audioConfig, getBusiness(), businessChanged);
                refreshPlayerView(this.audioPlayer.getState(), true);
            }
        } else {
            $ipChange.ipc$dispatch("93970", new Object[]{this, playItem});
        }
    }

    /**
     * 一些播放信息的埋点
     */
    private void trackPlayerClick(final String type) {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93972")) {
            $ipChange.ipc$dispatch("93972", new Object[]{this, type});
            return;
        }
        // Reads getBusiness().name, which falls back to UNKNOWN when there is no current item.
        AudioTracker.trackPlayerClick(type, getBusiness().name);
    }

    private void trackSeek(boolean fromByUser) {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93973")) {
            $ipChange.ipc$dispatch("93973", new Object[]{this, Boolean.valueOf(fromByUser)});
            return;
        }
        AudioTracker.trackSeek(fromByUser, getBusiness().name);
    }

    private void onArticleInfoLoaded(final String itemId) {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93974")) {
            $ipChange.ipc$dispatch("93974", new Object[]{this, itemId});
            return;
        }
        // The like status comes from the local store through a callback to onLikeStatusResult. The
        // counts widget and the log read curDetailArticle, which the caller has just set.
        AudioAlbumUtil.queryLocalLikeStatus(itemId, hasLike -> AudioDetailPresenter.this.onLikeStatusResult(hasLike));
        getView().refreshAudioPlayAndLikeWidget(curDetailArticle);
        AudioFireTrace.info(TAG, TOCTrackerMsgBean.builder()
                .setBizType("audio_play")
                .setInvokeInfo("getArticleInfo()")
                .setMsg("音频播放量:" + curDetailArticle.getBean().view_cnt + "，音频点赞量:" + curDetailArticle.getBean().likeCount)
                .build());
    }

    private void updatePlaylistFromWrapper(PlayItemWrapper playItemWrapper) {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93975")) {
            $ipChange.ipc$dispatch("93975", new Object[]{this, playItemWrapper});
        } else if (playItemWrapper != null && this.playlistManager != null) {
            // Empties the presenter's list and leaves only the wrapper's item, as single-audio
            // mode plays one track. Nothing happens without a wrapper or a manager.
            this.playlistManager.clearPlayListItems();
            this.playlistManager.updatePlaylist(playItemWrapper.playItem);
        }
    }

    private void syncPlaylistToPlayer(ISTAudioPlayer player, PlayItemWrapper playItemWrapper) {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93976")) {
            $ipChange.ipc$dispatch("93976", new Object[]{this, player, playItemWrapper});
        } else if (playItemWrapper != null && player != null && player.getPlayerInnerPlaylistManager() != null) {
            player.getPlayerInnerPlaylistManager().clearPlayListItems();
            player.getPlayerInnerPlaylistManager().updatePlaylist(playItemWrapper.playItem);
        }
    }

    public void updateReqArticleItemId(String reqArticleItemId) {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93977")) {
            $ipChange.ipc$dispatch("93977", new Object[]{this, reqArticleItemId});
        } else {
            this.reqArticleItemId = reqArticleItemId;
        }
    }

    public void switchLanguage(String type, PlayItem currentItem) {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93971")) {
            $ipChange.ipc$dispatch("93971", new Object[]{this, type, currentItem});
            return;
        }
        List<PlayItem> playItemList;
        // Starts from the default config with AllOnce cycling and builds the item in the chosen
        // language from the current one.
        AudioConfig audioConfig = AudioConfig.getDefault();
        audioConfig.cycleMode = CycleMode.AllOnce;
        PlayItem curPlayItem = VoiceListManager.getInstance().convertToLangPlayItem(currentItem, type);
        // In an H5 article scene, or when the voice state in memory is off, only the converted
        // item is played and list, next and previous are disabled. Otherwise the whole voice list
        // is converted to the new language, with navigation enabled.
        if (AudioHelper.isH5ArticleScene(currentItem) || !VoiceAdditionHelper.getInstance().getVoiceStateFromMemory()) {
            playItemList = new ArrayList<>(1);
            playItemList.add(curPlayItem);
            audioConfig.enablePlaylist = false;
            audioConfig.enableNext = false;
            audioConfig.enablePrevious = false;
        } else {
            playItemList = VoiceListManager.getInstance().convertSelfListToLangPlayItemList(type);
            audioConfig.enablePlaylist = true;
            audioConfig.enableNext = true;
            audioConfig.enablePrevious = true;
        }
        PlayItemWrapper playItemWrapper = new PlayItemWrapper.Builder()
                .setPlayItem(curPlayItem)
                .setAudioConfig(audioConfig)
                .setPlayItemList(playItemList)
                .setInsertPosition(2)
                .build();
        audioPlayer.play(playItemWrapper);
    }

    private void playSingleArticleAudio(final Article tempArticle) {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93978")) {
            $ipChange.ipc$dispatch("93978", new Object[]{this, tempArticle});
            return;
        }
        PlayItemWrapper newPlayItemWrapper;
        // Single-audio playback always targets the MUSIC player, which can differ from audioPlayer
        // taken in the constructor.
        ISTAudioPlayer targetPlayer = Services.get(ISTAudioService.class).getPlayer(Business.MUSIC);
        if (getCurrentItem() == null) {
            // With no current item, if the MUSIC player already holds this article's id, its
            // current item is reused so position and state carry over; otherwise a new item is
            // built from the article.
            if (SingleAudioHelper.checkTheItemIdIdMatchInPlayer(targetPlayer, curDetailArticle.getId())) {
                newPlayItemWrapper = AudioDataCovertHelper.covertPlayItemWrapperByPlayItem(AudioHelper.getCurPlayItemFromPlayer());
            } else {
                newPlayItemWrapper = AudioDataCovertHelper.covertPlayItemWrapperByPlayItem(
                        AudioDataCovertHelper.generateNewPlayItemByArticle(
                                curDetailArticle, isSingleAudioType, true));
            }
        } else {
            newPlayItemWrapper = AudioDataCovertHelper.covertPlayItemWrapperByPlayItem(getCurrentItem());
        }
        // Stops when no wrapper could be built; otherwise the title, sub name and cover are always
        // replaced with the article's values.
        if (newPlayItemWrapper == null) {
            return;
        }
        newPlayItemWrapper.playItem.name = curDetailArticle.getTitle();
        newPlayItemWrapper.playItem.subName = AudioDataCovertHelper.covertToSubNameByAuShowInfoList(curDetailArticle);
        newPlayItemWrapper.playItem.cover = AudioHelper.getAudioCoverUrl(curDetailArticle);

        AudioHelper.updateMusicTrackerIfNeeded(newPlayItemWrapper.playItem, tempArticle, targetPlayer);

        // On first load the playlist is set first. Playback starts when the player does not hold
        // this id or its state is 0 or 8; if it is paused (6) it resumes. Otherwise only the
        // container is redrawn.
        if (getCurrentItem() == null) {
            // 首次载入数据，需要判定是否需要播放
            setPlayInfo(newPlayItemWrapper);
            if (!AudioHelper.checkTheItemIdIdMatchInPlayer(curDetailArticle.getId())
                    || audioPlayer.getState() == 0 || audioPlayer.getState() == 8) {
                targetPlayer.play(newPlayItemWrapper);
            } else if (targetPlayer.getState() == 6) {
                targetPlayer.start();
            }
        } else {
            getView().refreshContainerApplier(newPlayItemWrapper.playItem, audioPlayer.getState());
        }
        // Both the presenter's list and the target player's inner list are reduced to this one
        // item before the seek bar is set from its stored position.
        updatePlaylistFromWrapper(newPlayItemWrapper);
        syncPlaylistToPlayer(targetPlayer, newPlayItemWrapper);
        // 更新进度
        view.updateSeekBar(true, newPlayItemWrapper.playItem.currentPosition, newPlayItemWrapper.playItem.duration, false);
        // If the target player is already in state 3, start is called again.
        if (targetPlayer.getState() == 3) {
            targetPlayer.start();
        }
    }

    private void updatePlayState(int state) {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93965")) {
            $ipChange.ipc$dispatch("93965", new Object[]{this, Integer.valueOf(state)});
            return;
        }
        refreshPlayerView(state, false);
    }

    private void refreshPlayerView(int state, boolean isFromController) {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93964")) {
            $ipChange.ipc$dispatch("93964", new Object[]{this, Integer.valueOf(state), Boolean.valueOf(isFromController)});
        } else {
            // Redraws the whole player from the presenter's playlist and current item with the
            // given state; the flag tells the view whether the refresh came from setPlayInfo.
            this.view.refreshView(this.playlistManager.getPlaylistItems(), this.playlistManager.getCurrentItem(), state, isFromController);
        }
    }

    private void removeItemFromPlaylist(PlayItem removePlayItem) {
        IpChange $ipChange = AudioDetailPresenter.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "93966")) {
            $ipChange.ipc$dispatch("93966", new Object[]{this, removePlayItem});
        } else if (this.audioPlayer != null) {
            // Sets AllOnce cycling with list, next and previous enabled on the config object the
            // play-mode service returns, for the updated playlist.
            AudioConfig allOnceConfig = Services.get(IAudioPlayModeService.class).getCurrentMode();
            allOnceConfig.cycleMode = CycleMode.AllOnce;
            allOnceConfig.enableNext = true;
            allOnceConfig.enablePrevious = true;
            allOnceConfig.enablePlaylist = true;
            VoiceListManager.getInstance().removeFromList(removePlayItem, getCurrentItem());
            PlaylistManager listManager = this.audioPlayer.getPlayerInnerPlaylistManager();
            if (listManager != null) {
                new StringBuilder().append("removeFromPlayList playListManager = ").append(listManager);
                List<PlayItem> playItems = listManager.getPlaylistItems();
                int i = 0;
                while (i < playItems.size()) {
                    i++;
                }
                PlayItem nextPlayItem = getCurrentItem();
                // Removing the current item chooses getNext(true), or else the first item. If none
                // remains, or the choice is the removed item itself, the player is released and
                // the window closes. Otherwise the next item plays unless the state is 10 or 0.
                if (getCurrentItem().equals(removePlayItem)) {
                    nextPlayItem = listManager.getNext(true);
                    if (nextPlayItem == null) {
                        nextPlayItem = listManager.getItem(0);
                    }
                    new StringBuilder().append("removeFromPlayList nextItem = ").append(nextPlayItem);
                    if (nextPlayItem == null || nextPlayItem.equals(getCurrentItem())) {
                        nextPlayItem = getCurrentItem();
                        this.audioPlayer.release();
                        this.view.checkToClosePopupAndPrepareToExit();
                    } else if (!(this.audioPlayer.getState() == 10 || this.audioPlayer.getState() == 0)) {
                        play(nextPlayItem);
                    }
                }
                // The update uses the voice list, after removal, as the new playlist. The player's
                // inner list is updated first, then the player is told to remove the item.
                PlayItemWrapper playItemWrapper = new PlayItemWrapper.Builder()
                        .setPlayItem(nextPlayItem)
                        .setAudioConfig(allOnceConfig)
                        .setPlayItemList(VoiceListManager.getInstance().getPlayList())
                        .setInsertPosition(4)
                        .build();
                listManager.updatePlayList(playItemWrapper, removePlayItem);
                this.audioPlayer.removeFromPlayList(playItemWrapper);
            }
        }
    }

    // 状态监听
    public class PlayStateListener extends PlayStateListenerAdapter {
        /**
         * Each callback is reduced to a state number for updatePlayState: onDataSource 0,
         * onPreparing 1, onStart 3, onPause 6, onStop 7, onComplete 8, onRelease 10, onError -1.
         * resumeOrPause and checkCanRequestArticle compare against these same values.
         */
        private static transient IpChange $ipChange;

        PlayStateListener() {
        }

        @Override
        public void onStop(PlayItem item) {
            IpChange $ipChange = PlayStateListener.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "93934")) {
                $ipChange.ipc$dispatch("93934", new Object[]{this, item});
                return;
            }
            updatePlayState(7);
        }

        @Override
        public void onStart(PlayItem item) {
            IpChange $ipChange = PlayStateListener.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "93933")) {
                $ipChange.ipc$dispatch("93933", new Object[]{this, item});
                return;
            }
            updatePlayState(3);
            // Playback starting ends a full detail load, so later item changes may request
            // articles again.
            isRequestingAllDetailData = false;
        }

        @Override
        public void onRelease(PlayItem item) {
            IpChange $ipChange = PlayStateListener.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "93932")) {
                $ipChange.ipc$dispatch("93932", new Object[]{this, item});
                return;
            }
            updatePlayState(10);
            // After a release the window is asked to close, whatever caused the release.
            view.checkToClosePopupAndPrepareToExit();
        }

        @Override
        public void onProgress(PlayItem item, long current, long total) {
            IpChange $ipChange = PlayStateListener.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "93931")) {
                $ipChange.ipc$dispatch("93931", new Object[]{this, item, Long.valueOf(current), Long.valueOf(total)});
            } else if (current <= 0 || current >= 1000) {
                view.updateSeekBar(false, current, total, false);
            }
        }

        @Override
        public void onPause(PlayItem item) {
            IpChange $ipChange = PlayStateListener.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "93929")) {
                $ipChange.ipc$dispatch("93929", new Object[]{this, item});
                return;
            }
            updatePlayState(6);
        }

        @Override
        public void onPreparing(PlayItem item) {
            IpChange $ipChange = PlayStateListener.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "93930")) {
                $ipChange.ipc$dispatch("93930", new Object[]{this, item});
                return;
            }
            // The seek bar is reset to zero with the item's duration, and the item becomes current
            // before the state refresh, so the view shows the new item. The floating player is
            // hidden while the window shows playback.
            view.updateSeekBar(true, 0, item.duration, false);
            playlistManager.updatePlaylist(item);
            updatePlayState(1);
            IAudioFloatingService mAudioFloatingService = Services.get(IAudioFloatingService.class);
            mAudioFloatingService.hide();
        }

        @Override
        public void onDataSource(PlayItem item) {
            IpChange $ipChange = PlayStateListener.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "93926")) {
                $ipChange.ipc$dispatch("93926", new Object[]{this, item});
                return;
            }
            // The playlist is updated before the state refresh, so refreshView sees the new
            // current item with state 0.
            playlistManager.updatePlaylist(item);
            view.updateSeekBar(true, 0, item.duration, false);
            updatePlayState(0);
        }

        @Override
        public void onError(PlayItem item, int statusCode, String msg) {
            IpChange $ipChange = PlayStateListener.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "93927")) {
                $ipChange.ipc$dispatch("93927", new Object[]{this, item, Integer.valueOf(statusCode), msg});
            } else {
                // The status code and message are not used; the view only gets state -1.
                updatePlayState(-1);
            }
        }

        @Override
        public void onComplete(PlayItem playItem) {
            IpChange $ipChange = PlayStateListener.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "93925")) {
                $ipChange.ipc$dispatch("93925", new Object[]{this, playItem});
                return;
            }
            updatePlayState(8);
            VoiceLangTypeHelper.getInstance().dismissLangPickerView();
            // After completion the language picker is dismissed. The window closes only when voice
            // mode is on, the business is ARTICLE and the finished item is the playlist's last
            // one.
            if (VoiceAdditionHelper.getInstance().getVoiceStateFromMemory() && getBusiness() == Business.ARTICLE && playItem != null && playItem.equals(playlistManager.getLastItem())) {
                view.checkToClosePopupAndPrepareToExit();
            }
        }

        @Override
        public void onNewPlay(PlayItemWrapper playItemWrapper) {
            IpChange $ipChange = PlayStateListener.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "93928")) {
                $ipChange.ipc$dispatch("93928", new Object[]{this, playItemWrapper});
                return;
            }
            // A new play replaces the presenter's playlist through setPlayInfo before the floating
            // service is told about it.
            setPlayInfo(playItemWrapper);
            AudioFloatingServiceHelper.onNewPlay(playItemWrapper);
        }
    }
}
