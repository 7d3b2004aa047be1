/*
 * Handles a like or unlike click in the immersive window by reading the article, the like
 * direction and a result callback from the event params. It passes them to the shared like utility
 * together with the window context's hash code as a string id, the current read id from the stat
 * helper and a fixed source tag. Both branches report the event as handled.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.bailing.tracker.ImmersiveVideoStatHelper;
import com.alibaba.android.uc.business.feeds.channel.util.STLikeUtil;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.service.dataservice.like.callback.ArticleLikeActionCallback;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.EventParams;

public class LikeClickStrategy implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow, EventParams> {
    private static transient IpChange $ipChange;

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, STImmersiveWindow window, EventParams params) {
        int hashcode;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63406")) {
            return ((Boolean) ipChange.ipc$dispatch("63406", new Object[]{this, presenter, window, params})).booleanValue();
        }
        if (!(params == null || window == null)) {
            Article article = (Article) params.get(EventParamsKey.ArticleKey);
            // Params for this event must carry the like flag as a Boolean, because it is unboxed
            // directly.
            boolean doLike = ((Boolean) params.get(EventParamsKey.DoLikeKey)).booleanValue();
            ArticleLikeActionCallback actionCallback = (ArticleLikeActionCallback) params.get(EventParamsKey.RequestCallbackKey);
            // The context hash identifies the calling page for the like request, so the same page
            // always sends the same id.
            hashcode = window.getContext().hashCode();
            String uuid = ImmersiveVideoStatHelper.getReadId();
            STLikeUtil.doArticleLike(String.valueOf(hashcode), article, uuid, "lark", doLike, actionCallback);
            return true;
        }
        // Null params or a null window skip the like but still return true, so the event is
        // consumed either way.
        return true;
    }
}
