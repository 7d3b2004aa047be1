/*
 * Forwards a recommend-layout visibility flag from the event to the window's player widget,
 * returning false when the event, window or widget is missing and true once the flag has been
 * forwarded.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract.IImersiveWindowPresenter;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBasePlayerWidget;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.calteno.open.foundation.utils.event.EventParams;

public class HandleNotifySubscribeRecommendStrategy<V extends ImmersiveWindowContract.AbstractImmersiveWindow> implements
        EventStrategy<IImersiveWindowPresenter, V, EventParams> {

    @Override
    public boolean handEvent(IImersiveWindowPresenter presenter, ImmersiveWindowContract.AbstractImmersiveWindow window, EventParams event) {
        if (event == null || window == null) {
            return false;
        }
        ImmersiveBasePlayerWidget imvPlayer = window.getImmersivePlayerWidget();
        if (imvPlayer == null) {
            return false;
        }
        // An event without the visibility key counts as hidden.
        boolean visible = event.get(EventParamsKey.ACTION_NOTIFY_RECOMMEND_LAYOUT_VISIBLE, false);
        imvPlayer.notifyRecommendLayoutChange(visible);
        return true;
    }
}
