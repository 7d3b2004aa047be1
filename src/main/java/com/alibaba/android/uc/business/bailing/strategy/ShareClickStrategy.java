/*
 * Handles a share click in the immersive window. It tags the event params with a fixed share
 * source and with the channel id given at construction. When the window has a recycler view, it
 * turns off page scrolling if the network is connected and returns false. Null params, or a window
 * without a recycler view, give true and leave scrolling unchanged.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.net.NetworkUtil;

public class ShareClickStrategy implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow, EventParams> {
    public ShareClickStrategy(long channelId) {
        this.channelId = channelId;
    }

    /**
     * Written into every event as a string, so a channel id of 42 is sent as "42".
     */
    long channelId;

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter iImersiveWindowPresenter, STImmersiveWindow immersiveWindow, EventParams params) {
        if (params == null) {
            return true;
        }
        //传入分享渠道
        params.put(EventParamsKey.ShareSource, "lark");
        // 传入频道ID
        params.put(EventParamsKey.CHANNEL_ID_FROM_OUTER, String.valueOf(channelId));
        Article cardData = (Article) params.get(EventParamsKey.ArticleKey);
        if (immersiveWindow.getCurRecyclerView() != null) {
            immersiveWindow.getCurRecyclerView().findViewHolderForAdapterPosition(cardData.getPosition());
            // When offline, scrolling is left as it was; ShareDialogDismissStrategy is what turns
            // it back on after the sheet closes.
            if (NetworkUtil.isNetworkConnected()) {
                //有网络时，分享弹层显示期间禁止屏幕滑动
                immersiveWindow.getCurLayoutManager().setScrollEnabled(false);
            }
            return false;
        }
        return true;
    }
}
