/*
 * Drives a radio channel page: it loads the channel's station groups, merges them with the stored
 * radio play history, and starts or toggles playback on the player obtained for Business.RADIO.
 * Loading runs refreshData, then performRefreshSuccess, then loadPlayHistory, whose callback fills
 * historyList and then either plays the station requested through setBundleExtra or restores the
 * playlist's current item. A listener registered on the player in the constructor turns player
 * events into view play states and moves newly prepared items into historyList, and destroyTabView
 * unregisters it. historyList, playlistManager and currentItem are shared by the load callbacks,
 * that listener and the public play methods.
 */
package com.alibaba.android.uc.business.radio.channel;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.mvp.BasePresenter;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.business.radio.event.RadioEventTracker;
import com.alibaba.android.uc.business.radio.utils.RadioDataHelper;
import com.alibaba.android.uc.service.audio.data.IAudioHistoryDataService;
import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBChannelData;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStation;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStationGroup;
import com.alibaba.android.uc.service.dataservice.tvb.service.ISTTvbStationDataService;
import com.alibaba.android.uc.service.floating.audio.service.AudioFloatingServiceHelper;
import com.calteno.open.audio.config.AudioConfig;
import com.calteno.open.audio.config.CycleMode;
import com.calteno.open.audio.data.IDataCallback;
import com.calteno.open.audio.interfaces.IAudioInfoWrapper;
import com.calteno.open.audio.interfaces.ISTAudioPlayer;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.outer.ISTAudioService;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.audio.outer.listener.PlayStateListenerAdapter;
import com.calteno.open.audio.playlist.PlaylistManager;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.LimitedArrayList;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : presenter of channel list
 */
public class RadioPresenter extends BasePresenter<IRadioView> {

    public static final String TAG = RadioPresenter.class.getSimpleName();
    /**
     * Cap on history entries; refreshHistory evicts one entry once the list reaches it, and
     * loadPlayHistory pads a first load toward it.
     */
    private static final int HISTORY_MAX_COUNT = 10;
    // play states passed to the view
    private static final int STATE_SHOW_ERROR = -1;
    private static final int STATE_SHOW_LOADING = 1;
    /**
     * playOrPause also compares player.getState() against PLAYING and PAUSED, so there these
     * values are read as the player's own state codes.
     */
    private static final int STATE_SHOW_PLAYING = 3;
    private static final int STATE_SHOW_PAUSED = 6;
    private static final int STATE_SHOW_STOPPED = 7;
    private static final int STATE_SHOW_PASSIVE = 10;
    /**
     * Recent stations in the history strip; the same list is handed to playlistManager.setPlaylist
     * and to every PlayItemWrapper built here.
     */
    private List<PlayItem> historyList = new LimitedArrayList<>(HISTORY_MAX_COUNT);
    private PlaylistManager playlistManager = new PlaylistManager();
    private ISTAudioPlayer player;
    private STTVBChannelData channelData;
    private RadioEventTracker eventTracker;
    /**
     * Station id to play once channel data is loaded; taken from the bundle and cleared by
     * onExitTab and setBundleExtra.
     */
    private String playTargetId;
    /**
     * Passed with the target item to locate the page and position to scroll to.
     */
    private String subChannelId;
    /**
     * Item the view shows as current; the listener replaces it only with an item that is newer and
     * not equal.
     */
    private PlayItem currentItem;
    private PlayStateListenerAdapter stateListener;

    RadioPresenter(IRadioView view) {
        super(view);
        player = Services.get(ISTAudioService.class).getPlayer(Business.RADIO);
        initEventTracker();
        stateListener = createStateListener();
        // destroyTabView is the only place that removes this registration.
        player.registerStateListener(stateListener);
    }

    /**
     * Reuses the player's info wrapper when it reports Business.RADIO, keeping the tracker already
     * attached to a radio session; the cast expects such a wrapper to be a RadioEventTracker.
     */
    private void initEventTracker() {
        IAudioInfoWrapper wrapper = player.getAudioInfoWrapper();
        if (wrapper != null && wrapper.getBusiness() == Business.RADIO) {
            eventTracker = ((RadioEventTracker) wrapper);
        } else {
            eventTracker = new RadioEventTracker();
        }
    }

    /**
     * Handles a status-0 response: with no groups it shows the empty view and keeps the previous
     * channelData; otherwise it stores the data, renders the groups and only then loads history,
     * since fillHistory and findStation read channelData.
     */
    private void performRefreshSuccess(STTVBChannelData data) {
        if (CollectionUtil.isEmpty(data.groups)) {
            // 空数据状态 data.groups为空
            this.view.showEmptyView();
            return;
        }
        this.view.showContent();

        this.channelData = data;
        this.eventTracker.setBizData(data);
        this.view.updateChannels(data.groups);
        loadPlayHistory();
    }

    /**
     * Looks up playTargetId through a temporary PlayItem with only itemId set; returns true only
     * when the station exists, after playing it and scrolling to it. Example: an id absent from
     * channelData returns false and the caller restores the playlist's current item instead.
     */
    private boolean tryPlayTarget() {
        if (!StringUtil.isEmpty(playTargetId)) {
            PlayItem temp = new PlayItem();
            temp.itemId = playTargetId;
            STTVBStation station = findStation(temp);
            if (station != null) {
                PlayItem playItem = RadioDataHelper.parse(station);
                playTarget(playItem);
                RadioDataHelper.Target target = findTargetPosition(playItem, subChannelId);
                if (target != null) {
                    view.scrollToPosition(target.getPage(), target.getPosition());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps historyList in step with a played item. An item already present keeps its place and
     * only copies lastPlayTime; a new item is inserted at the view's current index, after one
     * eviction when the list is full. Example: 10 entries, view index 4, eviction at index 2, so
     * the item goes in at 3, exactly where index 4 pointed before the removal.
     */
    private void refreshHistory(PlayItem playItem, boolean playing) {
        playlistManager.updatePlaylist(playItem);

        // Presence is decided by PlayItem.equals, not by identity.
        int position = historyList.indexOf(playItem);
        if (position >= 0) {
            PlayItem find = getHistoryItem(position);
            if (find != null) {
                find.lastPlayTime = playItem.lastPlayTime;
            }
        } else {
            position = view.currentHistoryItemOfData();

            if (historyList.size() >= HISTORY_MAX_COUNT) {
                int replaceIndex = RadioDataHelper.getEarlyPlayItem(historyList);
                historyList.remove(replaceIndex);
                if (replaceIndex < position) {
                    position--;
                }
            }
            // A negative index from the view is clamped to the front so add does not throw.
            if (position < 0) {
                position = 0;
            }
            historyList.add(position, playItem);
        }
        // The playing flag doubles as the view's scroll flag.
        view.updateHistoryView(historyList, position, playing);
    }

    private void updatePlayState(int playState) {
        view.updatePlayStateView(currentItem, playState, false);
    }

    private void resetView() {
        view.resetState();
    }

    private void trackPageShow() {
        AudioTracker.trackShowPage("1");
    }

    /**
     * Fetches stored radio history asynchronously. Only the first load (empty historyList) copies
     * storage in, pads with stations and installs the list as the playlist; later loads only
     * re-mark offline items. Either way it then tries the bundle target, otherwise restores the
     * current item and scrolls to it.
     */
    private void loadPlayHistory() {
        Services.get(IAudioHistoryDataService.class)
                .getPLayHistory(Business.RADIO, new IDataCallback<List<PlayItem>>() {

                    @Override
                    public void onCallback(List<PlayItem> playItemList) {
                        if (historyList.size() == 0) {
                            if (playItemList != null) {
                                historyList.addAll(0, playItemList);
                            }

                            if (historyList.size() < HISTORY_MAX_COUNT) {
                                // Pads with at most half the cap. Example: 3 stored items give
                                // min(5, 7) = 5 added, 8 in all; 8 stored give min(5, 2) = 2,
                                // filling to 10.
                                int count = Math.min(HISTORY_MAX_COUNT / 2,
                                        RadioPresenter.HISTORY_MAX_COUNT - historyList.size());
                                fillHistory(count);
                            }
                            playlistManager.setPlaylist(historyList);
                        } else {
                            refreshOfflineStatus();
                        }

                        if (!tryPlayTarget()) {
                            currentItem = playlistManager.getCurrentItem();
                            refreshHistory(currentItem, false);
                            view.updatePlayStateView(currentItem, player.getState(), true);
                        }
                    }
                });
    }

    /**
     * The retry click hides the error and reloads without the cache.
     */
    private void showErrorState() {
        view.showErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.hideErrorView();
                refreshData(false);
            }
        });
    }

    /**
     * Marks history items whose station is gone from channelData as offline and refreshes url,
     * name and cover of the rest from current station data.
     */
    private void refreshOfflineStatus() {
        for (PlayItem playItem : historyList) {
            if (findStation(playItem) == null) {
                playItem.offline = true;
            } else {
                PlayItem parsedItem = RadioDataHelper.parse(findStation(playItem));
                playItem.offline = false;
                playItem.url = parsedItem.url;
                playItem.name = parsedItem.name;
                playItem.cover = parsedItem.cover;
            }
        }
    }

    private void clearOfflineHistory() {
        Services.get(IAudioHistoryDataService.class).clearHistory(Business.RADIO);
    }

    private RadioDataHelper.Target findTargetPosition(PlayItem target, String subChannelId) {
        return RadioDataHelper.findTargetPosition(channelData, target, subChannelId);
    }

    /**
     * Appends up to count stations not yet in history, walking groups and items in order. Each
     * added item gets lastPlayTime equal to the count remaining, so earlier picks get larger
     * values, all far below the millisecond clock stamps set by play. Example: count 3 gives 3, 2,
     * 1; duplicates are skipped without using up count. count must be at least 1, which the caller
     * guarantees, or the stop test never hits.
     */
    private void fillHistory(int count) {
        for (int i = 0; i < channelData.groups.size(); i++) {
            STTVBStationGroup group = channelData.groups.get(i);
            if (group != null && group.items != null && group.items.size() > 0) {
                for (int j = 0; j < group.items.size(); j++) {
                    PlayItem playItem = RadioDataHelper.parse(group.items.get(j));
                    playItem.lastPlayTime = count;
                    if (!historyList.contains(playItem)) {
                        historyList.add(playItem);
                        if (--count == 0) {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Bounds-checked read; null for any index outside the list.
     */
    private PlayItem getHistoryItem(int position) {
        if (position < 0 || historyList.size() <= position) {
            return null;
        }
        return historyList.get(position);
    }

    /**
     * onDataSource and onPreparing adopt an item only when newerThan and not equal to currentItem,
     * then refresh history; only onPreparing scrolls the history view.
     */
    @NonNull
    private PlayStateListenerAdapter createStateListener() {
        return new PlayStateListenerAdapter() {

            @Override
            public synchronized void onDataSource(PlayItem playItem) {
                if (playItem == null) {
                    return;
                }
                if (playItem.newerThan(currentItem) && !playItem.equals(currentItem)) {
                    currentItem = playItem;
                    refreshHistory(playItem, false);
                }
                // A ready data source is shown as paused until onStart reports playing.
                updatePlayState(STATE_SHOW_PAUSED);
            }

            @Override
            public void onError(int what, String message) {
                super.onError(what,message);
                updatePlayState(STATE_SHOW_ERROR);
            }

            @Override
            public void onNewPlay(PlayItemWrapper playItemWrapper) {
                AudioFloatingServiceHelper.onNewPlay(playItemWrapper);
            }

            @Override
            public void onPause() {
                updatePlayState(STATE_SHOW_PAUSED);
            }

            @Override
            public synchronized void onPreparing(PlayItem playItem) {
                if (playItem == null) {
                    return;
                }
                if (playItem.newerThan(currentItem) && !playItem.equals(currentItem)) {
                    currentItem = playItem;
                    refreshHistory(playItem, true);
                }
                updatePlayState(STATE_SHOW_LOADING);
                // Saved to stored history on every prepare, even when the item was already
                // current.
                Services.get(IAudioHistoryDataService.class).addToHistory(playItem);
            }

            @Override
            public void onRelease() {
                updatePlayState(STATE_SHOW_PASSIVE);
            }

            @Override
            public void onStart() {
                updatePlayState(STATE_SHOW_PLAYING);
            }

            @Override
            public void onStop() {
                super.onStop();
                updatePlayState(STATE_SHOW_STOPPED);
            }
        };
    }

    public void destroyTabView() {
        player.unRegisterStateListener(stateListener);
    }

    /**
     * Uses insert position 2 like play, but leaves cycle and playlist modes at their defaults.
     */
    public void enterDetailView() {
        // 显示详情关掉进度条
        AudioConfig config = AudioConfig.getDefault();
        config.hasSeekBar = false;
        PlayItemWrapper wrapper = new PlayItemWrapper.Builder()
                .setAudioConfig(config)
                .setInsertPosition(2)
                .setPlayItemList(historyList)
                .setPlayItem(playlistManager.getCurrentItem())
                .build();
        STPageNavigation.navigate("dtxuexi://appclient/page/audio_detail",
                view.getContext(), wrapper, true);
    }

    public STTVBStation findStation(PlayItem playItem) {
        return RadioDataHelper.findStation(channelData, playItem);
    }

    @Override
    public void onAttach() {
        refreshData(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        view.resetState();
    }

    /**
     * Only reports the page view; loading happens in onAttach.
     */
    public void onEnterTab() {
        trackPageShow();
    }

    public void onExitTab() {
        // Cleared so a later history load does not replay the same target.
        playTargetId = null;
    }

    /**
     * Collects stations of group pos from start to end, skipping indices past the group's end, and
     * reports them through ThreadManager.post. Example: a 4-item group with start 2 and end 6
     * reports items 2 and 3. pos is not range-checked, so channelData must be loaded and pos a
     * valid group index.
     */
    public void onItemShown(final int pos, int start, int end) {
        final STTVBStationGroup group = channelData.groups.get(pos);
        if (group != null && group.items != null && group.items.size() > 0 && start >= 0 && end >= start) {
            int length = end - start + 1;
            final List<STTVBStation> shownItems = new ArrayList<>(length);
            while (start <= end) {
                if (group.items.size() > start) {
                    STTVBStation station = group.items.get(start);
                    shownItems.add(station);
                }
                start++;
            }
            ThreadManager.post(1, new Runnable() {
                @Override
                public void run() {
                    ClientEventStat.getInstance().getTVBStatHelper().statTVBStationsShown(view.getChannelId(), channelData.recoid, group.groupId, shownItems);
                }
            });
        }
    }

    public synchronized void play(PlayItem playItem) {
        if (playItem != null) {
            AudioTracker.reportAudioFireEyeLogsByFixBug("RadioPresenter 调用了Play方法，playItem:" + playItem.toString());
        } else {
            AudioTracker.reportAudioFireEyeLogsByFixBug("RadioPresenter 调用了Play方法，playItem为空");
        }


        if (playItem == null) {
            return;
        }
        // A missing or released tracker is replaced and given the current channel data.
        if (eventTracker == null || eventTracker.isReleased()) {
            eventTracker = new RadioEventTracker();
            eventTracker.setBizData(channelData);
        }

        // Identity check: the wrapper is only set when the player holds a different object.
        if (eventTracker != player.getAudioInfoWrapper()) {
            player.setAudioInfoWrapper(eventTracker);
        }

        playlistManager.updatePlaylist(playItem);
        // Stamped with the wall clock, so this item outranks any entry padded by fillHistory.
        playItem.lastPlayTime = System.currentTimeMillis();
        currentItem = playItem;

        AudioConfig config = AudioConfig.getDefault();
        config.cycleMode = CycleMode.AllCycle;
        config.hasSeekBar = false;
        config.enablePlaylistMode = false;

        PlayItemWrapper wrapper = new PlayItemWrapper.Builder()
                .setAudioConfig(config)
                .setInsertPosition(2)
                .setPlayItemList(historyList)
                .setPlayItem(playItem)
                .build();
        player.play(wrapper);
    }

    /**
     * Acts on the player state: playing pauses only with forcePause, paused resumes, and any other
     * state plays currentItem, falling back to the playlist's current item when it is null.
     */
    public void playOrPause(boolean forcePause) {

        String msg = StringUtil.merge("RadioPresenter 调用了PlayOrPause方法"
                , "forcePause=" + forcePause
                , "当前播放器是否为空：", String.valueOf(player == null)
                , "当前播放器状态：", String.valueOf(player == null ? -1 : player.getState())
        );
        AudioTracker.reportAudioFireEyeLogsByFixBug(msg);

        if (player.getState() == STATE_SHOW_PLAYING) {
            if (forcePause) {
                player.pause();
            }
        } else if (player.getState() == STATE_SHOW_PAUSED) {
            player.start();
        } else {
            if (currentItem == null) {
                currentItem = playlistManager.getCurrentItem();
            }
            play(currentItem);
        }
    }

    /**
     * Plays the item, then refreshes history without scrolling; a null item is only logged.
     */
    public void playTarget(PlayItem playItem) {
        if (playItem != null) {
            play(playItem);
            refreshHistory(playItem, false);
        } else {
            AudioTracker.reportAudioFireEyeLogsByFixBug("RadioPresenter playTarget playItem为空");
        }
    }

    /**
     * Loads data for the view's channel id; -1 shows the empty view without a request. The
     * callback sends status 0 to performRefreshSuccess, statuses 11 and 14 to the offline notice
     * plus clearing stored radio history, and null data or any other status to the retry error
     * view.
     */
    public void refreshData(boolean useCache) {
        final long channelId = view.getChannelId();
        if (channelId == -1L) {
            view.showEmptyView();
            return;
        }
        resetView();
        view.showLoading();
        Services.get(ISTTvbStationDataService.class)
                .queryTVBChannelData(channelId, useCache, new DataCallback<STTVBChannelData>() {
                    @Override
                    public void onDataCallback(STTVBChannelData data) {
                        view.hideLoading();
                        if (data == null) {
                            showErrorState();
                        } else {
                            switch (data.status) {
                                case 0:
                                    performRefreshSuccess(data);
                                    break;
                                case 11:
                                case 14:
                                    view.showOfflineTips(data.message);
                                    clearOfflineHistory();
                                    break;
                                default:
                                    showErrorState();
                            }
                        }
                    }
                });
    }

    /**
     * Replaces the play target from the bundle and clears it for a null bundle. With status-0
     * channel data already loaded the target plays at once; otherwise loadPlayHistory picks it up
     * after the next load.
     */
    public void setBundleExtra(Bundle bundleExtra) {
        playTargetId = null;
        subChannelId = null;
        if (bundleExtra != null) {
            playTargetId = bundleExtra.getString("play_target");
            subChannelId = bundleExtra.getString("sub_channel_id");
            if (channelData != null && channelData.status == 0) {
                tryPlayTarget();
            }
        }
    }
}
