/*
 * Keys a comment request by article, comment, item type, app and debug values that callers set
 * directly, plus a WebSource. The read id, recoid, comment info and Article card are read from
 * that WebSource through WebSourceHelper on every call rather than cached, so replacing webSource
 * changes them at once.
 */
package com.alibaba.android.uc.service.dataservice.comment.model;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.service.web.model.WebSource;
import com.alibaba.android.uc.service.web.util.WebSourceHelper;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

public class CommentDataKey {

    /**
     * Stamped once at construction from SystemClock.uptimeMillis, the time since boot excluding
     * deep sleep; no setter exists, and a copy gets its own creation time.
     */
    long milliseconds = SystemClock.uptimeMillis();

    String app;
    String articleId;
    String studyStyleId;
    String commentId;
    String itemType;
    String debug;
    WebSource webSource;

    @Nullable
    public Article getArticle() {
        AbstractCardData stCardData = WebSourceHelper.getSTCardDataFromWebSource(webSource);
        if (stCardData instanceof Article) {
            return (Article) stCardData;
        }
        return null;
    }

    public boolean isFirstList() {
        // Checks articleId through AssertUtil first; the result is then true only when StringUtil
        // reports commentId empty. For example, articleId "a1" with no commentId gives true.
        AssertUtil.mustNotEmpty(articleId);
        return StringUtil.isEmpty(commentId);
    }

    public String getApp() {
        return app;
    }


    public String getArticleId() {
        return articleId;
    }

    public String getCommentId() {
        return commentId;
    }


    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getDebug() {
        return debug;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setStudyStyleId(String studyStyleId) {
        this.studyStyleId = studyStyleId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setDebug(String debug) {
        this.debug = debug;
    }

    public long getMilliseconds() {
        return milliseconds;
    }

    public void setWebSource(WebSource source) {
        this.webSource = source;
    }

    public String getReadId() {
        return WebSourceHelper.getReadIdFromWebSource(webSource);
    }

    public String getRecoid() {
        return WebSourceHelper.getRecoidFromWebSource(webSource);
    }

    public String getStudyStyleId() {
        // An explicit studyStyleId wins; if it was never set or is empty, the value comes from the
        // web source, so setStudyStyleId("") brings the fallback back.
        return StringUtil.isNotEmpty(studyStyleId) ? studyStyleId : WebSourceHelper.getStudyStyleIdFromWebSource(webSource);
    }

    public JSCommentInfo getJSCommentInfo() {
        return WebSourceHelper.getJSCommentInfo(webSource);
    }

    public WebSource getWebSource() {
        return webSource;
    }

    public boolean isCommentReadEnable() {
        // False whenever the web source yields no Article card; otherwise the Article's own flag
        // decides.
        Article article = getArticle();
        if (article != null) {
            return article.isCommentReadEnabled();
        } else {
            return false;
        }
    }

    public CommentDataKey() {
    }

    public CommentDataKey(CommentDataKey detail) {
        if (detail != null) {
            this.articleId = detail.getArticleId();
            this.commentId = detail.getCommentId();
            this.itemType = detail.getItemType();
            this.app = detail.getApp();
            this.debug = detail.getDebug();

            // Only the reference is copied, so both keys share one WebSource; studyStyleId is not
            // taken from detail, so the copy's getStudyStyleId reads the web source.
            this.webSource = detail.webSource;
        }
    }


}
