/*
 * Reports the play list cards a user has seen to a log-server card-show observer, tagging each
 * Article with module and element keys. Visible positions are read when scrolling goes idle (once
 * registerScrollListener has run) or at the next pre-draw (tryAppendDataExposure). They are
 * reported only when the adapter count equals the data list size. onChangeDataListExposure reports
 * an explicit range. As an IObserver, the tracker handles event code 8 by binding each listed card
 * for video preload.
 */
package com.alibaba.android.uc.business.bailing.widget.panel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.business.bailing.widget.list.ImmersiveRecyclerView;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.stat.cardshow.STCardShowForLogServer;
import com.alibaba.android.uc.business.feeds.stat.cardshow.STCardShowObserver;
import com.alibaba.android.uc.service.video.preload.VideoPreloadHelper;
import com.alibaba.android.uc.utils.ViewUtils;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImmersivePlayListTracker implements IObserver {
    /**
     * Held by reference. Layout positions index straight into it, so it must stay in step with the
     * adapter's items.
     */
    private final List<AbstractCardData> dataList;
    private final ImmersiveRecyclerView recyclerView;
    private STCardShowObserver cardShowObserver;

    public ImmersivePlayListTracker(ImmersiveRecyclerView recyclerView, List<AbstractCardData> dataList) {
        this.recyclerView = recyclerView;
        this.dataList = dataList;
        // The observer is handed this tracker when it is constructed.
        this.cardShowObserver = new STCardShowForLogServer(this);
    }

    /**
     * Cards that are not Articles are skipped. Each Article gets its local ext map, created if
     * absent, tagged with module play_listen_popup and element whole, and is then reported alone
     * in a one-item list.
     */
    private void reportCardShow(List<AbstractCardData> commonPanels) {
        for (AbstractCardData cardData : commonPanels) {
            if (cardData instanceof Article) {
                if (cardData == null) {
                    return;
                }
                if (cardData.getLocalExt() == null) {
                    cardData.setLocalExt(new HashMap<>());
                }
                Map localExt = cardData.getLocalExt();
                localExt.put("module", "play_listen_popup");
                localExt.put("element", "whole");
                List<AbstractCardData> temCards = new ArrayList<>();
                temCards.add(cardData);
                cardShowObserver.onCardItemShow(temCards, true);
            }
        }
    }

    /**
     * Returns early when there is no adapter, the data is empty, the layout manager is not linear,
     * or the counts differ, so that positions map onto dataList. For example, first 2 and last 4
     * give subList(2, 5), which covers items 2, 3 and 4. A negative first position, as when
     * nothing is laid out, reports nothing. Exceptions go to AssertUtil.fail rather than
     * propagating.
     */
    private void reportVisibleCards(@NonNull RecyclerView rv) {
        try {
            if (rv.getAdapter() == null || CollectionUtil.isEmpty(dataList)) {
                return;
            }
            RecyclerView.Adapter<?> adapter = rv.getAdapter();
            if (!(rv.getLayoutManager() instanceof LinearLayoutManager)) {
                return;
            } else if (dataList.size() != adapter.getItemCount()) {
                return;
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();

            int startItemPosition = layoutManager.findFirstVisibleItemPosition();
            int endItemPosition = layoutManager.findLastVisibleItemPosition();
            if (startItemPosition >= 0 && endItemPosition >= startItemPosition && endItemPosition < dataList.size()) {

                reportCardShow(dataList.subList(startItemPosition, endItemPosition + 1));

            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    @Override
    public boolean handleEvent(int code, EventParams params, @Nullable EventParams outParams) {

        if(code == 8){
            List<AbstractCardData> cardSource = (List<AbstractCardData>) params.get(EventParamsKey.ItemList);
            if (!CollectionUtil.isEmpty(cardSource)) {
                for(AbstractCardData cardData : cardSource){
                    VideoPreloadHelper.bind(cardData,  2);
                }
            }
            return true;
        }
        return false;
    }


    /**
     * end is a count, not an index. With start 3 and end 2, the check is 3 + 2 <= size, and items
     * 3 and 4 are reported. An end of 0 reports nothing.
     */
    public void onChangeDataListExposure(int start, int end) {
        if (!CollectionUtil.isEmpty(dataList) && start >= 0 && end > 0 && start + end <= dataList.size()) {
            end += start;
            for (int i = start; i < end; i++) {
                AbstractCardData cardData = dataList.get(i);
                List<AbstractCardData> temCards = new ArrayList<>();
                temCards.add(cardData);
                reportCardShow(temCards);
            }
        }
    }

    /**
     * Only the idle state reports, so a drag or fling reports once, after it stops. Each call adds
     * another listener.
     */
    public void registerScrollListener() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        reportVisibleCards(recyclerView);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });
    }

    /**
     * Waits for the next pre-draw so that layout has placed the items before their visible
     * positions are read.
     */
    public void tryAppendDataExposure(boolean isTab) {
        if (recyclerView != null) {
            ViewUtils.doOnceOnPreDraw(recyclerView, new ViewUtils.Function() {
                @Override
                public void apply() {
                    reportVisibleCards(recyclerView);
                }
            });
        }

    }



}
