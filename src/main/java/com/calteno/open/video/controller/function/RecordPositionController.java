/*
 * Saves a video's playback position to the environment's data cache and restores it on the next
 * play. Entries are keyed by the media source's video id, or by the raw (non-proxy) video URL when
 * that id is empty. State changes and player callbacks drive it: pause, stop, error, an explicit
 * record request, action 5 and release save the position, completion deletes the entry, and
 * multi-screen stop, pause, destroy or disconnect save the position held in player data. On action
 * 0, interrupted starts an asynchronous cache read and returns true while it is pending; when the
 * read ends, fails or times out, it seeks to any stored position and starts the player.
 * progressHandled, progressObservable and mHisPosition carry this restore across calls until reset
 * clears them on Stopped.
 */
package com.calteno.open.video.controller.function;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IDataCache;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.videocache.PreloadManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 记录视频播放的进度
 */
public class RecordPositionController extends AbstractFunctionController implements PlayerCallBack.PlayerSeekToListener, PlayerCallBack.RecordPositionListener {

    /**
     * Emitted by the cache observable when the callback reports a key other than the one queried;
     * the subscriber then only marks the restore handled, without seeking or starting.
     */
    public static final int INVALID_PROGRESS = -1;
    /**
     * Seconds the cache read may take before the error path marks progress handled and starts the
     * player anyway, e.g. when the cache never calls back.
     */
    public static final int TIMEOUT = 2;
    private static final String logTag = RecordPositionController.class.getSimpleName();
    /**
     * Set by each save and by a successful cache read; tryRestoreProgress only seeks when it is
     * above zero and then clears it.
     */
    protected int mHisPosition = 0;//历史可播放位置
    /**
     * Non-null once a restore read has been started for the current play, so
     * restoreProgressFromCache subscribes at most once until reset clears it.
     */
    private Observable<Integer> progressObservable;
    /**
     * Set by notifyPlayerSeekTo and cleared on SeekEnd; while set, recordVideoProgress saves this
     * target instead of the player's current position.
     */
    private int seekToPosition = -1000;//当前seekTo位置，-1000 表示没有待处理的 seekTo
    /**
     * True once the restore attempt is over, or once playback reaches loading end, rendering
     * start, seek end, playing or paused; while false, interrupted(0) keeps attempting a restore.
     */
    private boolean progressHandled = false;

    public RecordPositionController(Context context, IVideoView mediaPlayerControl, IVideoEnv videoEnv) {
        super(context, mediaPlayerControl, videoEnv);
        // Listeners are added here; release removes the same set.
        register();
    }

    /**
     * Key for the cache entry: the media source's video id when present, otherwise the passed URL;
     * e.g. id "v1" gives "v1" for any URL, an empty id gives the URL itself.
     */
    private String resolveVideoKey(String videoUrl){
        if (mPlayerEnv != null && mPlayerEnv.getMediaSource_2() != null){
            String articleId = mPlayerEnv.getMediaSource_2().getVideoId();
            if (!TextUtils.isEmpty(articleId)){
                return articleId;
            }
        }
        return videoUrl;
    }

    /**
     * Restore and all state-driven saving require restore to be enabled on the media source and
     * the video not to be live.
     */
    private boolean canRestoreProgress() {
        return (mPlayerEnv != null && mPlayerEnv.getMediaSource_2() != null && mPlayerEnv.getMediaSource_2().isRestoreProgressEnabled()
                && !mPlayerEnv.getMediaSource_2().isLiveVideo());
    }

    /**
     * Saves the position from player data rather than from mPlayer, under resolveVideoKey. A finished
     * video (position equal to a positive duration) and a position of zero are not stored.
     */
    private void saveCurrentPosition() {
        if (mPlayer != null && mPlayerEnv != null) {
            int duration = mPlayerEnv.getPlayerData_2().getDuration();
            int position = mPlayerEnv.getPlayerData_2().getCurPosition();
            if (duration > 0 && duration == position) {
                return;
            }
            if (mPlayerEnv.getMediaSource_2() != null && mPlayerEnv.getMediaSource_2().isRestoreProgressEnabled() && position > 0) {
                String url = mPlayerEnv.getMediaSource_2().getVideoUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // Proxy URLs are mapped back to the raw URL so the fallback key matches the one
                // used by restore and removal.
                if (PreloadManager.getInstance().isProxyUrl(url)) {
                    url = PreloadManager.getInstance().getRawUrl(url);
                }
                if (mPlayerEnv.getDependentContext() != null && mPlayerEnv.getDependentContext().getDataCache() != null) {
                    mPlayerEnv.getDependentContext().getDataCache().saveIntData(resolveVideoKey(url), position);
                }
                mHisPosition = position;
                if (mIsDebug) {
                    Logger.d(logTag, "try to record progress url: " + url + " , position: " + position);
                }
            }
        }
    }

    /**
     * The same rules as saveCurrentPosition apply, and the entry is stored under resolveVideoKey.
     * Saving at the exact end is skipped so the next play starts from the beginning.
     */
    private void saveProgress(int position) {
        if (mPlayer == null) {
            return;
        }
        // Duration comes from the player here, while saveCurrentPosition reads it from player
        // data.
        int duration = mPlayer.getDuration();
        // Example: duration 60000 and position 60000 stores nothing; position 30000 is stored; a
        // duration of 0 skips this end check.
        if (duration > 0 && duration == position) {
            return;
        }
        if (mPlayerEnv != null && mPlayerEnv.getMediaSource_2() != null
                && mPlayerEnv.getMediaSource_2().isRestoreProgressEnabled() && position > 0) {
            String url = mPlayerEnv.getMediaSource_2().getVideoUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            boolean isProxy = PreloadManager.getInstance().isProxyUrl(url);
            if (isProxy) {
                url = PreloadManager.getInstance().getRawUrl(url);
            }
            String key = resolveVideoKey(url);
            if (mPlayerEnv.getDependentContext() != null && mPlayerEnv.getDependentContext().getDataCache() != null) {
                mPlayerEnv.getDependentContext().getDataCache().saveIntData(key, position);
            }
            // Keeps the saved value in memory as well; reset, removeProgress or a later restore
            // replaces it.
            mHisPosition = position;
            if (mIsDebug) {
                Logger.d(logTag, "try to record progress url: " + key + " , position: " + position);
            }
        }
    }

    /**
     * The read runs on the io scheduler, times out after TIMEOUT seconds, and its result is
     * handled on the main thread.
     */
    private void restoreProgressFromCache() {
        if (progressObservable == null) {
            progressObservable = getProgressFromDataCache();
            // With no key or no data cache there is nothing to wait for, so the restore is marked
            // done and interrupted returns false at once.
            if (progressObservable == null) {
                progressHandled = true;
                return;
            }
            progressObservable.subscribeOn(Schedulers.io())
                    .timeout(TIMEOUT, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) {
                            // Marks the restore done so any later interrupted(0) returns false
                            // instead of holding the action again.
                            progressHandled = true;
                            if (integer != INVALID_PROGRESS) {
                                if (mIsDebug) {
                                    Logger.d(logTag, "set progress value: " + integer);
                                }
                                // Example: a stored 42000 is kept here, tryRestoreProgress seeks
                                // to 42000 and clears it, then the player is started.
                                mHisPosition = integer;
                                tryRestoreProgress();
                                if (mPlayer != null) {
                                    mPlayer.start();
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // On timeout or any other error the player starts from where it is,
                            // without seeking.
                            progressHandled = true;
                            if (mPlayer != null) {
                                mPlayer.start();
                            }
                        }
                    });
        }
    }

    /**
     * Subscribes to play status, extended play status and both multi-screen states, plus the seek
     * and record-position callbacks.
     */
    private void register() {
        if (mPlayerEnv != null) {
            mPlayerEnv.getStateManager().registerListener(PlayerStateData.PlayStatus.class, this);
            mPlayerEnv.getStateManager().registerListener(PlayerStateData.PlayExtendStatus.class, this);
            mPlayerEnv.getStateManager().registerListener(PlayerExtendStateData.MultiScreenPlayStatus.class, this);
            mPlayerEnv.getStateManager().registerListener(PlayerExtendStateData.MultiScreenConnectStatus.class, this);
            mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.PlayerSeekToListener.class, this);
        }
        if (mPlayerEnv != null && mPlayerEnv.getPlayerCallBack() != null) {
            mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.RecordPositionListener.class, this);
        }
    }

    /**
     * Called on Stopped after the position is recorded, so the next play reads the cache again
     * from scratch.
     */
    private void reset() {
        progressHandled = false;
        mHisPosition = 0;
        progressObservable = null;
    }

    /**
     * Returns null when there is no media source, the key is empty or no data cache exists;
     * otherwise returns a cold observable whose subscription issues the cache query. It clears
     * mHisPosition before any read.
     */
    @Nullable
    protected Observable<Integer> getProgressFromDataCache() {
        if (mPlayerEnv != null && mPlayerEnv.getMediaSource_2() != null) {
            String url = mPlayerEnv.getMediaSource_2().getVideoUrl();
            boolean isProxy = PreloadManager.getInstance().isProxyUrl(url);
            if (isProxy) {
                url = PreloadManager.getInstance().getRawUrl(url);
            }
            String videoKey = resolveVideoKey(url);
            mHisPosition = 0;
            if (StringUtil.isNotEmpty(videoKey)) {
                if (mPlayerEnv.getDependentContext() != null && mPlayerEnv.getDependentContext().getDataCache() != null) {
                    return Observable.create(new ObservableOnSubscribe<Integer>() {
                        @Override
                        public void subscribe(@NonNull final ObservableEmitter<Integer> emitter) {
                            // The environment is checked again at subscription, which runs later
                            // on the io thread; if the cache is gone, no value is emitted and the
                            // timeout ends the read.
                            if (mPlayerEnv != null && mPlayerEnv.getDependentContext() != null && mPlayerEnv.getDependentContext().getDataCache() != null) {
                                mPlayerEnv.getDependentContext().getDataCache().queryIntData(videoKey, new IDataCache.DataCacheCallback<Integer>() {
                                    @Override
                                    public void onDataReceived(String url, Integer value) {
                                        // A reply for another key yields INVALID_PROGRESS instead
                                        // of the stored value.
                                        if (TextUtils.equals(url, videoKey)) {
                                            emitter.onNext(value);
                                        } else {
                                            emitter.onNext(INVALID_PROGRESS);
                                        }
                                        emitter.onComplete();
                                        if (mIsDebug) {
                                            Logger.d(logTag, "get progress URL： " + url + ", and value: " + value);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }

        return null;
    }

    /**
     * Action 0 with a pending restore returns true while the read is in flight, and false when the
     * read could not start, e.g. with no data cache. Action 5 saves the current position and never
     * interrupts.
     */
    @Override
    public boolean interrupted(int action) {
        if (!progressHandled && action == 0 && canRestoreProgress()) {
            restoreProgressFromCache();
            return !progressHandled;
        }
        if (action == 5) {
            recordVideoProgress();
        }
        return false;
    }

    @Override
    public void notifyPlayerSeekTo(int playProgress) {
        // Remembered until SeekEnd so a save in between stores the seek target rather than the
        // pre-seek position.
        seekToPosition = playProgress;
    }

    @Override
    public void notifyStateChanged(Class<? extends IState> cls, IState previousState, IState newState) {
        if (!canRestoreProgress()) {
            return;
        }
        // Playback finished, so the entry is deleted and the next play starts at zero.
        if (newState == PlayerStateData.PlayStatus.Completed) {
            removeProgress();
        }
        if (newState == PlayerStateData.PlayExtendStatus.SeekEnd) {
            seekToPosition = -1000;
        }
        // After any of these states, no restore is attempted for this play.
        if (newState == PlayerStateData.PlayExtendStatus.LoadingEnd || newState == PlayerStateData.PlayExtendStatus.SeekEnd
                || newState == PlayerStateData.PlayExtendStatus.RenderingStart) {
            progressHandled = true;
        }
        if (newState == PlayerStateData.PlayStatus.Playing || newState == PlayerStateData.PlayStatus.Paused) {
            progressHandled = true;
        }
        // Paused is marked handled above and then records; Stopped records first and then resets,
        // so the value is written before the in-memory state is cleared.
        if (newState == PlayerStateData.PlayStatus.Error || newState == PlayerStateData.PlayStatus.Stopped || newState == PlayerStateData.PlayStatus.Paused) {
            recordVideoProgress();
            if (newState == PlayerStateData.PlayStatus.Stopped) {
                reset();
            }
        }
        // Multi-screen events save from player data through saveCurrentPosition instead of the
        // local player position.
        if (newState == PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenStop
                || newState == PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy
                || newState == PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenPause
                || newState == PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected) {
            saveCurrentPosition();
        }
    }

    @Override
    public void notifyTry2RecordPosition() {
        recordVideoProgress();
    }

    /**
     * Example: after notifyPlayerSeekTo(90000) and before SeekEnd, 90000 is saved even if the
     * player still reports 30000.
     */
    protected void recordVideoProgress() {
        if (mPlayer == null) {
            return;
        }
        int position;
        if (seekToPosition != -1000) {
            position = seekToPosition;
        } else {
            position = mPlayer.getCurrentPosition();
        }
        saveProgress(position);
    }

    @Override
    public void release() {
        // Records only when play status is not Idle, then removes every listener added by register
        // before the base release.
        if (mPlayerEnv != null && mPlayerEnv.getStateManager() != null && mPlayerEnv.getStateManager().getState(PlayerStateData.PlayStatus.class) != PlayerStateData.PlayStatus.Idle) {
            recordVideoProgress();
        }
        if (mPlayerEnv != null) {
            mPlayerEnv.getStateManager().unRegisterListener(PlayerStateData.PlayStatus.class, this);
            mPlayerEnv.getStateManager().unRegisterListener(PlayerStateData.PlayExtendStatus.class, this);
            mPlayerEnv.getStateManager().unRegisterListener(PlayerExtendStateData.MultiScreenPlayStatus.class, this);
            mPlayerEnv.getStateManager().unRegisterListener(PlayerExtendStateData.MultiScreenConnectStatus.class, this);
        }
        if (mPlayerEnv != null && mPlayerEnv.getPlayerCallBack() != null) {
            mPlayerEnv.getPlayerCallBack().unRegisterListener(PlayerCallBack.PlayerSeekToListener.class, this);
            mPlayerEnv.getPlayerCallBack().unRegisterListener(PlayerCallBack.RecordPositionListener.class, this);
        }
        super.release();
    }

    /**
     * Clears both the in-memory position and the stored entry, under the same key that saves use.
     */
    protected void removeProgress() {
        if (mPlayerEnv != null && mPlayerEnv.getMediaSource_2() != null) {
            mHisPosition = 0;
            String url = mPlayerEnv.getMediaSource_2().getVideoUrl();
            if (PreloadManager.getInstance().isProxyUrl(url)) {
                url = PreloadManager.getInstance().getRawUrl(url);
            }
            String key = resolveVideoKey(url);
            if (mPlayerEnv.getDependentContext() != null && mPlayerEnv.getDependentContext().getDataCache() != null) {
                mPlayerEnv.getDependentContext().getDataCache().removeData(key);
            }
            if (mIsDebug) {
                Logger.d(logTag, "remove progress URL： " + key);
            }
        }
    }

    /**
     * Seeks only once, because mHisPosition is cleared after seeking and a second call then does
     * nothing.
     */
    protected void tryRestoreProgress() {
        if (mPlayer != null && mHisPosition > 0) {
            mPlayer.seekTo(mHisPosition);
            if (mIsDebug) {
                Logger.d(logTag, "try to restore progress " + mHisPosition);
            }
            mHisPosition = 0;
        }
    }

}
