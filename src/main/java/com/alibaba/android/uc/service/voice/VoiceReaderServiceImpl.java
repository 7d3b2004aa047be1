/*
 * Connects the shared article audio player to per-item UI listeners and to a play queue kept by
 * VoiceListManager. The constructor takes the player, attaches playStateListener, reuses or
 * creates an event tracker and seeds per-item web sources from stored queue items. Player
 * callbacks set currentItemId and currentPlayItem, then send VoiceState changes to the global
 * IWebAudioService and to weakly held listeners keyed by item id. play, addToPlayList,
 * removeFromPlayList and playWithLanguage each build an AudioConfig with the player's own playlist
 * mode off and hand a PlayItemWrapper to the player. handleEvent routes delete, clear and
 * language-switch events to these methods.
 */
package com.alibaba.android.uc.service.voice;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.STEnvironment;
import com.alibaba.android.uc.business.audio.util.AudioUtil;
import com.alibaba.android.uc.service.audio.detail.view.playlist.Constans.EventParamsKey;
import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.alibaba.android.uc.service.audio.utils.AudioFlutterHelper;
import com.alibaba.android.uc.service.audio.utils.AudioHelper;
import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.floating.audio.service.AudioFloatingServiceHelper;
import com.alibaba.android.uc.service.voice.helper.VoiceAdditionHelper;
import com.alibaba.android.uc.service.voice.helper.VoiceListManager;
import com.alibaba.android.uc.service.voice.interfaces.IVoiceInfoListener;
import com.alibaba.android.uc.service.voice.interfaces.VoiceState;
import com.alibaba.android.uc.service.voice.tracker.VoiceEventTracker;
import com.alibaba.android.uc.service.web.model.WebSource;
import com.calteno.open.audio.config.AudioConfig;
import com.calteno.open.audio.interfaces.IAudioInfoWrapper;
import com.calteno.open.audio.interfaces.ISTAudioPlayer;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.outer.ISTAudioService;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.audio.outer.listener.PlayStateListenerAdapter;
import com.calteno.open.audio.playlist.PlaylistManager;
import com.calteno.open.base.model.VoicePlayState;
import com.calteno.open.base.service.IWebAudioService;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.service.hub.ServiceHub;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VoiceReaderServiceImpl extends BaseSTServiceWrapper implements IVoiceReaderService, IObserver {
    private static final String TAG = "VoiceReaderServiceImpl";

    /**
     * Anchor item of the queue. addToPlayList and removeFromPlayList pass it to VoiceListManager
     * as the reference item. It is cleared when the queue empties, when the last current item is
     * deleted, and in onRelease.
     */
    private PlayItem currentPlayItem;

    /**
     * Id that updateState always reports on, so it must point at the item the player is handling
     * before a state is sent. It is set by play and by every callback that carries an item, and
     * set to null in onRelease.
     */
    private volatile String currentItemId;

    /**
     * Listeners per item id, held weakly so pages are not kept alive. A collected reference is
     * skipped when notifying but stays in the list until unregisterStateListener empties and
     * removes the entry.
     */
    private Map<String, List<WeakReference<IVoiceInfoListener>>> stateListeners = new HashMap<>();

    /**
     * Key/value bag per item id. loadPlayListFromDb fills it under "web_source", and getData reads
     * it back.
     */
    private Map<String, Map<String, Object>> dataMap = new HashMap<>();

    /**
     * Tracker that updateBizScene installs as the player's audio info wrapper. It is replaced by a
     * fresh one once it reports itself released.
     */
    private VoiceEventTracker eventTracker;

    /**
     * Group id mapped to the item ids registered under it, so a whole group can be unregistered in
     * one call. An id is appended on each registration, so repeats are possible.
     */
    private Map<String, List<String>> groupItemIds = new HashMap<>();

    /**
     * Set when deleting the current item leaves nothing else to play, which makes
     * removeFromPlayList release the player. Cleared by play, and by addToPlayList when the player
     * state is 10 or 0, or 6 while the flag is set.
     */
    private boolean exitByDelete = false;

    /**
     * 当前的播放器
     */
    private ISTAudioPlayer audioPlayer;

    /**
     * Order matters here: the player must exist before the listener is attached, and before
     * initEventTracker reads the player's current wrapper.
     */
    public VoiceReaderServiceImpl() {
        audioPlayer = Services.get(ISTAudioService.class).getPlayer(Business.ARTICLE);
        audioPlayer.registerStateListener(playStateListener);
        initEventTracker();
        loadPlayListFromDb();
    }

    /**
     * Mirrors each player callback into currentItemId/currentPlayItem and a VoiceState. Every
     * callback except onNewPlay updates the current item first, so the state goes to the reported
     * item's id.
     */
    private PlayStateListenerAdapter playStateListener = new PlayStateListenerAdapter() {
        @Override
        public void onNewPlay(PlayItemWrapper wrapper) {
            // Registers this service as the floating helper's observer before forwarding the new
            // play to it.
            AudioFloatingServiceHelper.setObserver(VoiceReaderServiceImpl.this);
            AudioFloatingServiceHelper.onNewPlay(wrapper);
            if (wrapper.playItem != null) {
                // 仅重置上一文章音频状态
                resetOtherStates(wrapper.playItem.itemId);
            }
            updateCurrentItem(wrapper.playItem);
            if (wrapper.playItem != null) {
                Business biz = wrapper.playItem.business;
                // Music and radio do not use the voice queue. Starting one switches voice addition
                // off and empties the queue.
                if (Business.MUSIC.equals(biz) || Business.RADIO.equals(biz)) {
                    VoiceAdditionHelper.getInstance().notifyVoiceAdditionStateChanged(false);
                    VoiceListManager.getInstance().removeAllFromList();
                }
            }
        }

        @Override
        public void onPause(PlayItem playItem) {
            updateCurrentItem(playItem);
            updateState(VoiceState.PAUSED);
        }

        @Override
        public void onStart(PlayItem playItem) {
            // The flag defaults to true, so the special-scene handling applies unless the
            // dictionary turns it off.
            boolean needFixSpecialListPageVoiceSwitch = (boolean) AguaEntry.getInstance()
                    .getDictValue("feed_bug_fix_switch", "need_fix_web_special_list_page_voice_switch", true);
            updateCurrentItem(playItem);
            /**
             * 修复bug：单独某些场景需要保持之前播报状态
             */
            if (!needFixSpecialListPageVoiceSwitch) { // 没有开启修复，走以前的逻辑
                // currentItemId was just set from playItem, so every item except the one starting
                // goes IDLE.
                resetOtherStates(currentItemId);
            } else {
                handleSpecialScene(playItem);
            }
            // PLAYING is reported only when the player's inner playlist has items; otherwise a
            // start still reports IDLE.
            updateState(hasPlaylistItems()? VoiceState.PLAYING : VoiceState.IDLE);
        }

        @Override
        public void onComplete(PlayItem playItem) {
            updateCurrentItem(playItem);
            updateState(VoiceState.IDLE);
        }

        @Override
        public void onError(PlayItem playItem, int errorCode, String errorMsg) {
            updateCurrentItem(playItem);
            updateState(VoiceState.IDLE);
        }

        @Override
        public void onRelease(PlayItem playItem) {
            updateCurrentItem(playItem);
            // The IDLE notice uses the released item's id before the fields are cleared.
            // Afterwards updateState targets a null id until a new item arrives.
            updateState(VoiceState.IDLE);
            //播放器对象被销毁了，所以这里的currentId不可用了
            currentItemId = null;
            currentPlayItem = null;
        }

        @Override
        public void onDataSource(PlayItem playItem) {
            updateCurrentItem(playItem);
            updateState(VoiceState.PLAYING);
        }
    };

    /**
     * Always reports on currentItemId, never on a caller-given id. Use notifyListeners directly
     * for another item.
     */
    private void updateState(VoiceState state) {
        notifyListeners(currentItemId, state);
    }

    /**
     * The global service is notified even when the item has no local listeners. With a null
     * itemId, HashMap accepts the null key lookup, so only the global notice goes out.
     */
    private synchronized void notifyListeners(String itemId, VoiceState state) {
        notifyGlobalState(itemId, state);

        List<WeakReference<IVoiceInfoListener>> listeners = getListeners(itemId);
        if (CollectionUtil.isEmpty(listeners)) {
            return;
        }
        Iterator<WeakReference<IVoiceInfoListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<IVoiceInfoListener> next = iterator.next();
            IVoiceInfoListener listener = next.get();
            if (listener != null) {
                listener.onStateChanged(itemId, state);
            }
        }
    }

    /**
     * A released tracker is swapped for a new one. The wrapper is set on the player on every call,
     * so the player always holds the tracker that got the scene.
     */
    private void updateBizScene(String bizScene){
        if(eventTracker.isReleased()){
            eventTracker = new VoiceEventTracker();
        }
        eventTracker.bizSceneChanged(bizScene);
        audioPlayer.setAudioInfoWrapper(eventTracker);
    }

    @Override
    public void changeBizScene(String bizScene) {
        // Only changes the scene on the existing tracker. It neither replaces a released tracker
        // nor reinstalls it on the player, unlike updateBizScene.
        eventTracker.bizSceneChanged(bizScene);
    }

    @Override
    public void addToPlayList(String groupId, PlayItem it, String bizScene) {
        if (audioPlayer == null)
            return;

        // When VoiceListManager refuses more items, a toast is shown and nothing is queued or
        // played.
        if (!VoiceListManager.getInstance().checkAddingAvailable()) {
            VoiceListManager.getInstance().showToast();
            return;
        }

        updateBizScene(bizScene);

        AudioConfig config = AudioConfig.getDefault();
        config.cycleMode = AudioFlutterHelper.getCurrentCycleMode();
        config.enableNext = true;
        config.enablePrevious = true;
        config.enablePlaylist = true;

        //禁止播放器内部逻辑，由VoiceListManager单独维护列表
        config.enablePlaylistMode = false;

        // Clears the delete-exit flag before queuing. The 6 case applies only while the flag is
        // set, for example after the last current item was deleted.
        if (audioPlayer.getState() == 10
                || audioPlayer.getState() == 0
                || (exitByDelete && audioPlayer.getState() == 6))
            exitByDelete = false;

        // With an empty queue any old anchor is dropped, so the added item becomes the anchor.
        // Example: adding A to an empty queue sets currentPlayItem to A.
        if (CollectionUtil.isEmpty(VoiceListManager.getInstance().getPlayList()))
            currentPlayItem = null;

        if (currentPlayItem == null)
            currentPlayItem = it;

        if (STEnvironment.isDebug())
            logPlayList(VoiceListManager.getInstance().getPlayList());
        // ADD_TO_LIST mode adds it relative to the anchor. The debug logs bracket the change.
        VoiceListManager.getInstance().addToList(VoiceListManager.ADD_TO_LIST, it, currentPlayItem);
        if (STEnvironment.isDebug())
            logPlayList(VoiceListManager.getInstance().getPlayList());
        // The anchor stays the play item and the added item goes as the add/remove item. Insert
        // position is 3 here, 2 in play and playWithLanguage, and 4 in removeFromPlayList.
        PlayItemWrapper play = new PlayItemWrapper.Builder().setPlayItem(currentPlayItem).setAddOrRemoveItem(it)
                .setAudioConfig(config).setPlayItemList(VoiceListManager.getInstance().getPlayList())
                .setInsertPosition(3).build();

        if (STEnvironment.isDebug()) {
            PlaylistManager playListManager = audioPlayer.getPlayerInnerPlaylistManager();
            if (playListManager != null) {
                logPlayList(playListManager.getPlaylistItems());
            }
        }

        // The full queue from VoiceListManager replaces what the player is given, because the
        // player's own playlist mode is off.
        audioPlayer.play(play);

        if (STEnvironment.isDebug()) {
            PlaylistManager playListManager = audioPlayer.getPlayerInnerPlaylistManager();
            if (playListManager != null) {
                logPlayList(playListManager.getPlaylistItems());
            }
        }
    }

    /**
     * Returns null, not an empty list, when the item has no entry. Callers must check with
     * CollectionUtil.isEmpty.
     */
    private List<WeakReference<IVoiceInfoListener>> getListeners(String itemId) {
        List<WeakReference<IVoiceInfoListener>> listeners = null;
        if (stateListeners.get(itemId) != null) {
            listeners = stateListeners.get(itemId);
        }
        return listeners;
    }

    @Override
    public void checkState(String itemId) {
        //看下这个item是不是当前播放的item
        if (TextUtils.equals(currentItemId, itemId)) {
            //当前播放的是这个item，决定是暂停还是播放
            int state = audioPlayer.getState();
            // For the current item, the player state is read afresh each call: 3 gives PLAYING, 6
            // gives PAUSED, and any other value gives IDLE. Any other item is simply told IDLE.
            if (state == 3) {
                //playing
                updateState(VoiceState.PLAYING);
            } else if (state == 6) {
                //paused
                updateState(VoiceState.PAUSED);
            } else {
                //idle
                updateState(VoiceState.IDLE);
            }
        } else {
            //不是当前播放的item，显示idle
            notifyListeners(itemId, VoiceState.IDLE);
        }
    }

    @Override
    public Object getData(String itemId, String key) {
        // Returns null both for an unknown item and for a missing key.
        Map<String, Object> map = dataMap.get(itemId);
        if (map == null) {
            return null;
        }
        return map.get(key);
    }

    @Override
    public String getPlayerId() {
        return currentItemId;
    }

    @Override
    public boolean handleEvent(int eventType, EventParams eventParams, EventParams outerParams) {
        // Always returns false. Unknown event types are ignored.
        switch (eventType) {
            case 10000: // 删除条目
                PlayItem playItem = (PlayItem) eventParams.get(EventParamsKey.PlayItem);
                removeFromPlayList(playItem);
                break;
            case 10001: // 清空列表
                releasePlayer();
                break;
            case 10002: // 切换语言
                String langType = (String) eventParams.get(EventParamsKey.LangType);
                PlayItem pItem = (PlayItem) eventParams.get(EventParamsKey.PlayItem);
                playWithLanguage(langType, pItem);
                break;
        }
        return false;
    }

    /**
     * Loading is asynchronous through the callback. Each stored item gets a WebSource built from
     * its articleUrl and name under "web_source". An empty or null result leaves dataMap
     * unchanged.
     */
    private void loadPlayListFromDb() {

        VoiceListManager.getInstance().getPlayListFromDb(new DataCallback<List<PlayItem>>() {
            @Override
            public void onDataCallback(List<PlayItem> models) {
                if (!CollectionUtil.isEmpty(models)) {
                    for (PlayItem playItem : models) {
                        WebSource webSource = WebSource.build(playItem.articleUrl, playItem.name);
                        setData(playItem.itemId, "web_source", webSource);
                    }
                }
            }
        });
    }

    /**
     * 初始化初始Tracker，方便之后复用
     */
    private void initEventTracker() {
        // Reuses the tracker the player already holds when it is a VoiceEventTracker, so a new
        // service instance continues with it instead of replacing it.
        IAudioInfoWrapper audioInfoWrapper = audioPlayer.getAudioInfoWrapper();
        if (audioInfoWrapper instanceof VoiceEventTracker) {
            eventTracker = (VoiceEventTracker) audioInfoWrapper;
        } else {
            eventTracker = new VoiceEventTracker();
        }
    }

    /**
     * 如果为停止或者暂停状态的话则播放
     *
     * @param itemId
     * @param bizScene
     */
    @Override
    public void play(String itemId, PlayItem playItem, String bizScene, boolean fromList) {
        AudioTracker.reportAudioFireEyeLogsByFixBug(StringUtil.merge(
                TAG, "语音播报调用play方法", "playItem=", (null == playItem ? "" : playItem.toString())));
        // H5 articles opened from "news_page" switch voice addition off first, so later reads of
        // the in-memory voice state see it off.
        if (AudioHelper.isH5ArticleScene(playItem) && "news_page".equals(bizScene)) {
            VoiceAdditionHelper.getInstance().notifyVoiceAdditionStateChanged(false);
        }
        // Blocked only when the queue refuses new items and this item is not already queued.
        // Queued items can still be played when the queue is full.
        if (!VoiceListManager.getInstance().checkAddingAvailable()
                && !VoiceListManager.getInstance().getPlayList().contains(playItem)) {
            VoiceListManager.getInstance().showToast();
            return;
        }
        // Same item as the current one toggles: state 3 pauses and state 6 resumes, and both
        // return early. Any other state falls through to a fresh play.
        if (TextUtils.equals(itemId, currentItemId)) {
            //如果当前正在播放的item与这次要播放的item相同，为播放/暂停切换状态
            if (audioPlayer != null) {
                if (audioPlayer.getState() == 3) {
                    //如果正在播放，执行暂停
                    audioPlayer.pause();
                    AudioUtil.updateEventTrackerExtendBizArgs(eventTracker, playItem);
                    return;
                } else if (audioPlayer.getState() == 6) {
                    //如果暂停中，执行播放
                    audioPlayer.start();
                    return;
                }
            } else {
                AudioTracker.reportAudioFireEyeLogsByFixBug("VoiceReaderServiceImpl 调用play方法，播放器为空");
            }
        }
        //重置别的item的状态
        resetOtherStates(itemId);
        //设置当前的id
        currentItemId = itemId;
        if (playItem != null) {
            //开启播放
            updateBizScene(bizScene);
            AudioConfig config = AudioConfig.getDefault();
            //设置循环播放模式
            config.cycleMode = AudioFlutterHelper.getCurrentCycleMode();
            //禁止播放器内部逻辑，由VoiceListManager单独维护列表
            config.enablePlaylistMode = false;

            List<PlayItem> playList = null;
             // Queue mode applies only to non-H5 items with voice addition on. fromList is true
             // when removeFromPlayList calls in, which skips re-adding the item. The anchor moves
             // to this item only when the player state is 10 or 0.
             if (!AudioHelper.isH5ArticleScene(playItem) && VoiceAdditionHelper.getInstance().getVoiceStateFromMemory()) {
                if(!fromList){
                    if (audioPlayer.getState() == 10
                            || audioPlayer.getState() == 0)
                        currentPlayItem = playItem;
                    VoiceListManager.getInstance().addToList(VoiceListManager.ADD_TO_PLAY, playItem, currentPlayItem);
                }
                playList = VoiceListManager.getInstance().getPlayList();
                config.enablePlaylist = true;
                config.enableNext = true;
                config.enablePrevious = true;
            } else {
                // Otherwise a one-item list is played with playlist, next and previous all
                // disabled.
                playList = new ArrayList<>(1);
                playList.add(playItem);
                //禁用播放列表
                config.enablePlaylist = false;
                config.enableNext = false;
                config.enablePrevious = false;
            }

            PlayItemWrapper play = new PlayItemWrapper.Builder().setPlayItem(playItem).setAudioConfig(config)
                    .setPlayItemList(playList).setInsertPosition(2).build();
            audioPlayer.play(play);

            // 非倍速条目，音频播放前强制设置为1.0
            if (!playItem.speedEnable && AudioHelper.getCurPlayer() != null) {
                AudioHelper.getCurPlayer().setAudioSpeed(1f);
            }

            //重置删除导致退出的标记
            exitByDelete = false;
        } else {
            AudioTracker.reportAudioFireEyeLogsByFixBug("VoiceReaderServiceImpl playItem为空");
            // Reached only when playItem is null. It is logged first, then AssertUtil.fail is
            // called.
            AssertUtil.fail();
        }
    }

    @Override
    public boolean isPlaying() {
        // State 3 is the value checkState treats as playing.
        return audioPlayer.getState() == 3;
    }

    /**
     * 重置除当前播放以外的其他item的状态
     */
    private void resetOtherStates(String itemId) {
        // Locks the same monitor as the synchronized methods, so registration cannot change the
        // map during the loop. Only items with registered listeners get the global IDLE notice. A
        // null itemId matches no non-null key, so every item is reset.
        synchronized (VoiceReaderServiceImpl.this) {
            for (Map.Entry<String, List<WeakReference<IVoiceInfoListener>>> entry : stateListeners.entrySet()) {
                if (!TextUtils.equals(entry.getKey(), itemId)) {
                    notifyGlobalState(entry.getKey(), VoiceState.IDLE);
                    Iterator<WeakReference<IVoiceInfoListener>> iterator = entry.getValue().iterator();
                    //将其他item的状态都重置为停止
                    while (iterator.hasNext()) {
                        WeakReference<IVoiceInfoListener> next = iterator.next();
                        IVoiceInfoListener listener = next.get();
                        if (listener != null) {
                            listener.onStateChanged(entry.getKey(), VoiceState.IDLE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setData(String itemId, String key, Object value) {
        // Creates the item's map on first use and overwrites an existing key.
        Map<String, Object> map = dataMap.get(itemId);
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(key, value);
        dataMap.put(itemId, map);
    }

    @Override
    public synchronized void registerCurPlaylistStateListenerToGroup(String groupId, IVoiceInfoListener listener) {
        // Covers only the items queued at call time; items added later are not registered to the
        // group.
        if (StringUtil.isEmpty(groupId))
            return;

        List<PlayItem> playList = VoiceListManager.getInstance().getPlayList();

        if (!CollectionUtil.isEmpty(playList)) {
            for (PlayItem playItem : playList)
                registerStateListener(groupId, playItem.itemId, listener);
        }
    }


    @Override
    public synchronized void registerStateListener(String groupId, String itemId, IVoiceInfoListener listener) {
        // An empty groupId skips everything. The itemId is recorded in the group even when
        // registerStateListener then ignores it for being empty.
        if (StringUtil.isEmpty(groupId))
            return;
        List<String> itemIds = groupItemIds.get(groupId);
        if (itemIds == null) {
            itemIds = new ArrayList<>(1);
            groupItemIds.put(groupId, itemIds);
        }
        itemIds.add(itemId);
        registerStateListener(itemId, listener);
    }

    @Override
    public synchronized void registerStateListener(String itemId, IVoiceInfoListener listener) {
        // Duplicates are detected by reference identity, so the same listener is held once per
        // item. A null listener is wrapped and stored like any other.
        if (TextUtils.isEmpty(itemId))
            return;

        List<WeakReference<IVoiceInfoListener>> listeners = stateListeners.get(itemId);
        if (listeners == null) {
            listeners = new ArrayList<>();
            stateListeners.put(itemId, listeners);
        }
        boolean isAdded = false;
        for (WeakReference<IVoiceInfoListener> listenerRef : listeners) {
            if (listenerRef == null)
                continue;
            IVoiceInfoListener ivl = listenerRef.get();
            if (listener == ivl) {
                isAdded = true;
                break;
            }
        }
        if (!isAdded)
            listeners.add(new WeakReference<>(listener));
    }

    @Override
    public synchronized void onUnregister() {
        // Only listeners and the player callback are dropped. groupItemIds, dataMap and the
        // current item fields stay as they are.
        stateListeners.clear();
        audioPlayer.unRegisterStateListener(playStateListener);
    }

    @Override
    public synchronized void unregisterStateListener(String itemId, IVoiceInfoListener listener) {
        // Removes every reference to this listener for the item. When the list ends up empty the
        // item key is removed, so getListeners returns null for it again.
        if (listener == null) {
            return;
        }
        List<WeakReference<IVoiceInfoListener>> listeners = stateListeners.get(itemId);
        if (listeners != null) {
            Iterator<WeakReference<IVoiceInfoListener>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<IVoiceInfoListener> next = iterator.next();
                if (next != null && listener == next.get()) {
                    iterator.remove();
                }
            }
            if (listeners.size() <= 0) {
                stateListeners.remove(itemId);
            }
        }
    }

    @Override
    public synchronized void unregisterStateListenerByGroup(String groupId, IVoiceInfoListener listener) {
        if (StringUtil.isEmpty(groupId))
            return;

        // The group is removed from the map first. Its ids are then unregistered one by one and
        // the detached list is emptied.
        List<String> itemIds = groupItemIds.remove(groupId);
        if (!CollectionUtil.isEmpty(itemIds)){
            for(String itemId : itemIds)
                unregisterStateListener(itemId, listener);

            itemIds.clear();
        }
    }

    /**
     * Translates VoiceState to VoicePlayState. Any other state is sent as null. Nothing happens
     * when the hub has no IWebAudioService.
     */
    private void notifyGlobalState(String itemId, VoiceState state) {
        //通知全局的声音播放状态的listener
        IWebAudioService service = ServiceHub.getService(IWebAudioService.class);
        if (service != null) {
            VoicePlayState voiceState = null;
            if (state == VoiceState.IDLE) {
                voiceState = VoicePlayState.IDLE;
            } else if (state == VoiceState.PLAYING) {
                voiceState = VoicePlayState.PLAYING;
            } else if (state == VoiceState.PAUSED) {
                voiceState = VoicePlayState.PAUSED;
            }
            service.notifyGlobalStateChanged(itemId, voiceState);
        }
    }

    private void logPlayList(List<PlayItem> list){
        if(CollectionUtil.isEmpty(list))
            return;
        for(int i = 0; i < list.size(); i++){
            PlayItem playItem = list.get(i);
            String line = "voiceListManager playItem[" + i + "]= " + playItem;
        }
    }

    /**
     * 处理音频的特殊场景
     *
     * @param item
     */
    private void handleSpecialScene(PlayItem item) {
        boolean isSpecial = AudioHelper.isSpecialVoiceScene(item);
        // 是否为特殊场景，播当前子item直接替换掉原子item的状态
        if (isSpecial) {
            // 判断该子item是否为原子item，如果不是原子item，置原子item为IDLE
            // 如果为原子item，什么都不干
            if (!(currentItemId ==null || item == null || item.itemId == null)) { // 不是原子item
                if (!currentItemId.equals(item.itemId)) {
                    resetOtherStates(currentItemId);
                }
            }
        } else { // 如果不是特殊场景，跟以前逻辑一致
            resetOtherStates(currentItemId);
        }
    }

    /**
     * 判断播放器内部的播放列表中是否有条目
     * @return
     */
    private boolean hasPlaylistItems(){
        // Reads the field once into a local, so the null check and the call use the same player.
        ISTAudioPlayer player = audioPlayer;
        PlaylistManager manager = player == null ? null : player.getPlayerInnerPlaylistManager();
        return !(manager == null || CollectionUtil.isEmpty(manager.getPlaylistItems()));
    }

    /**
     * Clears the player's inner list and the VoiceListManager queue before release, so nothing is
     * left to resume.
     */
    private void releasePlayer() {
        if(audioPlayer != null){
            PlaylistManager manager = audioPlayer.getPlayerInnerPlaylistManager();
            if(manager != null){
                manager.clearPlayListItems();
            }
            VoiceListManager.getInstance().removeAllFromList();
            audioPlayer.release();
        }
    }

    /**
     * Removes an item from the queue and decides what the player should hold afterwards, possibly
     * moving to another item or releasing the player.
     */
    private void removeFromPlayList(PlayItem it) {
        if (audioPlayer == null)
            return;

        AudioConfig config = AudioConfig.getDefault();
        config.cycleMode = AudioFlutterHelper.getCurrentCycleMode();
        config.enableNext = true;
        config.enablePrevious = true;
        config.enablePlaylist = true;
        //禁止播放器内部逻辑，由VoiceListManager单独维护列表
        config.enablePlaylistMode = false;

        if (STEnvironment.isDebug()) {
            List<PlayItem> list = VoiceListManager.getInstance().getPlayList();
            for (int i = 0; i < list.size(); i++) {
                PlayItem playItem = list.get(i);
                String line = "removeFromPlayList voiceListManager playItem[" + i + "]= " + playItem;
            }
        }

        // Removal is relative to the anchor, which is still the old current item at this point.
        VoiceListManager.getInstance().removeFromList(it, currentPlayItem);

        if (STEnvironment.isDebug()) {
            List<PlayItem> newList = VoiceListManager.getInstance().getPlayList();
            logPlayList(newList);
        }

        // An empty queue releases the player and drops the anchor. exitByDelete is left untouched.
        if (CollectionUtil.isEmpty(VoiceListManager.getInstance().getPlayList())) {
            releasePlayer();
            currentPlayItem = null;
            return;
        }

        PlaylistManager playListManager = audioPlayer.getPlayerInnerPlaylistManager();
        if(playListManager == null){
            return;
        }

        PlayItem nextItem = null;
        // Deleting the anchor moves to getNext(true), or to item 0 when there is no next. Example:
        // queue A,B with anchor A being deleted moves to B if the player state is neither 10 nor
        // 0. That path calls play with fromList true, which also clears exitByDelete.
        if (currentPlayItem != null && currentPlayItem.equals(it)) {
            //是当前播放item删除的情况
            nextItem = playListManager.getNext(true);
            if(nextItem == null){
                nextItem = playListManager.getItem(0);
            }
            if (nextItem != null && !nextItem.equals(currentPlayItem)) {
                //删除之后列表中还有item
                if (audioPlayer.getState() != 10
                        && audioPlayer.getState() != 0) {
                    currentPlayItem = nextItem;
                    play(currentPlayItem.itemId, currentPlayItem, "other", true);
                }
            } else {
                //列表中没有item，或者列表中只剩下了当前被删除的item
                nextItem = currentPlayItem;
                exitByDelete = true;
            }
        } else {
            //不是当前播放，暂停时需要用的
            nextItem = currentPlayItem;
        }

        // Sends the shortened queue with the deleted item as the add/remove item at insert
        // position 4.
        if (!exitByDelete) {
            PlayItemWrapper play = new PlayItemWrapper.Builder().setPlayItem(nextItem).setAddOrRemoveItem(it)
                    .setAudioConfig(config).setPlayItemList(VoiceListManager.getInstance().getPlayList())
                    .setInsertPosition(4).build();

            if (STEnvironment.isDebug()) {
                PlaylistManager manager = audioPlayer.getPlayerInnerPlaylistManager();
                if(manager != null){
                    List<PlayItem> items = manager.getPlaylistItems();
                    logPlayList(items);
                }
            }

            audioPlayer.play(play);

            if (STEnvironment.isDebug()) {
                PlaylistManager manager = audioPlayer.getPlayerInnerPlaylistManager();
                if(manager != null){
                    List<PlayItem> items = manager.getPlaylistItems();
                    logPlayList(items);
                }
            }

        } else {
            // Drops the anchor and releases the player without a new play.
            currentPlayItem = null;
            audioPlayer.release();
        }
    }

    /**
     * Converts the item to the chosen language. H5 articles, or voice addition off, play it alone
     * with navigation disabled. Otherwise the whole queue is converted. currentItemId is not set
     * here, so the player callbacks update it.
     */
    private void playWithLanguage(String langType, PlayItem item) {
        AudioConfig config = AudioConfig.getDefault();
        config.cycleMode = AudioFlutterHelper.getCurrentCycleMode();
        config.enablePlaylistMode = false;

        PlayItem langPlayItem = VoiceListManager.getInstance().convertToLangPlayItem(item, langType);
        List<PlayItem> list = null;
        if (AudioHelper.isH5ArticleScene(item) || !VoiceAdditionHelper.getInstance().getVoiceStateFromMemory()) {
            list = new ArrayList<>(1);
            list.add(langPlayItem);

            config.enablePlaylist = false;
            config.enableNext = false;
            config.enablePrevious = false;
        } else {
            list = VoiceListManager.getInstance().convertSelfListToLangPlayItemList(langType);

            config.enablePlaylist = true;
            config.enableNext = true;
            config.enablePrevious = true;
        }

        PlayItemWrapper play = new PlayItemWrapper.Builder().setPlayItem(langPlayItem).setAudioConfig(config)
                .setPlayItemList(list).setInsertPosition(2).build();
        audioPlayer.play(play);
    }

    /**
     * Null items are ignored, so both fields keep the last known item.
     */
    private void updateCurrentItem(PlayItem playItem){
        if(playItem != null){
            currentItemId = playItem.itemId;
            currentPlayItem = playItem;
        }
    }
}
