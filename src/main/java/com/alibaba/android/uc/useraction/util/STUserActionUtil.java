/*
 * Drives the feed card "not interested" flow: deciding whether a card qualifies, building the
 * toolbar icon, opening the action popup and handling the chosen action. executeUserAction checks
 * the context and network, sends event 1323 carrying the article to the observer, then shows a
 * popup whose callback routes to onUserActionSelected. On the no-interest choice it tracks the
 * click, reports the action to the server with the result only logged, shows a toast and passes
 * the article to the data sync service with code 4.
 */
package com.alibaba.android.uc.useraction.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedArticleResponse;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.service.articleInfo.ApiEventListener;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.feeds.ISTDataSyncService;
import com.alibaba.android.uc.service.useraction.UserActionApi;
import com.alibaba.android.uc.useraction.constant.STFeedsUserActionType;
import com.alibaba.android.uc.useraction.widget.STFeedsUserActionPopupWindow;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.utils.FeedsUtils;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;

public class STUserActionUtil {

    /**
     * Reads the toast text from the remote dictionary with the bundled string as its default.
     */
    private static String getLossInterestToastText() {
        String targetStr = AguaEntry.getInstance().getDictValue
                (
                        "feeds_user_action",
                        "loss_interest_toast",
                        ResHelper.getString(R.string.st_feeds_loss_interest_toast)
                );
        // Falls back to the bundled string again when the dictionary returns null or empty text.
        return StringUtil.isEmptyWithNull(targetStr) ? ResHelper.getString(R.string.st_feeds_loss_interest_toast) : targetStr;
    }

    private static void onUserActionSelected(STFeedsUserActionPopupWindow popupWindow, final Article article, int type) {
        // Dismissed first, so the popup closes for every type, even when the network check below
        // aborts.
        popupWindow.dismiss();
        switch (type) {
            case STFeedsUserActionType.NO_INTEREST:
                // The network is checked again at selection time; when offline only a toast
                // appears, and nothing is tracked, reported or synced.
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_network_invalidate_check_toast_tips), Toast.LENGTH_SHORT);
                    return;
                }
                FeedsTracker.trackClick("list_card_toolbar_mdl", "loss_interested_btn", FeedsTracker.composeContentArgs(article, false));
                // The report runs without waiting: both callbacks only log, and the toast and sync
                // below run at once whatever the server answers. The channel id is narrowed by the
                // cast to int.
                UserActionApi.reportUserAction(UserActionApi.generateListUserAction(article, (int) article.getChannelId(), 0, 0), new HashMap<>(), new ApiEventListener<FeedArticleResponse>() {
                    @Override
                    public void onDataReceived(FeedArticleResponse res) {
                        STFeedsTraceUtils.info(
                                "STUserActionUtil",
                                TOCTrackerMsgBean.builder()
                                        .setInvokeInfo("reportUserAction", "onDataReceived")
                                        .setMsg("status= " + ((res == null) ? "-1" : res.status)).build()
                        );
                    }

                    @Override
                    public void onException(String errCode, String errMsg) {
                        STFeedsTraceUtils.error(
                                "STUserActionUtil",
                                TOCTrackerMsgBean.builder()
                                        .setInvokeInfo("reportUserAction", "onException")
                                        .setCode(errCode)
                                        .setMsg(errMsg).build()
                        );
                    }
                });
                ToastManager.getInstance().showToast(getLossInterestToastText(), Toast.LENGTH_SHORT);
                // Hands the article to the data sync service under its own id with code 4.
                Services.get(ISTDataSyncService.class).syncData(article.getId(), article, 4);
                break;
            default:
                break;
        }
    }

    /**
     * A card qualifies only if it has a bean, is flagged for negative feedback, is a subject group
     * under neither its style type nor its aggregated style, and has style type 1, 3, 4, 5, 20 or
     * 44.
     */
    public static boolean canShowUserActionView(Article article) {
        if (article == null || article.getBean() == null) {
            return false;
        }

        //判断是否为负反馈卡片
        if (!article.getNegativeFeedback()) {
            return false;
        }

        if (FeedsUtils.isSubjectGroup(article.getStyle_type()) || FeedsUtils.isSubjectGroup(article.getAggregatedStyle())) {
            return false;
        }

        if (article.getStyle_type() != 1
                && article.getStyle_type() != 4
                && article.getStyle_type() != 5
                && article.getStyle_type() != 3
                && article.getStyle_type() != 20
                && article.getStyle_type() != 44) {
            return false;
        }


        return true;
    }

    /**
     * Despite its name this registers nothing: it sends event 1323 with the article to the
     * observer at once, and with a null article or observer it only logs.
     */
    private static void registerUserActionDeleteCardListener(Article article, IObserver observer) {
        if (observer == null || article == null) {
            STFeedsTraceUtils.info(
                    "STUserActionUtil",
                    TOCTrackerMsgBean.builder()
                            .setInvokeInfo("registerUserActionDeleteCardListener")
                            .setMsg("status= ").build()
            );
            return;
        }
        EventParams params = EventParams.obtain();
        params.put(EventParamsKey.ArticleKey, article);
        observer.handleEvent(1323, params, null);
        // The params are recycled as soon as handleEvent returns, so the observer should not keep
        // them beyond that call.
        params.recycle();
    }

    public static void executeUserAction(Context context, final Article article, View anchorView, IObserver observer) {
        // An Activity is needed to host the popup; any other context does nothing.
        if (!(context instanceof Activity)) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_network_invalidate_check_toast_tips), Toast.LENGTH_SHORT);
            return;
        }
        // The observer is notified before the popup appears, so the event fires even if the user
        // never picks an action.
        registerUserActionDeleteCardListener(article, observer);
        final STFeedsUserActionPopupWindow popupWindow = new STFeedsUserActionPopupWindow((Activity) context, anchorView);
        popupWindow.show();
        // The callback is attached after show(); the dislike click checks for a null callback, so
        // a tap that lands before this line is ignored.
        popupWindow.setUserActionCallback(type -> onUserActionSelected(popupWindow, article, type));
    }

    /**
     * Builds the action icon for a card toolbar; it starts GONE and stays hidden until a caller
     * changes its visibility.
     */
    public static ImageView generateUserActionView(@NonNull Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(ResHelper.getDrawable(R.drawable.user_action_tip));
        imageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // Padding is 4dp left, 6dp top, 2dp right and 6dp bottom, which widens the tap area around
        // the drawable.
        imageView.setPadding(ResHelper.dpToPxI(4), ResHelper.dpToPxI(6), ResHelper.dpToPxI(2), ResHelper.dpToPxI(6));
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(params);
        return imageView;
    }
}
