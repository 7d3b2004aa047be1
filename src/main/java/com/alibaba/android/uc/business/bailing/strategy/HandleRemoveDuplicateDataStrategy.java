/*
 * Removes one extra copy of an article from the immersive list when an event names its id.
 * handEvent reads the id, and deleteImmersiveItemsByPosition scans the window's fixed list for
 * another Article with that id. It removes that entry in place and tells the adapter which index
 * was removed.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.EventParams;

import java.util.List;

/**
 * 删除列表中重复ArticleId的数据
 */
public class HandleRemoveDuplicateDataStrategy<V extends ImmersiveWindowContract.AbstractImmersiveWindow> implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, V, EventParams> {

    /**
     * 根据当前item的位置，删除重复的item
     * @param articleId 需要去重的文章Id
     */
    public void deleteImmersiveItemsByPosition(ImmersiveWindowContract.AbstractImmersiveWindow window, String articleId) {
        List<AbstractCardData> items = window.getRecycleViewFixedList();
        int curPosition = window.getCurrentPosition();
        if (CollectionUtil.isEmpty(items)) {
            return;
        }

        // 只删除一条不在当前位置的重复文章
        int dupPosition = findDuplicateIndex(items, curPosition, articleId);
        // findDuplicateIndex already skips curPosition, so this check mostly filters out -1. Only
        // the first match goes: with the current card at 2 and copies at 0 and 5, index 0 is
        // removed and 5 stays.
        if (dupPosition != curPosition && dupPosition >= 0 && dupPosition < items.size()) {
            items.remove(dupPosition);
            // 通知adapter移除
            window.getAdapter().notifyItemRemoved(dupPosition);
        }
    }

    /**
     * Returns the lowest index of an Article whose id equals articleId, skipping curPosition and
     * any card that is not an Article; TextUtils.equals treats two nulls as equal.
     */
    private int findDuplicateIndex(List<AbstractCardData> items, int curPosition, String articleId) {
        for (int i = 0; i < items.size(); i++) {
            AbstractCardData data = items.get(i);
            if (data instanceof Article) {
                // 找到一个相同，并且不是当前的卡片
                if (i != curPosition && TextUtils.equals(((Article) data).getId(), articleId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, ImmersiveWindowContract.AbstractImmersiveWindow window, EventParams param) {
        // False for null params or a missing ArticleId key; true once a removal was attempted,
        // whether or not a copy was found.
        if (null == param) {
            return false;
        }
        if (param.containsKey(EventParamsKey.ArticleId)) {
            String articleId = param.get(EventParamsKey.ArticleId);
            deleteImmersiveItemsByPosition(window, articleId);
            return true;
        }
        return false;
    }
}
