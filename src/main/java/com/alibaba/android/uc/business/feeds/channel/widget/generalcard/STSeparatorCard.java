/*
 * Draws a fixed pill-shaped separator with a refresh icon and a history text string; none of its
 * content comes from the card data. onCreate builds the horizontal container and keeps its layout
 * params for reuse. bind checks the card type, notifies the observer with event 329, and restores
 * those params if the container's height is 0. A click sends event 10 with the bound data's
 * channel id. onThemeChanged reloads the icon and the rounded background so both follow the
 * current theme.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.generalcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

@SuppressLint("ViewConstructor")
public class STSeparatorCard extends AbstractSTCard {

    private TextView titleView;
    private ImageView iconView;
    private LinearLayout container;

    /**
     * Kept so bind can put back the 33dp height and margins when the container's height has been
     * set to 0.
     */
    private FrameLayout.LayoutParams separatorLayoutParams;


    public STSeparatorCard(Context context, IObserver observer) {
        super(context, observer);
    }

    @Override
    public void bind(int position, AbstractCardData data) {
        if (!checkValid(data)) {
            throw new RuntimeException("Invalid card data. DataType:" + data.getCardType() + " CardType:" + getCardType());
        }

        // Event 329 is sent with no params on every bind, and only when an observer is present.
        if (mObserver != null){
            mObserver.handleEvent(329,null,null);
        }
        if (container.getLayoutParams().height == 0){
            container.setLayoutParams(separatorLayoutParams);
        }
    }

    @Override
    public boolean checkValid(AbstractCardData data) {
        // Null data or any other card type is rejected; only NEWS_SEPARATOR_CARD_TYPE passes.
        if (data == null || getCardType() != data.getCardType()) {
            return false;
        }
        return true;
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.NEWS_SEPARATOR_CARD_TYPE;
    }

    @Override
    public void onCreate(Context context) {
        setBackgroundColor(Color.TRANSPARENT);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // Centering both the container and the text keeps the icon-and-text pair in the middle of
        // the pill.
        container.setGravity(Gravity.CENTER);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setGravity(Gravity.CENTER);

        titleView.setText(ResHelper.getString(R.string.st_feeds_list_history_content));
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_red_color));
        iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The icon is a 24dp square with a 2dp gap before the text.
        LinearLayout.LayoutParams iconViewLp = new LinearLayout.LayoutParams(ResHelper.dpToPxI(24f), ResHelper.dpToPxI(24f));
        iconViewLp.gravity = Gravity.CENTER_VERTICAL;
        iconViewLp.rightMargin = ResHelper.dpToPxI(2f);
        container.addView(iconView, iconViewLp);
        container.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        // The pill is 33dp high, with 10dp top and bottom margins, item padding on the left and
        // right, and centered in the card.
        separatorLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResHelper.dpToPxI(33f));
        separatorLayoutParams.topMargin = separatorLayoutParams.bottomMargin = ResHelper.dpToPxI(10f);
        separatorLayoutParams.leftMargin = separatorLayoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        separatorLayoutParams.gravity = Gravity.CENTER;
        addView(container, separatorLayoutParams);

        // The bottom divider is hidden so the separator sits between cards without a line under
        // it.
        setBottomDividerStyle(CardDivider.Style.INVISIBLE);

        setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Sends event 10 with the channel id of mAbstractCardData and recycles the params
                // right after sending.
                EventParams.obtain().put(EventParamsKey.ChannelId, mAbstractCardData.getChannelId()).send(10, mObserver).recycle();
            }
        });
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        ImageKnifeResLoader.fillBitmapRes(R.drawable.st_feeds_sperate_refresh, iconView);
        // A corner radius of 16.5dp is half the 33dp height, so both ends of the pill are fully
        // round.
        container.setBackgroundDrawable(DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(16.5f), ResHelper.getColor(R.color.common_default_lightred_color)));
    }

    /**
     * Nothing depends on the bound data, so there is nothing to release here.
     */
    @Override
    public void unbind() {
    }

}
