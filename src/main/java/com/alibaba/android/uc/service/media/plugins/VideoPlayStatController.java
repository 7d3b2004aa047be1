/*
 * Turns player callbacks into statistics calls on a ListenVideoStatManager. The constructor runs
 * register(), which subscribes five listeners on mPlayerEnv's PlayerCallBack, an environment
 * reference taken from AbstractFunctionController. Each listener is created lazily by its getter
 * and cached, so register() and unRegister() pass the same instances. Each listener forwards to
 * statManager, or does nothing while it is null. release() unsubscribes all five before handing
 * off to the base release.
 */
package com.alibaba.android.uc.service.media.plugins;

import android.content.Context;

import com.alibaba.android.uc.service.media.stat.ListenVideoStatManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.controller.function.AbstractFunctionController;
import com.calteno.open.video.interfaces.IVideoEnv;

public class VideoPlayStatController extends AbstractFunctionController {
    private static transient IpChange $ipChange;
    /**
     * Stays null when the constructor gets a null env; every listener checks it before reporting.
     */
    private ListenVideoStatManager statManager;
    public VideoPlayStatController(Context context, IVideoView videoView, IVideoEnv env) {
        super(context, videoView, env);
        // Listeners are subscribed before statManager exists, so any callback delivered during
        // this gap finds it null and is dropped.
        register();
        if (statManager == null && env != null) {
            // The stat manager is built from the env's media source, and only when env is
            // non-null.
            statManager = new ListenVideoStatManager(env.getMediaSource_2());
        }
    }
    /**
     * Cached so that the getter returns one instance for both registration and removal.
     */
    private PlayerCallBack.ErrorListener errorListener;
    private PlayerCallBack.ErrorListener getErrorListener() {
        // When support reports a replacement, the getter's result comes from ipc$dispatch instead.
        // Each anonymous listener carries its own $ipChange field for the same check.
        if(!AndroidInstantRuntime.support($ipChange,"96681")){
            if (errorListener == null) {
                errorListener = new PlayerCallBack.ErrorListener() {
                    private static transient IpChange $ipChange;
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if(!AndroidInstantRuntime.support($ipChange,"96676")){
                            if (statManager != null) {
                                statManager.reportError(errorCode);
                            }
                        }else{
                            $ipChange.ipc$dispatch("96676",new Object[]{this,new Integer(errorCode),errorMsg});
                        }
                    }
                };
            }
            return errorListener;
        }else{
            return (PlayerCallBack.ErrorListener) $ipChange.ipc$dispatch("96681",new Object[]{this});
        }

    }
    /**
     * Single cached instance that handles both form changes and replays.
     */
    private PlayerCallBack.ListenerVideoNotifyListener listenVideoNotifyListener;
    private PlayerCallBack.ListenerVideoNotifyListener getListenVideoNotifyListener(){
        if(!AndroidInstantRuntime.support($ipChange,"96682")){
            if (listenVideoNotifyListener == null) {
                listenVideoNotifyListener = new PlayerCallBack.ListenerVideoNotifyListener() {
                    private static transient IpChange $ipChange;
                    @Override
                    public void notifyPlayerFormChange(PlayerStateData.BizExpandStatus oldForm, PlayerStateData.BizExpandStatus newForm) {
                        if(!AndroidInstantRuntime.support($ipChange,"96677")){
                            if (statManager != null) {
                                statManager.reportFormChange(oldForm,newForm);
                            }
                        }else{
                            $ipChange.ipc$dispatch("96677",new Object[]{this,oldForm,newForm});
                        }
                    }
                    @Override
                    public void notifyReplay() {
                        if(!AndroidInstantRuntime.support($ipChange,"96678")){
                            if (statManager != null) {
                                statManager.reportReplay();
                            }
                        }else{
                            $ipChange.ipc$dispatch("96678",new Object[]{this});
                        }
                    }
                };
            }
            return listenVideoNotifyListener;
        }else{
            return (PlayerCallBack.ListenerVideoNotifyListener)$ipChange.ipc$dispatch("96682",new Object[]{this});
        }

    }
    /**
     * Cached like the other listeners; it reports each loading flag as it arrives.
     */
    private PlayerCallBack.LoadingListener loadingListener;
    private PlayerCallBack.LoadingListener getLoadingListener() {
        if(!AndroidInstantRuntime.support($ipChange,"96683")){
            if (loadingListener == null) {
                loadingListener = new PlayerCallBack.LoadingListener() {
                    private static transient IpChange $ipChange;
                    @Override
                    public void notifyLoadingChanged(boolean isLoading) {
                        if(!AndroidInstantRuntime.support($ipChange,"96679")){
                            if (statManager != null) {
                                statManager.reportLoading(isLoading);
                            }
                        }else{
                            $ipChange.ipc$dispatch("96679",new Object[]{this,new Boolean(isLoading)});
                        }
                    }
                };
            }
            return loadingListener;
        }else{
            return (PlayerCallBack.LoadingListener)$ipChange.ipc$dispatch("96683",new Object[]{this});
        }

    }
    private PlayerCallBack.PlayStateChangedListener playStateChangedListener;
    /**
     * This listener is the only one that filters events before reporting.
     */
    private PlayerCallBack.PlayStateChangedListener getPlayStateChangedListener() {
        if(!AndroidInstantRuntime.support($ipChange,"96684")){
            if (playStateChangedListener == null) {
                playStateChangedListener = new PlayerCallBack.PlayStateChangedListener() {
                    private static transient IpChange $ipChange;
                    @Override
                    public void notifyPlayStateChanged(PlayerStateData.PlayStatus oldState, PlayerStateData.PlayStatus newState){
                        if(!AndroidInstantRuntime.support($ipChange,"96675")){
                            if (statManager == null) {
                                return;
                            }
                            // Unknown as the old state marks a player that reaches Playing,
                            // Paused, Error or Completed without a known prior state, which is
                            // reported as a reuse.
                            if (oldState == PlayerStateData.PlayStatus.Unknown &&
                                    (newState == PlayerStateData.PlayStatus.Playing ||
                                            newState == PlayerStateData.PlayStatus.Paused ||
                                            newState == PlayerStateData.PlayStatus.Error ||
                                            newState == PlayerStateData.PlayStatus.Completed)) {
                                statManager.reportReusePlay();
                            }
                            // Transitions out of Unknown never reach reportPlayStat, whether or
                            // not a reuse was reported above.
                            if (oldState == PlayerStateData.PlayStatus.Unknown) {
                                return;
                            }
                            statManager.reportPlayStat(oldState,newState);
                        }else{
                            $ipChange.ipc$dispatch("96675",new Object[]{this,oldState,newState});
                        }
                    }
                };
            }
            return playStateChangedListener;
        }else{
            return (PlayerCallBack.PlayStateChangedListener)$ipChange.ipc$dispatch("96684",new Object[]{this});
        }

    }
    private PlayerCallBack.PlayerRateChangeListener playerRateChangeListener;
    /**
     * The playback rate is passed to reportSpeedChange exactly as received.
     */
    private PlayerCallBack.PlayerRateChangeListener getPlayerRateListener() {
        if(!AndroidInstantRuntime.support($ipChange,"96685")){
            if (playerRateChangeListener == null) {
                playerRateChangeListener = new PlayerCallBack.PlayerRateChangeListener() {
                    private static transient IpChange $ipChange;
                    @Override
                    public void notifyPlayerRateChange(float rate) {
                        if(!AndroidInstantRuntime.support($ipChange,"96680")){
                            if (statManager != null) {
                                statManager.reportSpeedChange(rate);
                            }
                        }else{
                            $ipChange.ipc$dispatch("96680",new Object[]{this,new Float(rate)});
                        }
                    }
                };
            }
            return playerRateChangeListener;
        }else{
            return (PlayerCallBack.PlayerRateChangeListener)$ipChange.ipc$dispatch("96685",new Object[]{this});
        }

    }
    @Override
    public boolean interrupted(int customIndex) {
        if(!AndroidInstantRuntime.support($ipChange,"96686")){
            return false;
        }else{
            return (boolean)$ipChange.ipc$dispatch("96686",new Object[]{this,new Integer(customIndex)});
        }
    }
    @Override
    public void notifyStateChanged(Class<? extends IState> stateInterface, IState oldState, IState newState) {
        if(AndroidInstantRuntime.support($ipChange,"96687")){
            $ipChange.ipc$dispatch("96687",new Object[]{this,stateInterface,oldState,newState});
        }
    }
    /**
     * Nothing is subscribed when mPlayerEnv is null, and statManager then never receives events.
     */
    private void register(){
        if(!AndroidInstantRuntime.support($ipChange,"96688")){
            if(mPlayerEnv != null){
                // Each listener is registered under its own interface class, through the getter so
                // the cached instance is the one stored.
                mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.PlayStateChangedListener.class,getPlayStateChangedListener());
                mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.ErrorListener.class,getErrorListener());
                mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.LoadingListener.class,getLoadingListener());
                mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.PlayerRateChangeListener.class,getPlayerRateListener());
                mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.ListenerVideoNotifyListener.class,getListenVideoNotifyListener());
            }
        }else{
            $ipChange.ipc$dispatch("96688",new Object[]{this});
        }

    }
    /**
     * Removal depends on the getters returning the instances stored at registration. If nothing
     * was ever registered, the getters still create listeners just to remove them.
     */
    private void unRegister(){
        if(!AndroidInstantRuntime.support($ipChange,"96690")){
            if(mPlayerEnv != null){
                mPlayerEnv.getPlayerCallBack().unRegisterListener(PlayerCallBack.PlayStateChangedListener.class,getPlayStateChangedListener());
                mPlayerEnv.getPlayerCallBack().unRegisterListener(PlayerCallBack.ErrorListener.class,getErrorListener());
                mPlayerEnv.getPlayerCallBack().unRegisterListener(PlayerCallBack.LoadingListener.class,getLoadingListener());
                mPlayerEnv.getPlayerCallBack().unRegisterListener(PlayerCallBack.PlayerRateChangeListener.class,getPlayerRateListener());
                mPlayerEnv.getPlayerCallBack().unRegisterListener(PlayerCallBack.ListenerVideoNotifyListener.class,getListenVideoNotifyListener());
            }
        }else{
            $ipChange.ipc$dispatch("96690",new Object[]{this});
        }
    }
    @Override
    public void release() {
        if(!AndroidInstantRuntime.support($ipChange,"96689")){
            unRegister();
            super.release();
        }else{
            $ipChange.ipc$dispatch("96689",new Object[]{this});
        }
    }
}
