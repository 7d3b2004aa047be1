/*
 * Polls the player's current position every 200 ms and writes it into the environment's video
 * player data. State changes from the environment's state manager drive the poll: Playing, SeekEnd
 * and Completed start it, while Seeking, Paused, Stopped, Error, Unknown and a
 * MultiScreenConnected state stop it. The constructor registers for state changes and starts
 * polling at once if the player is already playing. Release stops polling and unregisters.
 * positionDisposable and reusingPosition are shared between the start and stop helpers and the
 * poll callback.
 */
package com.calteno.open.video.controller.function;

import android.content.Context;

import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoEnv;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ReusePlayerPositionNewController extends AbstractFunctionController {

    /**
     * Cleared by stopPosition and by the Completed case; a tick that sees it false writes the
     * position once more and then disposes its own poll.
     */
    private boolean reusingPosition = false;

    private void processMultiScreenStatus(Class<? extends IState> clazz, IState oldState,
                                          IState newState) {
        // Only the MultiScreenConnected value stops polling; any other value passed in has no
        // effect here.
        if (newState == PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenConnected) {
            stopPosition();
        }
    }

    private Disposable positionDisposable;

    private void startPosition() {
        // Disposing any earlier subscription first keeps at most one poll live. stopPosition also
        // clears the flag, which is why the flag is set only after this call.
        stopPosition();
        reusingPosition = true;
        startPositionPolling();
    }

    private void startPositionPolling(){
        // The interval ticks on an io thread and hops to the main thread before the player is
        // read; the first tick comes 200 ms after subscribing.
        positionDisposable = Observable.interval(200, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) {
                        if (mPlayer != null && mPlayerEnv != null) {
                            if (mIsDebug) {
                                Logger.d("position","position call back is duration : " + mPlayer.getDuration() + " , currentPosition : " + mPlayer.getCurrentPosition() + " object: " + mPlayer.hashCode());
                            }
                            mPlayerEnv.getVideoPlayerData().setPosition(mPlayer.getCurrentPosition());
                            // The poll ends itself after writing once the flag is cleared or the
                            // player is no longer playing. For example, after Completed the flag
                            // is already false, so the first tick records the final position and
                            // disposes.
                            if ((!reusingPosition || !mPlayer.isPlaying()) && !positionDisposable.isDisposed()) {
                                positionDisposable.dispose();
                            }
                        }
                    }
                });
    }

    private void processPlayExtendStatus(Class<? extends IState> clazz, IState oldState,
                                         IState newState) {
        // Seeking halts all writes until SeekEnd restarts the poll with the flag set again.
        if (newState == PlayerStateData.PlayExtendStatus.Seeking) {
            stopPosition();
        }
        if (newState == PlayerStateData.PlayExtendStatus.SeekEnd) {
            startPosition();
        }
    }

    private void processPlayStatus(Class<? extends IState> clazz, IState oldState,
                                   IState newState) {

        if (newState == PlayerStateData.PlayStatus.Completed) {
            // Starting the poll and then clearing the flag makes it one-shot: the single tick 200
            // ms later writes the last position and ends the poll.
            startPosition();
            reusingPosition = false;
        }
        if (newState == PlayerStateData.PlayStatus.Playing) {
            startPosition();
        }
        // Any of these four states disposes the poll and clears the flag.
        if (newState == PlayerStateData.PlayStatus.Error ||
                newState == PlayerStateData.PlayStatus.Stopped ||
                newState == PlayerStateData.PlayStatus.Paused ||
                newState == PlayerStateData.PlayStatus.Unknown) {
            stopPosition();
        }
    }

    private void register() {
        if (null == mPlayerEnv) {
            return;
        }
        // One listener covers four state classes. notifyStateChanged passes every change to all
        // three handlers, and each matches on the new state value alone.
        mPlayerEnv.getStateManager().registerListener(PlayerStateData.PlayStatus.class, this);
        mPlayerEnv.getStateManager().registerListener(
                PlayerStateData.PlayExtendStatus.class, this);
        mPlayerEnv.getStateManager().registerListener(
                PlayerExtendStateData.MultiScreenPlayStatus.class, this);
        mPlayerEnv.getStateManager().registerListener(
                PlayerExtendStateData.MultiScreenConnectStatus.class, this);
    }

    /**
     * Repeat calls are harmless: a null or already disposed subscription is left alone, and only
     * the flag is reset.
     */
    private void stopPosition() {
        reusingPosition = false;
        if (null != positionDisposable && !positionDisposable.isDisposed()) {
            positionDisposable.dispose();
        }
    }

    @Override
    public boolean interrupted(int eventCode) {
        return false;
    }

    @Override
    public void notifyStateChanged(Class<? extends IState> clazz, IState oldState,
                                   IState newState) {
        processPlayStatus(clazz, oldState, newState);
        processPlayExtendStatus(clazz, oldState, newState);
        processMultiScreenStatus(clazz, oldState, newState);
    }

    @Override
    public void release() {
        // Polling stops before the four listeners added in register are removed and before the
        // base class release runs.
        stopPosition();
        if (null != mPlayerEnv) {
            mPlayerEnv.getStateManager().unRegisterListener(PlayerStateData.PlayStatus.class, this);
            mPlayerEnv.getStateManager().unRegisterListener(PlayerStateData.PlayExtendStatus.class, this);
            mPlayerEnv.getStateManager().unRegisterListener(PlayerExtendStateData.MultiScreenPlayStatus.class, this);
            mPlayerEnv.getStateManager().unRegisterListener(PlayerExtendStateData.MultiScreenConnectStatus.class, this);
        }
        super.release();
    }

    public ReusePlayerPositionNewController(Context context, IVideoView player, IVideoEnv playerEnv) {
        super(context, player, playerEnv);
        // Registration happens first. A player that is already playing starts polling now instead
        // of waiting for the next Playing or SeekEnd state.
        register();

        if(null != player && player.isPlaying()){
            startPosition();
        }
    }
}
