/*
 * Decides whether no next title exists below the current immersive card, and pushes the next title
 * into the view holder when one does. The result is true only when the window is on the last fixed
 * item and the current article's part has no episode data. Otherwise the adapter's next tips card
 * has its UGC content converted to a title and is handed to the current ImmersiveViewHolder.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.EpisodeExpendDataManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.EventParams;

public class NextArticleTitleEmptyCheckStrategy<V extends ImmersiveWindowContract.AbstractImmersiveWindow> implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, V, EventParams> {
    private static transient IpChange $ipChange;

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, V window, EventParams params) {
        IpChange ipChange = $ipChange;
        boolean nextTitleEmpty = false;
        if (AndroidInstantRuntime.support(ipChange, "63424")) {
            return ((Boolean) ipChange.ipc$dispatch("63424", new Object[]{this, presenter, window, params})).booleanValue();
        }
        // With 5 fixed items, position 4 gives 5 >= 5, so the window counts as being on the last
        // item.
        boolean gotoLastItem = window.getCurrentPosition() + 1 >= window.getAdapter().getFixedList().size();
        String uniqueId = window.getContextHashCode();
        // This defaults to true, so a non-Article card, or one without extension data, counts as
        // having no episode titles.
        boolean nextEpisodeTitleIsEmpty = true;
        if (window.getCurrentCardData() instanceof Article) {
            Article article = (Article) window.getCurrentCardData();
            if (!(article == null || article.getBean() == null || article.getBean().extension == null)) {
                String arrangeNewsId = article.getBean().extension.partId;
                // Episode data is looked up by the window's context hash and the article's part
                // id. A count of 0 means there are no further episode titles.
                nextEpisodeTitleIsEmpty = EpisodeExpendDataManager.getInstance().getEpisodeExpendDataCount(uniqueId, arrangeNewsId) == 0;
            }
        }
        if (gotoLastItem && nextEpisodeTitleIsEmpty) {
            nextTitleEmpty = true;
        }
        // Reached when either condition fails, for example on the last item while episodes are
        // still listed.
        if (!nextTitleEmpty) {
            AbstractCardData nextUgcItem = window.getAdapter().getNextTipsCard(window.getCurrentPosition());
            ArticleHelper.transferUgcContentToTitle(nextUgcItem);
            // The title is pushed only when a next card exists and the holder is the immersive
            // type.
            if (!(nextUgcItem == null || !(window.getViewHolder() instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder))) {
                ((ImmersiveRecyclerAdapter.ImmersiveViewHolder) window.getViewHolder()).updateNextCardDataTitle(nextUgcItem);
            }
        }
        return nextTitleEmpty;
    }
}
