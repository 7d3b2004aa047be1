/*
 * Sends an article like or unlike request, reads an article's like status and requests its like
 * data, each by handing the work to the like service from the article service and passing results
 * back through a caller callback. doArticleLike first checks connectivity and rewrites the article
 * URL with read_id and source parameters before handing it over, while the other two methods
 * forward their arguments directly. All methods are static and keep no state of their own.
 */
package com.alibaba.android.uc.business.feeds.channel.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.article.dao.IArticleService;
import com.alibaba.android.uc.service.dataservice.like.callback.ArticleLikeActionCallback;
import com.alibaba.android.uc.service.dataservice.like.callback.ArticleReqLikeDataCallback;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点赞操作
 */
public class STLikeUtil {

    private static final String TAG = STLikeUtil.class.getSimpleName();

    /**
     * Returns false only when the article is null or the device is offline, in which case a
     * network error toast is shown first. Every other path returns true, including when an
     * exception is caught, and the real outcome arrives later through actionCallback.
     */
    public static boolean doArticleLike(String tab,
                                        Article article,
                                        String readId, String parentScene,
                                        boolean doLike, @Nullable ArticleLikeActionCallback actionCallback) {
        if (article == null) {
            return false;
        }

        try {
            boolean isNetworkConnected = NetworkUtil.isNetworkConnected();
            if (!isNetworkConnected) {
                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_wemedia_error_tips_network),
                        0);
                return false;
            }

            // The single click key "article_likes" and the do_like flag go to the like service
            // along with the URL; doLike is sent as the literal string "true" or "false".
            List<String> clicks = new ArrayList<>();
            clicks.add("article_likes");

            Map<String, String> params = new HashMap<>(1);
            params.put("do_like", doLike ? "true" : "false");


            String url = article.getUrl();
            // The old read_id is removed before the new one is added, so it is replaced rather
            // than duplicated. For example, a URL holding read_id=a with readId b ends up carrying
            // b. An empty readId leaves the URL unchanged.
            if (!TextUtils.isEmpty(readId)) {
                String originUrl = URLUtil.removeParamFromUrl(url, "read_id");
                url = URLUtil.addParamsToUrl(originUrl, "read_id", readId);
            }

            // The same replace step applies to source, using parentScene; an empty parentScene
            // keeps whatever source the article URL already had.
            if (!TextUtils.isEmpty(parentScene)) {
                String originUrl = URLUtil.removeParamFromUrl(url, "source");
                url = URLUtil.addParamsToUrl(originUrl, "source", parentScene);
            }

            String finalUrl = url;

            // The anonymous callback wraps actionCallback so each of the three responses is
            // forwarded only when the caller supplied one. A null actionCallback makes the request
            // fire-and-forget.
            Services.get(IArticleService.class).getArticleLikeService()
                    .updateArticleLikeData(article, null, tab, finalUrl, article.getId(), clicks, params, new ArticleLikeActionCallback() {
                        @Override
                        public void onCancelLikeActionResponse(boolean result) {
                            if (actionCallback != null) {
                                actionCallback.onCancelLikeActionResponse(result);
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            if (actionCallback != null) {
                                actionCallback.onError(errorCode, errorMessage);
                            }
                        }

                        @Override
                        public void onLikeActionResponse(boolean result) {
                            if (actionCallback != null) {
                                actionCallback.onLikeActionResponse(result);
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();

            // Any exception during URL building or dispatch is printed and reported through
            // AssertUtil.fail, then execution falls through to return true.
            AssertUtil.fail(e.toString());
        }

        return true;
    }

    /**
     * Receives the integer like status exactly as the like service reports it.
     */
    public interface ArticleLikeStatueCallback {
        void onArticleLikeStatus(int likeStatus);
    }

    /**
     * Passes a wrapping callback to the like service so a null callback is tolerated, and forwards
     * the status unchanged. No connectivity check is made here.
     */
    public static void getArticleLikeStatus(String articleId, ArticleLikeStatueCallback callback) {

        Services.get(IArticleService.class).getArticleLikeService()
                .getArticleLikeStatus(articleId, new ArticleLikeStatueCallback() {
                    @Override
                    public void onArticleLikeStatus(int likeStatus) {
                        if (callback != null) {
                            callback.onArticleLikeStatus(likeStatus);
                        }
                    }
                });
    }

    /**
     * Fetches like data for the article id with an empty do_like value, whereas doArticleLike
     * sends "true" or "false". A null article returns silently. callback must be non-null, since
     * both responses are forwarded to it directly.
     */
    public static void requestArticleLikeInfo(Article article, ArticleReqLikeDataCallback callback) {
        if (article == null) return;

        List<String> clicks = new ArrayList<>();
        clicks.add("article_likes");

        Map<String, String> params = new HashMap<>(1);
        params.put("do_like", "");


        Services.get(IArticleService.class).getArticleLikeService()
                .requestArticleLikeData(article.getId(), clicks, params, new ArticleReqLikeDataCallback() {

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        callback.onError(errorCode, errorMessage);
                    }

                    @Override
                    public void onResponseSuccess(Object data) {
                        callback.onResponseSuccess(data);
                    }
                });
    }
}
