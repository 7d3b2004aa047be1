package com.alibaba.android.uc.business.feeds.channel.widget.carousel;

import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;

/**
 * What tells the carousel card variants apart: the card type the list knows them by and the
 * height-to-width ratio of their images.
 */
public final class CarouselCardInfo {

    /** News carousel: 2:1 banners. */
    public static final CarouselCardInfo NEWS = new CarouselCardInfo(STCardTypeDef.NEWS_CAROUSEL_TYPE, 0.5f);
    /** Long-video carousel (10001): 16:9 covers. */
    public static final CarouselCardInfo LONG_VIDEO = new CarouselCardInfo(STCardTypeDef.VIDEO_CAROUSEL_10001_CARD, 0.5625f);

    public final int cardType;
    /** Image height divided by width. */
    public final float imageRatio;

    public CarouselCardInfo(int cardType, float imageRatio) {
        this.cardType = cardType;
        this.imageRatio = imageRatio;
    }
}
