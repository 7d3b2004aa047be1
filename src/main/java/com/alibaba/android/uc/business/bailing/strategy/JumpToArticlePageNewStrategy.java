/*
 * Opens the link of the first visible card in the immersive list. handEvent chooses the URL: a
 * live card uses its article URL, and other cards use the link type from the params (default 0),
 * taking the anchor URL for any type other than 1 and the AI-mark jump URL for type 1. A URL whose
 * study_style_id query value is half_web_inside is shown in a dialog through showArticleDialog.
 * Any other URL stops the visible player and opens a web window built from the article. The result
 * is false when the presenter or window is missing or no URL is found, and true otherwise.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.STWebHandler;
import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.service.web.model.WebSetting;
import com.alibaba.android.uc.utils.ArticleUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class JumpToArticlePageNewStrategy implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow, EventParams> {
    private static transient IpChange $ipChange;

    /**
     * Asks the window, through event 30030, to show dialog type 7 with the article and link type;
     * the params are recycled once the call returns.
     */
    private void showArticleDialog(STImmersiveWindow sTImmersiveWindow, Article article, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63345")) {
            ipChange.ipc$dispatch("63345", new Object[]{this, sTImmersiveWindow, article, Integer.valueOf(i)});
            return;
        }
        EventParams obtain = EventParams.obtain();
        obtain.put(EventParamsKey.ArticleKey, article);
        obtain.put(EventParamsKey.DIALOG_MANAGER_SHOW_DIALOG_WITH_TYPE, 7);
        obtain.put(EventParamsKey.IMMERSIVE_HALF_WEB_JUMP_LINK_TYPE, Integer.valueOf(i));
        sTImmersiveWindow.handleEvent(30030, obtain, null);
        obtain.recycle();
    }

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter iImersiveWindowPresenter, STImmersiveWindow sTImmersiveWindow, EventParams eventParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63334")) {
            return (Boolean) ipChange.ipc$dispatch("63334", new Object[]{this, iImersiveWindowPresenter, sTImmersiveWindow, eventParams});
        } else if (iImersiveWindowPresenter == null || sTImmersiveWindow == null) {
            // A missing presenter or window reports the event as not handled.
            return false;
        } else {
            ImmersiveRecyclerAdapter adapter = sTImmersiveWindow.getAdapter();
            // With no adapter, nothing is opened, yet the method still returns true.
            if (adapter != null) {
                // Falls back to position 0 when there is no layout manager.
                int findFirstVisibleItemPosition = sTImmersiveWindow.getCurLayoutManager() != null ? sTImmersiveWindow.getCurLayoutManager().findFirstVisibleItemPosition() : 0;
                int i = 0;
                if (eventParams != null) {
                    // The link type defaults to 0 when absent, which selects the anchor-URL
                    // branch.
                    i = eventParams.get(EventParamsKey.IMMERSIVE_HALF_WEB_JUMP_LINK_TYPE, Integer.valueOf(0)).intValue();
                }
                AbstractCardData itemByPosition = adapter.getItemByPosition(findFirstVisibleItemPosition);
                String str = "";
                if (itemByPosition != null) {
                    // The card at this position is cast to Article without a check, so cards
                    // reaching this path must be articles.
                    Article article = (Article) itemByPosition;
                    // Live status takes priority: a live card with link type 1 still opens its
                    // plain URL.
                    if (VideoUtil.isLiveType(itemByPosition)) {
                        str = article.getUrl();
                    } else if (i != 1) {
                        str = STFeedsConfigHelper.getAnchorUrl(article, 1);
                    } else if (!(article.getBean() == null || article.getBean().aiInfo == null || article.getBean().aiInfo.getAiMark() == null)) {
                        str = article.getBean().aiInfo.getAiMark().getJumpUrl();
                    }
                }
                // Returning false here tells the caller the jump did not happen.
                if (TextUtils.isEmpty(str)) {
                    return false;
                }
                if (TextUtils.equals("half_web_inside", URLUtil.getQueryParameter(str, "study_style_id"))) {
                    // A half_web_inside URL on a card that is not an Article shows nothing, but
                    // the method still returns true.
                    if (itemByPosition instanceof Article) {
                        showArticleDialog(sTImmersiveWindow, (Article) itemByPosition, i);
                    }
                } else {
                    // The visible player is covered and stopped before the web window opens, so it
                    // does not keep playing behind it.
                    if (sTImmersiveWindow.getCurRecyclerView() != null) {
                        RecyclerView.ViewHolder findViewHolderForAdapterPosition = sTImmersiveWindow.getCurRecyclerView().findViewHolderForAdapterPosition(findFirstVisibleItemPosition);
                        if (findViewHolderForAdapterPosition instanceof ImmersiveRecyclerAdapter.ImmersiveViewHolder) {
                            ImmersiveRecyclerAdapter.ImmersiveViewHolder immersiveViewHolder = (ImmersiveRecyclerAdapter.ImmersiveViewHolder) findViewHolderForAdapterPosition;
                            immersiveViewHolder.showCover();
                            immersiveViewHolder.stop();
                        }
                    }
                    if (itemByPosition != null) {
                        Article article2 = (Article) itemByPosition;
                        STFeedsTraceUtils.info("JumpToArticlePageStrategy", TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("startPlay").setMsg("open article anchorUrl:" + str + "  openUrl==" + str).build());
                        // The web window pops back to this window, animates in, and records "list"
                        // as its source.
                        STWebHandler.WebConfig webConfig = new STWebHandler.WebConfig();
                        webConfig.context = sTImmersiveWindow.getContext();
                        webConfig.url = str;
                        webConfig.title = article2.getTitle();
                        webConfig.cardData = article2;
                        webConfig.shouldShowAnimation = true;
                        webConfig.source = "list";
                        webConfig.webContainerBackType = WebSetting.WebContainerBackType.BACK_TYPE_POP_WINDOW;
                        // The extra bundle is attached only when the article has a floating-button
                        // value.
                        if (ArticleUtil.getClickFloatingBtnShowFloating(article2) != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("only_click_floating_btn_show_floating_when_activity_destroy", ArticleUtil.getClickFloatingBtnShowFloating(article2));
                            webConfig.tmpBundle = bundle;
                        }
                        STWebHandler.openInfoFlowWebWindow(webConfig);
                    }
                }
            }
            return true;
        }
    }
}
