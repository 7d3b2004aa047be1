/*
 * Shows one topic as a single line of text in a list card and, when tapped, broadcasts the chosen
 * topic inside the app. onCreate builds the title view, bind fills it and installs the click
 * handler, and unbind clears the text. A click tracks the selection, then sends a local broadcast
 * carrying a TagInfo built from the article's id and title.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.topic;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.business.topic.utils.TopicUtils;
import com.alibaba.android.uc.business.ugc.statistic.UgcTracker;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.commonui.tag.TagInfo;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class TopicListCard extends AbstractSTCard {

    private TextView titleView;

    public TopicListCard(Context context, IObserver observer) {
        super(context, observer);

        // Card-level clicks are turned off here, while bind sets its own click listener on this
        // view.
        setCardClickable(false);
        setBottomDividerStyle(CardDivider.Style.LINE);
    }

    @Override
    protected void bind(int position, final AbstractCardData data) {
        // Data that is not an Article is ignored, so the previous text and listener stay in place.
        if (!checkValid(data)) {
            return;
        }

        final Article article = (Article) data;
        // The title is built through TopicUtils with the system default typeface.
        titleView.setText(TopicUtils.buildTopicTitle(article.getTitle(), TypeFaceUtil.getSysTypeface("DEFAULT")));
        setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                UgcTracker.trackSelectTopic(article.getId());
                // The broadcast goes through LocalBroadcastManager, so only receivers registered
                // with it in this process for action_topic_list_selected get the selected_topic
                // extra.
                Intent intent = new Intent("action_topic_list_selected");
                intent.putExtra("selected_topic", TagInfo.builder().setId(article.getId()).setText(article.getTitle()).build());
                LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent);
            }
        });
    }

    @Override
    public boolean checkValid(AbstractCardData data) {
        return data instanceof Article;
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.TOPIC_LIST_112_CARD;
    }

    @Override
    public void onCreate(Context context) {
        titleView = new TextView(context);
        // The 16dp size is converted to pixels and set in px, so it does not follow the user's
        // font scale setting.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.dpToPxI(16));
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        // 18dp on each side and 20dp above and below set the card's padding around the title.
        params.leftMargin = params.rightMargin = ResHelper.dpToPxI(18);
        params.topMargin = params.bottomMargin = ResHelper.dpToPxI(20);
        addView(titleView, params);
    }


    @Override
    public void unbind() {
        titleView.setText("");
    }
}
