/*
 * Connects the shared audio player to the floating audio bar and its playlist popup. It listens to
 * player state changes, keeps a PlaylistManager in step with the item being played, forwards play
 * events to Flutter, and saves or clears listening progress. The constructor builds the popup and
 * registers activity and app lifecycle callbacks. setPlayer then attaches the state listener once,
 * and release and unregisterBroadcast undo those registrations. Floating-bar taps go through
 * floatingListener and playlist taps go through the popup's click listener; most of these end in
 * playItem, which hands a language-converted wrapper to the player. Showing the playlist dims the
 * resumed window's overlay, and the popup's dismiss listener clears that dim.
 */
package com.alibaba.android.uc.service.floating.audio.service.controller;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.audio.manager.AudioDataServiceManager;
import com.alibaba.android.uc.business.audio.tracker.AudioFireTrace;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.broadcast.IEventReceiver;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.STAppGroundHelper;
import com.alibaba.android.uc.service.audio.data.datasource.db.progress.interfaces.IAudioProgressService;
import com.alibaba.android.uc.service.audio.detail.view.playlist.AudioPlayListPopupWindow;
import com.alibaba.android.uc.service.audio.detail.view.playlist.AudioPlaylistView;
import com.alibaba.android.uc.service.audio.detail.view.playlist.Constans.EventParamsKey;
import com.alibaba.android.uc.service.audio.playMode.IAudioPlayModeService;
import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.alibaba.android.uc.service.audio.utils.AudioFlutterHelper;
import com.alibaba.android.uc.service.audio.utils.AudioHelper;
import com.alibaba.android.uc.service.audio.utils.AudioMemoryHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.floating.audio.AudioFloatingView;
import com.alibaba.android.uc.service.floating.audio.service.IAudioFloatingService;
import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingManager;
import com.alibaba.android.uc.service.voice.helper.VoiceAdditionHelper;
import com.alibaba.android.uc.service.voice.helper.VoiceLangTypeHelper;
import com.alibaba.android.uc.service.voice.helper.VoiceListManager;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompatAdapter;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.calteno.open.audio.config.CycleMode;
import com.calteno.open.audio.interfaces.ISTAudioPlayer;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.audio.outer.listener.PlayStateListenerAdapter;
import com.calteno.open.audio.playlist.PlaylistManager;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文稿当前所有的播放悬浮窗 控制器
 *
 */
public class AudioFloatingController implements IObserver, IEventReceiver {

    /**
     * Tag used for every AudioFireTrace entry written by this controller.
     */
    private static final String TAG = "AudioFloatingController";

    //region state
    private PlaylistManager playlistManager = new PlaylistManager();
    /**
     * Context from the constructor, used to build the popup, navigate to the detail page and hide
     * the soft keyboard.
     */
    private Context context;
    /**
     * 外部观察者，事件处理后转交给它
     */
    private IObserver observer;
    /**
     * Built in the constructor and rebuilt on demand by setBusiness, showPlaylistView,
     * updatePlaylist and updatePlayListView; refreshView and dismissPlaylistView skip it while it
     * is null.
     */
    private AudioPlayListPopupWindow playListPopup;
    /**
     * Set only once by setPlayer. checkAndPlay, onToDetail and playItem dereference it, so
     * setPlayer has to run before the floating bar or playlist can be used.
     */
    private ISTAudioPlayer player;
    /**
     * Read only by onComplete, where ARTICLE selects the end-of-list release path; setBusiness
     * also passes it to the popup.
     */
    private Business business;

    /**
     * Only the folding-screen branch of applyDim keeps this reference, so a repeated applyDim can
     * remove the old layer before adding one sized to the new window.
     */
    private Drawable dimDrawable; // 播放列表蒙层
    /**
     * Replaced each time the popup is shown; it is unregistered and nulled by clearDim.
     */
    private BroadcastReceiver dimReceiver; // 显隐播放列表弹窗时用到
    //endregion

    private ActivityLifecycleCallbacksCompat activityLifecycleCallbacks = new ActivityLifecycleCallbacksCompatAdapter() {
        @Override
        public void onActivityPaused(Activity activity) {
            super.onActivityPaused(activity);
            // 任何界面onPause，播放列表隐藏
            dismissPlaylistView();
        }
    };

    /**
     * Foreground and background hooks from the lifecycle monitor registered in registerCallbacks.
     */
    private APPStateListener appStateListener = new APPStateListener() {
        @Override
        public void onEnterForeground() {

            AudioFireTrace.info(AudioFloatingController.TAG, TOCTrackerMsgBean.builder().setBizType("audio_play").setMsg("进前台").build());

            // The floating window is reshown only when all three hold: the top activity allows it,
            // the player has a current item, and the window is not already showing.
            Activity topActivity = STAppGroundHelper.getInstance().getTopActivity();
            Boolean canShowActivity = AudioHelper.canShowActivity(topActivity);
            if (canShowActivity) {
                PlayItem playItem = AudioHelper.getCurPlayItemFromPlayer();
                // 页面允许展示且当前有播放的item时才展示悬浮窗
                if (playItem != null) {
                    // The early return also skips the saveProgress call below, so progress is
                    // saved on foreground only when the window was not already visible.
                    if (Services.get(IAudioFloatingService.class).isShowing()) {
                        return;
                    } else {
                        AudioTracker.reportAudioFireEyeLogs("切前台校验通过，当前悬浮窗没有展示，开始调Show()方法");
                        Services.get(IAudioFloatingService.class).show();
                    }
                }
            }
            saveProgress();
        }

        @Override
        public void onEnterBackground() {
            // The popup and language picker are closed before the app leaves the screen, and then
            // the current position is persisted.
            AudioFloatingController.this.dismissPlaylistView();

            AudioFireTrace.info(AudioFloatingController.TAG, TOCTrackerMsgBean.builder().setBizType("audio_play").setMsg("退后台").build());
            saveProgress();
        }
    };

    /**
     * 播放器声明周期事件监听
     */
    private PlayStateListenerAdapter playStateListener = new PlayStateListenerAdapter() {

        @Override
        public void onStart(PlayItem playItem) {
            super.onStart(playItem);
            // State 3 goes to the popup. checkAndPlay treats the same value as the state to pause
            // from.
            refreshView(playItem, 3, false);

            AudioTracker.reportAudioFireEyeLogs("AudioFloatingController play state listener onStart wrapper.playItem = " + AudioMemoryHelper.getPlayItemTrackKey(playItem));
        }

        @Override
        public void onPause(PlayItem playItem) {
            super.onPause(playItem);
            AudioTracker.reportAudioFireEyeLogs("AudioFloatingController play state listener onPause wrapper.playItem = " + AudioMemoryHelper.getPlayItemTrackKey(playItem));
            // State 6 is the value checkAndPlay resumes with start(). The position at the pause
            // point is saved right after the popup is updated.
            refreshView(playItem, 6, false);
            AudioMemoryHelper.saveProgress(playItem);
        }

        @Override
        public void onStop(PlayItem playItem) {
            super.onStop(playItem);
            // Flutter is told the item will stop before the popup is refreshed.
            AudioFlutterHelper.sendDataToFlutter("STAudioPlayWillStopNotification", buildFlutterParams(playItem));
            String playItemTrackKey = AudioMemoryHelper.getPlayItemTrackKey(playItem);
            AudioTracker.reportAudioFireEyeLogs("AudioFloatingController play state listener onStop wrapper.playItem = " + playItemTrackKey);
            refreshView(playItem, 7, false);

            if (playItem != null) {
                // When the stopped item is no longer the player's current item, progress is saved
                // only if the player position does not pass the item's duration. For example, a
                // duration of 300000 with a position of 310000 saves nothing. The return then
                // skips the umsId check.
                boolean idMatch = AudioHelper.checkTheItemIdIdMatchInPlayer(playItem.itemId);
                if (!idMatch) {
                    AudioTracker.reportAudioFireEyeLogs("AudioFloatingController onStop itemId不相等 itemId= " + playItemTrackKey);
                    long currentPlayerPosition = AudioHelper.getCurrentPlayerPosition(playItem);
                    if (currentPlayerPosition <= playItem.duration) {
                        AudioMemoryHelper.saveProgress(playItem);
                    }
                    return;
                }

                // The item id matches but the umsId differs, so the same bounded save is applied;
                // nothing follows, so no return is needed.
                if (!AudioMemoryHelper.checkTheUmsIdMatchInPlayer(playItem.umsId)) {
                    long currentPlayerPosition = AudioHelper.getCurrentPlayerPosition(playItem);
                    if (currentPlayerPosition <= playItem.duration) {
                        AudioMemoryHelper.saveProgress(playItem);
                    }
                    AudioTracker.reportAudioFireEyeLogs("AudioFloatingController onStop umsId 不相等  umsId= " + playItemTrackKey);
                }

            }
        }

        @Override
        public void onPreparing(PlayItem playItem) {
            AudioTracker.reportAudioFireEyeLogs("AudioFloatingController play state listener onPreparing wrapper.playItem = " + AudioMemoryHelper.getPlayItemTrackKey(playItem));
            // handlePreparing seeks to zero or to the stored progress before prepareRealPlay
            // refreshes the popup.
            handlePreparing(playItem);
        }

        @Override
        public void onError(PlayItem playItem, int errorType, String errorMsg) {
            super.onError(playItem, errorType, errorMsg);
            AudioTracker.reportAudioFireEyeLogs("AudioFloatingController play state listener onError wrapper.playItem = " + AudioMemoryHelper.getPlayItemTrackKey(playItem));
            // State -1 is sent to the popup for errors, and then Flutter is told about the
            // failure.
            refreshView(playItem, -1, false);
            AudioFlutterHelper.sendDataToFlutter("STAudioPlayDidErrorNotification", buildFlutterParams(playItem));
            // Progress is saved only when some playback happened; an error at position 0, or with
            // a null item, saves nothing.
            if (playItem != null && 0 < playItem.currentPosition) {
                AudioMemoryHelper.saveProgress(playItem);
            }
        }

        @Override
        public void onRelease(PlayItem playItem) {
            super.onRelease(playItem);
            AudioTracker.reportAudioFireEyeLogs("AudioFloatingController play state listener onRelease wrapper.playItem = " + AudioMemoryHelper.getPlayItemTrackKey(playItem));
            // State 10. Release closes the popup and language picker, clears the voice addition
            // flag, tells Flutter to destroy its countdown timer, and saves progress last.
            refreshView(playItem, 10, false);
            dismissPlaylistView();
            VoiceAdditionHelper.getInstance().notifyVoiceAdditionStateChanged(false);
            AudioFlutterHelper.sendDataToFlutter("STAudioCountDownTimerNotifyToDestroyNotification", null);

            AudioMemoryHelper.saveProgress(playItem);
        }

        @Override
        public void onComplete(PlayItem playItem) {
            super.onComplete(playItem);
            VoiceLangTypeHelper.getInstance().dismissLangPickerView();
            AudioTracker.reportAudioFireEyeLogs("AudioFloatingController play state listener onComplete wrapper.playItem = " + AudioMemoryHelper.getPlayItemTrackKey(playItem));

            // State 8 marks completion in the popup before the list-end check.
            refreshView(playItem, 8, false);

            // The end-of-list release runs only when the in-memory voice state is on and the
            // business is ARTICLE. Every other case gets the Flutter did-end notification instead.
            // Stored progress for the item is removed in both cases.
            if (VoiceAdditionHelper.getInstance().getVoiceStateFromMemory() && AudioFloatingController.this.business == Business.ARTICLE) {

                // 播放完列表最后一个条目且非单曲循环时，释放播放器并收起悬浮窗
                if (playItem != null && playItem.equals(playlistManager.getLastItem())) {
                    CycleMode playMode = AudioFlutterHelper.getCurrentCycleMode();
                    if (playMode != CycleMode.SingleCycle) {
                        // The player is released before stopPlayingAndExit hides the floating
                        // window and tells Flutter the list is cleared.
                        player.release();
                        stopPlayingAndExit();
                    }
                }
            } else {
                AudioFlutterHelper.sendDataToFlutter("STAudioPlayDidEndNotification", buildFlutterParams(playItem));
            }

            //播放完成，清除进度
            AudioDataServiceManager.getInstance().removeProgress(AudioMemoryHelper.getAudioProgressKey(playItem));
        }

        @Override
        public void onDataSource(PlayItem playItem) {
            // Flutter receives the new data source, and the item is then recorded in the playlist
            // manager.
            AudioFlutterHelper.sendDataToFlutter("STAudioPlayDataSourceNotification", buildFlutterParams(playItem));

            AudioTracker.reportAudioFireEyeLogs("AudioFloatingController play state listener onDataSource wrapper.playItem = " + AudioMemoryHelper.getPlayItemTrackKey(playItem));
            playlistManager.updatePlaylist(playItem);
        }

        @Override
        public void onNewPlay(PlayItemWrapper wrapper) {
            // A null wrapper is ignored, so no list, config or record is touched.
            if (null == wrapper) {
                return;
            }
            // The list is set first, then the config, then the current item. updatePlayListView
            // then pushes the new list into the popup, and the album record is saved.
            playlistManager.setPlaylist(wrapper.playItemList);
            playlistManager.setAudioConfig(wrapper.audioConfig);
            playlistManager.updatePlaylist(wrapper.playItem);
            AudioTracker.reportAudioFireEyeLogs("AudioFloatingController play state listener onNewPlay wrapper.playItem = " + AudioMemoryHelper.getPlayItemTrackKey(wrapper.playItem));
            updatePlayListView(wrapper.playItemList);
            AudioMemoryHelper.saveAlbumAudioRecord(wrapper.playItem);
        }

    };

    @NonNull
    private AudioFloatingView.OnAudioFloatingListener<PlayItem> floatingListener = new AudioFloatingView.OnAudioFloatingListener<PlayItem>() {
        @Override
        public void onPlay(PlayItem data) {
            trackFloatViewClick("play");
            AudioTracker.reportAudioFireEyeLogs("AudioFloatingController mFloatingListener onPlay");
            // Play and pause both call checkAndPlay. The action comes from the player's own state,
            // not from which button the view reported.
            checkAndPlay();
        }

        @Override
        public void onPause(PlayItem data) {
            trackFloatViewClick("pause");
            AudioTracker.reportAudioFireEyeLogs("AudioFloatingController mFloatingListener onPause");
            checkAndPlay();
        }

        @Override
        public void onNext(PlayItem data) {
            trackFloatViewClick("next");
            AudioTracker.reportAudioFireEyeLogs("AudioFloatingController mFloatingListener onNext");
            //点击下一个
            PlayItem nextPlayItem = playlistManager.getNext(true);
            // 如果到最后一个条目，点击下一个，只需要提示，而不需要播放第一个条目
            if (null == nextPlayItem) {
                // The toast and trace replace playback, so the list does not wrap to its first
                // item.
                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_audio_playlist_the_last_one), Toast.LENGTH_SHORT);
                AudioFireTrace.info(TAG, TOCTrackerMsgBean.builder().setBizType("audio_play").setInvokeInfo("onNext()").setMsg("已为最后一个").build());
            } else {
                AudioFireTrace.info(TAG, TOCTrackerMsgBean.builder().setBizType("audio_play").setInvokeInfo("onNext()").addInvokeArgs("playItem", nextPlayItem.name).setMsg("开始播放下一个").build());
                // Plays through playItem so the selected voice language is applied to both the
                // item and the list.
                playItem(nextPlayItem);
            }
        }

        @Override
        public void onStop(PlayItem data) {
            trackFloatViewClick("close");
            // A missing player is skipped. The popup and voice addition flag are still reset after
            // release.
            if (null != player) {
                player.release();
            }
            AudioTracker.reportAudioFireEyeLogs("AudioFloatingController mFloatingListener onStop");
            // 关闭悬浮窗的时候也要关闭列表页
            dismissPlaylistView();
            VoiceAdditionHelper.getInstance().notifyVoiceAdditionStateChanged(false);
        }

        @Override
        public void onToDetail(PlayItem data) {
            // A null item stops navigation after tracing.
            if (isItemNull(data)) {
                AudioFireTrace.info(TAG, TOCTrackerMsgBean.builder().setBizType("audio_play").setInvokeInfo("onToDetail()").setMsg("数据为null，不能进入详情页").build());
                return;
            }
            // The wrapper uses the manager's current item, not the tapped data.
            PlayItem curPlayItem = playlistManager.getCurrentItem();

            if (null != curPlayItem) {
                // Stamps the player's live position onto the item, and gives it an empty extras
                // map if it had none, before the item goes into the wrapper.
                curPlayItem.currentPosition = player.getCurrentPosition();
                if (null == curPlayItem.audioExtraInfo) {
                    curPlayItem.audioExtraInfo = new HashMap<>();
                }
            }
            // Built with insert position 2, as in playItem, from the manager's config and full
            // list.
            PlayItemWrapper wrapper = new PlayItemWrapper.Builder()
                    .setAudioConfig(playlistManager.getAudioConfig())
                    .setInsertPosition(2)
                    .setPlayItemList(playlistManager.getPlaylistItems())
                    .setPlayItem(curPlayItem)
                    .build();

            AudioFireTrace.info(TAG, TOCTrackerMsgBean.builder().setBizType("audio_play").setInvokeInfo("onToDetail()").setMsg("进入音频详情页").build());
            // The floating-window flag is set on the item before the audio detail page is opened
            // with the wrapper.
            AudioHelper.updateFloatingWindowFlag(wrapper.playItem, true);
            STPageNavigation.navigate("dtxuexi://appclient/page/audio_detail", context, wrapper, true);

        }

        @Override
        public void onToLangSelect(PlayItem data) {
            AudioFireTrace.info(TAG, TOCTrackerMsgBean.builder().setBizType("audio_play").setInvokeInfo("onToLangSelect()").setMsg("准备显示语言选择面板").build());

            // Capacity 2 fits the two tracking entries, content id and content type.
            Map<String, String> trackParams = new HashMap<>(2);
            trackParams.put("content_id", data.itemId);
            trackParams.put("content_type", String.valueOf(data.itemType));
            AudioTracker.trackSeer("voice_tools_mdl", "voice_levitate_change_btn", trackParams);

            // While the soft keyboard is showing and the remote switch is on (it defaults to
            // true), the keyboard is hidden and the picker opens 150 ms later through a post on
            // the decor view. Otherwise it opens at once.
            if (STFeedsUtils.checkSoftKeyBoardShowing(getResumeWindow(), context) && AguaEntry.getInstance().getDictValue("feed_bug_fix_switch", "need_hide_keyboard", Boolean.TRUE).booleanValue()) {
                AndTools.hideKeyboard(context, getResumeWindow().getDecorView());
                getResumeWindow().getDecorView().postDelayed(() -> c(data), 150L);
            } else {
                c(data);
            }
        }

        @Override
        public void onToList(PlayItem data) {
            AudioFireTrace.info(TAG, TOCTrackerMsgBean.builder().setBizType("audio_play").setInvokeInfo("onToList()").setMsg("准备显示播放列表").build());

            // Same keyboard handling as the language picker, delaying the playlist popup by 150
            // ms.
            if (STFeedsUtils.checkSoftKeyBoardShowing(getResumeWindow(), context) && AguaEntry.getInstance().getDictValue("feed_bug_fix_switch", "need_hide_keyboard", Boolean.TRUE).booleanValue()) {
                AndTools.hideKeyboard(context, getResumeWindow().getDecorView());
                getResumeWindow().getDecorView().postDelayed(() -> d(data), 150L);
            } else {
                d(data);
            }
        }

        private void c(PlayItem data) {
            // The picker reports to the external observer directly, not through this controller's
            // handleEvent.
            VoiceLangTypeHelper.getInstance().showLangPickerView(data, AudioFloatingController.this.observer);
        }

        private void d(PlayItem data) {
            // Shows the manager's full playlist with the tapped item selected.
            showPlaylistView(playlistManager.getPlaylistItems(), data);
        }
    };

    /**
     * Does nothing when no popup exists; otherwise it closes the popup and the language picker.
     */
    private void hidePlaylistPopup(boolean needAnim) {
        if (null == playListPopup) {
            return;
        }

        dismissPlaylistView();
    }

    private void createPlaylistPopup() {
        // Always created for ARTICLE; setBusiness updates the popup's business later.
        playListPopup = new AudioPlayListPopupWindow(context, Business.ARTICLE, createPlaylistClickListener(), null);
    }

    /**
     * A null item plays nothing. The stored playlist and the chosen item are both converted to the
     * selected language type before the wrapper is built.
     */
    private void playItem(PlayItem item) {
        List<PlayItem> wrapperPlaylist = playlistManager.getPlaylistItems();
        if (null != item) {

            List<PlayItem> wrapperListConverted = convertPlaylistForLang(wrapperPlaylist);
            PlayItem playItemWrapperConverted = VoiceListManager.getInstance().convertToLangPlayItem(item, VoiceLangTypeHelper.getInstance().getSelectedLangType());
            PlayItemWrapper playItemWrapper = new PlayItemWrapper.Builder()
                    .setAudioConfig(playlistManager.getAudioConfig())
                    .setInsertPosition(2)
                    .setPlayItemList(wrapperListConverted)
                    .setPlayItem(playItemWrapperConverted)
                    .build();
            // Only the player is called here; the manager's current item changes through the
            // callers or through the state listener.
            player.play(playItemWrapper);
        }
    }

    /**
     * The final step of preparing, run after the seek. It tells Flutter playback will start,
     * records the item in the manager, and refreshes the popup with state 1.
     */
    private void prepareRealPlay(PlayItem playItem) {
        AudioFlutterHelper.sendDataToFlutter("STAudioPlayWillStartNotification", buildFlutterParams(playItem));
        playlistManager.updatePlaylist(playItem);

        AudioTracker.reportAudioFireEyeLogs("AudioFloatingController prepareRealPlay playItem = " + AudioMemoryHelper.getPlayItemTrackKey(playItem));
        refreshView(playItem, 1, false);
    }

    /**
     * Only the popup's selected row is updated; without a popup this does nothing.
     */
    private void refreshView(PlayItem playItem, int uiState, boolean autoPlay) {
        if (null != playListPopup) {
            playListPopup.updateSelectedItem(playItem, uiState, false);
        }
    }

    private AudioPlaylistView.PlaylistViewClickListener createPlaylistClickListener() {
        return new AudioPlaylistView.PlaylistViewClickListener() {
            @Override
            public void onPlayAllClicked() {
                // Play-all always starts from index 0, and AudioMemoryHelper.checkPlayAllSave runs
                // for that item before it plays.
                PlayItem firstItem = playlistManager.getItem(0);
                AudioMemoryHelper.checkPlayAllSave(firstItem);
                playItem(firstItem);
                // The item is recorded in the manager right after it is handed to the player, so
                // getCurrentItem returns it without waiting for state callbacks.
                playlistManager.updatePlaylist(firstItem);
                hidePlaylistPopup(true);
            }

            @Override
            public void onPlaylistItemClicked(int position) {
                PlayItem curItem = playlistManager.getCurrentItem();
                PlayItem playItem = playlistManager.getItem(position);
                playItem(playItem);
                // Same play-then-record order as play-all, for the tapped position.
                playlistManager.updatePlaylist(playItem);

                AudioFireTrace.info(AudioFloatingController.TAG, TOCTrackerMsgBean.builder().setBizType("audio_play").setInvokeInfo("onPlaylistItemClicked()").addInvokeArgs("playItem", playItem.name).setMsg("播放列表item点击").build());
            }

            @Override
            public void onPlaylistTriggerClose() {
                hidePlaylistPopup(true);
            }

            @Override
            public void onPlayModeChange() {
                // The play mode service moves to its next mode; the popup's display is not changed
                // here.
                Services.get(IAudioPlayModeService.class).changeNextMode();
            }
        };
    }

    /**
     * Prefers the resumed activity and falls back to the current one. It returns null when neither
     * exists.
     */
    private Window getResumeWindow() {
        Activity resumeActivity = null;
        if (STAppContext.instance().getResumeActivity() != null) {
            resumeActivity = STAppContext.instance().getResumeActivity();
        } else {
            resumeActivity = STAppContext.instance().getCurrentActivity();
        }
        return resumeActivity != null ? resumeActivity.getWindow() : null;
    }

    /**
     * Radio items always restart at 0. Other businesses look up stored progress asynchronously and
     * seek inside the callback. The album record is saved right after the lookup starts, so it can
     * come before the seek.
     */
    private void handlePreparing(PlayItem playItem) {
        final boolean isAccurate = AudioHelper.isAccurate();
        // RADIO.equals does not throw when the item's business is null; such items take the
        // progress path.
        if (Business.RADIO.equals(playItem.business)) {
            AudioHelper.getCurPlayer().seekTo(0L, isAccurate);
            playItem.currentPosition = 0L;
            prepareRealPlay(playItem);
        } else {
            AudioDataServiceManager.getInstance().getProgress(AudioMemoryHelper.getAudioProgressKey(playItem), new IAudioProgressService.ProgressCallBack() {
                @Override
                public void onProgress(String audioKey, long progress) {
                    AudioTracker.reportAudioFireEyeLogs("AudioFloatingController handlerPreparing getProgress callback audioKey = " + audioKey + ",progress =" + progress);

                    handleProgress(progress, playItem, isAccurate);
                }
            });
            AudioMemoryHelper.saveAlbumAudioRecord(playItem);
        }

    }

    /**
     * The stored progress is passed through AudioHelper.validProgress with the item's duration,
     * and the result is used for the seek and stored in currentPosition, so the Flutter params
     * built next carry it. A null item only logs.
     */
    private void handleProgress(long progress, PlayItem playItem, boolean isAccurate) {
        if (playItem != null) {
            progress = AudioHelper.validProgress(progress, playItem.duration);
            AudioHelper.getCurPlayer().seekTo(progress, isAccurate);
            playItem.currentPosition = progress;
            prepareRealPlay(playItem);
        } else {
            AudioTracker.reportAudioFireEyeLogs("AudioFloatingController handlerProgress playItem = null");
        }
    }

    /**
     * Called only from the constructor. unregisterBroadcast removes both registrations.
     */
    private void registerCallbacks() {
        LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        monitor.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        monitor.registerAppStateListener(appStateListener);
    }

    /**
     * The popup is built before the lifecycle callbacks are registered, so the dismiss path has a
     * popup as soon as callbacks can fire.
     */
    public AudioFloatingController(Context context) {
        this.context = context;
        createPlaylistPopup();
        registerCallbacks();
    }

    /**
     * Event 10000 exits only when the list holds exactly one item and the current item equals the
     * event's item, as judged by PlayItem.equals. Every event is then passed to the external
     * observer, whose result is returned, so setObserver has to run before the popup sends events.
     */
    @Override
    public boolean handleEvent(int id, EventParams data, EventParams header) {
        // 10000：列表只剩当前条目且被移除时退出播放；10001：直接退出播放
        if (id != 10000) {
            if (id == 10001) {
                stopPlayingAndExit();
            }
        } else {
            PlayItem playItem = (PlayItem) data.get(EventParamsKey.PlayItem);

            if (playlistManager.getPlaylistItems() != null && playlistManager.getPlaylistItems().size() == 1) {
                if (playlistManager.getCurrentItem().equals(playItem)) {
                    stopPlayingAndExit();
                }
            }
        }

        return observer.handleEvent(id, data, header);
    }

    /**
     * True only for a null item.
     */
    private boolean isItemNull(PlayItem playItem) {
        return playItem != null ? false : true;
    }

    /**
     * Clears both the external observer and the popup's observer, then detaches the state listener
     * from the player if one was set. The lifecycle callbacks stay registered until
     * unregisterBroadcast.
     */
    public void release() {
        observer = null;
        playListPopup.releaseObserver();
        if (player != null) {
            player.unRegisterStateListener(this.playStateListener);
        }
    }

    /**
     * 该方法提交给外部，用于在界面生命周期中，进行保存进度
     */
    public void saveProgress() {
        // Reads the item from the player, not from the playlist manager, so it saves whatever the
        // player holds now.
        PlayItem playItem = AudioHelper.getCurPlayItemFromPlayer();
        if (null != playItem) {
            final long currentPlayerPosition = AudioHelper.getCurrentPlayerPosition(playItem);
            AudioTracker.reportAudioFireEyeLogs("AudioFloatingController saveProgress() playItem =" + AudioMemoryHelper.getPlayItemTrackKey(playItem));
            AudioMemoryHelper.saveProgress(playItem);
        }
    }

    /**
     * A missing popup is reported through AssertUtil, then rebuilt so setBusiness can still be
     * applied.
     */
    public void setBusiness(Business business) {
        this.business = business;
        if (playListPopup == null) {
            AssertUtil.fail("mAudioPlayListPopup is null");
            createPlaylistPopup();
        }
        playListPopup.setBusiness(business);

    }

    public void setObserver(IObserver observer) {
        this.observer = observer;
    }

    /**
     * The first player wins. Later calls are ignored, so the state listener is registered exactly
     * once.
     */
    public void setPlayer(ISTAudioPlayer player) {
        if (this.player == null) {
            this.player = player;
            this.player.registerStateListener(playStateListener);
        }
    }

    /**
     * The list and selection are set on the popup before it is shown with the dim.
     */
    public void showPlaylistView(List<PlayItem> playList, PlayItem playItem) {
        if (playListPopup == null) {
            createPlaylistPopup();
        }
        playListPopup.setPlayList(playList, true);
        playListPopup.updateSelectedItem(playItem, true);
        showPlaylistWithAnimation();
    }

    /**
     * Removes both lifecycle registrations made by registerCallbacks.
     */
    public void unregisterBroadcast() {
        LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        monitor.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        monitor.unregisterAppStateListener(appStateListener);
    }

    /**
     * Uses the same list, config and current-item order as onNewPlay, but leaves the popup's list
     * alone. It makes this controller the popup's observer, so popup events go through handleEvent
     * before reaching the external observer.
     */
    public void updatePlaylist(PlayItemWrapper wrapper) {

        playlistManager.setPlaylist(wrapper.playItemList);
        playlistManager.setAudioConfig(wrapper.audioConfig);
        playlistManager.updatePlaylist(wrapper.playItem);

        if (playListPopup == null) {
            AssertUtil.fail("updatePlayList mAudioPlayListPopup is null");
            createPlaylistPopup();
        }

        playListPopup.setObserver(this);
    }

    @NonNull
    public AudioFloatingView.OnAudioFloatingListener<PlayItem> getFloatingListener() {
        return floatingListener;
    }

    /**
     * Converts the list for the selected language type through VoiceListManager.
     */
    private List<PlayItem> convertPlaylistForLang(List<PlayItem> playList) {
        String selectLang = VoiceLangTypeHelper.getInstance().getSelectedLangType();
        List<PlayItem> playItemCopyList = VoiceListManager.getInstance().convertToLangPlayItemList(playList, selectLang);
        return playItemCopyList;
    }

    /**
     * Pushes a list into the popup, creating the popup first if needed.
     */
    private void updatePlayListView(List<PlayItem> playList) {
        if (playListPopup == null) {
            createPlaylistPopup();
        }
        playListPopup.setPlayList(playList);
    }

    /**
     * Falls back to Business.UNKNOWN when the manager has no current item.
     */
    private void trackFloatViewClick(String action) {
        PlayItem playItem = playlistManager.getCurrentItem();
        String businessName = Business.UNKNOWN.name;
        if (playItem != null) {
            businessName = playItem.business.name;
        }
        AudioTracker.trackFloatViewClick(action, businessName);
    }

    /**
     * State 3 pauses, state 6 resumes, and any other state replays the manager's current item
     * through playItem, which does nothing for null. The second getState call reads the state
     * again.
     */
    private void checkAndPlay() {
        int state = player.getState();
        AudioTracker.reportAudioFireEyeLogs("AudioFloatingController checkAndPlay state = " + state);

        if (state == 3) {
            player.pause();
        } else if (player.getState() == 6) {
            player.start();
        } else {
            playItem(playlistManager.getCurrentItem());
        }
    }

    /**
     * Closes both the popup window and its dialog, and always closes the language picker, even
     * when no popup exists.
     */
    private void dismissPlaylistView() {

        if (null != playListPopup) {
            playListPopup.dismiss();
            playListPopup.dismissDialog();
        }
        VoiceLangTypeHelper.getInstance().dismissLangPickerView();
    }

    /**
     * The dismiss listener is set first so every dismissal clears the dim, including the dismiss
     * of an already showing popup just below. The previous fold receiver is unregistered before a
     * new one replaces it. The dim is applied before the popup is shown, and exceptions are
     * printed only.
     */
    private void showPlaylistWithAnimation() {
        playListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clearDim();
            }
        });
        if (playListPopup.isShowing()) {
            playListPopup.dismiss();
        }
        Activity activity = null;
        if (STAppContext.instance().getResumeActivity() != null) {
            activity = STAppContext.instance().getResumeActivity();
        } else {
            activity = STAppContext.instance().getCurrentActivity();
        }
        Window window = activity != null ? activity.getWindow() : null;
        if (null != window) {
            try {
                // At 0.5, applyDim sets alpha to (int)(255 * 0.5) = 127.
                float alpha = .5f;
                applyDim(alpha);
                if (this.dimReceiver != null) {
                    FoldScreenUtil.unregisterLocalBroadcastReceiver(dimReceiver);
                }
                // Reapplies the same dim when the fold broadcast arrives, so the folding branch
                // can resize the layer.
                this.dimReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        applyDim(alpha);
                    }
                };
                playListPopup.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);
                FoldScreenUtil.registerLocalBroadcastReceiver(dimReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tells Flutter the list is cleared, closes the popups, hides the floating window through
     * IFloatingManager with argument 1, and clears the voice addition flag. The player is not
     * released here.
     */
    private void stopPlayingAndExit() {
        AudioFlutterHelper.sendDataToFlutter("STAudioPlayListDidClearAllNotification", null);

        AudioTracker.reportAudioFireEyeLogs("AudioFloatingController stopPlayingAndExit");
        dismissPlaylistView();
        Services.get(IFloatingManager.class).hide(1);
        VoiceAdditionHelper.getInstance().notifyVoiceAdditionStateChanged(false);
    }

    /**
     * Converts the item with the current audio config from AudioHelper, not the manager's config,
     * and stores it as a JSON string under the "playItem" key.
     */
    private Map<String, Object> buildFlutterParams(PlayItem playItem) {
        Map<String, Object> data = new HashMap<>(1);
        String curPlayItem = GsonUtil.toJson(AudioFlutterHelper.coverTAudioItemFlutterModel(playItem, AudioHelper.getCurAudioConfig()));
        data.put("playItem", curPlayItem);
        return data;
    }

    @Override
    public void onReceiveEvent(int what, Message message) {
        // Only activity-pause and application-stop events close the popup and language picker.
        if (what != BroadcastEventId.ApplicationId.ON_APPLICATION_START
                && (what == BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE
                || what == BroadcastEventId.ApplicationId.ON_APPLICATION_STOP)) {
            dismissPlaylistView();
        }
    }

    /**
     * On folding devices it keeps one tracked layer, removing the old one and sizing the new one
     * to the current window. On other devices each call adds a new black layer sized to the root
     * view. Alpha is 255 times dimAmount, truncated.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void applyDim(float dimAmount) {
        ViewGroup parent = (ViewGroup) getResumeWindow().getDecorView().getRootView();
        ViewGroupOverlay overlay = parent.getOverlay();
        if (FoldScreenUtil.isFoldingScreenDevice()) {
            if (dimDrawable != null) {
                overlay.remove(dimDrawable);
            }
            dimDrawable = new ColorDrawable(Color.BLACK);
            dimDrawable.setBounds(0, 0, SystemInfo.INSTANCE.getCurrentWindowWidth(getResumeWindow().getContext()),
                    SystemInfo.INSTANCE.getCurrentWindowHeight(getResumeWindow().getContext()));
            dimDrawable.setAlpha((int) (255 * dimAmount));
            overlay.add(dimDrawable);
        } else {
            Drawable dim = new ColorDrawable(Color.BLACK);
            dim.setBounds(0, 0, parent.getWidth(), parent.getHeight());
            dim.setAlpha((int) (255 * dimAmount));
            overlay.add(dim);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void clearDim() {
        // overlay.clear removes every drawable on the root overlay, including several added by
        // repeated non-folding calls.
        ViewGroup parent = (ViewGroup) getResumeWindow().getDecorView().getRootView();
        ViewGroupOverlay overlay = parent.getOverlay();
        overlay.clear();
        // The receiver and the tracked layer are nulled after the unregister, so the next show
        // starts fresh.
        FoldScreenUtil.unregisterLocalBroadcastReceiver(dimReceiver);
        dimDrawable = null;
        dimReceiver = null;
    }
}
