/*
 * Moves the player out of any non-common business expand state back to common mode, then sends a
 * follow-up window event that depends on the mode it left. It walks from the window's player
 * widget to the current video provider, its environment and the state manager, stopping quietly at
 * the first null. Multi-screen mode leads to event 30026; episode mode leads to event 30030 with a
 * dialog type added.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBasePlayerWidget;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.mediacore.interfaces.IPlayerEnv;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.PlayerStateData;

/**
 * 处理视频横屏展开业务态
 */
public class HandleCheckBizExpandStatusStrategy implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow, EventParams> {

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, STImmersiveWindow window, EventParams params) {

        // The result is false in every case, including when no state was switched.
        handleBizExpandState(window);
        return false;
    }

    private void handleBizExpandState(STImmersiveWindow window) {
        ImmersiveBasePlayerWidget statelessVideoPlayer = window.getImmersivePlayerWidget();
        if (statelessVideoPlayer == null || statelessVideoPlayer.getCurrentVideoProvider() == null) {
            return;
        }
        IPlayerEnv videoEnv = statelessVideoPlayer.getCurrentVideoProvider().getVideoEnv();
        if (videoEnv == null || videoEnv.getStateManager() == null) {
            return;
        }
        //获取业务态
        IState state = videoEnv.getStateManager().getState(PlayerStateData.BizExpandStatus.class);
        //如果是普通模式，return
        if (state == PlayerStateData.BizExpandStatus.CommonModel) {
            return;
        } else {
            //切到普通态
            videoEnv.getStateManager().switchState(PlayerStateData.BizExpandStatus.class, PlayerStateData.BizExpandStatus.CommonModel);
        }
        // The card data may be null and is put into the params as is.
        Article data = statelessVideoPlayer.getCardData();
        // The params come from a pool and are recycled at the end, so the handlers of either event
        // must not hold them after handleEvent returns. Any other non-common mode also switches to
        // common, but sends no event.
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.ArticleKey, data);

        //从多屏切 -> 调用多屏show
        if (state == PlayerStateData.BizExpandStatus.MultiScreenModel) {
            window.handleEvent(30026, eventParams, null);
            //从剧集切 -> 调用剧集show
        } else if (state == PlayerStateData.BizExpandStatus.ShowEpisodeModel) {
            // Only the episode path adds a dialog type, set to 6, before sending its event.
            eventParams.put(EventParamsKey.DIALOG_MANAGER_SHOW_DIALOG_WITH_TYPE, 6);
            window.handleEvent(30030, eventParams, null);
        }
        eventParams.recycle();
    }

}
