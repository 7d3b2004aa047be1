/*
 * Reco sub-refresh card bound to card type RECO_SUB_REFRESH_61, which spaces its sub items 36 dp
 * apart instead of the base card's 9 dp.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.subrefresh;

import android.content.Context;

import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class RecoSubRefreshCard61 extends AbsRecoSubRefreshCard {

    public RecoSubRefreshCard61(Context context, IObserver observer) {
        super(context, observer);
    }

    @Override
    protected int getHorizontalItemGap() {
        return ResHelper.dpToPxI(36.0F);
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.RECO_SUB_REFRESH_61;
    }
}
