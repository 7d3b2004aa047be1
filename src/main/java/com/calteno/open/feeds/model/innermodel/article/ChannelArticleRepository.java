/*
 * Wraps one ChannelArticleDataSource per channel type and offers channel-keyed operations on its
 * ChannelArticleData: clearing it, trimming it, deleting an item, and counting how many normal
 * cards a recommendation batch still lacks. Fetched articles and container items go, together with
 * the data source, to ChannelArticleProcessor; local cards are passed through matchCardTypes and
 * then merged into the channel's data. Every channel lookup goes through getArticleData, so all
 * operations act on the data the source holds for that id. The container update swaps a batch's
 * normal cards in place across the info-flow list, the per-recoId aggregated list and the banner
 * id list.
 */
package com.calteno.open.feeds.model.innermodel.article;

import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.dataitem.Data;
import com.calteno.open.feeds.model.api.service.article.response.ChannelArticleResponse;
import com.calteno.open.feeds.model.api.service.article.response.ContainerItemResponse;
import com.calteno.open.feeds.model.api.utils.FeedsUtils;
import com.calteno.open.feeds.model.database.bean.NewsStatusBean;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ChannelArticleData 增删改查（包括存取）的 Repository
 */
public class ChannelArticleRepository {

    /**
     * Set once in the constructor; isAvailable only checks that it is set.
     */
    private ChannelArticleDataSource dataSource;

    ChannelArticleRepository(ChannelType channelType) {
        dataSource = new ChannelArticleDataSource(channelType);
    }

    /**
     * Null-tolerant, so cleanData can pass on whatever getArticleData returns.
     */
    private void clearData(ChannelArticleData channelArticleData) {
        if (channelArticleData == null) {
            return;
        }
        channelArticleData.cleanAll();
    }

    /**
     * Every channel-keyed method below routes through here, so they all share the one
     * ChannelArticleData the data source keeps for the id.
     */
    ChannelArticleData getArticleData(long channelId) {
        return dataSource.getOrCreateChannelData(channelId);
    }

    // 清除指定 Channel 数据
    public void cleanData(long channelId) {
        ChannelArticleData channelArticleData = getArticleData(channelId);
        clearData(channelArticleData);
    }

    // 获取需要补齐的条数（需刨除特殊卡片数）
    public int getDiffCount(long channelId, String recoId, int targetRemainingCount) {
        ChannelArticleData channelArticleData = getArticleData(channelId);
        // Cards are grouped by the recoId of the batch they came in; a missing or empty group
        // returns 0, not the full target.
        List<AbstractCardData> abstractCardDataList = channelArticleData.getInfoFlowCardDataAggreatedIdMap().get(recoId);

        if (CollectionUtil.isEmpty(abstractCardDataList)) {
            return 0;
        }

        List<String> resultList = new ArrayList<>();
        for (AbstractCardData cardData : abstractCardDataList) {
            if (cardData != null && !FeedsUtils.isSpecialModel(cardData)) {
                resultList.add(cardData.getId());
            }
        }
        // Null and special-model cards are not counted: a target of 10 with 7 normal and 2 special
        // cards returns 3, and the result goes negative when normal cards exceed the target.
        return targetRemainingCount - resultList.size();
    }

    public boolean isAvailable() {
        return dataSource != null;
    }

    // 清理指定 Channel 数据
    public void recycleData(long channelId, int targetCleanCount) {
        ChannelArticleData channelArticleData = getArticleData(channelId);
        if (channelArticleData != null) {
            channelArticleData.recycleData(targetCleanCount);
        }
    }

    // 删除 item
    public int removeItemData(long channelId, String id) {
        ChannelArticleData channelArticleData = getArticleData(channelId);
        // -1 means no channel data was found; otherwise the count is whatever deleteItemData
        // reports.
        int removeCount = -1;
        if (channelArticleData != null) {
            removeCount = channelArticleData.deleteItemData(id);
        }
        return removeCount;
    }

    // 交由 ChannelArticleProcessor 存储容器条目
    public List<AbstractCardData> storeContainerItems(ContainerItemResponse containerItemRsp) {
        return ChannelArticleProcessor.storeContainerItems(containerItemRsp, dataSource);
    }

    // 交由 ChannelArticleProcessor 存储拉取到的文章
    public List<AbstractCardData> storeFetchedArticles(ChannelArticleResponse fetchedArticleRsp, Data fetchedData, NewsStatusBean newsStatusBean) {
        return ChannelArticleProcessor.storeFetchedArticles(fetchedArticleRsp, fetchedData, newsStatusBean, dataSource);
    }

    /**
     * Returns the number of cards merged; null or empty input, or an empty matchCardTypes result,
     * returns 0 and leaves the channel untouched.
     */
    public int storeLocalArticles(long channelId, List<AbstractCardData> inputCardList) {
        if (inputCardList != null && inputCardList.size() > 0) {
            ChannelArticleData channelArticleData = getArticleData(channelId);
            List<AbstractCardData> outputCardList = ChannelArticleProcessor.matchCardTypes(channelArticleData, inputCardList, dataSource.getChannelType());

            if (outputCardList != null && outputCardList.size() > 0) {
                ChannelArticleProcessor.mergeFetchedCards(channelId, channelArticleData, false, outputCardList);
                return outputCardList.size();
            }
        }

        return 0;
    }

    // 用容器条目替换 recoId 对应的聚合卡片
    public boolean updateInfoFlowCardDataListFormContainerItems(long channelId, String recoId, List<AbstractCardData> containerItemArticles) {
        // Returns false with every list unchanged when the batch has no normal cards, the
        // info-flow list is empty, or the first normal card is missing from it; otherwise returns
        // true, even when the banner ids are left as they were.
        ChannelArticleData channelArticleData = getArticleData(channelId);

        // 更新 aggreated 的 list -----------start----------------------------
        List<AbstractCardData> dataList = channelArticleData.getInfoFlowCardDataAggreatedIdMap().get(recoId);
        if (CollectionUtil.isEmpty(dataList)) {
            return false;
        }

        // The ids of the same normal cards, used later to take them out of the banner id list.
        List<String> needRemoveList = new ArrayList<>();
        List<AbstractCardData> resultList = new ArrayList<>();
        for (AbstractCardData cardData : dataList) {
            if (cardData != null && !FeedsUtils.isSpecialModel(cardData)) {
                resultList.add(cardData);
                needRemoveList.add(cardData.getId());
            }
        }

        if (CollectionUtil.isEmpty(resultList)) {
            return false;
        }

        AbstractCardData firstAggregatedCard = resultList.get(0);
        List<AbstractCardData> infoFlowCardDataList = channelArticleData.getInfoFlowCardDataList();
        List<String> bannerIdList = channelArticleData.getBannerIdList();
        if (CollectionUtil.isEmpty(infoFlowCardDataList)) {
            return false;
        }
        // Positions are measured before any removal, so the replacement lands where the batch's
        // first normal card stood: normal cards at info-flow indices 4 and 5 replaced by two
        // container items put those items at 4 and 5.
        int itemIndexInInfoFlowCardDataList = infoFlowCardDataList.indexOf(firstAggregatedCard);
        int itemIndexInAggregatedCardList = dataList.indexOf(firstAggregatedCard);
        // Looked up by id; -1, like an empty banner list, leaves the banners alone while the
        // method still returns true.
        int itemIndexInId = bannerIdList.indexOf(firstAggregatedCard.getId());
        if (itemIndexInInfoFlowCardDataList < 0 || itemIndexInAggregatedCardList < 0) {
            return false;
        }

        // Special-model cards of the batch keep their places; only the normal ones are swapped for
        // the container items.
        infoFlowCardDataList.removeAll(resultList);
        infoFlowCardDataList.addAll(itemIndexInInfoFlowCardDataList, containerItemArticles);

        dataList.removeAll(resultList);
        dataList.addAll(itemIndexInAggregatedCardList, containerItemArticles);

        if (CollectionUtil.isEmpty(bannerIdList) || itemIndexInId < 0) {
            return true;
        }
        if (CollectionUtil.isEmpty(needRemoveList)) {
            return true;
        }

        List<String> insertIdList = new ArrayList<>();

        // Every container item is flagged onTop before its id enters the banner list; these are
        // the same objects just inserted into the info-flow and aggregated lists.
        for (AbstractCardData cardData : containerItemArticles) {
            insertIdList.add(cardData.getId());
            cardData.setOnTop(true);
        }

        // Old ids go first, then the new ids are inserted at the index taken before removal.
        bannerIdList.removeAll(needRemoveList);
        bannerIdList.addAll(itemIndexInId, insertIdList);
        return true;
        // ----------end-------------------------------------------------------------
    }
}
