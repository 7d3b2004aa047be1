/*
 * Turns a batch of on-screen feed cards into show reports. onCardItemShow skips cards by id prefix
 * and flattens article cards that have sub items, following the style-type lists held by
 * STCardShowManager. It passes each candidate through addShownCard, which drops any card whose
 * recoid_id key this instance has already recorded, so a card is reported at most once per
 * instance, even across calls. If the collected list is non-empty and reporting is requested, it
 * goes to the channel stat helper and to the injected observer as an event.
 */
package com.alibaba.android.uc.business.feeds.stat.cardshow;

import android.text.TextUtils;

import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;

import java.util.ArrayList;
import java.util.List;

public class STCardShowForLogServer implements STCardShowObserver {
    private static transient IpChange $ipChange;

    /**
     * Keys of every card already handled by addShownCard. The list only grows, so the dedupe spans
     * all calls on this instance, and each contains() check is linear in its size.
     */
    private List<String> shownKeys = new ArrayList<>();

    private IObserver observer;

    public STCardShowForLogServer(IObserver observer) {
        this.observer = observer;
    }

    private String buildCardKey(AbstractCardData card) {
        IpChange ipChange = $ipChange;
        // When the instant-run change object supports this key, the call is forwarded to it and
        // the local body is skipped; every method here follows this pattern.
        if (AndroidInstantRuntime.support(ipChange, "86800")) {
            return (String) ipChange.ipc$dispatch("86800", new Object[]{this, card});
        }
        // Example: recoid "r7" and id "42" give "r7_42", so two cards with the same recoid and id
        // collapse into one report.
        return card.getRecoid() + "_" + card.getId();
    }

    private void reportShowArticles(List<AbstractCardData> itemList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86801")) {
            ipChange.ipc$dispatch("86801", new Object[]{this, itemList});
            return;
        }
        ClientEventStat.getInstance().getChannelStatHelper().statShowArticle(itemList);
        // The whole list is sent under the ItemList key, and the params object is recycled right
        // after sending.
        EventParams.obtain().put(EventParamsKey.ItemList, itemList).send(8, observer).recycle();
    }

    private boolean isExposable(AbstractCardData cardData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86802")) {
            return ((Boolean) ipChange.ipc$dispatch("86802", new Object[]{this, cardData})).booleanValue();
        }
        List<Integer> noExposeStyleTypes = STCardShowManager.getInstance().getStyleTypeListNoExpose();
        // A null or empty list means every style is exposable.
        return !(noExposeStyleTypes != null && noExposeStyleTypes.contains(cardData.getStyle_type()));
    }

    private boolean shouldExposeSubItems(AbstractCardData cardData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86803")) {
            return ((Boolean) ipChange.ipc$dispatch("86803", new Object[]{this, cardData})).booleanValue();
        }
        List<Integer> styleTypeListWithoutSubItem = STCardShowManager.getInstance().getStyleTypeListWithoutSubItem();
        return !(styleTypeListWithoutSubItem != null && styleTypeListWithoutSubItem.contains(cardData.getStyle_type()));
    }

    private void addShownCard(List<AbstractCardData> itemList, AbstractCardData card) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86804")) {
            ipChange.ipc$dispatch("86804", new Object[]{this, itemList, card});
            return;
        }
        String cardKey = buildCardKey(card);
        if (shownKeys.contains(cardKey)) {
            return;
        }
        shownKeys.add(cardKey);

        // A card on channel 2019 still has its key recorded above, so later calls block it too,
        // but it never enters the report list.
        if (card.getChannelId() != 2019) {
            itemList.add(card);
        }

        new StringBuilder().append("onCardItemShow: ").append(cardKey);
    }

    private boolean isOnlySubItem(AbstractCardData cardData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86806")) {
            return ((Boolean) ipChange.ipc$dispatch("86806", new Object[]{this, cardData})).booleanValue();
        }
        List<Integer> onlySubItems = STCardShowManager.getInstance().getStyleTypeOnlySubItem();
        return onlySubItems != null && onlySubItems.contains(cardData.getStyle_type());
    }

    @Override
    public void onCardItemShow(List<AbstractCardData> cards, boolean report) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86805")) {
            ipChange.ipc$dispatch("86805", new Object[]{this, cards, report});
            return;
        }
        if (CollectionUtil.isEmpty(cards)) return;

        List<AbstractCardData> itemList = new ArrayList<>();

        for (AbstractCardData card : cards) {
            // Cards with an empty id, or an id beginning with h or f, are neither recorded nor
            // reported.
            if (TextUtils.isEmpty(card.getId()) || card.getId().startsWith("h") || card.getId().startsWith("f")) {
                continue;
            }
            //对于list的数据，我们是需要做一次打平操作的。
            if (card instanceof Article) {
                Article articleData = (Article) card;

                if (!CollectionUtil.isEmpty(articleData.getBean().sub_items)) {
                    List<ArticleItem> subItems = articleData.getBean().sub_items;
                    // A no-expose style drops the article together with all its sub items; the
                    // check only applies to articles that have sub items.
                    if (!isExposable(card)) {
                        continue;
                    }
                    // Only-sub-item styles report each sub item, tagged with the parent's id and
                    // item type, and never the parent itself.
                    if (isOnlySubItem(card)) {
                        for (ArticleItem item : subItems) {
                            AbstractCardData cardData = articleData.create(item);
                            cardData.setAggregatedId(card.getId());
                            cardData.setAggregatedType(card.getItem_type());
                            addShownCard(itemList, cardData);
                        }
                    } else {
                        // Otherwise sub items are reported unless the style is listed as
                        // without-sub-item, and the parent follows them, e.g. two sub items yield
                        // three entries.
                        if (shouldExposeSubItems(card)) {
                            for (ArticleItem item : subItems) {
                                addShownCard(itemList, articleData.create(item));
                            }
                        }
                        addShownCard(itemList, card);
                    }
                } else {
                    addShownCard(itemList, card);
                }
            } else {
                addShownCard(itemList, card);
            }
        }
        if (itemList.isEmpty()) return;
        // With report false the keys are still recorded, so a later reporting call will not send
        // these cards.
        if (report) {
            reportShowArticles(itemList);
        }
    }

    @Override
    public void upload() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86807")) {
            ipChange.ipc$dispatch("86807", new Object[]{this});
        }
    }
}
