/*
 * Handles a negative-feedback event in the listen-video immersive window by marking the request
 * type as negative feedback and scrolling to the next card. It does nothing offline, without event
 * data, or when the event carries no article id, and it always returns true.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

public class HandleListenVideoNegativeBackStrategy implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow, EventParams> {

    public HandleListenVideoNegativeBackStrategy() {
    }

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, STImmersiveWindow window, EventParams data) {
        if (!NetworkUtil.isNetworkConnected()) {
            return true;
        }
        if (data == null) {
            return true;
        }
        String articleId = data.get(EventParamsKey.ArticleId, "");
        if (StringUtil.isEmpty(articleId)) {
            return true;
        }
        // The request type is set before scrolling, so whatever loads for the next card sees the
        // negative-feedback type.
        window.setCurReqType(NetConstDef.RealTimeReqType.NEGATIVEFEEDBACK.type);
        scrollToNext(window);
        return true;
    }

    private void scrollToNext(STImmersiveWindow window) {
        int curPosition = window.getCurrentPosition();
        // Scrolls only when a next card exists: with 5 items, positions 0 to 3 scroll to the next
        // one and position 4 does nothing.
        if (curPosition >= 0 && curPosition < window.getAdapter().getFixedList().size() - 1) {
            int realSwitchPosition = window.getCurrentPosition() + 1;
            AbstractCardData curData = window.getAdapter().getItemByPosition(window.getCurrentPosition());
            window.getCurRecyclerView().smoothScrollToPosition(realSwitchPosition);

            // The click is reported with the card that was current before the scroll.
            BailingTracker.reportGestureOrAutoNextClick(curData, window.getCurrentPosition(), false, window);
        }
    }

}
