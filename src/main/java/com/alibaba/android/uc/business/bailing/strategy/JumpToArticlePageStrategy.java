/*
 * Handles an immersive-window event by pausing the card at the first visible position and opening
 * its article in a web window. The position comes from the layout manager, defaulting to 0, and
 * the same position is used both to find the on-screen view holder and to fetch the card data from
 * the adapter. Every path returns true, so the event always counts as handled.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.STWebHandler;
import com.alibaba.android.uc.business.bailing.ImmersiveWindowPresenter;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter;
import com.alibaba.android.uc.service.web.model.WebSetting;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.EventParams;

public class JumpToArticlePageStrategy implements EventStrategy<ImmersiveWindowPresenter, STImmersiveWindow, EventParams> {

    @Override
    public boolean handEvent(ImmersiveWindowPresenter presenter, STImmersiveWindow window, EventParams params) {
        ImmersiveRecyclerAdapter adapter = window.getAdapter();
        // Without an adapter there is no card to open; true is still returned.
        if (adapter == null) {
            return true;
        }
        // Stays 0 when there is no layout manager; findFirstVisibleItemPosition itself returns
        // RecyclerView.NO_POSITION (-1) when nothing is laid out.
        int curFirstPosition = 0;
        if (window.getCurLayoutManager() != null) {
            curFirstPosition = window.getCurLayoutManager().findFirstVisibleItemPosition();
        }
        if (window.getCurRecyclerView() != null) {
            // The holder is null when that position is not currently bound, and the instanceof
            // check then skips the cover and stop calls.
            RecyclerView.ViewHolder holder = (window.getCurRecyclerView().findViewHolderForAdapterPosition
                    (curFirstPosition));
            if (holder instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder) {
                ImmersiveRecyclerAdapter.ImmersiveViewHolder viewHolder = (ImmersiveRecyclerAdapter.ImmersiveViewHolder) holder;
                // The cover is shown and the holder stopped before the web window is opened.
                viewHolder.showCover();
                viewHolder.stop();
            }
        }

        AbstractCardData cardData = adapter.getItemByPosition(curFirstPosition);
        if (cardData == null) {
            return true;
        }
        // Items reaching here must be Article instances; any other AbstractCardData subtype makes
        // this cast throw ClassCastException.
        Article article = (Article) cardData;
        STWebHandler.WebConfig webConfig = new STWebHandler.WebConfig();
        webConfig.context = window.getContext();
        webConfig.url = article.getUrl();
        webConfig.title = article.getTitle();
        webConfig.cardData = article;
        webConfig.shouldShowAnimation = true;
        webConfig.source = "list";
        // Closing the web window returns as a popped window rather than through another back type.
        webConfig.webContainerBackType = WebSetting.WebContainerBackType.BACK_TYPE_POP_WINDOW;
        STWebHandler.openInfoFlowWebWindow(webConfig);

        return true;
    }
}
