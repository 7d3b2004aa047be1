/*
 * Scans the direct children of a feed container for card views, gathers their data and pushes it
 * to every registered observer with reporting enabled. notifyCardItemShow resets the visible index
 * range and lets collectVisibleCards walk the children. It then calls prepareForExposure on each
 * card that has data before notifying observers. Observers are kept in registration order without
 * duplicates until destroy clears them.
 */
package com.alibaba.android.uc.business.feeds.stat.cardshow;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.service.video.preload.VideoPreloadManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class STCardShowMonitor {
    private static transient IpChange $ipChange;

    /**
     * Half-open range of child indices, from the first card that is at least half visible to just
     * past the last one; rebuilt on each notifyCardItemShow.
     */
    private int visibleEnd;
    private int visibleStart;

    private List<STCardShowObserver> observers = new ArrayList<>();

    public void destroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86816")) {
            ipChange.ipc$dispatch("86816", new Object[]{this});
            return;
        }
        observers.clear();
    }

    private List<AbstractSTCard> collectVisibleCards(ViewGroup root) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86817")) {
            return (List) ipChange.ipc$dispatch("86817", new Object[]{this, root});
        }
        if (root == null) return null;

        List<AbstractSTCard> cardList = new ArrayList<>();

        for (int i = 0; i < root.getChildCount(); ++i) {
            View child = root.getChildAt(i);
            if (child instanceof AbstractSTCard) {
                Rect childRect = new Rect();
                // The visible rect is clipped while getHeight is the full height. Example: parent
                // 0..1000 and a 200-high child whose visible rect starts at 950 fails, because 950
                // + 100 > 1000; one starting at 900 passes.
                child.getGlobalVisibleRect(childRect);
                Rect parentRect = new Rect();
                root.getGlobalVisibleRect(parentRect);
                // a card counts as visible when at least half of its height lies inside the parent
                if (childRect.top + child.getHeight() / 2 <= parentRect.bottom &&
                    childRect.bottom - child.getHeight() / 2 >= parentRect.top) {
                    // Start equals end only before the first match, so the first qualifying child
                    // sets the start and later matches only move the end, e.g. children 2 and 3
                    // give 2..4.
                    if (visibleStart == visibleEnd) {
                        visibleStart = i;
                        visibleEnd = i + 1;
                    } else {
                        visibleEnd = i + 1;
                    }
                }
                // Every card child is returned and preloaded whether or not it passed the
                // half-height test; the test only moves the index range.
                AbstractSTCard card = (AbstractSTCard) child;
                cardList.add(card);
                VideoPreloadManager.notifyCardSubItemPreloadWithSomeStyle(card.getData());
            }
        }
        return cardList;
    }

    public void notifyCardItemShow(ViewGroup root) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86818")) {
            ipChange.ipc$dispatch("86818", new Object[]{this, root});
            return;
        }
        if (root == null) return;

        // Reset so the range reflects only this scan.
        visibleStart = 0;
        visibleEnd = 0;
        List<AbstractSTCard> visibleCardList = collectVisibleCards(root);
        if (CollectionUtil.isEmpty(visibleCardList)) return;

        List<AbstractCardData> visibleDataList = new ArrayList<>(visibleCardList.size());
        for (AbstractSTCard visibleCard : visibleCardList) {
            AbstractCardData cardData = visibleCard.getData();
            if (cardData == null) continue;
            visibleCard.prepareForExposure();
            visibleDataList.add(cardData);
        }
        if (visibleDataList.isEmpty()) return;

        for (STCardShowObserver observer : observers) {
            if (observer == null) continue;
            // All observers receive the same list instance.
            observer.onCardItemShow(visibleDataList, true);
        }
    }

    public void registerObserver(STCardShowObserver observer) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86819")) {
            ipChange.ipc$dispatch("86819", new Object[]{this, observer});
            return;
        }
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }
}
