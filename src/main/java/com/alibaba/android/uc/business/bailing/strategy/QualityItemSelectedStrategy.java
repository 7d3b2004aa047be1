/*
 * Applies a video quality picked in the immersive window. It reads the chosen VideoDefinition from
 * the params, reports the selection with the current card's id and item type, then tells the
 * player widget to switch to that definition. Missing params, window, widget or definition make it
 * do nothing, and it returns true on every path.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.video.bean.VideoDefinition;

public class QualityItemSelectedStrategy implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow, EventParams> {
    private static transient IpChange $ipChange;

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, STImmersiveWindow window, EventParams params) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63462")) {
            return ((Boolean) ipChange.ipc$dispatch("63462", new Object[]{this, presenter, window, params})).booleanValue();
        }
        if (!(params == null || window == null || window.getImmersivePlayerWidget() == null)) {
            VideoDefinition videoDefinition = params.get(EventParamsKey.IMMERSIVE_CURRENT_QUALITY, null);
            // A missing definition ends the event before anything is reported or switched.
            if (videoDefinition == null) {
                return true;
            }
            AbstractCardData cardData = window.getCurrentCardData();
            // Reporting is skipped when there is no current card, but the switch below still
            // happens.
            if (cardData != null) {
                // The trailing 3 is passed unchanged to the tracker along with the definition
                // type.
                BailingTracker.reportVideoClaritySelectClick(cardData.getId(), String.valueOf(cardData.getItem_type()), videoDefinition.getType(), 3);
            }
            window.getImmersivePlayerWidget().switchDefinition(videoDefinition);
        }
        return true;
    }
}
