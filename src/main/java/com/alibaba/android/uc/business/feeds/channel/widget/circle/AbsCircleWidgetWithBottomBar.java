/*
 * Renders a vertical card whose bottom section holds a description bar showing the view count, a
 * thin divider and an action bar for comments, likes, favourites and share. It keeps both bars in
 * step with shared data services. A subclass calls createBottomBar to build and keep the two bars.
 * bind then attaches an article: it pushes the article into both bars and registers this widget,
 * keyed by article id, with the view-count sync, like, comment-status and favourite services.
 * Service callbacks arrive in syncData, syncArticleLike, the comment observer and onDataChanged,
 * and each forwards its value to the matching bar; unbind releases the registrations for the
 * current article.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.circle;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.framework.core.data.IDataObserver;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.article.dao.IArticleService;
import com.alibaba.android.uc.service.dataservice.comment.IArticleCommentStatusDataService;
import com.alibaba.android.uc.service.dataservice.comment.ICommentDataService;
import com.alibaba.android.uc.service.dataservice.feeds.ISTDataSyncService;
import com.alibaba.android.uc.service.dataservice.feeds.SyncArticleLikeListener;
import com.alibaba.android.uc.service.dataservice.feeds.SyncDataListener;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.theme.extra.widget.ThemeLinearLayout;

public abstract class AbsCircleWidgetWithBottomBar extends ThemeLinearLayout implements SyncDataListener<Integer>, SyncArticleLikeListener,
        IDataObserver<String, Boolean> {
    /**
     * Currently bound article; it is null until bind runs, and the comment and favourite callbacks
     * read it to drop updates meant for another article id.
     */
    protected Article mArticle;
    protected final IObserver mIObserver;
    private CircleBottomDescBar descBar;
    private CircleBottomBar bottomBar;
    /**
     * Kept as a field so the same instance can be passed to unregisterStatusObserver later; it
     * copies mArticle to a local so the null check and the id comparison see one value.
     */
    private IDataObserver<String, IArticleCommentStatusDataService.ArticleCommentStatus> commentStatusObserver = new IDataObserver<String, IArticleCommentStatusDataService.ArticleCommentStatus>() {
        @Override
        public void onDataChanged(String articleId, IArticleCommentStatusDataService.ArticleCommentStatus status) {
            Article article = mArticle;
            if (article == null || !StringUtil.equals(articleId, article.getId())) {
                return;
            }
            bottomBar.updateCommentCount(status.commentCount);
        }
    };

    /**
     * The bars are not created here: createBottomBar must run before bind or any update method, or
     * descBar and bottomBar are still null.
     */
    public AbsCircleWidgetWithBottomBar(Context context, IObserver observer) {
        super(context);
        setOrientation(VERTICAL);
        mIObserver = observer;
    }

    private void registerCommentObserver() {
        Services.get(ICommentDataService.class).getArticleCommentStatusDataService()
                .registerStatusObserver(mArticle.getId(), commentStatusObserver);
    }

    /**
     * The like listener is registered under the "from_list" source and seeded with the article's
     * current like count from its bean.
     */
    private void registerSyncListeners() {
        Services.get(ISTDataSyncService.class).registerSyncDataListener(mArticle.getId(), this);
        Services.get(IArticleService.class).getArticleLikeService()
                .registerArticleLikeListener("from_list", mArticle.getId(), mArticle.getBean().likeCount, this);
    }

    private void registerFavObserver() {
        Services.get(IArticleService.class).getArticleFavService().registerStatusObserver(mArticle.getId(), this);
    }

    private void unregisterCommentObserver() {
        Services.get(ICommentDataService.class).getArticleCommentStatusDataService()
                .unregisterStatusObserver(mArticle.getId(), commentStatusObserver);
    }

    private void unregisterSyncListeners() {
        Services.get(ISTDataSyncService.class).unRegisterSyncDataListener(mArticle.getId(), this);
        Services.get(IArticleService.class).getArticleLikeService()
                .unregisterArticleLikeListener("from_list", mArticle.getId());
    }

    private void unregisterFavObserver() {
        Services.get(IArticleService.class).getArticleFavService().unregisterStatusObserver(mArticle.getId(), this);
    }

    /**
     * Only a change of article id releases the old registrations; rebinding the same id registers
     * again without releasing first. Registration comes after the bar binds, so the bars already
     * hold the article if a service calls back while registering.
     */
    public void bind(Article article) {
        // On the first bind mArticle is null, so there is nothing to release.
        if (mArticle != null && !StringUtil.equals(mArticle.getId(), article.getId())) {
            unregisterSyncListeners();
            unregisterCommentObserver();
            unregisterFavObserver();
        }
        mArticle = article;
        descBar.bind(article);
        bottomBar.bind(article);
        registerSyncListeners();
        registerCommentObserver();
        registerFavObserver();
    }

    /**
     * Builds the section top to bottom: the description bar (height from the
     * infoflow_common_dimen_26 dimension, 5dp above and below, 18dp side insets), a 0.5dp gray
     * divider, then the 42dp action bar with 4dp side insets, all in a full-width container that
     * wraps its content.
     */
    protected View createBottomBar() {
        Context context = getContext();
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.VERTICAL);

        descBar = new CircleBottomDescBar(context, mIObserver);
        LinearLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_26)
        );
        params.topMargin = ResHelper.dpToPxI(5f);
        params.bottomMargin = ResHelper.dpToPxI(5f);
        params.leftMargin = params.rightMargin = ResHelper.dpToPxI(18f);
        bar.addView(descBar, params);
        View view = new View(context);
        view.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray50_15_color));
        bar.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, ResHelper.dpToPxI(0.5f)));

        bottomBar = new CircleBottomBar(context, mIObserver);
        LinearLayout.LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT,
                ResHelper.dpToPxI(42f));
        params2.leftMargin = params2.rightMargin = ResHelper.dpToPxI(4f);
        bar.addView(bottomBar, params2);

        bar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return bar;
    }

    /**
     * Does nothing while descBar has no layout params, and reassigns them only when the margin
     * differs, since setLayoutParams requests a new layout pass.
     */
    protected void setInfoBarTopMargin(int margin) {
        LayoutParams layoutParams = (LayoutParams) descBar.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        if (layoutParams.topMargin != margin) {
            layoutParams.topMargin = margin;
            descBar.setLayoutParams(layoutParams);
        }
    }

    public void setVisitCountPrefix(String prefix) {
        descBar.setVisitCountPrefix(prefix);
    }

    /**
     * No id check here; bottomBar.notifyLikeChanged compares the article id itself.
     */
    @Override
    public void syncArticleLike(String articleId, int statue, int likeNum) {
        bottomBar.notifyLikeChanged(articleId, statue, likeNum);
    }

    /**
     * Uses the id of the bound article, so it may only be called after bind; with nothing bound it
     * dereferences a null mArticle.
     */
    public void unbind() {
        unregisterSyncListeners();
        unregisterCommentObserver();
        unregisterFavObserver();
    }

    /**
     * Favourite status callback; applied only when it concerns the bound article.
     */
    @Override
    public void onDataChanged(String articleId, Boolean favouriteStatus) {
        if (mArticle != null && StringUtil.equals(mArticle.getId(), articleId)) {
            bottomBar.updateFavStatus(favouriteStatus);
        }
    }

    /**
     * The synced Integer is shown as the view count in the description bar.
     */
    @Override
    public void syncData(@NonNull Integer data) {
        descBar.updateViewCount(data);
    }

    @Override
    public void syncData() {
    }
}
