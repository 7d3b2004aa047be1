/*
 * Defines a feed card of type NEWS_VIDEO_20_TYPE. Its content is a Video20WidgetV2 that receives
 * the card itself as observer, and it has a line-style bottom divider.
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
public class STVideo20CardV2 extends AbstractVideoPlayableCard {
    public STVideo20CardV2(Context context, IObserver uiObserver) {
        super(context, uiObserver);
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
    public void setTopMarginVisible(boolean visible) {
        // This overrides the base behaviour without calling super: visibility goes only to the
        // inherited video widget field.
        mSTVideoWidget.setTopMarginVisible(visible);
    }

    @Override
    protected AbstractVideoPlayableWidget onCreateVideoWidget(Context context) {
        // The card passes itself as the widget's observer.
        return new Video20WidgetV2(getContext(), this);
    }
}
