/*
 * Card for feed video type 27. It reports its card type and builds a Video27WidgetV2 as its video
 * widget, passing itself as that widget's observer. After base creation it switches the bottom
 * divider to a line, asks the base card to check playability, and hands top-margin changes to the
 * widget.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.video27;

import android.content.Context;

import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.video.AbstractVideoPlayableCard;
import com.alibaba.android.uc.business.feeds.channel.widget.video.AbstractVideoPlayableWidget;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.calteno.open.foundation.utils.event.IObserver;

/**
 * Video 27 卡片
 *
 */
public class STVideo27CardV2 extends AbstractVideoPlayableCard {
    public STVideo27CardV2(Context context, IObserver observer) {
        super(context, observer);
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.NEWS_VIDEO_27_CARD;
    }

    @Override
    protected AbstractVideoPlayableWidget onCreateVideoWidget(Context context) {
        return new Video27WidgetV2(getContext(), this);
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // The divider style is set only after super.onCreate has run.
        setBottomDividerStyle(CardDivider.Style.LINE);
    }

    @Override
    protected boolean needsCheckPlayable() {
        return true;
    }

    @Override
    public void setTopMarginVisible(boolean visible) {
        // Forwards straight to the widget field held by the base card without calling super, so
        // the widget alone decides the margin.
        mSTVideoWidget.setTopMarginVisible(visible);
    }
}
