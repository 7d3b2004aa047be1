/*
 * Connects an audio player and its playlist manager to a bottom popup that shows the playlist. It
 * mirrors playback state into the popup and turns popup clicks and delete events back into player
 * commands. showPlaylistView creates the popup if needed, registers the play-state listener and
 * shows the popup. Until resetPlaylistView unregisters the listener, its callbacks keep the
 * manager's queue in step and push state codes to the popup through refreshView. Item clicks go
 * through playWithPlaylist, which converts items to the selected language before the player gets
 * them. The popup receives this instance as its observer, so its delete events arrive in
 * handleEvent, which removes one item or clears everything.
 */
package com.alibaba.android.uc.service.audio.flutter;

import android.app.Activity;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.audio.tracker.AudioFireTrace;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.audio.detail.view.playlist.AudioPlayListPopupWindow;
import com.alibaba.android.uc.service.audio.detail.view.playlist.AudioPlaylistView;
import com.alibaba.android.uc.service.audio.detail.view.playlist.Constans.EventParamsKey;
import com.alibaba.android.uc.service.audio.playMode.IAudioPlayModeService;
import com.alibaba.android.uc.service.audio.utils.AudioFlutterHelper;
import com.alibaba.android.uc.service.audio.utils.AudioHelper;
import com.alibaba.android.uc.service.audio.utils.AudioMemoryHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingManager;
import com.alibaba.android.uc.service.voice.helper.VoiceAdditionHelper;
import com.alibaba.android.uc.service.voice.helper.VoiceLangTypeHelper;
import com.alibaba.android.uc.service.voice.helper.VoiceListManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.config.AudioConfig;
import com.calteno.open.audio.config.CycleMode;
import com.calteno.open.audio.interfaces.ISTAudioPlayer;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.audio.outer.listener.PlayStateListenerAdapter;
import com.calteno.open.audio.playlist.PlaylistManager;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioPlayerListWithoutWindowManager implements IObserver {
    /**
     * Checked at the start of every method here. When AndroidInstantRuntime.support reports a
     * replacement for the method's key, the call and its arguments go to ipc$dispatch, and the
     * method's own body is skipped.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * popup window of play list
     */
    private AudioPlayListPopupWindow popupWindow;

    /**
     * current managing playlist manager
     */
    private final PlaylistManager playlistManager;

    /**
     * current work player
     */
    private final ISTAudioPlayer player;

    /**
     * Both fields are assigned before initPopupWindow because it reads playlistManager. If the
     * manager has no current item yet, popupWindow stays null until showPlaylistView or
     * updatePlaylistView retries.
     */
    public AudioPlayerListWithoutWindowManager(@NonNull ISTAudioPlayer player,
                                               @NonNull PlaylistManager playlistManager) {
        this.playlistManager = playlistManager;
        this.player = player;
        initPopupWindow();
    }

    /**
     * Dismisses both the popup and its dialog, then unregisters the state listener, so refreshView
     * calls from playback stop until showPlaylistView registers it again. Called on release, on
     * hide, and when the floating view is hidden.
     */
    private void resetPlaylistView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94204")) {
            ipChange.ipc$dispatch("94204", new Object[]{this});
            return;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow.dismissDialog();
        }
        if (player != null) {
            player.unRegisterStateListener(playStateListener);
        }
        VoiceLangTypeHelper.getInstance().dismissLangPickerView();
    }

    /**
     * Registered only in showPlaylistView and removed in resetPlaylistView. Most callbacks pass
     * the item and a fixed state code to refreshView, which hands the code to the popup unchanged.
     */
    private final PlayStateListenerAdapter playStateListener = new PlayStateListenerAdapter() {
        private static transient /* synthetic */ IpChange $ipChange;

        @Override
        public void onComplete(PlayItem item) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94195")) {
                ipChange.ipc$dispatch("94195", new Object[]{this, item});
                return;
            }
            super.onComplete(item);

            VoiceLangTypeHelper.getInstance().dismissLangPickerView();

            // After refreshing, the player is released and the popup and floating view hidden only
            // when four things hold. Voice addition must be on in memory, the current item must be
            // an ARTICLE, and the finished item must equal the manager's last item. The cycle mode
            // must also not be SingleCycle. Example: finishing the last article of a list in any
            // other cycle mode tears everything down; in SingleCycle the player is kept.
            refreshView(item, 8);// 手动更新播放状态
            // 主动释放资源
            if(VoiceAdditionHelper.getInstance().getVoiceStateFromMemory()
                    && playlistManager.getCurrentItem().business == Business.ARTICLE
                    && item != null && item.equals(playlistManager.getLastItem())
                    && AudioFlutterHelper.getCurrentCycleMode()!= CycleMode.SingleCycle) {
                player.release();
                hidePlaylistAndFloating();
            }
        }

        @Override
        public void onDataSource(PlayItem item) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94196")) {
                ipChange.ipc$dispatch("94196", new Object[]{this, item});
                return;
            }
            // 更新Player的播放队列
            playlistManager.updatePlaylist(item);
            // The queue is updated before the view, so the manager's current item already matches
            // the new data source when the popup redraws.
            refreshView(item, 0);
        }

        @Override
        public void onError(PlayItem item, int what, String extra) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94197")) {
                ipChange.ipc$dispatch("94197", new Object[]{this, item, Integer.valueOf(what), extra});
                return;
            }
            super.onError(item, what, extra);
            refreshView(item, -1);// 更新错误状态
        }

        @Override
        public void onNewPlay(PlayItemWrapper playItemWrapper) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94198")) {
                ipChange.ipc$dispatch("94198", new Object[]{this, playItemWrapper});
                return;
            }
            // A null wrapper is ignored. The new list and config are stored first, and only then
            // is the played item marked. The popup is therefore rebuilt from the manager's updated
            // current item rather than from the wrapper's item directly.
            if (playItemWrapper == null) {
                return;
            }
            playlistManager.setPlaylist(playItemWrapper.playItemList);
            playlistManager.setAudioConfig(playItemWrapper.audioConfig);
            // 更新Player的播放队列
            playlistManager.updatePlaylist(playItemWrapper.playItem);
            // 更新UI
            updatePlaylistView(playItemWrapper.playItemList, playlistManager.getCurrentItem());
        }

        @Override
        public void onPause(PlayItem item) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94199")) {
                ipChange.ipc$dispatch("94199", new Object[]{this, item});
                return;
            }
            super.onPause(item);
            refreshView(item, 6);
        }

        @Override
        public void onPreparing(PlayItem item) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94200")) {
                ipChange.ipc$dispatch("94200", new Object[]{this, item});
                return;
            }
            // 更新Player的播放队列
            playlistManager.updatePlaylist(item);
            // Same order as onDataSource: mark the item in the queue, then refresh the popup.
            refreshView(item, 1);
        }

        @Override
        public void onRelease(PlayItem item) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94201")) {
                ipChange.ipc$dispatch("94201", new Object[]{this, item});
                return;
            }
            super.onRelease(item);
            refreshView(item, 10);// 手动释放状态
            // The refresh must come first: resetPlaylistView dismisses the popup and unregisters
            // this listener, so nothing would be updated afterwards.
            resetPlaylistView();
        }

        @Override
        public void onStart(PlayItem item) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94202")) {
                ipChange.ipc$dispatch("94202", new Object[]{this, item});
                return;
            }
            super.onStart(item);
            refreshView(item, 3);// 更新播放状态
        }

        @Override
        public void onStop(PlayItem item) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94203")) {
                ipChange.ipc$dispatch("94203", new Object[]{this, item});
                return;
            }
            super.onStop(item);
            refreshView(item, 7);// 更新停止状态
        }
    };

    /**
     * The popup is built for the current item's business type, so nothing is created without a
     * current item. Each call passes a fresh click listener and this instance as the popup's
     * observer.
     */
    private void initPopupWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94208")) {
            ipChange.ipc$dispatch("94208", new Object[]{this});
            return;
        }
        if (playlistManager != null && playlistManager.getCurrentItem() != null) {
            popupWindow = new AudioPlayListPopupWindow(Foundation.getApplication(),
                    playlistManager.getCurrentItem().business,
                    getPlaylistViewClickListener(), this);
        }
    }

    /**
     * Does nothing without a manager or player, or for a null item. The whole queue and the chosen
     * item are converted to the selected language type. They are then wrapped with the manager's
     * audio config and insert position 2, and the player is told to play the wrapper.
     */
    private void playWithPlaylist(PlayItem playItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94211")) {
            ipChange.ipc$dispatch("94211", new Object[]{this, playItem});
            return;
        }
        if (playlistManager == null || player == null) {
            return;
        }
        List<PlayItem> items = playlistManager.getPlaylistItems();
        if (playItem != null) {
            List<PlayItem> langItems = convertToLangList(items);
            PlayItem convertLangItem = VoiceListManager.getInstance().convertToLangPlayItem(playItem,
                    VoiceLangTypeHelper.getInstance().getSelectedLangType());
            PlayItemWrapper wrapper = new PlayItemWrapper.Builder()
                    .setAudioConfig(playlistManager.getAudioConfig())
                    .setInsertPosition(2)
                    .setPlayItemList(langItems)
                    .setPlayItem(convertLangItem)
                    .build();
            player.play(wrapper);
        }
    }

    /**
     * Removal runs in this order: remove from VoiceListManager, pick a replacement if the removed
     * item was playing, notify Flutter, then sync the player's own playlist manager. The config
     * comes from the play-mode service with next, previous and playlist enabled and playlist mode
     * disabled before it goes into the final wrapper.
     */
    private void removeItemFromPlaylist(PlayItem playItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94213")) {
            ipChange.ipc$dispatch("94213", new Object[]{this, playItem});
            return;
        }
        if (player == null) {
            return;
        }
        // Captured from this class's manager before any removal, so it still names the item that
        // was current when the delete started.
        PlayItem currentItem = playlistManager.getCurrentItem();

        final IAudioPlayModeService playModeService = Services.get(IAudioPlayModeService.class);
        AudioConfig audioConfig = playModeService.getCurrentMode();
        audioConfig.enableNext = true;
        audioConfig.enablePrevious = true;
        audioConfig.enablePlaylist = true;
        audioConfig.enablePlaylistMode = false;

        // 同步更新PlayListManager管理列表
        VoiceListManager.getInstance().removeFromList(playItem, currentItem);

        // Next-item lookup and the final sync use the player's inner manager, not the
        // playlistManager field.
        PlaylistManager playListManager = player.getPlayerInnerPlaylistManager();
        if (playListManager == null) {
            return;
        }
        /*
         * 移除的是当前播放的内容，则移除列表后播放下一首
         * 如果没有下一首，则停止当前播放
         */
        new StringBuilder().append("removeFromPlayList playListManager = ").append(playListManager);
        List<PlayItem> items = playListManager.getPlaylistItems();
        for (int i = 0; i < items.size(); i++) {
        }
        if (currentItem != null && currentItem.equals(playItem)) {
            // Example with [A, B, C] and B current: deleting B picks C, plays it if the player
            // state is neither 10 nor 0, and C becomes current. When getNext(true) yields null,
            // the first item is tried instead. For a single-item list [A], that fallback is A
            // itself, equal to the current item, so the player is released.
            PlayItem nextItem = playListManager.getNext(true);
            if (nextItem == null) {
                nextItem = playListManager.getItem(0);
            }
            new StringBuilder().append("removeFromPlayList nextItem = ").append(nextItem);
            if (nextItem != null && !nextItem.equals(currentItem)) {
                if (player.getState() != 10 && player.getState() != 0) {
                    playWithPlaylist(nextItem);
                }
                currentItem = nextItem;
            } else {
                // 没有可切换的下一首，则直接释放
                player.release();
            }
        }

        // Sent before the null check below, so Flutter is told about the change even when there is
        // no current item and no wrapper is built.
        notifyPlaylistChanged(currentItem, 2);
        if (currentItem == null) {
            return;
        }

        // The list comes from VoiceListManager, which no longer holds the removed item. The inner
        // manager is updated with the wrapper and the removed item before the player itself is
        // told.
        PlayItemWrapper wrapper = new PlayItemWrapper.Builder()
                .setPlayItem(currentItem)
                .setAudioConfig(audioConfig)
                .setPlayItemList(VoiceListManager.getInstance().getPlayList())
                .setInsertPosition(4)
                .build();
        /*
         * remove
         * 同步更新Player.PlaylistManager列表
         */
        playListManager.updatePlayList(wrapper, playItem);
        player.removeFromPlayList(wrapper);
    }

    /**
     * Builds a two-entry event: the item is turned into a Flutter model with the current audio
     * config and serialized to JSON, and the type code is added. The event is sent under the
     * STAudioPlayListDidChangeNotification name. The only caller here passes type 2.
     */
    private void notifyPlaylistChanged(PlayItem playItem, int type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94214")) {
            ipChange.ipc$dispatch("94214", new Object[]{this, playItem, Integer.valueOf(type)});
            return;
        }
        final Map<String, Object> event = new HashMap<>(2);
        event.put("currentPlayItem",
                GsonUtil.toJson(AudioFlutterHelper.coverTAudioItemFlutterModel(playItem, AudioHelper.getCurAudioConfig())));
        event.put("manualType", type);
        AudioFlutterHelper.sendDataToFlutter("STAudioPlayListDidChangeNotification", event);
    }

    /**
     * Only reached from showPlaylistView after its null check, so popupWindow is set. The current
     * activity is preferred; if it is missing, finishing or destroyed, the resumed activity is
     * used. Without an activity or a decor view the popup is not shown.
     */
    private void showPopupWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94216")) {
            ipChange.ipc$dispatch("94216", new Object[]{this});
            return;
        }
        Activity activity = STAppContext.instance().getCurrentActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            activity = STAppContext.instance().getResumeActivity();
        }
        if (activity == null) {
            return;
        }
        if (activity.getWindow() == null || activity.getWindow().getDecorView() == null) {
            return;
        }
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Besides resetting the popup, hides the floating view with argument 1 and reports voice
     * addition as off.
     */
    private void hidePlaylistAndFloating() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94217")) {
            ipChange.ipc$dispatch("94217", new Object[]{this});
            return;
        }
        resetPlaylistView();
        Services.get(IFloatingManager.class).hide(1);
        VoiceAdditionHelper.getInstance().notifyVoiceAdditionStateChanged(false);
    }

    /**
     * Converts each item to the language type currently selected in VoiceLangTypeHelper. Used so
     * the queue and the item passed to the player share one language.
     */
    private List<PlayItem> convertToLangList(List<PlayItem> playList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94218")) {
            return (List) ipChange.ipc$dispatch("94218", new Object[]{this, playList});
        }
        String langType = VoiceLangTypeHelper.getInstance().getSelectedLangType();
        return VoiceListManager.getInstance().convertToLangPlayItemList(playList, langType);
    }

    /**
     * Refreshes the list and selection without showing the popup. It passes false as the last
     * flag, where showPlaylistView passes true. The selection state comes straight from the
     * player.
     */
    private void updatePlaylistView(List<PlayItem> items, PlayItem selectedItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94219")) {
            ipChange.ipc$dispatch("94219", new Object[]{this, items, selectedItem});
            return;
        }

        new StringBuilder().append("updatePlayListView items = ").append(items).append("\n playItem = ").append(selectedItem);

        if (popupWindow == null) {
            initPopupWindow();
        }
        popupWindow.setPlayList(items);
        popupWindow.updateSelectedItem(selectedItem, player.getState(), false);
    }

    /**
     * Returns a new listener instance on each call. Its callbacks act on this class's
     * playlistManager and player.
     */
    public AudioPlaylistView.PlaylistViewClickListener getPlaylistViewClickListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94205")) {
            return (AudioPlaylistView.PlaylistViewClickListener) ipChange.ipc$dispatch("94205", new Object[]{this});
        }
        return new AudioPlaylistView.PlaylistViewClickListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            // Plays the first queue item after passing it to AudioMemoryHelper.checkPlayAllSave,
            // marks it in the queue and closes the popup. Unlike an item click, this hides the
            // list.
            @Override
            public void onPlayAllClicked() {
                PlayItem playItem;
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "94191")) {
                    ipChange.ipc$dispatch("94191", new Object[]{this});
                    return;
                }
                if (playlistManager != null) {
                    playItem = playlistManager.getItem(0);
                    AudioMemoryHelper.checkPlayAllSave(playItem);
                    playWithPlaylist(playItem);
                    playlistManager.updatePlaylist(playItem); //更新队列
                    hidePlaylistView();
                }
            }

            @Override
            public void onPlayModeChange() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "94192")) {
                    ipChange.ipc$dispatch("94192", new Object[]{this});
                    return;
                }
                Services.get(IAudioPlayModeService.class).changeNextMode();
            }

            // The view's index maps directly to the manager's item at that index. The item is
            // played and marked, and the popup stays open.
            @Override
            public void onPlaylistItemClicked(int index) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "94193")) {
                    ipChange.ipc$dispatch("94193", new Object[]{this, index});
                    return;
                }
                if (playlistManager != null) {
                    PlayItem playItem = playlistManager.getItem(index);
                    playWithPlaylist(playItem);
                    playlistManager.updatePlaylist(playItem); //更新队列
                }
            }

            // Closes the popup and records a trace entry for leaving the playlist.
            @Override
            public void onPlaylistTriggerClose() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "94194")) {
                    ipChange.ipc$dispatch("94194", new Object[]{this});
                    return;
                }
                hidePlaylistView();
                AudioFireTrace.info("AudioMethodChannelService", TOCTrackerMsgBean.builder()
                        .setBizType("audio_play")
                        .setInvokeInfo("onPlaylistTriggerClose()")
                        .setMsg("退出播放列表").build());
            }
        };
    }

    /**
     * Event 10000 deletes the single PlayItem found in the input params; every other event type
     * clears the whole queue and hides the popup and floating view. Example: with queue [A], A
     * current and A deleted, the popup and floating view are hidden first, then A is removed.
     * Always returns false.
     */
    @Override
    public boolean handleEvent(int eventType, EventParams in, @Nullable EventParams out) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94206")) {
            return ((Boolean) ipChange.ipc$dispatch("94206", new Object[]{this, Integer.valueOf(eventType), in, out})).booleanValue();
        }
        // 10000: 删除单个Item，其余事件均按清空处理
        if (eventType != 10000) {
            onDeleteAll();
            hidePlaylistAndFloating();
        } else {
            PlayItem playItem = (PlayItem) in.get(EventParamsKey.PlayItem);
            if (playlistManager.getPlaylistItems() != null && playlistManager.getPlaylistItems().size() == 1 && playlistManager.getCurrentItem().equals(playItem))
                hidePlaylistAndFloating();
            onDeleteItem(playItem);
        }
        return false;
    }

    /**
     * 隐藏播放列表
     */
    public void hidePlaylistView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94207")) {
            ipChange.ipc$dispatch("94207", new Object[]{this});
            return;
        }

        if (popupWindow == null) {
            return;
        }
        resetPlaylistView();
    }

    /**
     * 清空播放队列
     */
    public void onDeleteAll() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94209")) {
            ipChange.ipc$dispatch("94209", new Object[]{this});
            return;
        }

        if (playlistManager != null && player != null) {
            playlistManager.clearPlayListItems(); // 同步播放队列
            VoiceListManager.getInstance().removeAllFromList();
            player.release();
        }
    }

    /**
     * 移除指定Item
     *
     * @param playItem 需要移除的Item
     */
    public void onDeleteItem(PlayItem playItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94210")) {
            ipChange.ipc$dispatch("94210", new Object[]{this, playItem});
            return;
        }

        new StringBuilder().append("onDeleteItem playItem = ").append(playItem);
        if (playItem == null) {
            return;
        }
        removeItemFromPlaylist(playItem);
    }

    /**
     * 更新播放状态
     */
    public void refreshView(PlayItem item, int playerState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94212")) {
            ipChange.ipc$dispatch("94212", new Object[]{this, item, Integer.valueOf(playerState)});
            return;
        }

        new StringBuilder().append("refreshView playItem = ").append(item);
        if (popupWindow != null) {
            popupWindow.updateSelectedItem(item, playerState, false); // 更新状态
        }
    }

    /**
     * Returns early if the popup still cannot be created, i.e. there is no current item. The
     * listener is registered before showing so the list tracks playback while visible. It stays
     * registered even if showPopupWindow finds no activity and shows nothing.
     */
    public void showPlaylistView(List<PlayItem> items, PlayItem selectedItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94215")) {
            ipChange.ipc$dispatch("94215", new Object[]{this, items, selectedItem});
            return;
        }

        new StringBuilder().append("showPlayListView items = ").append(items).append("\n playItem = ").append(selectedItem);

        if (popupWindow == null) {
            initPopupWindow();
        }
        if (popupWindow == null) {
            return;
        }

        if (player != null) {
            player.registerStateListener(playStateListener); //弹出播放列表时监听播放状态以更新列表
        }
        popupWindow.setPlayList(items, true);
        popupWindow.updateSelectedItem(selectedItem, player.getState(), true);
        showPopupWindow();
    }
}
