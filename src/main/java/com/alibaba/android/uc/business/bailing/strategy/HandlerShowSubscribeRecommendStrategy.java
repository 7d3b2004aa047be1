/*
 * Shows the subscribe recommendation view on the window's player widget and then sends event 1330
 * with the article back through the window. handEvent returns false and does nothing when the
 * params, the article or the player widget is missing.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBasePlayerWidget;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.EventParams;

public class HandlerShowSubscribeRecommendStrategy implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow,
        EventParams> {

    /**
     * Send show subscribed recommended view event
     *
     * @param window    window
     * @param article   recommend article
     */
    private void sendSubscribeRecommendEvent(ImmersiveWindowContract.AbstractImmersiveWindow window, Article article) {
        if (window == null) {
            return;
        }

        // The params come from a pool and are recycled right after handleEvent returns, so they
        // are only valid during that call.
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.ArticleKey, article);
        window.handleEvent(1330, eventParams, null);
        eventParams.recycle();
    }


    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, STImmersiveWindow window, EventParams params) {
        if (params == null) {
            return false;
        }
        Article article = (Article) params.get(EventParamsKey.ArticleKey);
        if (article == null) {
            return false;
        }

        // The widget view is shown before the event is sent, and no event is sent when there is no
        // widget.
        ImmersiveBasePlayerWidget immersivePlayerWidget = window.getImmersivePlayerWidget();

        if (immersivePlayerWidget == null) {
            return false;
        }

        immersivePlayerWidget.showSubscribeRecommendView();

        sendSubscribeRecommendEvent(window, article);

        return true;
    }
}
