/*
 * Handles a redirection request for an article. It reads the Article from the event params and, if
 * the article has a non-empty id, asks the presenter for redirection info. When the window has a
 * player widget, that widget's requesting flag is set before the request, so repeat events are
 * dropped while the flag stays set.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.bailing.util.ImmersiveTraceUtils;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

public class RequestRedirectionStrategy implements
        EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow, EventParams> {

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter iImersiveWindowPresenter, STImmersiveWindow immersiveWindow, EventParams eventParams) {
        if (eventParams != null) {
            Article cardData = eventParams.get(EventParamsKey.ArticleKey);
            // A missing article or an empty id sends no request; it falls to the assertion and
            // trace log below.
            if (cardData != null && StringUtil.isNotEmpty(cardData.getId())) {
                if (immersiveWindow.getImmersivePlayerWidget() != null) {
                    // A request already marked as in progress makes this event a no-op. Without a
                    // player widget there is no such guard, and every event sends a request.
                    if (immersiveWindow.getImmersivePlayerWidget().isRequestingRedirectionData()) {
                        return true;
                    } else {
                        immersiveWindow.getImmersivePlayerWidget().setRequestingRedirectionData(true);
                    }
                }
                iImersiveWindowPresenter.requestRedirectionInfo(cardData.getId());

            } else {
                AssertUtil.fail();
                ImmersiveTraceUtils.windowTraceInfo("RequestRedirectionStrategy,cardData is null");
            }
        }
        // True is returned on every path, including null params and the failure branch.
        return true;
    }
}
