/*
 * Reco sub-refresh card bound to card type RECO_SUB_REFRESH_60, keeping the base card's 3 columns
 * and 9 dp item gap.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.subrefresh;

import android.content.Context;

import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.calteno.open.foundation.utils.event.IObserver;

public class RecoSubRefreshCard60 extends AbsRecoSubRefreshCard {

    public RecoSubRefreshCard60(Context context, IObserver observer) {
        super(context, observer);
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.RECO_SUB_REFRESH_60;
    }
}
