/*
 * Runs audio playback for a service by wrapping an AudioCorePlayer and tying it to a
 * PlaylistManager, a notification manager and an AudioFocusManager, all built in the constructor.
 * Requests from play(), start() and notification clicks go through checkAndPlay, which resumes,
 * replays or switches the current item and then asks for audio focus. Player callbacks come back
 * through playStateListener, which passes numeric info codes to the single registered
 * IAudioInfoCallback and updates the notification. When an item completes, playback moves on
 * through the playlist. The playActive flag is shared by these callbacks, the click handler and
 * focus-loss handling, and it decides whether a pause updates the notification.
 */
package com.calteno.open.audio.service;

import android.app.Service;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.calteno.open.audio.AudioSdkConfig;
import com.calteno.open.audio.R;
import com.calteno.open.audio.core.AudioCorePlayer;
import com.calteno.open.audio.interfaces.IAudioInfoCallback;
import com.calteno.open.audio.interfaces.INotificationStateCallback;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.notification.AudioNotificationManager;
import com.calteno.open.audio.notification.utils.AbstractNotificationSafeClickListener;
import com.calteno.open.audio.outer.constant.AudioInfoCode;
import com.calteno.open.audio.outer.constant.AudioInfoKey;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.audio.outer.listener.IPlayInfoListener;
import com.calteno.open.audio.outer.listener.IPlayStateListener;
import com.calteno.open.audio.outer.listener.PlayStateListenerAdapter;
import com.calteno.open.audio.playlist.PlaylistManager;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.system.NotificationUtils;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.MediaTracker;

import java.util.List;

public class AudioServiceManager extends AbstractAudioPlayer implements AudioInfoCode, AudioInfoKey {

    public static final String TAG = "AudioServiceManager";

    /**
     * May be null when built through the public no-arg constructor; every use is null-checked, and
     * release() clears it so the service is stopped only once.
     */
    private Service service;

    private AudioCorePlayer corePlayer;
    /**
     * Set true on preparing, start and a "play" click, set false on audio focus loss; onPause
     * updates the notification only while it is true.
     */
    private boolean playActive = false;
    /**
     * The item checkAndPlay last switched to; null means start() must recover an item from the
     * playlist through coldStart.
     */
    private PlayItem currentPlayItem;

    private PlaylistManager playlistManager;
    private AudioNotificationManager notificationManager;
    private AudioFocusManager audioFocusManager;
    /**
     * Read once from the AudioSdkConfig singleton in the constructor, so a callback set there
     * later is not picked up by this instance.
     */
    private INotificationStateCallback notificationStateCallback;
    private IAudioInfoCallback infoCallback;
    private AudioFocusManager.IAudioFocusChangedListener focusChangedListener = new AudioFocusManager.IAudioFocusChangedListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only AUDIOFOCUS_LOSS reaches handleAudioFocusLoss; every other focus change value is
            // ignored by this listener.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                handleAudioFocusLoss();
            }
        }
    };

    @Override
    public void pause() {
        corePlayer.pause();
    }

    @Override
    public void play(PlayItemWrapper wrapper) {
        if (wrapper == null) {
            MediaTracker.reportAudioLogs("AudioServiceManager play wrapper is null");
            return;
        }
        Logger.i(TAG, "play:" + (wrapper.playItem == null ? null : wrapper.playItem.name) + "|" + Thread.currentThread());
        List<PlayItem> playItemList = wrapper.playItemList;
        PlayItem playItem = wrapper.playItem;
        MediaTracker.reportAudioLogs("AudioServiceManager play 当前播放列表是否为空：" + CollectionUtil.isEmpty(playItemList) + ",playItem 是否为空：" + (playItem == null));
        //跟新播放列表数据
        if (playItemList != null) {
            // Insert requests only merge addOrRemoveItem into the playlist. The notification hears
            // about a new play only when the incoming list has exactly one item.
            if (isInsertPlay(wrapper)) {
                playlistManager.updatePlayList(wrapper, wrapper.addOrRemoveItem);
                if (wrapper.playItemList != null && wrapper.playItemList.size() == 1) {
                    notificationManager.onNewPlay(wrapper);
                }
            } else {
                // Any request that is not an insert appends the wrapper's list through
                // addToPlaylist.
                playlistManager.addToPlaylist(wrapper);
            }
        }
        //列表内item播放实现
        if (playItem != null) {
            //设置音频配置
            playlistManager.setAudioConfig(wrapper.audioConfig);
            // The audio config above is stored even for insert requests, but only a request that
            // is not an insert starts playback, honouring forceReStart.
            if (!isInsertPlay(wrapper)) {
                checkAndPlay(playItem, wrapper.forceReStart, false);
            }
        }
    }

    @Override
    public void start() {
        // With no current item, coldStart plays the playlist's current item, or does nothing if
        // the playlist has none.
        if (currentPlayItem == null) {
            coldStart();
        } else {
            //获取焦点，start
            audioFocusManager.requestFocus();
            corePlayer.start();
        }
    }

    @Override
    public void seekTo(long duration) {
        corePlayer.seekTo(duration);
    }

    @Override
    public void seekTo(long duration, boolean accurate) {
        corePlayer.seekTo(duration, accurate);
    }

    @Override
    public long getDuration() {
        return corePlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        // In state 8 the position reads as 0 instead of asking the core player.
        if (getState() == 8) {
            return 0;
        }
        return corePlayer.getCurrentPosition();
    }

    @Override
    public void setAudioSpeed(float speed) {
        if (corePlayer != null) {
            corePlayer.setAudioSpeed(speed);
        }
    }

    @Override
    public float getAudioSpeed() {
        if (corePlayer != null) {
            return corePlayer.getAudioSpeed();
        } else {
            // Falls back to the base class value when no core player exists.
            return super.getAudioSpeed();
        }
    }

    @Override
    public void setOnInfoListener(IAudioInfoCallback callback) {
        this.infoCallback = callback;
    }

    @Override
    public void release() {
        // Cleared first so callbacks fired while the player is torn down are dropped by
        // dispatchInfo.
        infoCallback = null;
        currentPlayItem = null;

        corePlayer.release();
        audioFocusManager.clean();
        corePlayer.setPlayInfoListener(null);
        corePlayer.setPlayStateListener(null);

        notificationManager.release();
        // Removes the foreground notification and stops the service, then drops the reference so a
        // second release does not stop it again.
        if (service != null) {
            service.stopForeground(true);
            service.stopSelf();
            service = null;
        }
    }

    @Override
    public int getState() {
        return corePlayer.getState();
    }

    public AudioServiceManager() {
        this(null);
    }

    AudioServiceManager(Service service) {
        this.service = service;

        // The core player is created and wired before the managers because
        // AudioFocusManager.setPlayer below needs it.
        corePlayer = new AudioCorePlayer();
        corePlayer.setPlayStateListener(playStateListener);
        corePlayer.setPlayInfoListener(createPlayInfoListener());

        playlistManager = new PlaylistManager();
        notificationStateCallback = AudioSdkConfig.getInstance().getNotificationStateCallback();
        // Without a service, the notification and focus managers fall back to the application
        // context from Foundation.
        notificationManager = new AudioNotificationManager(service != null ? service : Foundation.getApplication());
        notificationManager.setOnClickListener(createNotificationClickListener());
        notificationManager.setNotificationStateCallback(notificationStateCallback);
        // The notification is shown as soon as the manager is built, before anything plays.
        notificationManager.showNotification();
        audioFocusManager = new AudioFocusManager(service == null ? Foundation.getApplication() : service);
        audioFocusManager.setPlayer(corePlayer);
        audioFocusManager.setAudioFocusListener(focusChangedListener);
    }

    AudioServiceBinderImpl createBinder() {
        return new AudioServiceBinderImpl(this);
    }

    private AudioServiceBinderImpl binder;

    /** The binder handed to clients of the service; one per manager. */
    public synchronized AudioServiceBinderImpl getBinder() {
        if (binder == null) {
            binder = createBinder();
        }
        return binder;
    }

    @NonNull
    private IPlayStateListener playStateListener = new PlayStateListenerAdapter() {

        @Override
        public void onBufferFinish(PlayItem item) {
            Logger.i(TAG, "onBufferingFinish");
            notifyInfoCode(item, 1000071L);
        }

        @Override
        public void onBufferingStart(PlayItem item) {
            Logger.i(TAG, "onBufferingStart");
            notifyInfoCode(item, 100006L);
        }

        @Override
        public void onBufferingDone(PlayItem item) {
            Logger.i(TAG, "onBufferingDone");
            notifyInfoCode(item, 100007L);
        }

        @Override
        public void onComplete(PlayItem item) {
            Logger.i(TAG, "onComplete");
            notifyInfoCode(item, 1000010L);
            // The notification is told about completion first. The next item plays automatically
            // unless the playlist manager reports that playing next is disabled.
            notificationManager.onComplete(item);
            if (playlistManager != null && playlistManager.isNeedPlayNextDisable()) {
                //不需要播放下一个
            } else {
                playNext(false);
            }
        }

        @Override
        public void onError(PlayItem item, int code, String info) {
            Logger.i(TAG, "onError:" + code + "|" + info);
            // Errors carry their details in a Bundle under "code" and "msg", unlike the plain
            // codes sent with null extras.
            Bundle bundle = new Bundle();
            bundle.putInt("code", code);
            bundle.putString("msg", info);
            dispatchInfo(item, 100009L, bundle);
            notificationManager.onError(item, code, info);
        }

        @Override
        public void onNewPlay(PlayItemWrapper wrapper) {
            Logger.i(TAG, "onNewPlay");
            // Runs the adapter's default handling before updating the notification.
            super.onNewPlay(wrapper);
            notificationManager.onNewPlay(wrapper);
        }

        @Override
        public void onPause(PlayItem item) {
            Logger.i(TAG, "onPause");
            notifyInfoCode(item, 100003L);
            //implicitly pause should not trigger notification
            if (playActive) {
                notificationManager.onPause(item);
            }
        }

        @Override
        public void onPrepared(PlayItem item) {
            Logger.i(TAG, "onPrepared");
            notifyInfoCode(item, 100001L);
        }

        @Override
        public void onPreparing(PlayItem item) {
            Logger.i(TAG, "onPreparing");
            playActive = true;
            notifyInfoCode(item, 100000L);
            notificationManager.onPreparing(item);
        }

        @Override
        public void onProgress(PlayItem item, long position, long total) {
            Logger.i(TAG, "onProgress");
            notifyInfoCode(item, 1000012L);
            notificationManager.onProgress(item, position, total);
        }

        @Override
        public void onRelease(PlayItem item) {
            Logger.i(TAG, "onRelease");
        }

        @Override
        public void onSeekComplete(PlayItem item) {
            Logger.i(TAG, "onSeekComplete");
            notifyInfoCode(item, 100004L);
            // After a seek completes, start() is called, so a seek also resumes playback; with no
            // current item this falls through to coldStart.
            start();
        }

        @Override
        public void onStart(PlayItem item) {
            Logger.i(TAG, "onStart");
            playActive = true;
            notifyInfoCode(item, 100002L);
            notificationManager.onStart(item);
        }

        @Override
        public void onStop(PlayItem item) {
            Logger.i(TAG, "onStop");
            notifyInfoCode(item, 1000011L);
        }

        @Override
        public void onAuthUrlFinished(PlayItem item, String url) {
            Bundle bundle = new Bundle();
            // The resolved URL goes to the info callback under the "msg" key.
            bundle.putString("msg", url);
            dispatchInfo(item, 1000013L, bundle);
        }
    };

    private void checkAndPlay(PlayItem item, boolean forceReStart, boolean addToHeader) {
        // A null item, for example a "play" click before anything was chosen, falls back to the
        // playlist's current item; coldStart passes a non-null item, so this does not recurse.
        if (item == null) {
            //获取上一次播放的item，并且恢复播放
            coldStart();
            return;
        }
        // The timestamp is set before the offline check, so offline items are stamped too.
        item.lastPlayTime = System.currentTimeMillis();
        //check offline
        if (item.offline) {
            // Offline items are written back to the playlist and reported through onError with
            // code -203 and a localized tip, which also updates the notification; nothing is
            // played.
            playlistManager.updatePlaylist(item);
            String offlineTip = ResHelper.getString(R.string.st_feeds_station_has_gone_offline_toast_tips);
            playStateListener.onError(item, -203, offlineTip);
            return;
        }
        //与当前播放的是同一个item且未被标记为dirty
        if (currentPlayItem != null && currentPlayItem.equals(item) && !currentPlayItem.isDirty()) {
            // A matching item that is not dirty resumes through start() only in state 6 and only
            // when no restart is forced; in any other case it is played again from the core
            // player.
            if (corePlayer.getState() == 6 && !forceReStart) {
                //音源一样，已经暂停，则恢复播放
                start();
            } else {
                //音源相同，重新播放
                corePlayer.play(item);
                audioFocusManager.requestFocus();
            }
        } else {
            //重新请求播放，或改变了音源
            if (currentPlayItem != null && currentPlayItem.isDirty()) {
                // A dirty current item is treated as a new source: its flag is cleared and the
                // branch below replays it.
                currentPlayItem.resetDirty();
            }
            Logger.i(TAG, "checkAndPlay:" + item.name + "|" + Thread.currentThread());
            //将item加入playlist
            playlistManager.updatePlaylist(item,addToHeader);
            //请求播放这个音源
            currentPlayItem = item;
            corePlayer.play(currentPlayItem);
            //获取audiofocus
            audioFocusManager.requestFocus();

        }
    }

    private void playNext(boolean isUserAction) {
        PlayItem nextItem = playlistManager.getNext(isUserAction);
        if (nextItem != null) {
            // A user-requested next on a one-item playlist shows the last-one toast instead of
            // replaying that item; automatic advances from onComplete always play a non-null next
            // item at the head.
            if (isUserAction && !CollectionUtil.isEmpty(playlistManager.getPlaylistItems()) && playlistManager.getPlaylistItems().size() == 1) {
                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_audio_playlist_the_last_one), Toast.LENGTH_SHORT);
            } else {
                checkAndPlay(nextItem, false, true);
            }
        } else {
            // When the playlist has no next item, only a user action shows the last-one toast; an
            // automatic advance just stops.
            if (isUserAction) {
                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_audio_playlist_the_last_one), Toast.LENGTH_SHORT);
            }
        }
    }

    private void coldStart() {
        PlayItem lastItem = playlistManager.getCurrentItem();
        if (lastItem == null) {
            return;
        }

        Logger.i(TAG, "coldStart:" + lastItem.name + "|" + Thread.currentThread());
        // Passes no forced restart and no head insert; because currentPlayItem is null here,
        // checkAndPlay takes the switch branch and sets it.
        checkAndPlay(lastItem, false, false);
    }

    @NonNull
    private IPlayInfoListener createPlayInfoListener() {
        return new IPlayInfoListener() {
            @Override
            public void onInfo(PlayItem item, long msg, Bundle extra) {
                dispatchInfo(item, msg, extra);
            }
        };
    }

    @NonNull
    private AbstractNotificationSafeClickListener createNotificationClickListener() {
        return new AbstractNotificationSafeClickListener() {
            @Override
            public void onSafeClick(String action) {
                // The SDK callback is informed first, then the switch below acts on the same
                // action whether or not a callback exists.
                if (notificationStateCallback != null) {
                    Logger.i(TAG, " NotificationStateCallback onClick action=" + action + ", state=" + getState());
                    PlayItem currentItem = playlistManager.getCurrentItem();
                    if ("background".equals(action)) {
                        handleBackgroundClick(currentItem);
                    } else {
                        // Items without a current playlist entry report the business name of
                        // Business.UNKNOWN.
                        Business currentBusiness = currentItem != null ? currentItem.business : Business.UNKNOWN;
                        notificationStateCallback.onClickBtn(action, getState(), currentBusiness.name);
                    }
                }
                switch (action) {
                    case "play":
                        playActive = true;
                        int state = getState();
                        // The play button toggles: state 3 pauses, state 6 resumes through
                        // start(), and any other state goes to checkAndPlay with the current item,
                        // adding it at the head.
                        if (state == 3) {
                            MediaTracker.reportAudioLogs("AudioNotificationReceiver.ACTION_PLAY pause()");
                            pause();
                        } else if (state == 6) {
                            start();
                        } else {
                            checkAndPlay(currentPlayItem, false, true);
                        }
                        break;
                    case "next":
                        if (playlistManager.getCurrentItem() != null) {
                            Business business = Business.ARTICLE;
                        }
                        playNext(true);
                        break;
                    case "close":
                        // Close only forwards an info code to the listener; the player and service
                        // are left running here.
                        notifyInfoCode(currentPlayItem, 100005L);
                        break;
                    case "background":
                        if (service != null) {
                            // Collapsing the status bar needs the service context, so it is
                            // skipped when there is none.
                            NotificationUtils.collapseStatusBar(service);
                        }
                        break;
                }
            }

            private void handleBackgroundClick(PlayItem currentItem) {
                if (notificationStateCallback == null || currentItem == null) {
                    return;
                }
                // The live position is saved into the item so the receiver of the wrapper can
                // continue from it.
                currentItem.currentPosition = getCurrentPosition();
                // The wrapper carries the whole playlist, the current config and insert position
                // 2, and is handed over with the service, which may be null.
                PlayItemWrapper wrapper = new PlayItemWrapper.Builder()
                        .setAudioConfig(playlistManager.getAudioConfig())
                        .setInsertPosition(2)
                        .setPlayItemList(playlistManager.getPlaylistItems())
                        .setPlayItem(currentItem)
                        .build();
                notificationStateCallback.onClickContent(service, wrapper);
            }
        };
    }

    private void handleAudioFocusLoss() {
        Logger.i(TAG, " handleAudioFocusLoss ");
        // Clearing playActive makes later pauses skip the notification; the service is stopped and
        // its foreground notification removed.
        playActive = false;
        if (service != null) {
            MediaTracker.reportAudioLogs(" handleAudioFocusLoss 隐藏通知栏");
            service.stopForeground(true);
            service.stopSelf();
        }
    }

    @Override
    public PlaylistManager getPlayerInnerPlaylistManager() {
        return playlistManager;
    }

    // insert positions 3 and 4 only update the playlist and do not start playback
    private boolean isInsertPlay(PlayItemWrapper wrapper) {
        // Returns true for positions 3 or 4 only.
        return wrapper != null && wrapper.insertPosition == 3 || wrapper.insertPosition == 4;
    }

    private void notifyInfoCode(PlayItem playItem, long code) {
        // Sends the code with no extras.
        dispatchInfo(playItem, code, null);
    }

    private void dispatchInfo(PlayItem item, long msg, Bundle extra) {
        // With no listener registered, for example after release, info is silently dropped.
        if (infoCallback != null) {
            infoCallback.onInfo(item, msg, extra);
        }
    }

    @Override
    public String getSdkName() {
        return corePlayer.getSdkName();
    }

    @Override
    public String getSdkVersion() {
        return corePlayer.getSdkVersion();
    }
}
