/*
 * Base for the cards in a horizontal we-media list. The constructor gives every card a rounded
 * shadow with extra padding below it, and getItemWidth reports the full slot width a list needs
 * per card, shadow included. Subclasses add their own views and implement the three bind and
 * unbind methods.
 */
package com.alibaba.android.uc.business.webmedia.widget.horizonlist;

import android.content.Context;

import com.alibaba.android.uc.framework.ui.widget.customview.ShadowLayout;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.ui.ResHelper;

public abstract class AbsWeMediaItemWidget extends ShadowLayout {
    private int shadowRadius3;
    private int shadowDx2;
    private int shadowDy2;
    private int bottomShadowPadding;

    // horizontal insets added to the item width
    private int leftInset;
    private int rightInset;

    public AbsWeMediaItemWidget(Context context) {
        super(context);
        setupShadow();
    }

    private void setupShadow() {
        shadowRadius3 = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_shadow_radius);
        shadowDy2 = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_shadow_dy);
        setShadowInfo(shadowRadius3, shadowDx2, shadowDy2,
                ResHelper.getColor(R.integer.alpha_3, R.color.common_default_black_color));
        setCornerRadius(ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_radius));
        bottomShadowPadding = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_shadow_bottom_padding);
        setShadowPadding(0, 0, 0, bottomShadowPadding);
    }

    public int getBottomShadowPadding() {
        return bottomShadowPadding;
    }

    /**
     * The card width, plus both insets, plus the shadow radius once for each side. With a base
     * width of 100 px, insets of 0 and a radius of 4 px, the result is 108 px.
     */
    public int getItemWidth() {
        return ResHelper.getDimenInt(R.dimen.st_feeds_list_card_101_item_width) + leftInset + rightInset + shadowRadius3 * 2;
    }

    public abstract void bind(WeMediaAuthor authorBean, ArticleItem articleItem);

    public abstract void unbind();

    public abstract void bind();
}
