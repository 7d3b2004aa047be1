package com.alibaba.android.uc.business.feeds.channel.widget.carousel;

import android.content.Context;

import com.calteno.open.foundation.utils.event.IObserver;

/**
 * The carousel card the card factory builds for the news carousel and the long-video carousel
 * (10001). The two differ only in their {@link CarouselCardInfo}; the card is the current
 * carousel card with its swipe handling and auto-play.
 */
public class STCarouselCard extends STCarouselCardV2 {

    public STCarouselCard(Context context, IObserver observer, CarouselCardInfo cardInfo) {
        super(context, observer, cardInfo);
    }
}
