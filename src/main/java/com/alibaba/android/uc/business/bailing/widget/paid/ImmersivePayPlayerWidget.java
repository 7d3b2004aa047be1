/*
 * Builds the paid variant of the immersive player widget. It supplies ImmersivePayVideoControlView
 * as the custom view and lazily creates a pay player manager whose play interrupter asks that view
 * whether to block. It also forwards player reuse to the view after the base handling.
 */
package com.alibaba.android.uc.business.bailing.widget.paid;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.bailing.util.ImmersiveBasePlayerManager;
import com.alibaba.android.uc.business.bailing.util.ImmersivePayVideoPlayerManager;
import com.alibaba.android.uc.business.bailing.util.ImmersiveVideoPlayerManager;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBaseVideoControlView;
import com.alibaba.android.uc.business.bailing.widget.ImmersivePlayerWidget;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.video.interfaces.IVideoProvider;

@SuppressLint("ViewConstructor")
public class ImmersivePayPlayerWidget extends ImmersivePlayerWidget {
    public ImmersivePayPlayerWidget(@NonNull Context context, boolean isFromSecondaryEntry) {
        super(context, isFromSecondaryEntry);
    }

    @Override
    public ImmersiveBaseVideoControlView generateCustomView(Context context, IVideoProvider videoProvider, IObserver observer) {
        return new ImmersivePayVideoControlView(context, videoProvider, observer, mIsFromSecondaryEntry);
    }

    @Override
    protected ImmersiveVideoPlayerManager getPlayerManager() {
        // The manager is created once, and the interrupter is attached only at creation; later
        // calls return the cached instance.
        if (mPlayerManager == null) {
            mPlayerManager = new ImmersivePayVideoPlayerManager();
            mPlayerManager.setPlayInterrupter(new ImmersiveBasePlayerManager.PlayInterrupter() {
                @Override
                public boolean interrupt(boolean isFirstIn, int auto) {
                    // The custom view is checked at the moment of each interrupt, not when the
                    // manager is created. If it is not the paid control view, playback is never
                    // interrupted.
                    if (mCustomView instanceof ImmersivePayVideoControlView) {
                        return ((ImmersivePayVideoControlView) mCustomView).interruptPlay(isFirstIn, auto);
                    }

                    return false;
                }
            });
        }

        return mPlayerManager;
    }

    @Override
    public void play(boolean isActiveCall, int playSource) {
        super.play(isActiveCall, playSource);
    }

    @Override
    public void reusePlayerStart(boolean isFullScreen) {
        // The base reuse runs first; the paid view then applies its overlay and seek-time state on
        // top.
        super.reusePlayerStart(isFullScreen);

        if (mCustomView instanceof ImmersivePayVideoControlView) {
            ((ImmersivePayVideoControlView) mCustomView).reusePlayerStart(isFullScreen);
        }
    }
}
