/*
 * Loads the data behind an episode anthology panel: a brief header for one article, and pages of
 * episode items for a tab. Both are fetched through an episode request service from ServiceHub and
 * returned asynchronously via DataCallback. Fetched articles become EpisodeAnthologyBriefItem and
 * EpisodeAnthologyVideoItem objects, and each page of episodes passes through applyReadStatus,
 * which looks up the stored audio play record for the tab and marks items as read or as last
 * played. The latest brief item and play record are kept in fields, so getCachedBriefInfo returns
 * null until a loadBriefInfo request has succeeded. Each method first checks $ipChange and, when
 * AndroidInstantRuntime.support accepts the method's key, forwards its arguments to ipc$dispatch
 * instead of running its own body.
 */
package com.alibaba.android.uc.business.bailing.anthology;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.util.AssertUtil;
import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.widget.panel.IEpisodeRequestDataService;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedSceneType;
import com.alibaba.android.uc.service.articleInfo.ArticleItemWrapper;
import com.alibaba.android.uc.service.audio.IAudioDataService;
import com.alibaba.android.uc.service.audio.data.datasource.db.record.entry.AudioPlayRecord;
import com.alibaba.android.uc.service.base.Services;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleShowInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.service.hub.ServiceHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.DebugLog;

public class ImmersiveEpisodeAnthologyModel implements ImmersiveEpisodeAnthologyContract.IModel {

    /**
     * Static hook read at the top of every method, including those of the anonymous callbacks;
     * when AndroidInstantRuntime.support rejects it for a method's key, that method's own body
     * runs.
     */
    private static transient IpChange $ipChange;
    /**
     * Last brief item built by a successful loadBriefInfo; a null wrapper or null item in the
     * response leaves the previous value in place.
     */
    private EpisodeAnthologyBriefItem briefInfo;

    /**
     * Most recent play record received by applyReadStatus, including null when the query returns
     * none; a query that arrives after cancel was set does not update it.
     */
    private AudioPlayRecord playRecord;

    /**
     * Returns the cached result without any request, so it is null before the first successful
     * loadBriefInfo.
     */
    @Override
    public EpisodeAnthologyBriefItem getCachedBriefInfo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58304")) {
            return (EpisodeAnthologyBriefItem) ipChange.ipc$dispatch("58304", new Object[]{this});
        }
        return this.briefInfo;
    }

    /**
     * Joins the non-empty info strings of the list with newlines and returns an empty string for a
     * null or empty list. The separator depends on list position rather than on what was appended,
     * so ["a", "b"] gives "a\nb" while ["a", null] gives "a\n".
     */
    private String buildShowInfoText(List<ArticleShowInfo> showInfoList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58327")) {
            return (String) ipChange.ipc$dispatch("58327", new Object[]{this, showInfoList});
        }
        StringBuilder sb = new StringBuilder();
        if (!CollectionUtil.isEmpty(showInfoList)) {
            for (int i = 0; i < showInfoList.size(); i++) {
                ArticleShowInfo showInfo = showInfoList.get(i);
                if (!(showInfo == null || StringUtil.isEmpty(showInfo.info))) {
                    sb.append(showInfo.info);
                    if (i != showInfoList.size() - 1) {
                        sb.append("\n");
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Requests the article, maps it into a brief item, stores it in briefInfo and passes it to the
     * callback; a null wrapper or null item yields a null callback and keeps the cache unchanged.
     * The third argument to requestArticle is fixed at false.
     */
    @Override
    public void loadBriefInfo(@NonNull String articleId, @NonNull String itemChannelId, @NonNull final DataCallback<EpisodeAnthologyBriefItem> dataCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58312")) {
            ipChange.ipc$dispatch("58312", new Object[]{this, articleId, itemChannelId, dataCallback});
            return;
        }
        IEpisodeRequestDataService articleInfoService = ServiceHub.getService(IEpisodeRequestDataService.class);
        AssertUtil.mustNotNull(articleInfoService, "articleInfoService is null");
        articleInfoService.requestArticle(articleId, itemChannelId, false, new DataCallback<ArticleItemWrapper>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataCallback(ArticleItemWrapper articleItemWrapper) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58263")) {
                    ipChange.ipc$dispatch("58263", new Object[]{this, articleItemWrapper});
                    return;
                }
                if (articleItemWrapper == null || articleItemWrapper.getItem() == null) {
                    // Logs true when the wrapper itself is missing and false when only its item
                    // is.
                    DebugLog.log("loadBriefInfo articleItemWrapper = " + (articleItemWrapper == null));
                    dataCallback.onDataCallback(null);
                    return;
                }
                // The cache is written before the callback fires, so a caller reading
                // getCachedBriefInfo from inside the callback sees the new value.
                ImmersiveEpisodeAnthologyModel.this.briefInfo = ImmersiveEpisodeAnthologyModel.this.mapToBriefInfo(articleItemWrapper.getItem());
                dataCallback.onDataCallback(ImmersiveEpisodeAnthologyModel.this.briefInfo);
            }
        });
    }

    /**
     * Fetches one page of a tab's episodes, sending displayStart and displayCount as the
     * subset_start and subset_num parameters; for example 20 and 10 go out as the strings "20" and
     * "10". A null or empty result yields a null callback. Otherwise the mapped items go through
     * applyReadStatus with no cancel flag, so the result is delivered once the play-record query
     * answers.
     */
    @Override
    public void loadGroupTabData(@NonNull String id, @NonNull String tabId, int displayStart, int displayCount, @NonNull final DataCallback<List<EpisodeAnthologyVideoItem>> dataCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58319")) {
            ipChange.ipc$dispatch("58319", new Object[]{this, id, tabId, Integer.valueOf(displayStart), Integer.valueOf(displayCount), dataCallback});
            return;
        }
        IEpisodeRequestDataService articleInfoService = ServiceHub.getService(IEpisodeRequestDataService.class);
        AssertUtil.mustNotNull(articleInfoService, "articleInfoService is null");
        Map<String, String> params = new HashMap<>();
        params.put("subset_start", String.valueOf(displayStart));
        params.put("subset_num", String.valueOf(displayCount));
        // scene_type carries the immersive listen-video scene value on every page request.
        params.put("scene_type", String.valueOf(STFeedSceneType.LISTEN_VIDEO_IMMERSIVE.type));
        // The tab id is captured for the callback because it also serves as the key for the
        // play-record lookup.
        final String str = tabId;
        articleInfoService.requestSubsetTab(id, tabId, params, new DataCallback<List<ArticleItem>>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataCallback(List<ArticleItem> articleItems) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58277")) {
                    ipChange.ipc$dispatch("58277", new Object[]{this, articleItems});
                } else if (CollectionUtil.isEmpty(articleItems)) {
                    dataCallback.onDataCallback(null);
                } else {
                    List<EpisodeAnthologyVideoItem> videoItems = ImmersiveEpisodeAnthologyModel.this.mapToVideoItems(articleItems);
                    ImmersiveEpisodeAnthologyModel.this.applyReadStatus(str, videoItems, dataCallback, null);
                }
            }
        });
    }

    /**
     * Re-applies read marks to items already shown. Nothing happens, not even a callback, when
     * tabId is null or empty, the list is empty, or cancel is already set. Cancel is checked again
     * when the record arrives, so setting it later still suppresses both the update and the
     * callback.
     */
    @Override
    public void syncReadStatus(String tabId, List<EpisodeAnthologyVideoItem> items, @NonNull AtomicBoolean cancel, DataCallback<List<EpisodeAnthologyVideoItem>> dataCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58356")) {
            ipChange.ipc$dispatch("58356", new Object[]{this, tabId, items, cancel, dataCallback});
        } else if (!StringUtil.isEmptyWithNull(tabId) && !CollectionUtil.isEmpty(items) && !cancel.get()) {
            applyReadStatus(tabId, items, dataCallback, cancel);
        }
    }

    /**
     * Queries the play record stored under tabId, updates the items in place, and hands the same
     * list to the callback. A null cancel means the update cannot be cancelled, and a null
     * dataCallback skips delivery while still updating the items.
     */
    private void applyReadStatus(String tabId, final List<EpisodeAnthologyVideoItem> videoItems, final DataCallback<List<EpisodeAnthologyVideoItem>> dataCallback, final AtomicBoolean cancel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58353")) {
            ipChange.ipc$dispatch("58353", new Object[]{this, tabId, videoItems, dataCallback, cancel});
            return;
        }
        Services.get(IAudioDataService.class).getAudioPlayRecordService().queryAudioPlayRecord(tabId, new DataCallback<AudioPlayRecord>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataCallback(AudioPlayRecord playRecord) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58287")) {
                    ipChange.ipc$dispatch("58287", new Object[]{this, playRecord});
                } else if (cancel == null || !cancel.get()) {
                    ImmersiveEpisodeAnthologyModel.this.playRecord = playRecord;
                    if (!CollectionUtil.isEmpty((List<?>) videoItems)) {
                        for (int i = 0; i < videoItems.size(); i++) {
                            EpisodeAnthologyVideoItem videoItem = videoItems.get(i);
                            // With no record, the items keep whatever isRead and showListenHere
                            // values they already had.
                            if (playRecord != null) {
                                boolean z = false;
                                // Only the item whose id equals lastAudioId gets the listen-here
                                // mark; an empty lastAudioId clears it on every item in the list.
                                videoItem.showListenHere = !StringUtil.isEmptyWithNull(playRecord.lastAudioId) && playRecord.lastAudioId.equals(videoItem.id);
                                // Membership is decided by a whole entry of the comma-separated
                                // readAudioIdList matching the item's id.
                                if (!StringUtil.isEmpty(playRecord.readAudioIdList) && ("," + playRecord.readAudioIdList + ",").contains("," + videoItem.id + ",")) {
                                    // Example: readAudioIdList "12,34" becomes ",12,34,", which
                                    // contains ",34," but not ",3,", so id 34 is marked read and
                                    // id 3 is not.
                                    z = true;
                                }
                                videoItem.isRead = z;
                            }
                        }
                    }
                    if (dataCallback != null) {
                        dataCallback.onDataCallback(videoItems);
                    }
                }
            }
        });
    }

    /**
     * Has no body beyond the dispatch check, so the cached brief item and play record stay set
     * after destroy.
     */
    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58347")) {
            ipChange.ipc$dispatch("58347", new Object[]{this});
        }
    }

    /**
     * Converts articles in their original order, skipping any that are null or lack an extension.
     * The result can therefore be shorter than the input or even empty, and an empty list still
     * reaches applyReadStatus and the callback.
     */
    private List<EpisodeAnthologyVideoItem> mapToVideoItems(@NonNull List<ArticleItem> articleItems) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58342")) {
            return (List) ipChange.ipc$dispatch("58342", new Object[]{this, articleItems});
        }
        List<EpisodeAnthologyVideoItem> list = new ArrayList<>();
        for (ArticleItem articleItem : articleItems) {
            if (articleItem != null && articleItem.extension != null) {
                // subsetIndex is zero-based in the extension and one-based for display, so 0
                // becomes 1.
                int displayIndex = articleItem.extension.subsetIndex + 1;
                EpisodeAnthologyVideoItem item = new EpisodeAnthologyVideoItem();
                item.id = articleItem.id;
                item.likeEnable = articleItem.likeEnable;
                item.likeCount = articleItem.likeCount;
                item.playShowEnable = articleItem.viewEnable;
                item.playCnt = articleItem.playCnt;
                item.length = ArticleHelper.getPlayLength(articleItem);
                item.subsetIndex = displayIndex;
                item.title = articleItem.title;
                item.extension = articleItem.extension;
                item.status = articleItem.status;
                item.articleItem = articleItem;
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Copies the header fields of the article into a new brief item and derives the flags, cover
     * URL, index and text that are not plain copies.
     */
    private EpisodeAnthologyBriefItem mapToBriefInfo(@NonNull ArticleItem articleItem) {
        boolean z = false;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58333")) {
            return (EpisodeAnthologyBriefItem) ipChange.ipc$dispatch("58333", new Object[]{this, articleItem});
        }
        EpisodeAnthologyBriefItem briefInfo2 = new EpisodeAnthologyBriefItem();
        briefInfo2.title = articleItem.title;
        briefInfo2.des = articleItem.desc;
        briefInfo2.info = articleItem.pageInfo;
        briefInfo2.summary = articleItem.summary;
        briefInfo2.subTitle = articleItem.sub_title;
        briefInfo2.item_type = articleItem.item_type;
        // Both flags come from comparing item_type to fixed values; any other type leaves both
        // false.
        briefInfo2.isAudioSet = articleItem.item_type == 52;
        briefInfo2.musicAlbum = articleItem.item_type == 27 ? true : z;
        briefInfo2.useGridStyle = ArticleHelper.useGridStyle(articleItem);
        briefInfo2.subsetTabs = articleItem.subsetTabs;
        briefInfo2.shareEnable = articleItem.shareEnable;
        briefInfo2.likeEnable = articleItem.likeEnable;
        briefInfo2.likeCount = articleItem.likeCount;
        briefInfo2.playShowEnable = articleItem.viewEnable;
        briefInfo2.playCnt = articleItem.playCnt;
        briefInfo2.id = articleItem.id;
        briefInfo2.thumbnail = ArticleHelper.getMediaCoverUrl(articleItem);
        briefInfo2.extension = articleItem.extension;
        briefInfo2.articleItem = articleItem;
        briefInfo2.visitCnt = articleItem.visitCnt;
        // Without an extension, subsetIndex keeps the item's default value; otherwise 0 becomes 1,
        // as in mapToVideoItems.
        if (briefInfo2.extension != null) {
            briefInfo2.subsetIndex = articleItem.extension.subsetIndex + 1;
        }
        // Show infos are flattened into one newline-joined string by buildShowInfoText, which
        // returns an empty string when there are none.
        briefInfo2.showInfos = buildShowInfoText(articleItem.showInfos);
        DebugLog.log("mapArticleItemToBriefInfo  title " + briefInfo2.title + " playShowEnable =  " + briefInfo2.playShowEnable + " visitCnt = " + briefInfo2.visitCnt + " likeEnable = " + briefInfo2.likeEnable + " likeCount =  " + briefInfo2.likeCount);
        return briefInfo2;
    }
}
