/*
 * Pauses playback when the app moves to the background and, if allowed, resumes it on return. The
 * constructor registers an AppStateListener with AppLifeCycleMonitor and release removes it. The
 * listener forwards to pauseOnBackground and resumePlayback, which share the wasPlaying flag.
 * interrupted never blocks the flow, and notifyStateChanged does nothing.
 */
package com.calteno.open.video.controller.function;

import android.content.Context;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.interfaces.IVideoEnv;

/**
 * 用于处理在播放中切换到后台的场景
 * 回到前台后在允许时恢复播放
 */
public class VideoBackGroundFunctionController extends AbstractFunctionController {
    private static transient IpChange $ipChange;
    /**
     * Fixed at construction. When it is false, the player stays paused after the app returns.
     */
    private boolean autoResumeEnabled;
    /**
     * Records whether playback was active when the app left the foreground. It gates a single
     * resume and is cleared once used.
     */
    private boolean wasPlaying;
    private AppStateListener appStateListener = new AppStateListener() {
        private static transient IpChange $ipChange;
        @Override
        public void onEnterBackground() {
            IpChange ipChange = $ipChange;
            if(AndroidInstantRuntime.support(ipChange,"34146")){
                ipChange.ipc$dispatch("34146",new Object[]{this});
                return;
            }
            pauseOnBackground();
        }

        @Override
        public void onEnterForeground() {
            IpChange ipChange = $ipChange;
            if(AndroidInstantRuntime.support(ipChange,"34149")){
                ipChange.ipc$dispatch("34149",new Object[]{this});
                return;
            }
            resumePlayback();
        }
    };

    public VideoBackGroundFunctionController(Context context, IVideoView player, IVideoEnv videoEnv,
                                             boolean autoResumeEnabled) {
        super(context, player, videoEnv);
        this.autoResumeEnabled = autoResumeEnabled;
        registerLifeCycleListener();
    }

    private void pauseOnBackground() {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34152")){
            ipChange.ipc$dispatch("34152",new Object[]{this});
            return;
        }
        if (mPlayer != null) {
            // The state is captured before pause changes it, so a video that was already paused is
            // not started on return.
            wasPlaying = mPlayer.isPlaying();
            mPlayer.pause();
        }
    }

    private void resumePlayback() {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34155")){
            ipChange.ipc$dispatch("34155",new Object[]{this});
            return;
        }
        // Example: playing, then background, then foreground with auto-resume on, calls start
        // once. A second foreground without another background does nothing because wasPlaying was
        // cleared.
        if (autoResumeEnabled && wasPlaying) {
            wasPlaying = false;
            if (mPlayer != null) {
                mPlayer.start();
            }
        }
    }

    @Override
    public boolean interrupted(int state) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34161")){
            return  (boolean) ipChange.ipc$dispatch("34161",new Object[]{this,state});
        }
        return false;
    }

    @Override
    public void notifyStateChanged(Class<? extends IState> className, IState oldState, IState newState) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34163")){
            ipChange.ipc$dispatch("34163",new Object[]{this,className, oldState, newState});
        }
    }

    private void registerLifeCycleListener() {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34158")){
            ipChange.ipc$dispatch("34158",new Object[]{this});
            return;
        }
        // This registration is undone only in release.
        AppLifeCycleMonitor.registerAppStateListener(appStateListener);
    }

    @Override
    public void release() {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"34198")){
            ipChange.ipc$dispatch("34198",new Object[]{this});
            return;
        }
        // Unregistering before the base release means later lifecycle events no longer reach pause
        // or start on this player.
        AppLifeCycleMonitor.unregisterAppStateListener(appStateListener);
        super.release();
    }
}
