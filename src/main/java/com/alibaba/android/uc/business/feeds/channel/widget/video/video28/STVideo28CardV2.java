/*
 * Card for feed video type 28. It reports its card type, builds a Video28WidgetV2 from the given
 * context with the card itself as observer, and asks the base card to check playability. It keeps
 * the base card's divider and top-margin behaviour because it does not override them.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.video28;

import android.content.Context;

import com.alibaba.android.uc.business.feeds.channel.widget.video.AbstractVideoPlayableCard;
import com.alibaba.android.uc.business.feeds.channel.widget.video.AbstractVideoPlayableWidget;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.calteno.open.foundation.utils.event.IObserver;

/**
 * 视频类型 28 卡片
 */
public class STVideo28CardV2 extends AbstractVideoPlayableCard {

    public STVideo28CardV2(Context context, IObserver observer) {
        super(context, observer);
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.NEWS_VIDEO_28_CARD;
    }

    @Override
    protected AbstractVideoPlayableWidget onCreateVideoWidget(Context context) {
        return new Video28WidgetV2(context, this);
    }

    @Override
    protected boolean needsCheckPlayable() {
        return true;
    }

}
