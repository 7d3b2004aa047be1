/*
 * Video widget whose player-view work is delegated to an ImmersiveVrPlayerViewHelper created in
 * the constructor. Binding passes only the video provider to the helper, and layout reset and
 * destroy are forwarded to it. The construction-time vrFlag is handed to each control view it
 * generates, and cover layout reset does nothing.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.bailing.util.ImmersiveBasePlayerManager;
import com.alibaba.android.uc.business.bailing.util.ImmersiveVideoPlayerManager;
import com.alibaba.android.uc.business.bailing.util.ImmersiveVrPlayerViewHelper;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.video.interfaces.IVideoProvider;

/**
 * 视频Widget类
 */
public class ImmersiveVrPlayerWidget extends ImmersiveBasePlayerWidget {

    private ImmersiveVrPlayerViewHelper vrPlayerViewHelper ;
    /**
     * Fixed at construction and only forwarded to ImmersiveVrVideoControlView.
     */
    private boolean vrFlag = false;

    public ImmersiveVrPlayerWidget(@NonNull Context context, boolean vrFlag) {
        super(context);
        this.vrFlag = vrFlag;
        vrPlayerViewHelper = new ImmersiveVrPlayerViewHelper();
    }

    @Override
    public void bindVideoPlayerViewHelper(Article article, IVideoProvider videoProvider) {
        // The article is ignored; only the provider reaches the helper.
        vrPlayerViewHelper.setVideoProvider(videoProvider);
    }

    @Override
    protected ImmersiveBasePlayerManager buildPlayerManager() {
        return new ImmersiveVideoPlayerManager();
    }
    @Override
    public void destroyVideoView() {
        if(vrPlayerViewHelper != null){
            // Destruction is forwarded to the helper only, with no call to the parent.
            vrPlayerViewHelper.destroy();
        }
    }

    @Override
    public ImmersiveBaseVideoControlView generateCustomView(Context context, IVideoProvider videoProvider,
            IObserver observer) {
        return new ImmersiveVrVideoControlView(context, videoProvider, observer, vrFlag);
    }

    @Override
    public void resetPlayerCoverLayout(boolean oritationLandScape) {
        // vr 视频不需要
    }

    @Override
    public void resetPlayerViewLayout(boolean oritationLandScape) {
        if(vrPlayerViewHelper != null){
            // The orientation argument is ignored; the helper recomputes the layout on its own.
            vrPlayerViewHelper.resetPlayerViewLayout();
        }
    }



}
