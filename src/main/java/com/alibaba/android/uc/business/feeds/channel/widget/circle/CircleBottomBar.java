/*
 * Draws the article action bar with comment, like, share and favourite controls built by
 * CircleBottomBarHelper, and turns clicks on them into observer events, tracking calls and service
 * calls. bind must run first: it stores the article, shows or hides each control from the
 * article's flags, and asks the like and favourite services for the current state, which arrives
 * through callbacks. Like state lives in likeState and the bean's likeCount, and applyLikeState is
 * the only method that passes that state to the helper. The owning widget pushes later changes in
 * through notifyLikeChanged, updateCommentCount and updateFavStatus.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.circle;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.uc.business.feeds.channel.util.STLikeUtil;
import com.alibaba.android.uc.business.feeds.channel.util.STShareAndFavoriteHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.article.dao.IArticleService;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.theme.extra.widget.ThemeLinearLayout;

import java.util.HashMap;
import java.util.Map;

public class CircleBottomBar extends ThemeLinearLayout {
    /**
     * Taken from the helper so onThemeChanged can tell whether the like views exist.
     */
    private IconFontTextView iconView;
    private TextView countView;
    private CircleBottomBarHelper helper;

    private Article article;
    private IObserver observer;
    // 1 means liked
    private int likeState = 0;

    public CircleBottomBar(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        setupHelper();
    }

    /**
     * Routes each helper click to the matching private action; the like views are read back only
     * after setup has created them.
     */
    private void setupHelper() {
        helper = new CircleBottomBarHelper();
        helper.setup(this, new CircleBottomBarHelper.BottomBarListener() {
            @Override
            public void onFavClicked(boolean fav) {
                toggleFavourite();
            }

            @Override
            public void onLikeClicked() {
                toggleLike();
            }

            @Override
            public void onShareClicked() {
                share();
            }
        });
        iconView = helper.likeIcon;
        countView = helper.likeCount;
    }

    /**
     * Makes sure localExt exists, then records the toolbar as the click source before handing off
     * to the favourite helper with the article's share URL.
     */
    private void toggleFavourite() {
        Map<String, String> localExt = article.getLocalExt();
        if (localExt == null) {
            localExt = new HashMap<>();
            article.setLocalExt(localExt);
        }
        localExt.put("fav_click_module", "list_card_toolbar_mdl");
        STShareAndFavoriteHelper.doFavourite(true, article, null,
                STShareAndFavoriteHelper.getShareUrlV2(article), null, false);
    }

    /**
     * Receives the like state fetched in bind and applies it the same way as a local change.
     */
    private STLikeUtil.ArticleLikeStatueCallback likeStatusCallback = new STLikeUtil.ArticleLikeStatueCallback() {
        @Override
        public void onArticleLikeStatus(int statue) {
            applyLikeState(statue);
        }
    };

    /**
     * Offline clicks only show a toast and change nothing. Otherwise the request goes out as event
     * 1200, is tracked, and shows at once: with likeState 0 and likeCount 5, the event asks to
     * like, the count becomes 6 and the XOR flips likeState to 1.
     */
    private void toggleLike() {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), Toast.LENGTH_SHORT);
            return;
        }

        // Tell the observer to like or unlike the article
        if (observer != null) {
            EventParams params = EventParams.obtain();
            params.put(EventParamsKey.DoLikeKey, likeState != 1);
            params.put(EventParamsKey.ArticleKey, article);
            observer.handleEvent(1200, params, null);
            params.recycle();
        }

        FeedsTracker.trackCardClickEvent(article, "list_card_toolbar_mdl",
                likeState == 1 ? "like_cancel_btn" : "like_confirm_btn");

        ArticleItem item = article.getBean();
        item.likeCount += likeState == 1 ? -1 : 1;
        applyLikeState(likeState ^ 1);
    }

    /**
     * Sharing goes to the observer as event 1201 with "list" as its source, then is tracked; the
     * observer must be set here.
     */
    private void share() {
        EventParams params = EventParams.obtain();
        params.put(EventParamsKey.ArticleKey, article);
        params.put(EventParamsKey.ShareSource, "list");
        observer.handleEvent(1201, params, null);
        params.recycle();

        FeedsTracker.trackCardClickEvent(article, "list_card_toolbar_mdl", "share_evoke_btn");
    }

    /**
     * Sets likeState and the helper's liked look, then shows the bean's count. A liked article
     * never shows fewer than one like: state 1 with likeCount 0 stores and displays 1.
     */
    private void applyLikeState(int state) {
        likeState = state;
        helper.setLiked(state);

        ArticleItem item = article.getBean();
        if (state == 1 && item.likeCount <= 0) {
            item.likeCount = 1;
        }
        updateLikeCount(item.likeCount);
    }

    public void bind(Article article) {
        this.article = article;
        ArticleItem item = article.getBean();

        // The comment control appears when either commenting or reading comments is enabled.
        if (article.isCommentEnabled() || article.isCommentReadEnabled()) {
            helper.showComment(article, observer);
            updateCommentCount(item.commentCount);
        } else {
            helper.hideComment();
        }

        if (item.likeEnable) {
            helper.showLike();
            // The liked state arrives later through likeStatusCallback; until then the bar keeps
            // its previous likeState.
            STLikeUtil.getArticleLikeStatus(article.getId(), likeStatusCallback);
        } else {
            helper.hideLike();
        }

        if (item.shareEnable) {
            helper.showShare();
        } else {
            helper.hideShare();
        }

        if (item.favEnable) {
            helper.showFav();
            Services.get(IArticleService.class).getArticleFavService().isArticleFavourite(this.article.getId(),
                    new DataCallback<Boolean>() {
                        @Override
                        public void onDataCallback(Boolean favourite) {
                            helper.setFavored(favourite);
                        }
                    });
        } else {
            helper.hideFav();
        }
    }

    /**
     * Ignores updates for other articles. The incoming count replaces the local one before
     * applyLikeState, which may still raise it to 1. A bound article is required.
     */
    public void notifyLikeChanged(String articleId, int likeStatus, int likeNum) {
        if (StringUtil.equals(article.getId(), articleId)) {
            article.getBean().likeCount = likeNum;
            applyLikeState(likeStatus);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (iconView != null && countView != null && article != null) {
            applyLikeState(likeState);
        }
    }

    /**
     * Writes the count into the bean as well as the view, so later reads of the article see it.
     */
    public void updateCommentCount(int commentNum) {
        article.getBean().commentCount = commentNum;
        helper.setCommentCount(commentNum);
    }

    public void updateFavStatus(boolean favourite) {
        helper.setFavored(favourite);
    }

    public void updateLikeCount(int likeCount) {
        article.getBean().likeCount = likeCount;
        helper.setLikeCount(likeCount);
    }
}
