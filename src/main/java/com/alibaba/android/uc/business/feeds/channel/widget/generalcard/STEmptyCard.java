/*
 * Builds a static placeholder card that draws gray blocks where a title and an image would be, and
 * it ignores any data. onCreate assembles a horizontal row that holds a vertical column of gray
 * bars and a gray ratio frame. It adds that row to the card and turns clicking off. Because bind
 * and unbind do nothing, the card looks the same for every item of the empty card type.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.generalcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.framework.ui.widget.customview.RatioFrameLayout;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * Empty card which can not be clicked.
 */
@SuppressLint("ViewConstructor")
public class STEmptyCard extends AbstractSTCard {
    public STEmptyCard(Context context, IObserver observer) {
        super(context, observer);
    }

    /**
     * Appends one gray bar, barHeight pixels tall, to the vertical parent. The bar spans the
     * parent's width less a right margin, with 5 dp of space above it so stacked bars stay apart.
     */
    private void addGrayDivider(final Context context, int barHeight, LinearLayout parent) {
        View divider = new View(context);
        divider.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray10_color));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barHeight);
        lp.topMargin = ResHelper.dpToPxI(5);
        lp.rightMargin = (int) ResHelper.getDimen(R.dimen.infoflow_item_empty_card_title_right_margin);

        parent.addView(divider, lp);
    }

    @Override
    public boolean checkValid(AbstractCardData cardData) {
        // Accepts only non-null data whose card type equals this card's empty type; null is
        // rejected before getCardType is called on it.
        return cardData != null && getCardType() == cardData.getCardType();
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.EMPTY_CARD_TYPE;
    }

    @Override
    public void onCreate(final Context context) {
        // Each fake text line is a 12 dp bar; addGrayDivider and the shorter last bar below both
        // use this height.
        final int barHeight = ResHelper.dpToPxI(12);
        final int leftRightMargin = (int) ResHelper.getDimen(R.dimen.infoflow_item_padding);
        final int topBottomMargin = (int) ResHelper.getDimen(R.dimen.infoflow_item_top_bottom_padding);
        final int imageLinearMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_image_margin_5);

        // title
        LinearLayout title = new LinearLayout(context);
        title.setOrientation(LinearLayout.VERTICAL);
        title.setGravity(Gravity.LEFT | Gravity.TOP);
        addGrayDivider(context, barHeight, title);
        addGrayDivider(context, barHeight, title);
        // for title
        View titleFakeView = new View(context);
        titleFakeView.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray10_color));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barHeight);
        // The third bar sits 23 dp below the previous one and stops 150 dp short of the right
        // edge, so it reads as a shorter last line.
        lp.topMargin = ResHelper.dpToPxI(23);
        lp.rightMargin = ResHelper.dpToPxI(150);
        title.addView(titleFakeView, lp);

        // hole linear
        LinearLayout linear = new LinearLayout(context);
        linear.setOrientation(LinearLayout.HORIZONTAL);
        linear.setGravity(Gravity.CENTER_VERTICAL);
        int cardHeight = (int)ResHelper.getDimen(R.dimen.infoflow_item_general_card_height);
        // Width 0 with weight 3 lets the column share the row with the image frame, which has
        // weight 1.3. For example, with 430 px left after padding and margins, the column gets 300
        // px and the frame 130 px.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, cardHeight, 3.0f);
        titleParams.topMargin = topBottomMargin;
        titleParams.bottomMargin = topBottomMargin;
        linear.setPadding(leftRightMargin, 0, leftRightMargin, imageLinearMargin);
        linear.addView(title, titleParams);

        // image tag
        RatioFrameLayout mImageFrame = new RatioFrameLayout(context);
        mImageFrame.setBaseLint(1);
        mImageFrame.setRatio(0.65486723f);
        // The frame uses the same gray as the bars and holds no children, so it shows as a plain
        // block where an image would sit.
        mImageFrame.setBackgroundDrawable(DrawableUtils.getRoundRectShapeDrawable(
                0,
                ResHelper.getColor(R.color.common_default_gray10_color)));
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.3F);
        lp3.leftMargin = (int) ResHelper.getDimen(R.dimen.infoflow_item_image_and_title_margin);
        lp3.topMargin = imageLinearMargin;
        lp3.bottomMargin = imageLinearMargin;
        linear.addView(mImageFrame, lp3);

        // Only the assembled row is added to the card itself; every gray piece hangs below it.
        addView(linear, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // not support click
        setCardClickable(false);
    }

    /**
     * Nothing is bound, so the placeholder shows the same gray layout whatever the position or
     * data.
     */
    @Override
    public void bind(final int position,final AbstractCardData cardData) {
    }

    @Override
    public void unbind() {
    }
}
