/*
 * Handles a request to delete the live card currently shown in the immersive window. It validates
 * the event, shows a status toast and may delete the seed card at once. It then disables vertical
 * scrolling while a DeleteRunnable posted one second later removes the card and moves playback on.
 * The pendingDeleteRunnable field links the two phases: each new delete removes the previous
 * pending task before posting its own, and an event with the cancel flag removes it and re-enables
 * scrolling, which only helps within that delay. handEvent returns true on every early exit and
 * false only after a delete has been scheduled.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import android.widget.Toast;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract.IImersiveWindowPresenter;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter;
import com.alibaba.android.uc.business.bailing.bean.ImmersiveAguaItem;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.util.ImmersiveLiveUtil;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusBean;
import com.alibaba.android.uc.utils.AguaUtils;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.List;

/**
 * Strategy that handles deleting a live card.
 */
public class HandleLiveCardDeleteStrategy implements EventStrategy<IImersiveWindowPresenter, STImmersiveWindow,
        EventParams> {

    /**
     * Last delete task posted by handEvent, kept so that a later delete or a cancel event can
     * remove it from ThreadManager before it runs.
     */
    private DeleteRunnable pendingDeleteRunnable;

    /**
     * Returns the id of the window's current card, or null when the window or its current card is
     * missing, so the id comparison in handEvent fails and the request is dropped.
     */
    private String getCurrentCardId(STImmersiveWindow window) {
        if (window == null) {
            return null;
        }

        AbstractCardData curData = window.getCurrentCardData();
        return curData != null ? curData.getId() : null;
    }

    @Override
    public boolean handEvent(IImersiveWindowPresenter presenter, STImmersiveWindow window, EventParams extra) {
        // Cancel path: drops the scheduled delete and undoes the scroll lock set before posting,
        // without touching any card data.
        if (extra != null && extra.get(EventParamsKey.CANCEL_IMMERSIVE_LIVE_CARD_DELETE) == Boolean.TRUE) {
            if (pendingDeleteRunnable != null) {
                ThreadManager.removeRunnable(pendingDeleteRunnable);
            }
            if (null != window.getCurLayoutManager()) {
                window.getCurLayoutManager().setScrollEnabled(true);
            }
            return true;
        }
        // Without a network connection the event is ignored and nothing is deleted or locked.
        if (!NetworkUtil.isNetworkConnected()) {
            return true;
        }
        if (extra == null || window == null) {
            return true;
        }

        // The request type is set before the article checks below, so it stays set even when the
        // event is later rejected.
        window.setCurReqType("6");
        boolean isOffline = extra.get(EventParamsKey.OFFLINE_FLAG, false);
        Article article = extra.get(EventParamsKey.ArticleKey, null);
        // A missing article or an empty id is logged and the event is dropped.
        if (article == null || StringUtil.isEmpty(article.getId())) {
            STFeedsTraceUtils.info("HandleLiveCardDeleteStrategy", TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg("\u5220\u9664\u7684\u5361\u7247\u6570\u636e\u4e3a\u7a7a\u6216\u8005id\u4e3a\u7a7a").build());
            return true;
        }
        boolean isOriginArticle = false;
        // isOriginArticle is true only when the window has a non-empty origin article id equal to
        // this article's id; it goes to the seed-card delete and to the delayed task.
        if (StringUtil.isNotEmpty(window.getOriginArticleId()) && window.getOriginArticleId().equals(article.getId())) {
            isOriginArticle = true;
        }
        LiveRoomStatusBean liveRoomStatusBean = extra.get(EventParamsKey.LIVE_CARD_STATUS_BEAN, null);
        String curCardId = getCurrentCardId(window);
        // Only the card now on screen may be deleted; when the ids differ, or the current card is
        // missing, both ids are logged and the event is dropped.
        if (!article.getId().equals(curCardId)) {
            STFeedsTraceUtils.info("HandleLiveCardDeleteStrategy", TOCTrackerMsgBean.builder().setBizType("Immersive").addInvokeArgs("requestDeleteArticleId", article.getId()).addInvokeArgs("currentCardId = ", curCardId).setMsg("\u5220\u9664\u7684\u5361\u7247\u548c\u5f53\u524d\u5361\u7247\u4e0d\u662f\u540c\u4e00\u4e2a\u7247").build());
            return true;
        }
        AbstractCardData currentCardData = window.getCurrentCardData();
        // The keep-last-item check runs only when the current card is an Article and the
        // presenter, channel item and adapter all exist.
        boolean targetCard = currentCardData instanceof Article && presenter != null && window.getChannelItem() != null && window.getAdapter() != null;
        if (targetCard) {
            Article lastArticle = (Article) currentCardData;
            if (!AguaUtils.needDeleteLastOneItem()) {
                // Example: with needDeleteLastOneItem false, a channel id of -1, the event flag
                // set and one item in the adapter, the card is kept, the case is logged and
                // handEvent returns true.
                if (!presenter.enableImmersiveRequest(lastArticle) || window.getChannelItem().id == -1) {
                    // keep the last remaining item
                    if (extra.get(EventParamsKey.DONT_DELETE_ITEM_WHEN_LAST_ONE) == Boolean.TRUE && window.getAdapter().getItemCount() <= 1) {
                        STFeedsTraceUtils.info("HandleLiveCardDeleteStrategy", TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg("last item dont delete").build());
                        return true;
                    }
                }
            }
        }
        // disable vertical swiping until the delayed delete has run
        window.getCurLayoutManager().setScrollEnabled(false);
        // Removing any earlier task here means at most one delayed delete is pending, and it is
        // always the latest.
        ThreadManager.removeRunnable(pendingDeleteRunnable);
        showLiveStatusTips(isOffline, isOriginArticle, liveRoomStatusBean, window.getImmersiveAguaItem());
        // The seed card is deleted at once unless a status bean is present and its adapted status
        // is 2 or 4, the same statuses for which showLiveStatusTips picks the end and cancel tips.
        if (liveRoomStatusBean != null && presenter != null) {
            int curStatus = LiveRoomStatusAdapter.adapt(liveRoomStatusBean.liveStatus, liveRoomStatusBean.startTime);
            if (curStatus == 2 || curStatus == 4) {
                // ended or cancelled live: the seed card is not deleted synchronously
            } else {
                presenter.synDeleteSeedArticleCard(isOriginArticle);
            }
        } else {
            presenter.synDeleteSeedArticleCard(isOriginArticle);
        }
        STFeedsTraceUtils.info("HandleLiveCardDeleteStrategy", TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg("\u5220\u9664\u76f4\u64ad\u5361\u7247,\u5361\u7247id=" + article.getId()).build());
        // The position is captured now, so the delayed task acts on this index even if the list
        // changes during the delay.
        pendingDeleteRunnable = new DeleteRunnable(article.getId(), window.getCurrentPosition(), presenter, window, isOriginArticle);
        // The task runs 1000 ms later; until then scrolling stays disabled unless a cancel event
        // arrives.
        ThreadManager.postDelayed(2, pendingDeleteRunnable, 1000L);
        return false;
    }

    /**
     * Runs from the delayed task, and roomId receives the article id. It returns with no change,
     * leaving scrolling disabled, when the window or the adapter is missing. When the item at the
     * position is missing it only re-enables scrolling and returns.
     */
    private void deleteLiveCardAt(IImersiveWindowPresenter presenter, STImmersiveWindow window, String roomId, boolean isOriginArticle, int position) {
        if (window == null) {
            return;
        }
        ImmersiveRecyclerAdapter adapter = window.getAdapter();
        if (adapter == null) {
            return;
        }
        // skip if the card at this position has already been removed
        AbstractCardData originData = adapter.getItemByPosition(position);
        if (originData == null) {
            if (null != window.getCurLayoutManager()) {
                window.getCurLayoutManager().setScrollEnabled(true);
            }
            return;
        }
        // Deletes through the presenter with the same request type that handEvent set, then lets
        // the adapter update the card after the removed one.
        presenter.deleteImmersiveLiveItems("6", position, roomId, isOriginArticle);
        adapter.updateDeleteNextCard(position);
        // Computed from the captured position before updateCurrentPosition refreshes the window's
        // index; for position 5 the previous card is 4.
        int prePosition = position - 1;

        // Refreshing the current position first makes the scroll below target the index that is
        // valid after the deletion.
        window.updateCurrentPosition();
        if (null != window.getCurLayoutManager()) {
            // re-enable vertical swiping now that the data is refreshed
            window.getCurLayoutManager().setScrollEnabled(true);
            int curPosition = window.getCurrentPosition();
            List<AbstractCardData> list = adapter.getFixedList();
            // The scroll is skipped when the refreshed position falls outside the fixed list, for
            // example -1 or a value equal to its size.
            if (curPosition >= 0 && curPosition < list.size() && window.getCurRecyclerView() != null) {
                window.getCurRecyclerView().scrollToPosition(curPosition);
            }
        }
        // Three outcomes: play the previous card when the window's check on it passes, show the
        // empty view when no content is left, or sync playback and ask the presenter for more
        // data; originData, read before the delete, is what gets reported.
        if (window.checkPrePositionCanPlayWhenBottom(prePosition)) {
            window.getCurRecyclerView().scrollToPosition(prePosition);
            window.syncListAndPlay(true);
            BailingTracker.reportGestureOrAutoNextClick(originData, window.getCurrentPosition(), false, window);
        } else if (window.checkContentEmpty()) {
            window.showEmptyContent();
        } else {
            window.syncListAndPlay(false);
            presenter.checkRequestMore();
            BailingTracker.reportGestureOrAutoNextClick(originData, window.getCurrentPosition(), false, window);
        }
    }

    private void showLiveStatusTips(boolean isOfflineCard, boolean isSeedArticle, LiveRoomStatusBean liveRoomStatusBean, ImmersiveAguaItem item) {
        // An offline card always gets the offline tip and no status tip; without a status bean
        // nothing is shown.
        if (isOfflineCard) {
            ToastManager.getInstance().showToast(ImmersiveLiveUtil.getAguaLiveOfflineTips(item), Toast.LENGTH_SHORT);
            return;
        }
        if (liveRoomStatusBean == null) {
            return;
        }
        // the adapted status is the one finally shown for the live room
        String tips = "";
        // Status 2 maps to the end tip, 4 to the cancel tip and 0 to the preview tip; any other
        // value leaves tips empty.
        switch (LiveRoomStatusAdapter.adapt(liveRoomStatusBean.liveStatus, liveRoomStatusBean.startTime)) {
            case 2:
                tips = ImmersiveLiveUtil.getAguaLiveStatusEndTips(item);
                break;
            case 4:
                tips = ImmersiveLiveUtil.getAguaLiveStatusCancelTips(item);
                break;
            case 0:
                tips = ImmersiveLiveUtil.getAguaLiveStatusPreviewTips(item);
                break;
        }
        // An empty tip string, whether from an unmatched status or from an empty configured text,
        // shows no toast.
        if (!StringUtil.isEmpty(tips)) {
            ToastManager.getInstance().showToast(tips, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Inner non-static class so that run can call the outer private deleteLiveCardAt; it holds the
     * arguments captured when handEvent scheduled it.
     */
    public class DeleteRunnable implements Runnable {
        private String articleId;
        private int position;
        private IImersiveWindowPresenter presenter;
        STImmersiveWindow window;
        boolean isOriginArticle;

        DeleteRunnable(String articleId, int position, IImersiveWindowPresenter presenter, STImmersiveWindow window, boolean isOriginArticle) {
            this.articleId = articleId;
            this.position = position;
            this.presenter = presenter;
            this.isOriginArticle = isOriginArticle;
            this.window = window;
        }

        @Override
        public void run() {
            // Logs the article id before delegating; all checks on the window and the list happen
            // inside deleteLiveCardAt.
            STFeedsTraceUtils.info("HandleLiveCardDeleteStrategy", TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg("\u5220\u9664\u76f4\u64ad\u5361\u7247\u4efb\u52a1\u6267\u884c, roomId=" + articleId).build());
            deleteLiveCardAt(presenter, window, articleId, isOriginArticle, position);
        }
    }
}
