/*
 * Builds a vertical timeline card from an Article. The card has an optional bold title, then one
 * sub-card view for each sub-item whose style it supports, then an optional "more" row. Clicking
 * the "more" row tracks the click and passes the first jump URL to the observer. Sub-cards are
 * created and bound inside bind. processCommand forwards commands to those sub-cards, and unbind
 * releases them. unbind also removes every child of the parent layout, so the next bind starts
 * from an empty layout.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.timeline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.business.feeds.channel.widget.base.BoldTitleTextView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.base.NormalTitleWithMore;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.JumpInfo;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.rlog.RLog;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;

@SuppressLint("ViewConstructor")
public class TimelineCard extends CommonSTCard {
    /**
     * Shared guard used by every method here. When support(...) reports a replacement for a method
     * id, the call and its arguments go to this object and the local body is skipped.
     */
    private static transient IpChange $ipChange;

    public TimelineCard(Context context, IObserver observer) {
        super(context, observer);
    }

    /**
     * Sends a real-time click event for the "more" row. The module name is built from the card's
     * style type, for example style_type 5 gives "card_5". The business args are composed from the
     * whole column data.
     */
    private void trackColumnClick(Article data) {
        if (AndroidInstantRuntime.support($ipChange, "85623")) {
            $ipChange.ipc$dispatch("85623", new Object[]{this, data});
            return;
        }
        ClickEvent event = new ClickEvent();
        event.setModule(String.format("card_%s", data.getStyle_type()));
        event.setElement("timeline_goto_column_btn");
        event.setBizArgs(FeedsTracker.composeContentArgs(data, true));
        event.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().track(event);
    }

    @Override
    public void bind(int position, AbstractCardData data) {
        if (AndroidInstantRuntime.support($ipChange, "85618")) {
            $ipChange.ipc$dispatch("85618", new Object[]{this, position, data});
            return;
        }
        // 只显示顶部的线
        setTopDividerStyle(position == 0 ? CardDivider.Style.INVISIBLE : CardDivider.Style.DOUBLE_LINE);
        // The top divider is set before validation, so data that fails checkValid still gets its
        // divider style, but no child views are added for it.
        if (!checkValid(data)) {
            return;
        }

        // The cast cannot fail because checkValid accepted only Article. Sub-items are read from
        // the article's bean, not from the Article itself.
        Article columnData = (Article) data;
        ArticleItem cardData = columnData.getBean();
        // The title view is added only for a non-empty title. It has no left label margin and 16dp
        // of vertical padding.
        if (!TextUtils.isEmpty(columnData.getTitle())) {
            BoldTitleTextView titleTextView = new BoldTitleTextView(getContext());
            titleTextView.setTitleText(columnData.getTitle());
            titleTextView.setLabelMarginLeft(0);
            int paddingY = ResHelper.dpToPxI(16F);
            titleTextView.setPadding(0, paddingY, 0, paddingY);
            addChildView(titleTextView);
        }
        // article.subItem.size
        if (CollectionUtil.isNotEmpty(cardData.sub_items)) {
            // The loop index i is passed to each sub-card as its index within the column.
            int itemSize = cardData.sub_items.size();
            for (int i = 0; i < itemSize; i++) {
                ArticleItem subItem = cardData.sub_items.get(i);
                // Styles 1, 20, 4, 5 and 44 each get their own sub-card class. Any other style is
                // only logged, but i still advances, so later sub-cards keep their original
                // positions. For example, styles [1, 7, 4] produce two sub-cards bound with
                // indices 0 and 2.
                switch (subItem.style_type) {
                    case 1: // 单图
                        TimelineStyleType1SubCard styleType1SubCard = new TimelineStyleType1SubCard(getContext(), mObserver);
                        styleType1SubCard.bind(i, columnData, subItem);
                        addChildView(styleType1SubCard);
                        break;
                    case 20:
                        TimelineStyleType20SubCard styleType20SubCard = new TimelineStyleType20SubCard(getContext(), mObserver);
                        styleType20SubCard.bind(i, columnData, subItem);
                        addChildView(styleType20SubCard);
                        break;
                    case 4:
                        TimelineStyleType4SubCard styleType4SubCard = new TimelineStyleType4SubCard(getContext(), mObserver);
                        styleType4SubCard.bind(i, columnData, subItem);
                        addChildView(styleType4SubCard);
                        break;
                    case 5:
                        TimelineStyleType5SubCard styleType5SubCard = new TimelineStyleType5SubCard(getContext(), mObserver);
                        styleType5SubCard.bind(i, columnData, subItem);
                        addChildView(styleType5SubCard);
                        break;
                    case 44:
                        TimelineStyleType44SubCard msSubCard = new TimelineStyleType44SubCard(getContext(), mObserver);
                        msSubCard.bind(i, columnData, subItem);
                        addChildView(msSubCard);
                        break;
                    default:
                        RLog.d("Feeds", "TimelineCard", "exception style_type:" + subItem.style_type);
                }
            }

            // The "more" row is built only when there are sub-items and at least one jump info.
            // Only the first JumpInfo supplies the text and URL.
            if (CollectionUtil.isNotEmpty(cardData.jumpInfos)) {
                JumpInfo jumpInfo = cardData.jumpInfos.get(0);
                // 更多样式
                NormalTitleWithMore titleWithMore = new NormalTitleWithMore(getContext());
                int paddingY = ResHelper.dpToPxI(9F);
                titleWithMore.setPadding(0, paddingY, 0, paddingY);
                titleWithMore.getTitleTv().setText(jumpInfo.getDesc());

                titleWithMore.setOnClickListener(new ThrottleClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onSafeClick(View view) {
                        if (AndroidInstantRuntime.support($ipChange, "85617")) {
                            $ipChange.ipc$dispatch("85617", new Object[]{this, view});
                            return;
                        }
                        // The click is tracked here before dispatch. The event params then carry
                        // the jump URL, NEED_CLICK_TRACK set to false and the card's full data
                        // from getData(), and go to the observer as event 47.
                        trackColumnClick(columnData);
                        EventParams params = EventParams.obtain()
                                .put(EventParamsKey.Url, jumpInfo.getUrl())
                                .put(EventParamsKey.NEED_CLICK_TRACK, Boolean.FALSE)
                                .put(EventParamsKey.CardData, getData());
                        mObserver.handleEvent(47, params, null);
                        // The params are recycled as soon as handleEvent returns, so the observer
                        // must read them during the call and not keep them.
                        params.recycle();
                    }
                });
                // The "more" row spans the full width and has a 12dp bottom margin beneath it.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = ResHelper.dpToPxI(12F);
                addChildView(titleWithMore, params);
            }
        }
    }

    @Override
    public boolean checkValid(AbstractCardData data) {
        // Only Article data is accepted. A null value fails the instanceof test, so it returns
        // false.
        if (AndroidInstantRuntime.support($ipChange, "85619")) {
            return (boolean) $ipChange.ipc$dispatch("85619", new Object[]{this, data});
        }
        return data instanceof Article;
    }

    @Override
    public int getCardType() {
        if (AndroidInstantRuntime.support($ipChange, "85620")) {
            return (int) $ipChange.ipc$dispatch("85620", new Object[]{this});
        }
        return STCardTypeDef.STYLE_TYPE_TIMELINE_63_CARD;
    }

    @Override
    public void onCreate(Context context) {
        // Both dividers start as double lines, and bind later overrides the top one by position.
        // Horizontal padding comes from the item padding dimension, and vertical padding is zero.
        if (AndroidInstantRuntime.support($ipChange, "85621")) {
            $ipChange.ipc$dispatch("85621", new Object[]{this, context});
            return;
        }
        setTopDividerStyle(CardDivider.Style.DOUBLE_LINE);
        setBottomDividerStyle(CardDivider.Style.DOUBLE_LINE);
        int padding = (int) ResHelper.getDimen(R.dimen.infoflow_item_padding);
        setParentLayoutPadding(padding,0,padding,0);
    }

    @Override
    public boolean processCommand(int command, EventParams args, EventParams result) {
        if (AndroidInstantRuntime.support($ipChange, "85622")) {
            return (boolean) $ipChange.ipc$dispatch("85622", new Object[]{this, command, args, result});
        }
        // The command is forwarded to every TimelineWrappedSubCard child. The title and "more"
        // views are skipped. The sub-cards' results are ignored and false is returned regardless.
        LinearLayout parentLayout = getParentLayout();
        if (null != parentLayout) {
            for (int i = 0; i < parentLayout.getChildCount(); i++) {
                View sub = parentLayout.getChildAt(i);
                if (sub instanceof TimelineWrappedSubCard) {
                    ((TimelineWrappedSubCard) sub).processCommand(command, args, result);
                }
            }
        }
        return false;
    }

    @Override
    public void unbind() {
        if (AndroidInstantRuntime.support($ipChange, "85624")) {
            $ipChange.ipc$dispatch("85624", new Object[]{this});
            return;
        }
        // Each sub-card is unbound before removeAllViews, so its own cleanup runs while it is
        // still attached. Without this, the views would be dropped without releasing their
        // bindings.
        LinearLayout parentLayout = getParentLayout();
        if (null != parentLayout) {
            for (int i = 0; i < parentLayout.getChildCount(); i++) {
                View sub = parentLayout.getChildAt(i);
                if (sub instanceof TimelineWrappedSubCard) {
                    ((TimelineWrappedSubCard) sub).unbind();
                }
            }
            parentLayout.removeAllViews();
        }
    }
}
