/*
 * Defines the feed card reported as STCardTypeDef.NEWS_VIDEO_20_TYPE. After the base setup it
 * switches the bottom divider to a line. It supplies a Video20Widget as its video body and
 * forwards top-margin changes to the base class's mSTVideoWidget.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.video20;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.video.AbstractVideoPlayableCard;
import com.alibaba.android.uc.business.feeds.channel.widget.video.AbstractVideoPlayableWidget;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.calteno.open.foundation.utils.event.IObserver;

@SuppressLint("ViewConstructor")
public class STVideo20Card extends AbstractVideoPlayableCard {

    public STVideo20Card(Context context, IObserver IObserver) {
        super(context, IObserver);
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.NEWS_VIDEO_20_TYPE;
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        setBottomDividerStyle(CardDivider.Style.LINE);
    }

    @Override
    protected AbstractVideoPlayableWidget onCreateVideoWidget(Context context) {
        // The card passes itself as the widget's observer, so events from the title, label flow
        // and bottom bar are reported back to this card.
        return new Video20Widget(getContext(), this);
    }

    @Override
    public void setTopMarginVisible(boolean visible) {
        mSTVideoWidget.setTopMarginVisible(visible);
    }

}
