/*
 * Shows a playback-speed hint on the card the user is watching. The event must carry a speed value
 * and an article with a non-empty id, and that id must equal the id of the window's current card.
 * A bad article or an id mismatch is logged through the trace utility before the method stops. The
 * hint is shown only when the window's view holder is an ImmersiveViewHolder. Every path returns
 * true.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class SpeedItemSelectedStrategy implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow, EventParams> {


    /**
     * Returns null when either the window or its current card is missing. In handEvent a null here
     * never matches, since article.getId().equals(null) is false.
     */
    private String getCurrentCardId(STImmersiveWindow immersiveWindow) {
        if (immersiveWindow == null) {
            return null;
        }

        AbstractCardData currentCard = immersiveWindow.getCurrentCardData();

        return currentCard != null ? currentCard.getId() : null;
    }

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter iImersiveWindowPresenter,
                             STImmersiveWindow immersiveWindow, EventParams params) {
        if (params == null || immersiveWindow == null) {
            return true;
        }

        // The default is null rather than a fallback speed, so an event without a speed value is
        // ignored without logging.
        Float speedValue = params.get(EventParamsKey.IMMERSIVE_SELECTED_SPEED, null);

        if (speedValue == null) {
            return true;
        }

        Article article = params.get(EventParamsKey.ArticleKey, null);

        if (article == null || StringUtil.isEmpty(article.getId())) {
            STFeedsTraceUtils.info("HandleShareClickSpeedStrategy", TOCTrackerMsgBean.builder()
                    .setBizType("Immersive")
                    .setMsg("处理倍速的卡片数据为空或者id为空")
                    .build());
            return true;
        }

        String currentCardId = getCurrentCardId(immersiveWindow);

        //校验当前卡片id与倍速请求的卡片id是否一致
        if (!article.getId().equals(currentCardId)) {
            // Both ids go into the log so a stale request, such as one for a card already scrolled
            // past, can be told apart from a missing current card, which logs null.
            STFeedsTraceUtils.info("HandleShareClickSpeedStrategy", TOCTrackerMsgBean.builder()
                    .setBizType("Immersive")
                    .addInvokeArgs("requestDeleteArticleId", article.getId())
                    .addInvokeArgs("currentCardId = ", currentCardId)
                    .setMsg("处理倍速的卡片和当前卡片不是同一个片")
                    .build());
            return true;
        }

        // The holder comes from the window, not from the article's position, so the id check above
        // is what ties the hint to the right card.
        RecyclerView.ViewHolder viewHolder = immersiveWindow.getViewHolder();

        if (viewHolder instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder) {
            ((ImmersiveRecyclerAdapter.ImmersiveViewHolder) viewHolder).showSwitchSpeedHint(
                    speedValue);
        }
        return true;
    }
}
