/*
 * Builds a landscape immersive player that uses the paid control view and a paid player manager.
 * The manager is created once, lazily, and given a play interrupter that defers to the control
 * view's interruptPlay, so the paid view decides whether playback is interrupted. When the custom
 * view is not the paid type, the interrupter returns false. Reusing the player first runs the
 * parent's restore and then lets the paid view restore its own state.
 */
package com.alibaba.android.uc.business.bailing.widget.paid;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.bailing.util.ImmersiveBasePlayerManager;
import com.alibaba.android.uc.business.bailing.util.ImmersiveLandscapePlayerManager;
import com.alibaba.android.uc.business.bailing.util.ImmersivePayLandscapePlayerManager;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBaseVideoControlView;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveLandscapePlayerWidget;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.video.interfaces.IVideoProvider;

/**
 * 类描述：横视频付费播放器
 */
@SuppressLint("ViewConstructor")
public class ImmersivePayLandscapePlayerWidget extends ImmersiveLandscapePlayerWidget {

    /**
     * Works the same as the hook in the bottom bar: a patch registered for a method's id takes
     * over that method's call.
     */
    private static transient IpChange $ipChange;

    public ImmersivePayLandscapePlayerWidget(@NonNull Context context, boolean isAdverVideo) {
        super(context, isAdverVideo);
    }

    @Override
    public ImmersiveBaseVideoControlView generateCustomView(Context context, IVideoProvider provider, IObserver observer) {
        if (AndroidInstantRuntime.support($ipChange, "74025")) {
            return (ImmersiveBaseVideoControlView) $ipChange.ipc$dispatch("74025", new Object[]{this, context, provider, observer});
        }
        // The paid view returned here is what the interrupter and reusePlayerStart later recognise
        // by type; any other view type turns off both paid paths.
        return new ImmersivePayLandscapeVideoControlView(context, provider, observer);
    }

    @Override
    protected ImmersiveLandscapePlayerManager getPlayerManager() {
        if (AndroidInstantRuntime.support($ipChange, "74027")) {
            return (ImmersiveLandscapePlayerManager) $ipChange.ipc$dispatch("74027", new Object[]{this});
        }
        // Created only on the first request, so the interrupter is attached once and later calls
        // return the same manager.
        if (mPlayerManager == null) {
            mPlayerManager = new ImmersivePayLandscapePlayerManager();
            mPlayerManager.setPlayInterrupter(new ImmersiveBasePlayerManager.PlayInterrupter() {
                private static transient IpChange $ipChange;

                @Override
                public boolean interrupt(boolean isFromUser, int playState) {
                    if (AndroidInstantRuntime.support($ipChange, "74019")) {
                        return (Boolean) $ipChange.ipc$dispatch("74019", new Object[]{this, isFromUser, playState});
                    }
                    // Returns false when the custom view is not the paid control view; otherwise
                    // that view's interruptPlay decides, given the user flag and play state.
                    if (mCustomView == null || !(mCustomView instanceof ImmersivePayLandscapeVideoControlView)) {
                        return false;
                    }
                    return ((ImmersivePayLandscapeVideoControlView) mCustomView).interruptPlay(isFromUser, playState);
                }
            });
        }
        return mPlayerManager;
    }

    @Override
    public void play(boolean isFromUser, int playSource) {
        if (AndroidInstantRuntime.support($ipChange, "74029")) {
            $ipChange.ipc$dispatch("74029", new Object[]{this, isFromUser, playSource});
            return;
        }
        super.play(isFromUser, playSource);
    }

    @Override
    public void reusePlayerStart(boolean needRestoreState) {
        if (AndroidInstantRuntime.support($ipChange, "74031")) {
            $ipChange.ipc$dispatch("74031", new Object[]{this, needRestoreState});
            return;
        }
        // The parent restores first, so the paid view adjusts the state the parent leaves behind.
        super.reusePlayerStart(needRestoreState);
        if(mCustomView instanceof ImmersivePayLandscapeVideoControlView){
            ((ImmersivePayLandscapeVideoControlView) mCustomView).reusePlayerStart(needRestoreState);
        }
    }
}
