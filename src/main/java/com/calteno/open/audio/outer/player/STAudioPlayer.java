/*
 * Routes every event for the one shared audio player through onInfo, optionally under the instance
 * lock, into dispatchInfo. dispatchInfo applies local side effects first, then forwards the event
 * to the current info wrapper, and last to the state handler that fans it out to listeners. For
 * article and music items, a self-rescheduling one-second task on the main thread re-emits event
 * 1000012 so the current item's position stays fresh. Other event codes flush or cancel that task.
 * play records the current item, notifies the handler and drops a wrapper of another business
 * before handing off to the base player.
 */
package com.calteno.open.audio.outer.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.audio.R;
import com.calteno.open.audio.interfaces.IAudioInfoWrapper;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.audio.outer.listener.AudioPlayInfoHandler;
import com.calteno.open.audio.outer.listener.IPlayStateListener;
import com.calteno.open.audio.util.AudioAguaContants;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 音频播放器
 */
public class STAudioPlayer extends AbstractAudioPlayer {
    //当前播放的业务
    private Business business;
    //当前播放的内容
    private PlayItem currentItem;
    //音视频进度监听包装类
    private IAudioInfoWrapper audioInfoWrapper;
    //AudioPlayInfoHandler核心能力：状态管理，状态监听派发
    private AudioPlayInfoHandler playInfoHandler;
    //延迟记录播放进度
    private volatile boolean delayPending = false;
    private Handler mainHandler;
    /**
     * Each tick emits 1000012 for currentItem, which for article or music items copies the player
     * position into it. It then clears every pending message on mainHandler and re-posts itself
     * only while delayPending is still true, so it repeats about once a second.
     */
    private Runnable delayedTask = new Runnable() {
        @Override
        public void run() {
            onInfo(currentItem, 1000012L, null);
            mainHandler.removeCallbacksAndMessages(null);
            if (delayPending) {
                scheduleDelayedTask();
            }
        }
    };

    STAudioPlayer() {
        mainHandler = new Handler(Looper.getMainLooper());
        playInfoHandler = new AudioPlayInfoHandler(this);
    }

    /**
     * 根据事件码维护当前播放内容与进度定时任务（仅文章和音乐业务）
     */
    private void handlePlayEvent(PlayItem playItem, int code) {
        // Null items and any business other than ARTICLE or MUSIC skip all tracking, so no ticker
        // is ever started for them.
        if (!isSupportedItem(playItem)) {
            return;
        }
        switch (code) {
            case 100000:
                // A dictionary switch in the audio namespace, defaulting to true, decides whether
                // 100000 replaces currentItem.
                boolean shouldSync = AguaEntry.getInstance().getDictValue(AudioAguaContants.AUDIO_NAME_SPACE,
                        "sync_current_play_item", Boolean.TRUE).booleanValue();
                if (shouldSync) {
                    currentItem = playItem;
                }
                break;
            case 100002:
                scheduleDelayedTask();
                break;
            case 100003:
            // These two codes emit one last progress event if a tick was pending, then cancel the
            // ticker; the three codes below only cancel it, with no final event.
            case 1000010:
                flushDelayedTask(true);
                break;
            case 100005:
            case 100009:
            case 1000011:
                flushDelayedTask(false);
                break;
            case 1000012:
                // Runs on each ticker event, so the item carries the latest position the player
                // reports.
                playItem.currentPosition = getCurrentPosition();
        }
    }

    /**
     * 如果播放的业务类型发生改变，则不使用之前的 wrapper
     */
    private void releaseStaleInfoWrapper(PlayItemWrapper playItemWrapper) {
        if ( null != playItemWrapper.playItem && audioInfoWrapper != null) {
            // Compares by reference. For example, playing a MUSIC item while the wrapper reports
            // ARTICLE releases and nulls the wrapper, so it receives none of the new item's
            // events.
            if (playItemWrapper.playItem.business != audioInfoWrapper.getBusiness()) {
                audioInfoWrapper.release();
                audioInfoWrapper = null;
            }
        }
    }

    /**
     * 进度/状态/错误信号处理
     * 流程：
     *  a、本地状态处理
     *  b、通知wrapper
     *  c、状态变化进行通知派发
     */
    private void dispatchInfo(PlayItem item, long eventId, Bundle bundle) {
        // 1000012 fires every second while ticking, so it is kept out of the debug log.
        if (eventId != 1000012L) {
            Logger.d("AbstractAudioPlayer", "onInfo:" + (item == null ? "null" : item.business) + "|" + eventId);
        }

        // Local effects run first: unBind on 100005 and the error toast on 100009 happen before
        // the wrapper or listeners hear of the event.
        switch ((int) eventId) {
            case 100005:
                unBind();
                break;
            case 100009:
                showErrorToast(bundle);
                break;
        }

        handlePlayEvent(item, (int) eventId);

        if (audioInfoWrapper != null) {
            audioInfoWrapper.onInfo(item, eventId, bundle);
        }

        // The state handler is told last, after currentItem and the ticker have been updated.
        playInfoHandler.onInfo(item, eventId, bundle);
    }

    private void showErrorToast(Bundle bundle) {
        // -203 and -202 get their own messages; any other code falls back to a generic retry
        // message.
        int code = bundle.getInt("code");
        String errorTips;
        switch (code) {
            case -203:
                errorTips = ResHelper.getString(R.string.st_feeds_station_has_gone_offline_toast_tips);
                break;
            case -202:
                errorTips = ResHelper.getString(R.string.st_feeds_network_invalidate_check_toast_tips);
                break;
            default:
                errorTips = ResHelper.getString(R.string.st_feeds_audio_player_error_retry_tips);
                break;
        }
        ToastManager.getInstance().showToast(errorTips, 1);
    }

    private boolean isSupportedItem(PlayItem playItem) {
        if (playItem == null) {
            return false;
        }
        return playItem.business == Business.ARTICLE || playItem.business == Business.MUSIC;
    }

    private void releaseInfoWrapper() {
        if (audioInfoWrapper != null) {
            audioInfoWrapper.release();
            audioInfoWrapper = null;
        }
    }

    /**
     * 延迟1秒
     */
    private void scheduleDelayedTask() {
        // The flag is set before posting so the task, when it runs, knows to post itself again.
        delayPending = true;
        mainHandler.postDelayed(delayedTask, 1000);
    }

    /**
     * 取消延迟任务
     *
     * @param shouldFeedAI 是否发送进度回调
     */
    private void flushDelayedTask(boolean shouldFeedAI) {
        // A final progress event goes out only when a tick was pending and the caller asks for it;
        // it passes through onInfo, the same path as a normal tick.
        if (delayPending && shouldFeedAI) {
            onInfo(currentItem, 1000012L, null);
            delayPending = false;
        }
        // Clears every callback and message on the main-thread handler, not only delayedTask.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /*********************************下列为接口的继承********************************************/
    @Override
    public void changeScene(int scene) {
        if (audioInfoWrapper != null) {
            audioInfoWrapper.sceneChange(scene);
        }
    }

    @Override
    public IAudioInfoWrapper getAudioInfoWrapper() {
        return audioInfoWrapper;
    }

    @Override
    public Business getBusiness() {
        return business;
    }

    @Override
    protected void onDisconnected() {
        super.onDisconnected();
        Logger.i("AbstractAudioPlayer", "onDisconnected");
        // Going to UNKNOWN emits 88888 through setBusiness if an item is current.
        setBusiness(Business.UNKNOWN);
    }

    @Override
    public void onInfo(PlayItem item, long eventId, Bundle bundle) {
        // A second switch, also defaulting to true, decides whether dispatch is serialized on this
        // instance; release is synchronized on the same monitor.
        boolean synced = AguaEntry.getInstance().getDictValue(AudioAguaContants.AUDIO_NAME_SPACE,
                "use_synchronized", Boolean.TRUE).booleanValue();
        if (synced) {
            synchronized (this) {
                dispatchInfo(item, eventId, bundle);
            }
        } else {
            dispatchInfo(item, eventId, bundle);
        }
    }

    @Override
    public void play(PlayItemWrapper wrapper) {
        currentItem = wrapper.playItem;
        playInfoHandler.onNewPlay(wrapper);
        //插入位置为 3 或 4 时不派发 99999 事件
        if (wrapper.insertPosition != 4 && wrapper.insertPosition != 3) {
            // Sent straight to the state handler rather than through onInfo, so neither the
            // wrapper nor the local tracking sees 99999.
            playInfoHandler.onInfo(wrapper.playItem, 99999L, null);
        }
        // Checked before super.play so a wrapper from another business doesn't receive the new
        // item's events.
        releaseStaleInfoWrapper(wrapper);
        super.play(wrapper);
    }

    @Override
    public void registerStateListener(IPlayStateListener listener) {
        playInfoHandler.registerStateListener(listener);
    }

    @Override
    public synchronized void release() {
        // Sends 100005 through the normal path, which unbinds and cancels the ticker, before
        // business is reset.
        onInfo(currentItem, 100005L, null);
        setBusiness(Business.UNKNOWN);
    }

    @Override
    public void removeFromPlayList(PlayItemWrapper wrapper) {
        playInfoHandler.onRemoveFromPlayList(wrapper);
    }

    @Override
    public void setAudioInfoWrapper(IAudioInfoWrapper wrapper) {
        // The same instance is ignored; any different one, null included, first releases the old
        // wrapper.
        if (this.audioInfoWrapper != wrapper) {
            releaseInfoWrapper();
            this.audioInfoWrapper = wrapper;
        }
    }

    @Override
    public void setBusiness(Business business) {
        // A change of business while an item is current emits 88888 for that item before the field
        // changes; setting the same value sends nothing.
        if (business != this.business) {
            if (currentItem != null) {
                onInfo(currentItem, 88888L, null);
            }
        }
        this.business = business;
    }

    @Override
    public void unRegisterStateListener(IPlayStateListener listener) {
        playInfoHandler.unRegisterStateListener(listener);
    }
}
