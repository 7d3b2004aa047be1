/*
 * Holds a vertical stack of cards pinned above the feeds list. bindData unbinds the current
 * children and pools them by card type, then reuses or creates a card for each data item, saves
 * and binds it, and announces it with event 15. Card events come back through handleEvent. On
 * event 1322 with refreshing type 11, it asks the feeds data service to replace the channel's
 * article data with the header's list and sets a flag that ignoreReBind reads once, then it
 * forwards every event to the outer observer. Commands go the other way, out to every child that
 * is an IProcessor. Detaching drops all cards and the pool, hides the container, and clears the
 * data and the flag.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel.list;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.base.view.ContextUtils;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsChannelUiHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.calendar.cache.RequestCalendarInfoManager;
import com.alibaba.android.uc.business.feeds.channel.widget.cardfactory.STCardFactory;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.singlechannel.ChannelTypeFinder;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.uc.service.base.Services;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件描述：固定在feeds顶部的卡片容器
 */
public class FeedsFixedHeaderContainer extends LinearLayout implements IProcessor, IObserver {
    /**
     * Unbound cards waiting for reuse, keyed by card type and filled by removeCards(true).
     */
    private Map<Integer, List<AbstractSTCard>> cachedCards = new HashMap<>();
    /**
     * The last non-empty list passed to bindData. handleEvent and onDetachedFromWindow read it.
     */
    private List<AbstractCardData> cardDataList;
    /**
     * Every event that passes through handleEvent ends up here, and its result is returned.
     */
    private IObserver observer;
    /**
     * 是否跳过下一次重新绑定，由 {@link #ignoreReBind()} 读取并重置
     */
    private boolean needRebind;

    public FeedsFixedHeaderContainer(@NonNull Context context, IObserver observer) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);

        this.observer = observer;
    }

    private void bindCard(int position, AbstractCardData cardData) {
        List<AbstractSTCard> cachedCardList = cachedCards.get(cardData.getCardType());
        // Takes the first pooled card of the same type. If there is none, it creates one with this
        // container as observer, so the card's events come back through handleEvent.
        AbstractSTCard card = CollectionUtil.isEmpty(cachedCardList) ? null : cachedCardList.remove(0);
        if (card == null) {
            card = STCardFactory.create(cardData.getCardType(), getContext(), this);
        }

        // The card is added at full width and wrap-content height before its data is saved and
        // bound. Its position is its index in the list given to bindData.
        addView(card, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        cardData.setPosition(position);
        card.save(cardData);
        card.bind();
        sendCardDataEvent(cardData);

        cachedCards.clear();
    }

    private void sendCardDataEvent(AbstractCardData cardData) {
        // 通知一下卡片信息
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.CardData, cardData);
        // Event 15 is sent with this container as the source. The pooled params are recycled after
        // send returns.
        eventParams.send(15, this);
        eventParams.recycle();
    }

    /**
     * When keepCards is true, unbound cards are pooled for reuse. When it is false, they are
     * dropped and the pool is cleared too. Children that are not cards are removed without being
     * unbound.
     */
    private void removeCards(boolean keepCards) {
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childView = getChildAt(i);

                if (childView instanceof AbstractSTCard) {
                    AbstractSTCard card = (AbstractSTCard) childView;
                    card.unbind();

                    if (keepCards) {
                        List<AbstractSTCard> cachedCardList = cachedCards.get(card.getCardType());
                        if (cachedCardList == null) {
                            cachedCardList = new ArrayList<>();
                            cachedCards.put(card.getCardType(), cachedCardList);
                        }

                        cachedCardList.add(card);
                    }
                }
            }

            // All views are removed after the loop, so child indices stay stable while the loop
            // runs.
            removeAllViews();
        }

        if (!keepCards) {
            cachedCards.clear();
        }
    }

    public void bindData(ChannelItem channelItem, List<AbstractCardData> data) {
        // A null list is treated like an empty one.
        int size = data == null ? 0 : data.size();
        // Old cards are always unbound and pooled first, so a rebind with the same types can reuse
        // them.
        removeCards(true);

        if (size == 0) {
            // With no cards the container is hidden and takes no space.
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);

        for (int i = 0; i < size; i++) {
            AbstractCardData cardData = data.get(i);
            bindCard(i, cardData);
        }

        this.cardDataList = data;
    }

    /**
     * Checks children in order. The first child whose on-screen rect contains the point and is a
     * ScrollableChildView decides the result. A containing child of another type is passed over.
     * Returns false if no child matches.
     */
    public boolean determineTouchEventPriority(MotionEvent event, int touchX, int touchY) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Rect childRect = STFeedsChannelUiHelper.getRectOnScreen(child);

            if (childRect.contains(touchX, touchY) && child instanceof TabPager.ScrollableChildView) {
                return ((TabPager.ScrollableChildView) child).determineTouchEventPriority(event);
            }
        }

        return false;
    }

    @Override
    public boolean handleEvent(int eventId, EventParams params, @Nullable EventParams subParams) {
        // The refresh check runs only while attached and visible. Otherwise the event is just
        // forwarded.
        if (isAttachedToWindow() && getVisibility() == View.VISIBLE) {
            if (1322 == eventId) {
                Article article = params.get(EventParamsKey.ArticleKey, null);
                // A missing refreshing type falls back to -1, which the assertion rejects.
                int refreshingType = params.get(EventParamsKey.RefreshingType, -1);
                AssertUtil.mustOk(refreshingType >= 0);
                if (article != null) {
                    // Only type 11 with a non-empty header list triggers the data replacement,
                    // keyed by the article's channel type and channel id.
                    if (refreshingType == 11
                            && !CollectionUtil.isEmpty(cardDataList)) {
                        needRebind = true;
                        Services.get(IFeedsDataService.class)
                                .replaceChannelArticleData(ChannelTypeFinder.find(article.getChannelType()),
                                        cardDataList, article.getChannelId());
                    }
                }
            }
        }

        // Every event is forwarded whether or not the check above ran.
        return observer.handleEvent(eventId, params, subParams);
    }

    /**
     * Read-and-clear: after needRebind is set, this returns true once and then false until it is
     * set again.
     */
    public boolean ignoreReBind() {
        final boolean rebind = needRebind;

        // 置为初始化状态
        needRebind = false;

        return rebind;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // On detach, cards are dropped rather than pooled, and the pool is cleared.
        removeCards(false);
        setVisibility(GONE);

        // 在首页时，移除第一个样式为109的卡片对应的日历信息缓存
        if (!CollectionUtil.isEmpty(cardDataList) && ContextUtils.isHomeActivity(getContext())) {
            for (AbstractCardData cardData : cardDataList) {
                if (cardData.getStyle_type() == 109) {
                    // The calendar cache entry is removed by the card's channel id.
                    RequestCalendarInfoManager.instance().remove(cardData.getChannelId());
                    break;
                }
            }
        }

        // 重置标志位，并释放卡片数据引用
        cardDataList = null;
        needRebind = false;
    }

    /**
     * 命令执行入口，分发给子View
     */
    @Override
    public boolean processCommand(int commandId, EventParams params, EventParams subParams) {
        // Each IProcessor child gets the same command and params. Their results are ignored and
        // the method always returns false.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);

            if (childView instanceof IProcessor) {
                ((IProcessor)childView).processCommand(commandId, params, subParams);
            }
        }
        return false;
    }
}
