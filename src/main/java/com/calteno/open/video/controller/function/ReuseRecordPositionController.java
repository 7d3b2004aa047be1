/*
 * Adds two behaviours to the base position recording. While the player is playing, a timer calls
 * recordVideoProgress every 3 seconds. When playback goes from Paused to Playing, the player seeks
 * back to the cached position. The base class handles each state change first, and then this class
 * starts or stops its timer; on release, the base class cleans up before the timer is disposed.
 * The constructor starts the timer if the player is already playing.
 */
package com.calteno.open.video.controller.function;

import android.content.Context;

import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.interfaces.IVideoEnv;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 支持播放器复用时：播放中定时记录进度，暂停后恢复播放时seek到记录位置。
 */
public class ReuseRecordPositionController extends RecordPositionController {

    /**
     * Holds the last observable returned by getProgressFromDataCache; it is replaced on every
     * resume from Paused.
     */
    private Observable<Integer> progressObservable2;
    private Disposable recordDisposable;

    private void stopRecordTimer(){
        if (recordDisposable != null && !recordDisposable.isDisposed()) {
            recordDisposable.dispose();
        }
    }

    private void startRecordTimer(){
        // Disposing first keeps a single timer. The first record comes 3 s after start, so a
        // playing span shorter than that records nothing from this timer.
        stopRecordTimer();
        recordDisposable = (Observable.interval(3, TimeUnit.SECONDS, Schedulers.io())).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) {
                        recordVideoProgress();
                    }});
    }

    private void seekToRecordedPosition() {
        progressObservable2 = getProgressFromDataCache();
        // A null observable means there is nothing to read, and the player is left as it is.
        if (progressObservable2 == null) {
            return;
        }
        // The cache is read on an io thread and must emit within 2 s. A value of -1 or a null
        // player leads to no seek. If the observable completes without an item, neither callback
        // runs.
        progressObservable2.subscribeOn(Schedulers.io())
                .timeout(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer progress) {
                        if (progress != -1 && null != mPlayer) {
                            mPlayer.seekTo(progress);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // timed out or failed: resume playback without seeking
                        if (null != mPlayer) {
                            mPlayer.start();
                        }
                    }
                });
    }

    @Override
    public void notifyStateChanged(Class<? extends IState> clazz, IState oldState, IState newState) {
        super.notifyStateChanged(clazz, oldState, newState);
        if (newState == PlayerStateData.PlayStatus.Playing) {
            if (oldState == PlayerStateData.PlayStatus.Paused) {
                // 先暂停后播放，seek到上次记录位置
                seekToRecordedPosition();
            }
            // The timer restarts on every Playing state, including right after a seek-back, so the
            // 3 s interval counts from the latest start.
            startRecordTimer();
        }

        // Only these three states stop the timer; Completed and any other state leave it running.
        if (newState == PlayerStateData.PlayStatus.Error ||
                newState == PlayerStateData.PlayStatus.Stopped ||
                newState == PlayerStateData.PlayStatus.Paused) {
            stopRecordTimer();
        }
    }

    @Override
    public void release() {
        super.release();
        stopRecordTimer();
    }

    public ReuseRecordPositionController(Context context, IVideoView player, IVideoEnv playerEnv) {
        super(context, player, playerEnv);

        if(null != player && player.isPlaying()){
            startRecordTimer();
        }
    }
}
