/*
 * Handles clicks on a subscribe prompt, branching on the button type in the params. "Later"
 * reports an ignore click and then, like the detach type, sends event 1332 back to the window with
 * the article and an action type. "Subscribe" and "super subscribe" build a one-item subscription
 * list from the article's author. They pass it to the we-media data service as a subscription or
 * star change, after a network check that shows a toast when offline.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import android.widget.Toast;

import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.service.ISTWeMediaDataService;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.List;

public class SubscribeClickStrategy implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow, EventParams> {

    /**
     * Compared with the BUTTON_TYPE param in handEvent; any other value except -1 passes the
     * checks there but triggers nothing.
     */
    public static final int SUBSCRIBE_BUTTON_TYPE_LATER = 0;
    public static final int SUBSCRIBE_BUTTON_TYPE_SUBSCRIBE = 1;
    public static final int SUBSCRIBE_BUTTON_TYPE_SUPER_SUBSCRIBE = 2;
    /**
     * Not a button; in dispatchActionEvent it alone selects action type 11, and every other type
     * sends 10.
     */
    public static final int DETACH_FROM_WINDOW_TYPE = 3;

    /**
     * Same network check as subscribeAuthor, but the list it sends marks the author as both
     * starred and followed.
     */
    private void starAuthor(Article article) {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(
                    ResHelper.getString(R.string.st_feeds_wemedia_error_tips_network), Toast.LENGTH_SHORT);
            return;
        }

        List<STSubscriptionInfo> authorList = buildSubscriptionList(article, false);
        Services.get(ISTWeMediaDataService.class).changeStar(authorList, null);
    }

    private void subscribeAuthor(Article article) {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(
                    ResHelper.getString(R.string.st_feeds_wemedia_error_tips_network), Toast.LENGTH_SHORT);
            return;
        }

        List<STSubscriptionInfo> authorList = buildSubscriptionList(article, true);
        Services.get(ISTWeMediaDataService.class).changeSubscription(authorList, null);
    }

    /**
     * Returns null when the article has no author, and the callers hand that null straight to the
     * service. Example: followed=true sets only isFollowed, while followed=false sets isStar and
     * isFollowed.
     */
    private List<STSubscriptionInfo> buildSubscriptionList(Article article,
                                                           boolean followed) {
        WeMediaAuthor author = ArticleHelper.getAuthor(article);
        if (author == null) {
            return null;
        }

        List<STSubscriptionInfo> subscriptionInfos = new ArrayList<>();
        STSubscriptionInfo subscriptionInfo = STWeMediaDataUtils.convertToSubscriptionInfo(author);
        if (followed) {
            subscriptionInfo.isFollowed = true;
        } else {
            subscriptionInfo.isStar = true;
            subscriptionInfo.isFollowed = true;
        }
        subscriptionInfos.add(subscriptionInfo);
        return subscriptionInfos;
    }

    /**
     * The params come from obtain() and are recycled as soon as handleEvent returns, so the
     * receiving handler should not hold on to them after the call.
     */
    private void dispatchActionEvent(ImmersiveWindowContract.AbstractImmersiveWindow immersiveWindow, Article article, int actionType) {
        if (immersiveWindow == null) {
            return;
        }

        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.ArticleKey, article);

        // Example: DETACH_FROM_WINDOW_TYPE (3) sends 11, and LATER (0), arriving through the
        // fall-through, sends 10.
        if (actionType == DETACH_FROM_WINDOW_TYPE) {
            eventParams.put(EventParamsKey.ACTION_TYPE_KEY, Integer.valueOf(11));
        } else {
            eventParams.put(EventParamsKey.ACTION_TYPE_KEY, Integer.valueOf(10));
        }

        immersiveWindow.handleEvent(1332, eventParams, null);
        eventParams.recycle();
    }

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter iImersiveWindowPresenter, STImmersiveWindow immersiveWindow, EventParams params) {
        if (params == null) {
            return false;
        }
        Article article = params.get(EventParamsKey.ArticleKey);
        // Read straight into an int; -1 is treated below as no button type and rejected together
        // with a missing article.
        int subScribeBtnType = params.get(EventParamsKey.BUTTON_TYPE);

        if (article == null || subScribeBtnType == -1) {
            return false;
        }

        // Known and unknown types alike return true, even when a network check aborts the service
        // call. Only null params, a missing article or type -1 return false.
        switch (subScribeBtnType) {
            case SUBSCRIBE_BUTTON_TYPE_LATER:
                BailingTracker.reportReportIgnoreClick(article);
                // fall through: "later" also dispatches the action event
            case DETACH_FROM_WINDOW_TYPE:
                dispatchActionEvent(immersiveWindow, article, subScribeBtnType);
                break;
            case SUBSCRIBE_BUTTON_TYPE_SUBSCRIBE:
                subscribeAuthor(article);
                break;
            case SUBSCRIBE_BUTTON_TYPE_SUPER_SUBSCRIBE:
                starAuthor(article);
                break;
            default:
                break;
        }
        return true;
    }
}
