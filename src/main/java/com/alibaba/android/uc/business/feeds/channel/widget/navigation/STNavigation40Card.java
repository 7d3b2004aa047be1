/*
 * Reuses the 39 card entirely but reports the 40 card type, which changes which data checkValid
 * accepts and which type bind forwards.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.navigation;

import android.content.Context;

import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class STNavigation40Card extends STNavigation39Card {

    public STNavigation40Card(Context context, IObserver observer) {
        super(context, observer);
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.NEWS_NAVIGATION_40_CARD;
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // Runs after super.onCreate has given the widget infoflow_common_dimen_14 on both sides,
        // and replaces only the left padding with infoflow_common_dimen_18.
        mColumnListWidget.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18),0,ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14),0);
    }

}
