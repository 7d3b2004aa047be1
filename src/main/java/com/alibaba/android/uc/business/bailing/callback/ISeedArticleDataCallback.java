/*
 * Declares a callback that hands an implementer one ArticleItemWrapper seed.
 */
package com.alibaba.android.uc.business.bailing.callback;

import com.alibaba.android.uc.service.articleInfo.ArticleItemWrapper;

public interface ISeedArticleDataCallback {
    void onDataReceived(ArticleItemWrapper seed);
}
