/*
 * Holds one channel's cached feed cards in display order, with lookups by card id and by
 * aggregated id and a separate list of banner ids. Deleting a card by id, or trimming the cache
 * through recycleData, removes it from the ordered list and drops its keys from both lookups.
 * getDeleteCount decides how many cards to cut from the tail, so that runs of neighbouring cards
 * sharing an aggregation id are kept or removed whole. The getters return the live internal
 * collections, so callers that fill the cache write straight into these structures.
 */
package com.calteno.open.feeds.model.innermodel.article;

import android.text.TextUtils;

import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.utils.Logger;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 频道文章列表
 *
 */
public class ChannelArticleData {
    private static final String TAG = ChannelArticleData.class.getName();

    /** 信息流数据线性数组. */
    private List<AbstractCardData> articles = new ArrayList<>();
    /** 按文章ID索引的文章. */
    private HashMap<String, AbstractCardData> itemsById = new HashMap<>();

    /** 按聚合ID索引的文章. */
    private HashMap<String, List<AbstractCardData>> itemsByAggregatedId = new HashMap<>();

    /** banner 项的 id. */
    private List<String> bannerIds = new ArrayList<>();

    public List<String> getBannerIdList() {
        return bannerIds;
    }

    /**
     * Linear scan that returns the first card whose id or aggregated id equals itemId, so a group
     * key finds the group's first card; returns -1 if nothing matches.
     */
    private int indexOfItem(String itemId) {
        for (int i = 0; i < articles.size(); i++) {
            AbstractCardData item = articles.get(i);
            if (!TextUtils.isEmpty(item.getId()) && item.getId().equals(itemId)) {
                return i;
            }
            if (!TextUtils.isEmpty(item.getAggregatedId()) && item.getAggregatedId().equals(itemId)) {
                return i;
            }
        }
        return -1;
    }

    public void addBannerItem(String banners) {
        bannerIds.add(banners);
    }

    public void cleanAll() {
        articles.clear();
        itemsById.clear();
        itemsByAggregatedId.clear();
        bannerIds.clear();
        Logger.i(TAG, "Need clean cache!!");
    }

    public void cleanBannerId() {
        bannerIds.clear();
    }

    /**
     * 清理该频道过多的文章
     * @param maxArticlesCount 最多可缓存的文章条数
     */
    public void recycleData(int maxArticlesCount) {
        int deleteCount = getDeleteCount(articles, maxArticlesCount);
        if (deleteCount <= 0)
            return;
        Logger.i(TAG, "Need remove " + deleteCount + " oldest articles!!!");
        for (int i = 0; i < deleteCount; i++) {
            // Cards are taken from the tail; each loses its id entry and the whole aggregated-id
            // entry for its group.
            AbstractCardData removeArticle = articles.remove(articles.size() - 1);
            if (removeArticle != null) {
                String articleId = removeArticle.getId();
                if (!TextUtils.isEmpty(articleId))
                    itemsById.remove(articleId);

                if (!TextUtils.isEmpty(removeArticle.getAggregatedId()))
                    itemsByAggregatedId.remove(removeArticle.getAggregatedId());
            }
        }
    }

    /**
     * Returns the index the card had before removal, or -1 for an empty id or no match. Because
     * the lookup also matches aggregated ids, one call removes only the first card of a group.
     * That group's aggregated-id entry is removed from the map even if other cards of the group
     * stay in the list.
     */
    public int deleteItemData(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return -1;
        }
        int infoFlowItemPosition = indexOfItem(itemId);
        Logger.i(TAG, "deleteItemData itemId = " + itemId + ",index = " + infoFlowItemPosition);
        if (infoFlowItemPosition < 0 || infoFlowItemPosition >= articles.size()) {
            return -1;
        }
        AbstractCardData item = articles.remove(infoFlowItemPosition);
        itemsById.remove(item.getId());

        if (item != null) {
            Logger.i(TAG, "deleteItemData getAggregatedId = " + item.getAggregatedId());
            if (!TextUtils.isEmpty(item.getAggregatedId())) {
                itemsByAggregatedId.remove(item.getAggregatedId());
            }
        }
        return infoFlowItemPosition;
    }

    /**
     * 计算需要移除的文章条数
     * @param itemsList 文章列表
     * @param maxArticlesCount 缓存保留数量（按aggregatedId算，所以可能不准）
     * @return 需要删除的文章条数（按adapter item算，非aggregatedId）
     */
    public int getDeleteCount(List<AbstractCardData> itemsList, int maxArticlesCount) {
        // Until the return, deleteCount holds how many cards to keep; the final line turns that
        // into how many to remove.
        int deleteCount = 0;
        // An empty list, a limit that is not positive, or a list that already fits keeps every
        // card, so 0 is returned.
        if (!CollectionUtil.isEmpty(itemsList) && maxArticlesCount > 0 && itemsList.size() > maxArticlesCount) {
            int firstAggregatedCount = 0;
            int aggregatedCount = 0;
            String aggregatedId = null;
            String temp = null;

            for (int i = 0; i < itemsList.size(); i++) {
                AbstractCardData article = itemsList.get(i);
                // A group is a run of neighbouring cards with the same aggregated reco id, falling
                // back to the reco id. The same id further down the list starts a new group.
                aggregatedId = article.getAggregatedRecoId();
                if (TextUtils.isEmpty(aggregatedId)) {
                    aggregatedId = article.getRecoid();
                }
                if (TextUtils.equals(temp, aggregatedId)) {
                    aggregatedCount++;
                    continue;
                }
                // A group's size is added only when the next group begins, so the loop stops at
                // the first boundary where whole groups reach the limit. Example with limit 3 and
                // groups A(2), B(2), C(1): the total is 2 at B and 4 at C, the loop breaks, 4
                // cards are kept and 1 is removed.
                firstAggregatedCount += aggregatedCount;
                if (firstAggregatedCount >= maxArticlesCount) {
                    aggregatedCount = 0;
                    break;
                }

                temp = aggregatedId;
                // 新的聚合组从 1 开始计数
                aggregatedCount = 1;
            }
            // If the loop ends without a break, the last group is added as well, the kept count
            // equals the list size and 0 is returned.
            deleteCount = firstAggregatedCount + aggregatedCount;
        } else {
            deleteCount =  itemsList.size();
        }
        return Math.max(itemsList.size() - deleteCount, 0);
    }

    /**
     * Get channel article size, exclude fixed header.
     *
     * @return article count
     */
    public int getArticlesCount() {
        // Cards that ChannelFixHeaderUtils extracts as fixed headers are left out of the count.
        List<AbstractCardData> fixedHeaders = ChannelFixHeaderUtils.extractFixedHeaders(articles);
        return articles.size() - fixedHeaders.size();
    }

    public HashMap<String, List<AbstractCardData>> getInfoFlowCardDataAggreatedIdMap() {
        return itemsByAggregatedId;
    }

    public HashMap<String, AbstractCardData> getInfoFlowCardDataIdMap() {
        return itemsById;
    }

    public List<AbstractCardData> getInfoFlowCardDataList() {
        return articles;
    }

    public AbstractCardData getInfoFlowItemByIndex(int index) {
        if (index >= 0 && index < articles.size()) {
            return articles.get(index);
        }
        return null;
    }

    /**
     * @return 文章list
     */
    public List<AbstractCardData> getInfoFlowListItems() {
        return articles;
    }

    /**
     * Returns the first card with a non-empty reco id, skipping cards that have none, or null if
     * no card has one.
     */
    public AbstractCardData getValidCardDataFromHead() {
        AbstractCardData cardData = null;
        for (int i = 0; i < articles.size(); i++) {
            cardData = articles.get(i);
            if (!TextUtils.isEmpty(cardData.getRecoid())) {
                return cardData;
            }
        }
        return null;
    }

    /**
     * Same scan as above, starting from the tail.
     */
    public AbstractCardData getValidCardDataFromTail() {
        AbstractCardData cardData = null;
        for (int i = articles.size() - 1; i >= 0; i--) {
            cardData = articles.get(i);
            if (!TextUtils.isEmpty(cardData.getRecoid())) {
                return cardData;
            }
        }
        return null;
    }
}
