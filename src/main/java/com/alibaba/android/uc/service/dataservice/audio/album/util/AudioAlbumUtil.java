/*
 * Helpers for the audio album page: turning a brief album row into a feed Article, sending a like
 * or unlike to the server, drawing a random number in a range, measuring a TextView's text width,
 * and reading or writing a locally stored like flag. The like helpers share one convention: likeOp
 * equal to 1 means like, and any other value means cancel. Local like status goes through a data
 * service proxy built fresh on each call, with an AudioDao registered for IAudioDao. Results come
 * back asynchronously through the given DataCallback.
 */
package com.alibaba.android.uc.service.dataservice.audio.album.util;

import android.widget.TextView;

import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.BriefAudioAlbumItem;
import com.alibaba.android.uc.service.dataservice.audio.dao.AudioDao;
import com.alibaba.android.uc.service.dataservice.audio.dao.IAudioDao;
import com.alibaba.android.uc.service.dataservice.like.callback.ArticleLikeActionCallback;
import com.alibaba.android.uc.service.dataservice.like.remote.LikeLwpApi;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.comment.utils.Logger;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.base.database.DataSourceService;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.feeds.model.base.proxy.DataServiceProxy;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AudioAlbumUtil {
    private static transient IpChange $ipChange;

    /**
     * Returns null for a null item after an assertion failure. Otherwise it wraps a new
     * ArticleItem whose id, title and type come from the item.
     */
    public static Article convertArticle(BriefAudioAlbumItem item) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94564")) {
            return (Article) ipChange.ipc$dispatch("94564", new Object[]{item});
        } else if (item == null) {
            AssertUtil.fail("\u5f53\u524dBriefAudioAlbumItem\u6570\u636e\u4e3a\u7a7a");
            return null;
        } else {
            ArticleItem articleItem = new ArticleItem();
            articleItem.id = item.id;
            articleItem.title = item.title;
            articleItem.item_type = item.style_type;
            // The address carries the album id as the itemId query parameter.
            articleItem.url = "dtxuexi://appclient/page/audio_album?itemId=" + articleItem.id;
            return new Article(articleItem);
        }
    }

    /**
     * Sends nothing when the article is null or its id is null or empty. The server result is only
     * logged, so callers never learn whether it succeeded.
     */
    public static void doLike(Article article, int likeOp) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94565")) {
            ipChange.ipc$dispatch("94565", new Object[]{article, Integer.valueOf(likeOp)});
        } else if (article != null && !StringUtil.isEmptyWithNull(article.getId())) {
            // The tracked button name follows likeOp: 1 gives the like-confirm label, and anything
            // else gives the collection-cancel label.
            FeedsTracker.trackCardClickEvent(article, "page_content_end_mdl", likeOp == 1 ? "like_confirm_btn" : "collection_cancel_btn");
            List<String> partBooleanFields = new ArrayList<>();
            // Only the article_likes flag is updated, with do_like carried as the text "true" or
            // "false"; for example, likeOp 2 sends "false".
            partBooleanFields.add("article_likes");
            Map<String, String> intFields = new HashMap<>(1);
            intFields.put("do_like", likeOp == 1 ? "true" : "false");
            LikeLwpApi.updateLike(article.getId(), partBooleanFields, intFields, new ArticleLikeActionCallback() {
                private static transient IpChange $ipChange;

                @Override
                public void onError(String errorCode, String message) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "94562")) {
                        ipChange.ipc$dispatch("94562", new Object[]{this, errorCode, message});
                        return;
                    }
                    // Errors and both kinds of result are only written to the debug log.
                    Logger.d("AudioLikeUtil", "onError code=" + errorCode + ",message=" + message);
                }

                @Override
                public void onLikeActionResponse(boolean success) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "94563")) {
                        ipChange.ipc$dispatch("94563", new Object[]{this, Boolean.valueOf(success)});
                        return;
                    }
                    Logger.d("AudioLikeUtil", "onLikeActionResponse success=" + success);
                }

                @Override
                public void onCancelLikeActionResponse(boolean success) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "94561")) {
                        ipChange.ipc$dispatch("94561", new Object[]{this, Boolean.valueOf(success)});
                        return;
                    }
                    Logger.d("AudioLikeUtil", "onCancelLikeActionResponse success=" + success);
                }
            });
        }
    }

    /**
     * Returns a pseudo-random value from lowNum inclusive to hiNum exclusive. When hiNum is not
     * above lowNum, it reports an assertion failure and returns -1.
     */
    public static long generateMockRandomNum(long lowNum, long hiNum) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94566")) {
            return ((Long) ipChange.ipc$dispatch("94566", new Object[]{Long.valueOf(lowNum), Long.valueOf(hiNum)})).longValue();
        } else if (hiNum > lowNum) {
            // The scaled product is truncated toward zero before lowNum is added. With lowNum 10
            // and hiNum 20, a random 0.57 gives 5.7, then 5, then 15. The result never reaches 20
            // because Math.random stays below 1.
            return ((long) ((hiNum - lowNum) * Math.random())) + lowNum;
        } else {
            AssertUtil.fail("hiNum can not lower lowNum");
            return -1;
        }
    }

    /**
     * Returns the pixel width of the current text under the view's paint, truncated to int; a null
     * view or null paint gives 0.
     */
    public static int measureText(TextView tv) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94568")) {
            return ((Integer) ipChange.ipc$dispatch("94568", new Object[]{tv})).intValue();
        } else if (tv == null) {
            return 0;
        } else {
            if (tv.getPaint() == null) {
                return 0;
            }
            // The text is converted with toString, so styled text is measured as its plain
            // characters.
            return (int) tv.getPaint().measureText(tv.getText().toString());
        }
    }

    /**
     * Does nothing for a null or empty id, and the callback is then never invoked.
     */
    public static void queryLocalLikeStatus(String audioId, DataCallback<Boolean> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94569")) {
            ipChange.ipc$dispatch("94569", new Object[]{audioId, callback});
        } else if (!StringUtil.isEmptyWithNull(audioId)) {
            // The query goes through the proxy's async wrapper of IAudioDao, which reports the
            // flag through the callback.
            getDataServiceProxy().async(IAudioDao.class).queryAudioLikeStatus(audioId, callback);
        }
    }

    /**
     * Unlike the query, this method does not check the id; it is passed to the DAO as given.
     */
    public static void updateLocalLikeStatus(String audioId, int likeOp, DataCallback<Boolean> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94570")) {
            ipChange.ipc$dispatch("94570", new Object[]{audioId, Integer.valueOf(likeOp), callback});
            return;
        }
        boolean z = true;
        // likeOp 1 stores true; any other value, such as 0 or 2, stores false.
        if (likeOp != 1) {
            z = false;
        }
        getDataServiceProxy().async(IAudioDao.class).updateLikeStatus(audioId, z, callback);
    }

    /**
     * Builds a new proxy on each call, with a new AudioDao bound to IAudioDao; no proxy is kept
     * between calls.
     */
    private static DataServiceProxy getDataServiceProxy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94567")) {
            return (DataServiceProxy) ipChange.ipc$dispatch("94567", new Object[0]);
        }
        return DataSourceService.instance()
            .buildProxy()
            .add(IAudioDao.class, new AudioDao())
            .build();
    }
}
