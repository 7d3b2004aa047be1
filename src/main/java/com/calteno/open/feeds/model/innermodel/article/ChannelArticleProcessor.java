/*
 * Turns a channel feed response into card objects and merges them into the channel's cached cards,
 * which ChannelArticleData keeps as an ordered list plus an id index and an aggregated-id index.
 * storeFetchedArticles drives the main path: an optional full wipe, removal of ids the server asks
 * to drop, building banner and item cards, then deduplication against the cache, insertion at the
 * top or bottom, and a full rebuild of both indexes. Banner state is a list of ids in the same
 * ChannelArticleData, cleared and recorded again on each refresh. storeContainerItems builds cards
 * for the children of one aggregated item without touching the cache. Every method first offers
 * its arguments to the dispatch hook and runs its own body only when the hook does not claim the
 * call.
 */
package com.calteno.open.feeds.model.innermodel.article;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.FeedsModelEntry;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.carddata.Module;
import com.calteno.open.feeds.model.api.bean.carddata.ModuleFooter;
import com.calteno.open.feeds.model.api.bean.carddata.ModuleHeader;
import com.calteno.open.feeds.model.api.bean.carddata.ModuleMore;
import com.calteno.open.feeds.model.api.bean.dataitem.AbstractItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Data;
import com.calteno.open.feeds.model.api.bean.dataitem.Item;
import com.calteno.open.feeds.model.api.bean.dataitem.ModuleItem;
import com.calteno.open.feeds.model.api.matcher.CardMatcher;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.article.response.ChannelArticleResponse;
import com.calteno.open.feeds.model.api.service.article.response.ContainerItemResponse;
import com.calteno.open.feeds.model.api.utils.FeedsUtils;
import com.calteno.open.feeds.model.database.bean.NewsStatusBean;
import com.calteno.open.feeds.model.utils.InfoFlowCardDataFactory;
import com.calteno.open.feeds.model.utils.Logger;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own besides the log tag and the dispatch hook; every method is static and
 * works on the objects passed to it.
 */
public class ChannelArticleProcessor {
    private static final String TAG = ChannelArticleProcessor.class.getCanonicalName();
    /**
     * Dispatch hook checked at the start of every method; when AndroidInstantRuntime.support
     * reports it handles a method's key, the arguments are forwarded to it and its result replaces
     * the method body.
     */
    private static transient IpChange $ipChange;

    /**
     * Resolves the channel's cached data by the response's channel id, creating it if absent, and
     * passes it with the source's channel type to buildFetchedCards; the returned list holds the
     * cards built from the response, not the merged cache.
     */
    public static List<AbstractCardData> storeFetchedArticles(ChannelArticleResponse dataResult, Data data, NewsStatusBean newsStatusBean, ChannelArticleDataSource dataSource) {
        if (AndroidInstantRuntime.support($ipChange, "41313")) {
            return (List) $ipChange.ipc$dispatch("41313", new Object[]{dataResult, data, newsStatusBean, dataSource});
        }
        return buildFetchedCards(dataResult, data, newsStatusBean, dataSource.getOrCreateChannelData(dataResult.getChId()), dataSource.getChannelType());
    }

    private static List<AbstractCardData> buildFetchedCards(ChannelArticleResponse channelArticleResponse, Data data, NewsStatusBean newsStatusBean, ChannelArticleData channelData, ChannelType channelType) {
        if (AndroidInstantRuntime.support($ipChange, "41324")) {
            return (List) $ipChange.ipc$dispatch("41324", new Object[]{channelArticleResponse, data, newsStatusBean, channelData, channelType});
        }
        long channelId = channelArticleResponse.getChId();
        boolean isCleanCache = data.isCleanCache();
        // Refresh requests (NEW / UP) put their cards on top of the feed, others append them
        boolean insertToTop = channelArticleResponse.getType() == NetConstDef.ChannelMethodType.NEW || channelArticleResponse.getType() == NetConstDef.ChannelMethodType.UP;
        // The wipe must come first so the later removal, dedupe and merge steps see the cleaned
        // cache rather than the old one.
        if (isCleanCache) {
            channelData.cleanAll();
        }
        // Server-requested removals run before the new cards are merged, so a cached card deleted
        // here is never counted as a duplicate of an incoming card.
        removeCardsByRemoveIds(data, channelArticleResponse, channelData);
        // insertToTop also acts as the banner flag: only NEW and UP responses rebuild banners.
        List<AbstractCardData> cardsFromResponse = collectBannerAndItemCards(channelData, insertToTop, data, newsStatusBean, channelType);
        // The duplicate count is stored on the response; cardsFromResponse itself is unchanged by
        // the merge because mergeFetchedCards deduplicates a copy.
        channelArticleResponse.setDuplicateCount(mergeFetchedCards(channelId, channelData, insertToTop, cardsFromResponse));
        return cardsFromResponse;
    }

    /**
     * Builds all new cards into one flat list in feed order: banner cards first, only when newer
     * is true, then regular item cards. Each entry is looked up by id in the articles or modules
     * map named by its map field; a null entry, an empty id, an unknown map name or an id missing
     * from its map is skipped.
     */
    private static List<AbstractCardData> collectBannerAndItemCards(ChannelArticleData channelData, boolean newer, Data data, NewsStatusBean newsStatusBean, ChannelType channelType) {
        if (AndroidInstantRuntime.support($ipChange, "41010")) {
            return (List) $ipChange.ipc$dispatch("41010", new Object[]{channelData, Boolean.valueOf(newer), data, newsStatusBean, channelType});
        }
        ArrayList<AbstractCardData> arrayList = new ArrayList<>();
        if (newer) {
            List<Item> banners = data.getBanners();
            // Old banners lose their on-top flag and the banner id list is emptied before this
            // response's banners are recorded, even when the response carries no banners.
            clearBannerState(channelData);
            if (banners != null && banners.size() > 0) {
                for (Item banner : banners) {
                    if (banner != null) {
                        String dataId = banner.getId();
                        if (!TextUtils.isEmpty(dataId)) {
                            // Any cached card with this banner id is removed first, so the banner
                            // does not stay at its old position and is not counted as a duplicate
                            // during the merge.
                            removeBannerLocalCard(channelData, dataId);
                            List<AbstractCardData> cardList = null;
                            if ("articles".equalsIgnoreCase(banner.getMap()) && data.getArticles() != null && data.getArticles().containsKey(dataId)) {
                                cardList = buildArticleCards(data, newsStatusBean, dataId, arrayList, channelType);
                                // For a subject group, each sub-item id is recorded as a banner id
                                // instead of the group id.
                                if (FeedsUtils.isSubjectGroup(data.getArticles().get(dataId).style_type)) {
                                    List<ArticleItem> subItems = data.getArticles().get(dataId).sub_items;
                                    if (subItems != null && subItems.size() > 0) {
                                        for (int i = 0; i < subItems.size(); i++) {
                                            channelData.addBannerItem(subItems.get(i).id);
                                        }
                                    }
                                } else {
                                    channelData.addBannerItem(dataId);
                                }
                            } else if ("modules".equalsIgnoreCase(banner.getMap()) && data.getModules() != null && data.getModules().containsKey(dataId)) {
                                cardList = buildModuleCards(data, newsStatusBean, dataId, arrayList, channelType);
                                channelData.addBannerItem(dataId);
                            }
                            // cardList is null when nothing was built, for example a subject group
                            // whose children all failed to match; otherwise the cards in the
                            // returned list are flagged as on top.
                            if (cardList != null && cardList.size() > 0) {
                                for (AbstractCardData cardData : cardList) {
                                    cardData.setOnTop(true);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Regular items follow the banners and are handled for every response type; their return
        // value is ignored because the builders already appended the cards to arrayList.
        List<Item> items = data.getItems();
        if (items != null && items.size() > 0) {
            for (Item item : items) {
                if (item != null) {
                    String dataId2 = item.getId();
                    if (!TextUtils.isEmpty(dataId2)) {
                        if ("articles".equalsIgnoreCase(item.getMap()) && data.getArticles() != null && data.getArticles().containsKey(dataId2)) {
                            buildArticleCards(data, newsStatusBean, dataId2, arrayList, channelType);
                        } else if ("modules".equalsIgnoreCase(item.getMap()) && data.getModules() != null && data.getModules().containsKey(dataId2)) {
                            buildModuleCards(data, newsStatusBean, dataId2, arrayList, channelType);
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Appends the cards for one article entry to newCardDatas and returns a separate list used by
     * the banner path. A plain article yields one matched card; a subject group yields a header,
     * one card per matching sub-article, the more cards and a footer. Returns null for a group
     * with no sub-items or with no matching sub-article, leaving newCardDatas as it was.
     */
    private static List<AbstractCardData> buildArticleCards(Data data, NewsStatusBean newsStatusBean, String dataId, List<AbstractCardData> newCardDatas, ChannelType channelType) {
        if (AndroidInstantRuntime.support($ipChange, "40976")) {
            return (List) $ipChange.ipc$dispatch("40976", new Object[]{data, newsStatusBean, dataId, newCardDatas, channelType});
        }
        List<AbstractCardData> dataList = new ArrayList<>();
        if (!FeedsUtils.isSubjectGroup(data.getArticles().get(dataId).style_type)) {
            Article article = new Article(data.getArticles().get(dataId));
            // No aggregate is passed, so this card gets no aggregated fields; the returned list
            // holds the Article wrapper whether or not a card matched.
            addArticleCard(newCardDatas, article, null, newsStatusBean, channelType, false);
            dataList.add(article);
        } else {
            List<ArticleItem> subItems = data.getArticles().get(dataId).sub_items;
            if (subItems != null && subItems.size() > 0) {
                // The header goes in before the children so the order ends up header, children,
                // more cards, footer; it is taken out again below if no child matches.
                ModuleHeader moduleHeader = ModuleHeader.create(new Article(data.getArticles().get(dataId)));
                newCardDatas.add(moduleHeader);
                for (ArticleItem articleItem : subItems) {
                    Article article2 = new Article(articleItem);
                    // Each child gets a fresh Article of the group as its aggregate, so its card
                    // carries the group's id, type, style and reco id.
                    if (addArticleCard(newCardDatas, article2, new Article(data.getArticles().get(dataId)), newsStatusBean, channelType, true)) {
                        dataList.add(article2);
                    }
                }
                if (CollectionUtil.isEmpty(dataList)) {
                    newCardDatas.remove(moduleHeader);
                    return null;
                }
                // The returned list mirrors the appended order: header at index 0, then matched
                // children, more cards and footer.
                dataList.add(0, moduleHeader);
                List<ModuleMore> moduleMoreList = ModuleMore.createList(new Article(data.getArticles().get(dataId)));
                dataList.addAll(moduleMoreList);
                newCardDatas.addAll(moduleMoreList);
                ModuleFooter moduleFooter = ModuleFooter.create(new Article(data.getArticles().get(dataId)));
                newCardDatas.add(moduleFooter);
                dataList.add(moduleFooter);
            } else {
                return null;
            }
        }
        return dataList;
    }

    /**
     * Wraps a module entry, applies read status and appends its header, item cards and footer to
     * newCardDatas; the returned list holds only the Module object, so the banner path flags just
     * that object as on top.
     */
    private static List<AbstractCardData> buildModuleCards(Data data, NewsStatusBean newsStatusBean, String dataId, List<AbstractCardData> newCardDatas, ChannelType channelType) {
        if (AndroidInstantRuntime.support($ipChange, "40987")) {
            return (List) $ipChange.ipc$dispatch("40987", new Object[]{data, newsStatusBean, dataId, newCardDatas, channelType});
        }
        List<AbstractCardData> dataList = new ArrayList<>();
        Module module = new Module(data.getModules().get(dataId));
        for (AbstractItem abstractItem : module.getItems()) {
            // Read status is looked up per item id; when several items are in the map, the module
            // ends up with the value of the last one in item order. A null newsStatusBean skips
            // this step.
            if (!(abstractItem == null || newsStatusBean == null)) {
                Map<String, Integer> readStatusMap = newsStatusBean.readStatus;
                if (readStatusMap != null && readStatusMap.containsKey(abstractItem.id)) {
                    module.setRead(newsStatusBean.readStatus.get(abstractItem.id).intValue());
                }
            }
        }
        List<AbstractCardData> moduleItemCardsList = buildModuleItemCards(module, channelType);
        // A null result, from no items or no matching item, adds nothing to the feed, yet the
        // Module is still returned.
        if (moduleItemCardsList != null) {
            newCardDatas.addAll(moduleItemCardsList);
        }
        dataList.add(module);
        return dataList;
    }

    /**
     * Returns the header, matched item cards and footer for a module, or null when the module is
     * null, has no items, or none of its items match a card type.
     */
    private static List<AbstractCardData> buildModuleItemCards(Module module, ChannelType channelType) {
        if (AndroidInstantRuntime.support($ipChange, "41132")) {
            return (List) $ipChange.ipc$dispatch("41132", new Object[]{module, channelType});
        }
        if (module == null) {
            return null;
        }
        if (!module.hasItems()) {
            return null;
        }
        List<AbstractCardData> moduleCardDataList = new ArrayList<>();
        moduleCardDataList.add(ModuleHeader.create(module));
        for (AbstractItem item : module.getItems()) {
            if (item != null) {
                // The module id is set on the item before the card is built from it.
                item.aggregatedId = module.getId();
                AbstractCardData cardData = InfoFlowCardDataFactory.create(item);
                AbstractCardData card = CardMatcher.getInstance().matchArticleCardTypeAfterReplaceRule(cardData, channelType);
                if (card != null) {
                    moduleCardDataList.add(card);
                }
            }
        }
        // Only the header was added, so no item card matched
        if (moduleCardDataList.size() == 1) {
            return null;
        }
        // Positions count from 1 over the item cards only: with a header and three matched items,
        // the items get 1, 2 and 3, and the footer added afterwards gets none here.
        for (int i = 1; i < moduleCardDataList.size(); i++) {
            moduleCardDataList.get(i).setPosition(i);
        }
        moduleCardDataList.add(ModuleFooter.create(module));
        return moduleCardDataList;
    }

    /**
     * Matches the article to a card type for the channel and appends the match to newCardDatas;
     * returns false and adds nothing when no type matches. Aggregate fields are copied only when
     * isAggregated is true and an aggregate article is given.
     */
    private static boolean addArticleCard(List<AbstractCardData> newCardDatas, Article article, Article aggregatedArticle, NewsStatusBean newsStatusBean, ChannelType channelType, boolean isAggregated) {
        if (AndroidInstantRuntime.support($ipChange, "41152")) {
            return ((Boolean) $ipChange.ipc$dispatch("41152", new Object[]{newCardDatas, article, aggregatedArticle, newsStatusBean, channelType, Boolean.valueOf(isAggregated)})).booleanValue();
        }
        // Status is merged before matching, so the matcher works on the article as mergeStatus has
        // updated it.
        ChannelArticleMergeHelper.mergeStatus(article, newsStatusBean);
        AbstractCardData cardData = CardMatcher.getInstance().matchArticleCardTypeAfterReplaceRule(article, channelType);
        if (cardData != null) {
            if (isAggregated && aggregatedArticle != null) {
                cardData.setAggregatedId(aggregatedArticle.getId());
                cardData.setAggregatedType(aggregatedArticle.getItem_type());
                cardData.setAggregatedStyle(aggregatedArticle.getStyle_type());
                cardData.setAggregatedRecoId(aggregatedArticle.getRecoid());
            }
            newCardDatas.add(cardData);
        }
        if (cardData == null) {
            return false;
        }
        return true;
    }

    /**
     * Re-matches an existing card list for a channel type and rebuilds the banner id list from
     * cards flagged on top. Module header, footer and more cards pass through unchanged, Article
     * cards are matched again and dropped when no type fits, and cards of any other class are
     * dropped.
     */
    static List<AbstractCardData> matchCardTypes(ChannelArticleData data, List<AbstractCardData> dataList, ChannelType channelType) {
        if (AndroidInstantRuntime.support($ipChange, "40998")) {
            return (List) $ipChange.ipc$dispatch("40998", new Object[]{data, dataList, channelType});
        }
        List<AbstractCardData> mathedCardList = new ArrayList<>();
        clearBannerState(data);
        for (AbstractCardData cardData : dataList) {
            // The banner list was just cleared, so this records the id of each on-top card; the
            // contains check keeps an id from being added twice when several cards share it.
            if (cardData.isOnTop() && !data.getBannerIdList().contains(cardData.getId())) {
                data.addBannerItem(cardData.getId());
            }
            if (cardData instanceof ModuleHeader) {
                mathedCardList.add(cardData);
            } else if (cardData instanceof ModuleFooter) {
                mathedCardList.add(cardData);
            } else if (cardData instanceof ModuleMore) {
                mathedCardList.add(cardData);
            } else if (cardData instanceof Article) {
                AbstractCardData card = CardMatcher.getInstance().matchArticleCardTypeAfterReplaceRule(cardData, channelType);
                if (card != null) {
                    mathedCardList.add(card);
                }
            }
        }
        return mathedCardList;
    }

    /**
     * Every card named in the banner id list loses its on-top flag before the list is emptied; an
     * empty list is left as is.
     */
    private static void clearBannerState(ChannelArticleData data) {
        if (!AndroidInstantRuntime.support($ipChange, "41028")) {
            List<String> bannerIdList = data.getBannerIdList();
            if (bannerIdList.size() > 0) {
                markBannersNotOnTop(data, bannerIdList);
                data.cleanBannerId();
            }
        } else {
            $ipChange.ipc$dispatch("41028", new Object[]{data});
        }
    }

    private static void removeBannerLocalCard(ChannelArticleData data, String id) {
        if (AndroidInstantRuntime.support($ipChange, "41288")) {
            $ipChange.ipc$dispatch("41288", new Object[]{data, id});
            return;
        }
        removeLocalCard(data, id);
    }

    /**
     * Deletes cached cards whose id or aggregated id appears in the response's remove_ids; a NEW
     * response flagged cleanBanner also deletes the cards of every current banner id. Each removal
     * updates both the list and the matching index entry, and an id found in neither index is
     * ignored.
     */
    private static void removeCardsByRemoveIds(Data data, ChannelArticleResponse articleResponse, ChannelArticleData localData) {
        if (AndroidInstantRuntime.support($ipChange, "41260")) {
            $ipChange.ipc$dispatch("41260", new Object[]{data, articleResponse, localData});
            return;
        }
        List<String> removeIds = data.getRemove_ids();
        // Banner ids are appended to the response's own removal list, so the single loop below
        // handles both.
        if (data.isCleanBanner() && NetConstDef.ChannelMethodType.NEW.equals(articleResponse.getType())) {
            removeIds.addAll(localData.getBannerIdList());
        }
        if (removeIds != null && removeIds.size() > 0) {
            List<AbstractCardData> dataList = localData.getInfoFlowCardDataList();
            HashMap<String, AbstractCardData> dataIdMap = localData.getInfoFlowCardDataIdMap();
            HashMap<String, List<AbstractCardData>> dataAggreatedIdMap = localData.getInfoFlowCardDataAggreatedIdMap();
            for (String id : removeIds) {
                // An id is checked against the plain id index first; only when absent there is it
                // treated as an aggregated id, whose whole group of cards is removed.
                if (dataIdMap.containsKey(id)) {
                    dataList.remove(dataIdMap.get(id));
                    dataIdMap.remove(id);
                    Logger.i(TAG, "Remove local data, id: " + id);
                } else if (dataAggreatedIdMap.containsKey(id)) {
                    for (AbstractCardData cardData : dataAggreatedIdMap.get(id)) {
                        dataList.remove(cardData);
                    }
                    dataAggreatedIdMap.remove(id);
                }
            }
        }
    }

    /**
     * Merges new cards into the channel cache and returns how many duplicates were dropped;
     * returns 0 with no changes when the new list is null or empty or the channel data is null.
     */
    static int mergeFetchedCards(long channelId, ChannelArticleData channelArticleData, boolean insertToTop, List<AbstractCardData> newCardDatas) {
        if (AndroidInstantRuntime.support($ipChange, "41076")) {
            return ((Integer) $ipChange.ipc$dispatch("41076", new Object[]{Long.valueOf(channelId), channelArticleData, Boolean.valueOf(insertToTop), newCardDatas})).intValue();
        }
        if (newCardDatas == null || newCardDatas.size() <= 0 || channelArticleData == null) {
            return 0;
        }
        // Works on a copy so deduplication never changes the caller's list.
        List<AbstractCardData> responseCardList = new ArrayList<>(newCardDatas);
        List<AbstractCardData> localCardList = channelArticleData.getInfoFlowCardDataList();
        HashMap<String, AbstractCardData> idMap = channelArticleData.getInfoFlowCardDataIdMap();
        HashMap<String, List<AbstractCardData>> aggregatedIdMap = channelArticleData.getInfoFlowCardDataAggreatedIdMap();
        // Dedupe must run before insertion: it removes cached copies of incoming cards, so the
        // fresh copies are the ones left in the feed.
        int duplicateCount = dedupeCards(responseCardList, localCardList, idMap, aggregatedIdMap);
        insertIntoFeed(channelId, channelArticleData, insertToTop, responseCardList, localCardList);
        // insertIntoFeed changes only the list, so both indexes are rebuilt from the final list to
        // match it.
        rebuildIndexes(localCardList, idMap, aggregatedIdMap);
        return duplicateCount;
    }

    /**
     * Top inserts put the new cards in front of the cache in response order; bottom inserts append
     * a copy of them after the existing cards.
     */
    private static void insertIntoFeed(long channelId, ChannelArticleData channelArticleData, boolean insertToTop, List<AbstractCardData> newCardDatas, List<AbstractCardData> localCardList) {
        if (AndroidInstantRuntime.support($ipChange, "41104")) {
            $ipChange.ipc$dispatch("41104", new Object[]{Long.valueOf(channelId), channelArticleData, Boolean.valueOf(insertToTop), newCardDatas, localCardList});
        } else if (insertToTop) {
            if (newCardDatas.size() > 0) {
                // Separator trimming and recycleData run only when there are cards to insert at
                // the top.
                trimSeparator(localCardList, newCardDatas);
                localCardList.addAll(0, newCardDatas);
                channelArticleData.recycleData(200);
            }
            Logger.i(TAG, "Insert " + newCardDatas.size() + " newer articles, Now I have " + localCardList.size() + " articles!!!");
        } else {
            List<AbstractCardData> cardDatas = copyCards(channelArticleData, newCardDatas);
            if (cardDatas.size() > 0) {
                localCardList.addAll(localCardList.size(), cardDatas);
            }
            Logger.i(TAG, "Insert " + newCardDatas.size() + " older articles, Now I have " + localCardList.size() + " articles!!!");
        }
    }

    /**
     * Rebuilds both indexes from the list in order: a card with no aggregated id goes into the id
     * map, where a later card with the same id replaces an earlier one; a card with an aggregated
     * id is appended to that id's group, so each group keeps list order.
     */
    private static void rebuildIndexes(List<AbstractCardData> dataList, HashMap<String, AbstractCardData> contentMap, HashMap<String, List<AbstractCardData>> aggregateContentMap) {
        if (!AndroidInstantRuntime.support($ipChange, "41169")) {
            contentMap.clear();
            aggregateContentMap.clear();
            for (AbstractCardData cardData : dataList) {
                if (TextUtils.isEmpty(cardData.getAggregatedId())) {
                    contentMap.put(cardData.getId(), cardData);
                } else {
                    List<AbstractCardData> subDataList = aggregateContentMap.get(cardData.getAggregatedId());
                    if (subDataList == null) {
                        subDataList = new ArrayList();
                        aggregateContentMap.put(cardData.getAggregatedId(), subDataList);
                    }
                    subDataList.add(cardData);
                }
            }
            return;
        }
        $ipChange.ipc$dispatch("41169", new Object[]{dataList, contentMap, aggregateContentMap});
    }

    /**
     * Each banner id is tried first as a card id, then as an aggregated id whose whole group is
     * cleared; ids found in neither index are skipped.
     */
    private static void markBannersNotOnTop(ChannelArticleData channelArticleData, List<String> bannerIdList) {
        if (AndroidInstantRuntime.support($ipChange, "41190")) {
            $ipChange.ipc$dispatch("41190", new Object[]{channelArticleData, bannerIdList});
            return;
        }
        HashMap<String, AbstractCardData> idMap = channelArticleData.getInfoFlowCardDataIdMap();
        HashMap<String, List<AbstractCardData>> aggregatedIdMap = channelArticleData.getInfoFlowCardDataAggreatedIdMap();
        for (String bannerId : bannerIdList) {
            if (idMap.containsKey(bannerId)) {
                idMap.get(bannerId).setOnTop(false);
            } else if (aggregatedIdMap.containsKey(bannerId)) {
                for (AbstractCardData cardData : aggregatedIdMap.get(bannerId)) {
                    cardData.setOnTop(false);
                }
            }
        }
    }

    /**
     * Total duplicates: cached cards removed because the response brings them again, plus repeated
     * cards dropped from within the response itself.
     */
    private static int dedupeCards(List<AbstractCardData> responseCardList, List<AbstractCardData> localCardList, HashMap<String, AbstractCardData> idMap, HashMap<String, List<AbstractCardData>> aggregatedIdMap) {
        if (AndroidInstantRuntime.support($ipChange, "41202")) {
            return ((Integer) $ipChange.ipc$dispatch("41202", new Object[]{responseCardList, localCardList, idMap, aggregatedIdMap})).intValue();
        }
        return removeDuplicateCards(responseCardList, localCardList, idMap, aggregatedIdMap) + removeDuplicatesInResponse(responseCardList);
    }

    /**
     * Removes the first separator card from the cached list only when that list is non-empty and
     * more than one new card is about to go on top; a single new card leaves the cache untouched.
     */
    private static void trimSeparator(List<AbstractCardData> localCardList, List<AbstractCardData> cardList) {
        if (AndroidInstantRuntime.support($ipChange, "41094")) {
            $ipChange.ipc$dispatch("41094", new Object[]{localCardList, cardList});
            return;
        }
        if (localCardList.size() > 0 && cardList.size() > 1) {
            removeSeparatorCard(localCardList);
        }
    }

    /**
     * Returns a new list holding the same card objects, so later changes to either list do not
     * affect the other.
     */
    private static List<AbstractCardData> copyCards(ChannelArticleData channelArticleData, List<AbstractCardData> newCardDatas) {
        if (AndroidInstantRuntime.support($ipChange, "41061")) {
            return (List) $ipChange.ipc$dispatch("41061", new Object[]{channelArticleData, newCardDatas});
        }
        return new ArrayList(newCardDatas);
    }

    /**
     * Removes from the cache every card the response brings again and counts them. A card without
     * an aggregated id matches by id and counts one; an aggregated card matches by group and
     * removes and counts the whole cached group. Example: two response cards in group A with three
     * cached cards in A count 3, because the first removes the group and its key, so the second
     * finds nothing.
     */
    private static int removeDuplicateCards(List<AbstractCardData> detectedCardDatas, List<AbstractCardData> cardDataList, HashMap<String, AbstractCardData> cardDataMap, HashMap<String, List<AbstractCardData>> aggregatedCardDataMap) {
        if (AndroidInstantRuntime.support($ipChange, "41052")) {
            return ((Integer) $ipChange.ipc$dispatch("41052", new Object[]{detectedCardDatas, cardDataList, cardDataMap, aggregatedCardDataMap})).intValue();
        }
        int repeatedCounter = 0;
        // With both indexes empty nothing can match, and the edge separator step is skipped as
        // well.
        if (cardDataMap.size() <= 0 && aggregatedCardDataMap.size() <= 0) {
            return 0;
        }
        for (AbstractCardData cardData : detectedCardDatas) {
            if (TextUtils.isEmpty(cardData.getAggregatedId())) {
                if (cardDataMap.containsKey(cardData.getId())) {
                    Logger.i(TAG, "Found repeated article, article id: " + cardData.getId());
                    cardDataList.remove(cardDataMap.get(cardData.getId()));
                    cardDataMap.remove(cardData.getId());
                    repeatedCounter++;
                }
            } else if (aggregatedCardDataMap.containsKey(cardData.getAggregatedId())) {
                Logger.i(TAG, "Found repeated item, aggregated id: " + cardData.getAggregatedId());
                for (AbstractCardData repeatedCardData : aggregatedCardDataMap.get(cardData.getAggregatedId())) {
                    cardDataList.remove(repeatedCardData);
                    repeatedCounter++;
                }
                aggregatedCardDataMap.remove(cardData.getAggregatedId());
            }
        }
        // Removals can leave a separator at either end of the cached list; at most one is removed
        // there.
        removeEdgeSeparator(cardDataList);
        return repeatedCounter;
    }

    /**
     * Removes at most one separator: the first card if it is one, otherwise the last card if it is
     * one; a list with separators at both ends keeps the one at the end.
     */
    private static void removeEdgeSeparator(List<AbstractCardData> dataList) {
        if (!AndroidInstantRuntime.support($ipChange, "41274")) {
            if (!dataList.isEmpty()) {
                int separatorType = FeedsModelEntry.getInstance().getCardTypeDef().separatorType();
                if (separatorType == dataList.get(0).getCardType()) {
                    dataList.remove(0);
                } else if (separatorType == dataList.get(dataList.size() - 1).getCardType()) {
                    dataList.remove(dataList.size() - 1);
                }
            }
        } else {
            $ipChange.ipc$dispatch("41274", new Object[]{dataList});
        }
    }

    /**
     * Removes only the first card whose type equals the separator type and stops; later separators
     * remain.
     */
    private static void removeSeparatorCard(List<AbstractCardData> dataList) {
        if (AndroidInstantRuntime.support($ipChange, "41255")) {
            $ipChange.ipc$dispatch("41255", new Object[]{dataList});
        } else if (!dataList.isEmpty()) {
            Iterator<AbstractCardData> iterator = dataList.iterator();
            int separatorType = FeedsModelEntry.getInstance().getCardTypeDef().separatorType();
            while (iterator.hasNext()) {
                if (separatorType == iterator.next().getCardType()) {
                    iterator.remove();
                    return;
                }
            }
        }
    }

    /**
     * Drops repeats within one response and rewrites dataList in place, keeping first occurrences
     * in order. Repeats are found with contains, so by equals, and only cards without an
     * aggregated id are dropped and counted; aggregated repeats are kept. Example: cards X, Y, X
     * with no aggregated id leave X, Y and return 1.
     */
    private static int removeDuplicatesInResponse(List<AbstractCardData> dataList) {
        if (AndroidInstantRuntime.support($ipChange, "41221")) {
            return ((Integer) $ipChange.ipc$dispatch("41221", new Object[]{dataList})).intValue();
        }
        int repeatedCounter = 0;
        List<AbstractCardData> newCardDataList = new ArrayList<>();
        List<String> cardIdList = new ArrayList<>();
        for (AbstractCardData cardData : dataList) {
            if (newCardDataList.contains(cardData) && TextUtils.isEmpty(cardData.getAggregatedId())) {
                repeatedCounter++;
            } else {
                newCardDataList.add(cardData);
                cardIdList.add(cardData.getId());
            }
        }
        // In debug builds a toast reports that at least one card was dropped.
        if (Foundation.isDebug() && newCardDataList.size() != dataList.size()) {
            ToastManager.getInstance().showToast("Duplicated articles in one response!", 1);
        }
        dataList.clear();
        dataList.addAll(newCardDataList);
        return repeatedCounter;
    }

    /**
     * Builds cards for the child articles of one aggregated item without reading or writing the
     * channel cache. A single aggregate Article filled from the response's aggregated fields is
     * shared by all children, so every card carries the same aggregated id, type, style and reco
     * id. Null is passed as the status bean, and children with no matching card type are left out.
     * Returns an empty list for a null response or source or no articles.
     */
    public static List<AbstractCardData> storeContainerItems(ContainerItemResponse dataResult, ChannelArticleDataSource source) {
        if (AndroidInstantRuntime.support($ipChange, "41298")) {
            return (List) $ipChange.ipc$dispatch("41298", new Object[]{dataResult, source});
        }
        List<AbstractCardData> dataList = new ArrayList<>();
        if (!(dataResult == null || source == null || CollectionUtil.isEmpty(dataResult.getArticles()))) {
            Article aggregatedArticle = new Article();
            aggregatedArticle.getBean().id = dataResult.getAggregatedId();
            aggregatedArticle.getBean().item_type = dataResult.getAggregatedType();
            aggregatedArticle.getBean().style_type = dataResult.getAggregatedStyle();
            aggregatedArticle.getBean().recoid = dataResult.getAggregatedRecoId();
            for (ArticleItem articleItem : dataResult.getArticles()) {
                Article article = new Article(articleItem);
                // Each child is stamped with the response's channel id before it is matched.
                article.setChannelId(dataResult.getChannelId());
                addArticleCard(dataList, article, aggregatedArticle, null, source.getChannelType(), true);
            }
        }
        return dataList;
    }

    /**
     * Removes one card by id, or a whole group by aggregated id, from the cached list and the
     * matching index; when an id is in both indexes, only the id-index entry is removed.
     */
    private static void removeLocalCard(ChannelArticleData channelArticleData, String id) {
        if (AndroidInstantRuntime.support($ipChange, "41241")) {
            $ipChange.ipc$dispatch("41241", new Object[]{channelArticleData, id});
            return;
        }
        List<AbstractCardData> dataList = channelArticleData.getInfoFlowCardDataList();
        HashMap<String, AbstractCardData> dataIdMap = channelArticleData.getInfoFlowCardDataIdMap();
        HashMap<String, List<AbstractCardData>> dataAggreatedIdMap = channelArticleData.getInfoFlowCardDataAggreatedIdMap();
        if (dataIdMap.containsKey(id)) {
            dataList.remove(dataIdMap.get(id));
            dataIdMap.remove(id);
            Logger.i(TAG, "Remove local data, id: " + id);
            return;
        }
        if (dataAggreatedIdMap.containsKey(id)) {
            for (AbstractCardData aggreatedCardData : dataAggreatedIdMap.get(id)) {
                dataList.remove(aggreatedCardData);
            }
            dataAggreatedIdMap.remove(id);
        }
    }
}
