/*
 * Turns on the clear-screen state of the window's current player when the event carries an
 * article. It walks from the player widget to the video provider, its environment and the state
 * manager, returning at the first null. Every path returns true, whether or not the state changed.
 * Being generic over the window type, it works for any AbstractImmersiveWindow.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBasePlayerWidget;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.mediacore.interfaces.IPlayerEnv;
import com.calteno.open.mediacore.interfaces.IStateManager;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoProvider;

/**
 * 处理播放器清屏
 */
public class HandleClearScreenStrategy<V extends ImmersiveWindowContract.AbstractImmersiveWindow>
        implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, V, EventParams> {

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, V window, EventParams param) {
        if (param == null) {
            return true;
        }
        //没有卡片数据时，不做清屏处理
        if (param.get(EventParamsKey.ArticleKey) == null) {
            return true;
        }
        ImmersiveBasePlayerWidget playerWidget = window.getImmersivePlayerWidget();
        if (playerWidget == null) {
            return true;
        }
        IVideoProvider videoProvider = playerWidget.getCurrentVideoProvider();
        if (videoProvider == null) {
            return true;
        }
        IPlayerEnv videoEnv = videoProvider.getVideoEnv();
        if (videoEnv == null) {
            return true;
        }
        IStateManager stateManager = videoEnv.getStateManager();
        if (stateManager == null) {
            return true;
        }
        // The switch to ClearScreenOn is requested even if that state is already on; what
        // repeating it does is up to the state manager.
        stateManager.switchState(PlayerExtendStateData.ClearScreenStatus.class, PlayerExtendStateData.ClearScreenStatus.ClearScreenOn);
        return true;
    }


}
