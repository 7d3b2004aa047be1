/*
 * Slide card that adds single-line dividers to the base slide card and sizes its items from a
 * remote dictionary value. onCreate sets both dividers after the base onCreate, and bind hides the
 * top one at the first position. The style config takes a width in dp, a 0.6666667 cover ratio and
 * no cover border.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.slide.common;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class CommonSlide45Card extends BaseCommonSlideCard {

    public CommonSlide45Card(Context context, IObserver observer) {
        super(context, observer);
    }

    @Override
    public void bind(int position, AbstractCardData data) {
        super.bind(position, data);
        // Runs after super.bind so this choice wins: position 0 gets an invisible top divider, and
        // any other position gets a line.
        setTopDividerStyle(position == 0 ? CardDivider.Style.INVISIBLE : CardDivider.Style.LINE);
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.NEWS_IMG_TEXT_SLIDE_45_CARD;
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        setTopDividerStyle(CardDivider.Style.LINE);
        setBottomDividerStyle(CardDivider.Style.LINE);
    }

    /**
     * The width value is read each time this method runs and then converted from dp to pixels.
     */
    @NonNull
    @Override
    protected CommonSlideStyleConfig onGetStyleConfig() {
        // item width in dp comes from remote card config, 192 by default
        return new CommonSlideStyleConfig.Builder()
                .setItemWidth(ResHelper.dpToPxI(
                        AguaEntry.getInstance().getDictValue(
                                "card_config",
                                "card_45_width",
                                192).intValue()))
                .setItemCoverRatio(0.6666667f)
                .setShowCoverBorderEnable(false)
                .build();
    }

}
