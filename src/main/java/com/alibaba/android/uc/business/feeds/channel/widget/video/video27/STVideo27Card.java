/*
 * Defines the feed card reported as STCardTypeDef.NEWS_VIDEO_27_CARD. It uses a Video27Widget as
 * its body and switches the bottom divider to a line after the base onCreate. It sends top-margin
 * changes straight to mSTVideoWidget. It also answers true to needsCheckPlayable, which
 * STVideo20Card doesn't override.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.video27;

import android.content.Context;

import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.video.AbstractVideoPlayableCard;
import com.alibaba.android.uc.business.feeds.channel.widget.video.AbstractVideoPlayableWidget;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.calteno.open.foundation.utils.event.IObserver;

/**
 * 封面在上的视频卡片
 *
 * @see com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef#NEWS_VIDEO_27_CARD
 */
public class STVideo27Card extends AbstractVideoPlayableCard {
    public STVideo27Card(Context context, IObserver IObserver) {
        super(context, IObserver);
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.NEWS_VIDEO_27_CARD;
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);

        setBottomDividerStyle(CardDivider.Style.LINE);
    }

    @Override
    protected AbstractVideoPlayableWidget onCreateVideoWidget(Context context) {
        // The card passes itself as the widget's observer. The widget hands that observer to its
        // bottom bar.
        return new Video27Widget(getContext(), this);
    }

    @Override
    public void setTopMarginVisible(boolean visible) {
        mSTVideoWidget.setTopMarginVisible(visible);
    }

    @Override
    protected boolean needsCheckPlayable() {
        return true;
    }
}
