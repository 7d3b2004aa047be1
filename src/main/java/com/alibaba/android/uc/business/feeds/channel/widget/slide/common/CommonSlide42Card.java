/*
 * Slide card that keeps all base slide behaviour. It only supplies its own card type and a style
 * config with an item width from a dimension resource and a 0.5625 cover ratio.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.slide.common;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class CommonSlide42Card extends BaseCommonSlideCard {

    public CommonSlide42Card(Context context, IObserver observer) {
        super(context, observer);
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.NEWS_IMG_TEXT_SLIDE_42_CARD;
    }

    /**
     * A new config object is built on each call to this method.
     */
    @NonNull
    @Override
    protected CommonSlideStyleConfig onGetStyleConfig() {
        return new CommonSlideStyleConfig.Builder()
                .setItemWidth(ResHelper.getDimenInt(R.dimen.st_img_text_slide_card_sub_item_width))
                .setItemCoverRatio(0.5625f)
                .build();
    }

}
