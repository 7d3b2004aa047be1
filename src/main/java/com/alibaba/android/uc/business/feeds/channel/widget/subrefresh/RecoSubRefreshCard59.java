/*
 * Reco sub-refresh card bound to card type RECO_SUB_REFRESH_59, which lays out its sub items in 2
 * columns instead of the base card's 3.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.subrefresh;

import android.content.Context;

import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.calteno.open.foundation.utils.event.IObserver;

public class RecoSubRefreshCard59 extends AbsRecoSubRefreshCard {

    public RecoSubRefreshCard59(Context context, IObserver observer) {
        super(context, observer);
    }

    @Override
    protected int getDefaultDisplayColumn() {
        return 2;
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.RECO_SUB_REFRESH_59;
    }
}
