/*
 * Renders the footer row of a feed module as one title-with-more view. On tap it logs a "goto
 * column" click and sends the bean's special_url with the card data to the observer as event 47.
 * onCreate creates the view, so it must run before bind or unbind.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.special;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.base.NormalTitleWithMore;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.dataitem.ModuleMoreItem;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.HashMap;
import java.util.Map;

/**
 * Special Topic Columns More Card
 */
@SuppressLint({"ViewConstructor", "RtlHardcoded"})
public class STModuleMoreCard extends AbstractSTCard {
    /**
     * url opened when the card is clicked.
     */
    private String url;
    // Created in onCreate, then given its title and click listener by bind.
    private NormalTitleWithMore titleWithMore;

    public STModuleMoreCard(Context context, IObserver observer) {
        super(context, observer);
    }

    // Adds the channel id as the "cid" business argument; for example, channel 100 with style 41
    // logs module "card_41" with cid "100".
    private void trackGotoColumnClick(long channelId, int cardStyle) {
        ClickEvent aliEvent = new ClickEvent();
        aliEvent.setModule(String.format("card_%s", cardStyle));
        aliEvent.setElement("highlights_goto_column_btn");
        Map<String, String> bizArgs = new HashMap<>(3);
        bizArgs.put("cid", String.valueOf(channelId));
        aliEvent.setBizArgs(bizArgs);
        aliEvent.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().track(aliEvent);
    }

    @Override
    public void bind(int position, final AbstractCardData data) {
        if (!checkValid(data)) {
            throw new RuntimeException("Invalid card data. DataType:"
                    + data.getCardType() + " CardType:" + getCardType());
        }

        // For other bean types it returns early, leaving the previous title, url and listener in
        // place.
        if (!(data.getBean() instanceof ModuleMoreItem)) {
            return;
        }

        // The url field is written here and read by the listener at click time, so a click always
        // uses the latest bound url.
        url = ((ModuleMoreItem) data.getBean()).special_url;
        titleWithMore.getTitleTv().setText(((ModuleMoreItem) data.getBean()).title);
        titleWithMore.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                trackGotoColumnClick(data.getChannelId(), data.getAggregatedStyle());

                EventParams params = EventParams.obtain()
                        .put(EventParamsKey.Url, url)
                        .put(EventParamsKey.CardData, getData())
                        .put(EventParamsKey.NEED_CLICK_TRACK, Boolean.FALSE);
                // NEED_CLICK_TRACK is false, and the click has already been logged by
                // trackGotoColumnClick just above.
                mObserver.handleEvent(47, params, null);
                params.recycle();
            }
        });
    }

    @Override
    public boolean checkValid(AbstractCardData data) {
        return data != null && data.getCardType() == getCardType();
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.NEWS_MODULE_MORE_TYPE;
    }

    @Override
    public void onCreate(Context context) {
        titleWithMore = new NormalTitleWithMore(context);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_item_special_more_height));
        layoutParams.leftMargin = layoutParams.rightMargin =
                ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_special_more_top_padding);
        layoutParams.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_special_more_bottom_padding);
        addView(titleWithMore, layoutParams);

        // Taps on the card body are ignored; only titleWithMore responds.
        setCardClickable(false);
    }

    @Override
    public void unbind() {
        // Clears only the text; url and the listener stay until the next bind replaces them.
        titleWithMore.getTitleTv().setText("");
    }
}
