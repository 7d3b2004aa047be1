/*
 * A carousel image tab that builds a borderless RatioImageView and, when an op mark helper exists,
 * hides its mask view right after the base constructor runs.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.carousel.common;

import android.content.Context;

import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.carousel.base.STBaseCarouselImageWidget;
import com.calteno.open.foundation.utils.event.IObserver;

public class STCommonCarouselImageWidget extends STBaseCarouselImageWidget {
    public STCommonCarouselImageWidget(Context context, IObserver observer) {
        super(context, observer);

        // The helper can be null, so its mask is hidden only when there is one.
        if (getOpMarkHelper() != null) {
            getOpMarkHelper().hideMaskView();
        }
    }

    @Override
    protected void buildImageView(final Context context, IObserver observer) {
        mRatioImageView = new RatioImageView(context);
        // 是否显示边框
        mRatioImageView.showBorder(false);
    }
}
