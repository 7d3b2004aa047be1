/*
 * Rolls the vertical feed back after leaving landscape full screen, using a cached landscape
 * result: a pair holding the index of the last landscape card and the cards watched there, keyed
 * by the context hash. handEvent exits full screen, builds a merged list with the portrait or
 * landscape builder depending on page type, and passes a non-empty result to applyRollbackResult.
 * That method replaces the adapter list and then, over two posted frames, scrolls to the current
 * position plus the landscape index and restores playback state. Both builders may move the
 * window's current position first, so that this sum lands on the landscape card.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.ImmersiveDataTransferHelper;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBasePlayerWidget;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 数据回滚策略
 */
public class DataRollbackStrategy implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, STImmersiveWindow, EventParams> {

    /**
     * Returns false when the window, its adapter or its recycler view is missing, or when no
     * landscape result is cached. It exits full screen whenever the window checks pass, even with
     * no cached result. An empty merge, such as the single-card portrait case, still clears the
     * cache and returns true.
     */
    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, STImmersiveWindow window, EventParams params) {
        if (window == null || window.getAdapter() == null || window.getCurRecyclerView() == null) {
            return false;
        }
        // 退出全屏
        window.exitFullScreen();

        final Pair<Integer, List<AbstractCardData>> landscapeResultPair =
            ImmersiveDataTransferHelper.getLandscapeResultCardList(window.getContext().hashCode());
        if (landscapeResultPair != null && !CollectionUtil.isEmpty(landscapeResultPair.second)) {
            // 合并后的竖屏列表
            List<AbstractCardData> mergeCardList = new ArrayList<>();
            // Page type 3 rolls back onto the landscape list alone. Every other page type merges
            // the landscape cards after the portrait cards that precede the current item.
            if (window.getPageType() == 3) {
                mergeCardList = buildLandscapeRollbackList(window, landscapeResultPair);
            } else {
                mergeCardList = buildPortraitRollbackList(window, landscapeResultPair);
            }
            if (CollectionUtil.isEmpty(mergeCardList)) {
                ImmersiveDataTransferHelper.removeLandscapeResultCardList(window.getContext().hashCode());
                return true;
            } else {
                applyRollbackResult(window, presenter, mergeCardList, landscapeResultPair);
                return true;
            }
        }
        return false;
    }

    /**
     * Refreshes the presenter's channel cache and swaps the adapter list right away. Scrolling
     * waits for the next frame, so the replaced list is laid out first. The cache entry is removed
     * synchronously, before either posted runnable runs. Those runnables still hold the pair and
     * the merged list, so they are unaffected.
     */
    private void applyRollbackResult(final STImmersiveWindow window,
                                     final ImmersiveWindowContract.IImersiveWindowPresenter presenter,
                                     final List<AbstractCardData> mergeList,
                                     Pair<Integer, List<AbstractCardData>> landscapeResultPair) {
        // Holds the index of the landscape card, not a count. It is added to the current position
        // to find the scroll target.
        final int fullRequestSize = landscapeResultPair.first;
        if (presenter != null) {
            presenter.forceRefreshChannelArticle(window.getCidFromScheme(),
                    mergeList, window.getPageType() == 3);
        }
        // 强制替换
        window.setMergingData(true);
        window.getAdapter().replaceFixedList(mergeList);

        // 延迟滚动到指定的position
        window.getCurRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                // Example: with 5 kept portrait cards, a current position of 5 and a landscape
                // index of 1, the target is 6, the second landscape card. The landscape builder
                // resets the position to 0, so there the target equals the index.
                final int position = window.getCurrentPosition() + fullRequestSize;

                // 手动设置有更多数据
                window.setHasMoreData(true);

                // 替换横屏数据之后 重新拨到横屏结束的位置
                window.getCurRecyclerView().scrollToPosition(position);
                // Posted again so position updates read the layout after scrollToPosition has
                // taken effect.
                window.getCurRecyclerView().post(new Runnable() {
                    @Override
                    public void run() {
                        window.setMergingData(false);

                        window.updateCurrentPosition();
                        window.setPlayingPosition(window.getCurrentPosition());

                        // At the top of the list there is nothing above, so the card at index 0
                        // seeds an upward request when it is an Article.
                        if (position == 0) {
                            final AbstractCardData cardData = mergeList.get(position);
                            if (presenter != null && cardData instanceof Article) {
                                presenter.autoRequestUpDataBySeedArticle((Article) cardData);
                            }
                        } else {
                            // 回滚位置是最后一条时检查加载更多
                            if (presenter != null && fullRequestSize + 1 == landscapeResultPair.second.size()) {
                                presenter.checkRequestMore();
                            }
                        }
                        scheduleRedirectionEvent(window);
                    }
                });
            }
        });

        // 设置切换完毕以后，清除该缓存
        ImmersiveDataTransferHelper.removeLandscapeResultCardList(window.getContext().hashCode());
    }

    // 延迟发送联动事件
    final void scheduleRedirectionEvent(final STImmersiveWindow window) {
        // Delays by 200 ms. The widget is read again when the runnable runs and may be null by
        // then.
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                ImmersiveBasePlayerWidget widget = window.getImmersivePlayerWidget();
                if (widget != null) {
                    widget.sendRequestRedirectionEventIfNeed();
                }
            }
        }, 200);
    }

    /**
     * 基于竖屏列表的回滚
     */
    private List<AbstractCardData> buildPortraitRollbackList(final STImmersiveWindow window,
        Pair<Integer, List<AbstractCardData>> landscapeResultPair) {
        // The landscape cards themselves are flagged and copied. The returned list is empty when
        // the index is negative, the list is empty, the adapter is missing, or only one card was
        // watched.
        final List<AbstractCardData> rollbackDataList = landscapeResultPair.second;
        CopyOnWriteArrayList<AbstractCardData> mergeResult = new CopyOnWriteArrayList<>();

        if (landscapeResultPair.first < 0 || CollectionUtil.isEmpty(rollbackDataList)) {
            return mergeResult;
        }

        final ImmersiveRecyclerAdapter adapter = window.getAdapter();
        // 如果当前adapter无效向上不合并数据
        if (adapter == null) {
            return mergeResult;
        }
        // 给当前数据设置横屏推荐标志位
        if (landscapeResultPair.first < rollbackDataList.size()) {
            // Marks only the card at the landscape index. An index past the end leaves every card
            // unmarked.
            rollbackDataList.get(landscapeResultPair.first).setLandscapeRecommend(true);
        }
        final List<AbstractCardData> fixedList = adapter.getFixedList();
        // 只有1条数据，直接替换fixedList中的数据
        if (rollbackDataList.size() == 1) {
            // Patches a single card in place rather than rebuilding the list. The returned list
            // stays empty, so handEvent skips applyRollbackResult.
            AbstractCardData curCardData = window.getCurrentCardData();
            // 如果两个文章id一致就不需要处理了，否则直接替换
            if (!TextUtils.equals(curCardData.getId(), rollbackDataList.get(0).getId())) {
                // 发送删除重复文章事件
                sendRemoveArticleEvent(window, rollbackDataList.get(0).getId());
                // 刷新当前位置的数据
                window.getCurRecyclerView().post(new Runnable() {
                    @Override
                    public void run() {
                        window.updateCurrentPosition();
                        window.setPlayingPosition(window.getCurrentPosition());

                        final int position = window.getCurrentPosition();
                        // Runs after a frame so the refreshed current position indexes the fixed
                        // list that the adapter is showing.
                        fixedList.set(position, rollbackDataList.get(0));
                        adapter.notifyItemChanged(position);
                    }
                });
            }
        } else {
            mergeResult.addAll(rollbackDataList);

            // 保留当前位置之前的数据
            List<AbstractCardData> needReMergeList;
            if (CollectionUtil.isEmpty(fixedList)) {
                needReMergeList = fixedList;
            } else {
                // Keeps only the cards before the current position. The current card and
                // everything after it are replaced by the landscape cards.
                needReMergeList = fixedList.subList(0, window.getCurrentPosition());
            }

            // An empty prefix returns the rollback list itself. With group deduplication on, each
            // prefix card that duplicates a landscape card is dropped and lowers the current
            // position by one.
            List<AbstractCardData> mergeCardList = mergeCardLists(window, needReMergeList, mergeResult);
            // Rollback cards dropped by the merge before the end index shift the current position
            // down, never below 0, so the end index still points at the landscape card.
            for (int i = 0; i < landscapeResultPair.first && i < mergeResult.size(); i++) {
                if (!mergeCardList.contains(mergeResult.get(i)) && window.getCurrentPosition() > 0) {
                    window.setCurPosition(window.getCurrentPosition() - 1);
                }
            }

            STFeedsTraceUtils.info("DataRollbackStrategy", TOCTrackerMsgBean.builder()
                .setBizType("Immersive")
                .setInvokeInfo("DataRollbackStrategy")
                .setMsg("在竖屏列表中，合并前的原始数据：" + fixedList.size() + " 合并后的数据" + ":" + mergeCardList.size()).build());
            return mergeCardList;
        }
        return mergeResult;
    }

    /**
     * 基于横屏推荐列表的回滚
     */
    private List<AbstractCardData> buildLandscapeRollbackList(STImmersiveWindow window,
        Pair<Integer, List<AbstractCardData>> landscapeResultPair) {
        // Flagging and copying happen on the cached list. A negative index, an empty list or a
        // single card yields an empty result, and handEvent then only clears the cache.
        List<AbstractCardData> resultList = landscapeResultPair.second;
        List<AbstractCardData> mergeDataList = new ArrayList<>();

        if (landscapeResultPair.first < 0 || CollectionUtil.isEmpty(resultList) || resultList.size() == 1) {
            return mergeDataList;
        }

        ImmersiveRecyclerAdapter adapter = window.getAdapter();
        // 如果当前adapter无效,数据不合并
        if (adapter == null) {
            return mergeDataList;
        }
        if (landscapeResultPair.second.size() > 1) {
            // 多条数据时从第一条开始
            window.setCurPosition(0);
            window.setPlayingPosition(0);
        }

        // 设置横屏推荐标志位
        if (landscapeResultPair.first < resultList.size()) {
            resultList.get(landscapeResultPair.first).setLandscapeRecommend(true);
        }

        mergeDataList.addAll(resultList);

        STFeedsTraceUtils.info("DataRollbackStrategy", TOCTrackerMsgBean.builder()
            .setBizType("Immersive")
            .setInvokeInfo("DataRollbackStrategy")
            .setMsg("在竖屏列表中，合并后的数据:" + mergeDataList.size()).build());
        return mergeDataList;
    }
    // 发送删除重复文章事件
    private void sendRemoveArticleEvent(ImmersiveWindowContract.AbstractImmersiveWindow window, String articleId) {
        // Does nothing unless the single-duplicate removal switch is on. The pooled params are
        // recycled right after the synchronous dispatch.
        if (!ImmersiveAguaSwitcher.enableRemoveSingleDuplicateData()) {
            return;
        }
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.ArticleId, articleId);
        window.handleEvent(1328, eventParams, null);
        eventParams.recycle();
    }

    /**
     * 融合原数据，然后和新数据合并
     */
    private List<AbstractCardData> mergeCardLists(STImmersiveWindow window,
        List<AbstractCardData> originData, List<AbstractCardData> rollbackDataList) {
        // 新数据不可用，沿用旧数据
        if (CollectionUtil.isEmpty(rollbackDataList)) {
            // If either list is empty, the other list is returned as the same instance. With the
            // group switch off, the prefix is kept whole and only Article cards from the rollback
            // list are appended.
            return originData;
        }

        // 原数据不可用，直接使用新数据
        if (CollectionUtil.isEmpty(originData)) {
            return rollbackDataList;
        }

        List<AbstractCardData> mergeList = new ArrayList<>();
        if (ImmersiveAguaSwitcher.enableRemoveGroupDuplicateData()) {
            List<AbstractCardData> listWithRemovedDuplicateData = removeDuplicateGroupData(window, originData, rollbackDataList);
            mergeList.addAll(listWithRemovedDuplicateData);
        } else {
            mergeList.addAll(originData);

            // 追加数据
            for (int i = 0; i < rollbackDataList.size(); i++) {
                AbstractCardData cardData = rollbackDataList.get(i);
                if (cardData instanceof Article) {
                    mergeList.add(cardData);
                }
            }
        }
        return mergeList;
    }
    // 去除新列表中重复的数据
    protected List<AbstractCardData> removeDuplicateGroupData(ImmersiveWindowContract.AbstractImmersiveWindow window, List<AbstractCardData> originCardList, List<AbstractCardData> rollbackCardList) {
        if (CollectionUtil.isEmpty(rollbackCardList)) {
            return originCardList;
        }

        if (CollectionUtil.isEmpty(originCardList)) {
            return rollbackCardList;
        }

        // 获取全量数据
        List<AbstractCardData> mergeResult = new ArrayList<>(rollbackCardList);

        // Walks the prefix backwards and prepends each card whose id is not in the rollback list,
        // which keeps prefix order ahead of the rollback cards. Example: prefix [A,B,C], rollback
        // [C,D], position 3 gives [A,B,C,D] and position 2.
        for (int originIndex = originCardList.size() - 1; originIndex >= 0; originIndex--) {
            AbstractCardData originCardData = originCardList.get(originIndex);
            boolean duplicateData = false;
            for (AbstractCardData rollbackCardData  : rollbackCardList) {
                if (rollbackCardData != null && originCardData != null
                        && TextUtils.equals(rollbackCardData.getId(), originCardData.getId())) {
                    // 旧数据是全量列表中的重复数据
                    duplicateData = true;
                    break;
                }
            }
            if (!duplicateData) {
                // 旧数据不是重复数据，继续添加
                mergeResult.add(0,originCardData);
            } else {
                // 重复数据被移除，当前位置前移
                if (window.getCurrentPosition() > 0) {
                    // Floors at 0, so a duplicate found while the position is already 0 leaves it
                    // unchanged.
                    window.setCurPosition(window.getCurrentPosition() - 1);
                }
            }
        }
        return mergeResult;
    }

}
