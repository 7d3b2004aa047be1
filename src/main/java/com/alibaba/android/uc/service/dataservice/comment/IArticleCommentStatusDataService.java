/*
 * Per-article comment settings: whether comments and comment images are enabled, and the comment
 * count. Observers can be registered per article id to hear status changes.
 */
package com.alibaba.android.uc.service.dataservice.comment;

import com.alibaba.android.uc.framework.core.data.IDataObserver;

public interface IArticleCommentStatusDataService {

    void updateStatus(String articleId, ArticleCommentStatus status);

    boolean isArticleCommentEnable(String articleId);

    ArticleCommentStatus getArticleCommentStatus(String articleId);
    int getArticleCommentCount(String articleId);

    void registerStatusObserver(String articleId, IDataObserver<String, ArticleCommentStatus> observer);
    void unregisterStatusObserver(String articleId, IDataObserver<String, ArticleCommentStatus> observer);

    void removeStatus(String articleId);

    class ArticleCommentStatus {
        public boolean commentEnabled;
        public boolean commentImgEnabled;
        public int commentCount;

        /**
         * Package-private, so only code in this package can build a status through this factory.
         */
        static ArticleCommentStatus create(boolean commentEnabled, boolean commentImgEnabled, int commentCount) {
            ArticleCommentStatus status = new ArticleCommentStatus();
            status.commentEnabled = commentEnabled;
            status.commentImgEnabled = commentImgEnabled;
            status.commentCount = commentCount;
            return status;
        }
    }
}
