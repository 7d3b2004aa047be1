/*
 * Clears the we-media display scene on every article in the window's fixed list whose author key
 * matches the author of the event's article. handEvent saves the window and takes the article from
 * the params. clearSameAuthorDisplayScene then walks the list and compares unique author keys.
 * Nothing is cleared when the continue-show-subscribe-tips switch is on.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import android.text.TextUtils;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;

import java.util.List;

/**
 *
 * Clear the display scene of every article in the list by the same author,
 * unless continued subscribe tips are enabled.
 *
 */
public class HandlerClearSameAuthorTimerStrategy implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow,
        EventParams> {

    /**
     * Set on each handEvent call and read only by clearSameAuthorDisplayScene in the same call.
     */
    STImmersiveWindow window;

    /**
     * Clear same author display scene
     * @param article certain author article
     */
    private void clearSameAuthorDisplayScene(Article article) {
        // This switch is checked first, so when it is on the list is left untouched whatever the
        // article.
        if (ImmersiveAguaSwitcher.enableContinueShowSubscribeTips()) {
            return;
        }

        if (window == null || article == null) {
            return;
        }

        List<AbstractCardData> recycleViewFixedList = window.getRecycleViewFixedList();
        if (CollectionUtil.isEmpty(recycleViewFixedList)) {
            return;
        }

        WeMediaAuthor author = ArticleHelper.getAuthor(article);
        String wMediaUniqueKey = STWeMediaDataUtils.getWeMediaUniqueKey(author);
        // Only Article cards with a non-null author are compared; any other card is skipped.
        for (AbstractCardData cardData : recycleViewFixedList) {
            if (cardData instanceof Article) {
                Article article1 = (Article) cardData;
                WeMediaAuthor weMediaAuthor = ArticleHelper.getAuthor(article1);

                if (weMediaAuthor != null) {
                    String weMediaUniqueKey = STWeMediaDataUtils.getWeMediaUniqueKey(weMediaAuthor);
                    // TextUtils.equals also treats two null keys as equal. The passed article
                    // itself is cleared too if it appears in the list.
                    if (TextUtils.equals(wMediaUniqueKey, weMediaUniqueKey)) {
                        ArticleItem bean = article1.getBean();
                        bean.immersionInfo.setWeMediaDisplayScene(null);
                    }
                }
            }
        }
    }

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, STImmersiveWindow window, EventParams params) {
        // A null params map returns false. A null article still returns true, because the helper
        // returns early.
        if (params == null) {
            return false;
        }
        this.window = window;
        Article article = (Article) params.get(EventParamsKey.ArticleKey);

        clearSameAuthorDisplayScene(article);
        return true;
    }
}
