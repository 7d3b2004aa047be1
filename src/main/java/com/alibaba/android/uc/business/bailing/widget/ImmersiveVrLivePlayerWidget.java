/*
 * Live player widget variant that swaps in the VR live controller view, keeps the live player
 * manager, and never resets the player view on play. The controller gets the widget's scene and a
 * bottom padding chosen by that scene.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.bailing.util.ImmersiveBasePlayerManager;
import com.alibaba.android.uc.business.bailing.util.ImmersiveLivePlayerManager;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.video.interfaces.IVideoProvider;

public class ImmersiveVrLivePlayerWidget extends ImmersiveLivePlayerWidget {
    public ImmersiveVrLivePlayerWidget(@NonNull Context context) {
        super(context);
    }

    @Override
    protected ImmersiveBasePlayerManager buildPlayerManager() {
        return new ImmersiveLivePlayerManager();
    }

    @Override
    public ImmersiveBaseVideoControlView generateCustomView(Context context, IVideoProvider videoProvider,
            IObserver observer) {
        ImmersiveLiveVideoControlView immersiveLiveVideoControlView = new ImmersiveVrLiveControllerView(context, videoProvider, observer);
        immersiveLiveVideoControlView.setVideoCardScene(mScene);
        // Scene "2" gets no bottom padding; every other scene gets 18 dp converted to pixels.
        switch (mScene) {
            case "2":
                immersiveLiveVideoControlView.setPlayerInfoBottomContainerBottomPadding(0);
                break;
            default:
                immersiveLiveVideoControlView.setPlayerInfoBottomContainerBottomPadding(DisplayUtil.dip2px(18));
                break;
        }
        return immersiveLiveVideoControlView;
    }


    @Override
    protected boolean needResetPlayerViewWhenPlay() {
        // Returning false tells the base widget to keep the existing player view when playback
        // starts.
        return false;
    }
}
