/*
 * Defines the video card for the 28 layout. It sets a white background, reports NEWS_VIDEO_28_CARD
 * as its card type and asks the base class to run its playability check. It also supplies a
 * Video28Widget, built with this card, as the video widget that the base class creates through
 * onCreateVideoWidget.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.video28;

import android.content.Context;

import com.alibaba.android.uc.business.feeds.channel.widget.video.AbstractVideoPlayableCard;
import com.alibaba.android.uc.business.feeds.channel.widget.video.AbstractVideoPlayableWidget;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class STVideo28Card extends AbstractVideoPlayableCard {

    public STVideo28Card(Context context, IObserver observer) {
        super(context, observer);
        setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.NEWS_VIDEO_28_CARD;
    }

    @Override
    protected boolean needsCheckPlayable() {
        return true;
    }

    @Override
    protected AbstractVideoPlayableWidget onCreateVideoWidget(Context context) {
        return new Video28Widget(context, this);
    }
}
