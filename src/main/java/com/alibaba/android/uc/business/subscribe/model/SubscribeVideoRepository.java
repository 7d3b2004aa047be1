/*
 * Loads the user's subscribed authors from the we-media data service and reports each result to a
 * single OnSubChangedListener. getListMedias stores the router bean and the listener, registers
 * this object for subscription and star changes, and starts a cache query; every change callback
 * repeats that cache query. When a cache answer holds fewer authors than a page, one remote query
 * per media-type key is made for the life of the process, tracked in a static list. Answers are
 * filtered to the router's media types before delivery, and buildChannelItem turns a list into a
 * channel with one sub channel per author.
 */
package com.alibaba.android.uc.business.subscribe.model;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.business.subscribe.bean.SubscribeVideoPageRouterBean;
import com.alibaba.android.uc.business.subscribe.utils.SubscribeAguaHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaFeedsResponseWrapper;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaListQueryInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.service.ISTWeMediaDataService;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STRemoteSubscriptionChangedListener;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaDataCallback;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaQueryType;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscribeVideoRepository implements STRemoteSubscriptionChangedListener {
    /**
     * Static, so every instance shares it: once a key is added, no later short cache answer
     * anywhere in the process triggers another remote fallback for that key.
     */
    private static List<String> fallbackRequestKeys = new ArrayList<>();
    /**
     * Set by getListMedias. buildChannelItem dereferences it without a check, so getListMedias has
     * to run first.
     */
    private SubscribeVideoPageRouterBean routerBean;
    /**
     * Holds only one listener; a later getListMedias call replaces it.
     */
    private OnSubChangedListener listener;

    public interface OnSubChangedListener {
        void onSubChanged(List<WeMediaAuthor> weMediaAuthors);
    }

    /**
     * 根据自媒体列表构建频道及其子频道
     * @param weMediaAuthors 自媒体列表
     */
    public ChannelItem buildChannelItem(List<WeMediaAuthor> weMediaAuthors) {
        // All sub channels share the parent's id, parsed from cid. What tells them apart is
        // paramMap, which carries each author's wm_id and wm_type.
        ChannelItem channelItem = new ChannelItem();
        channelItem.id = StringUtil.parseLong(routerBean.cid);
        channelItem.sub_channels = new ArrayList<>();
        channelItem.localInfo.channelType = STFeedsChannelType.TEMPLATE_CHANNEL;
        if (!CollectionUtil.isEmpty(weMediaAuthors)) {
            for (int i = 0; i < weMediaAuthors.size(); i++) {
                WeMediaAuthor weMediaAuthor = weMediaAuthors.get(i);
                // Null authors are skipped, so a sub channel's index matches its author's index
                // only when the list has no nulls.
                if (weMediaAuthor == null) continue;

                ChannelItem sub = new ChannelItem();
                sub.name = weMediaAuthor.name;
                sub.localInfo.channelType = STFeedsChannelType.TEMPLATE_CHANNEL;
                sub.style_type = routerBean.pageStyleType;
                sub.id = StringUtil.parseLong(routerBean.cid);
                sub.paramMap = new HashMap<>();
                sub.paramMap.put("cid", routerBean.cid);
                sub.paramMap.put("wm_id", weMediaAuthor.wmId);
                sub.paramMap.put("wm_type", String.valueOf(weMediaAuthor.wmType));
                sub.paramMap.put("page_style_type", routerBean.pageStyleType);
                // A null transfer info becomes "", while page_style_type and the transfer map
                // value can still be null.
                sub.paramMap.put("wmreco_transfer_info", routerBean.wmRecoTransferInfo == null ? "" : routerBean.wmRecoTransferInfo);
                Map<String, String> transer = routerBean.transInfoMap;
                // Holds the JSON string built from the transfer info when the page was opened, or
                // "" when there is no map.
                String transferInfoList = transer == null ? "" : transer.get("iflow_transfer_info_map");
                sub.paramMap.put("iflow_transfer_info_map", transferInfoList);
                sub.paramMap.put("list_pull_to_refresh_enabled", Boolean.FALSE.toString());
                // Only while the current channel id is still -1 does a sub channel's id become
                // current, so the first added one wins and later ones leave it.
                if (channelItem.localInfo.currentChannelId == -1) {
                    channelItem.setCurrentChannelId(sub.id);
                }
                channelItem.sub_channels.add(sub);
            }
        }
        return channelItem;
    }

    /**
     * 根据wmUniqueKey找到对应的媒体节点
     * @param weMediaUniqueKey 自媒体的查找ID
     * @param weMediaAuthors 自媒体列表
     */
    public WeMediaAuthor findTargetWeMediaAuthor(String weMediaUniqueKey, List<WeMediaAuthor> weMediaAuthors) {
        // Returns the first author whose key, built from wmId and wmType, equals the given key;
        // returns null for an empty key, an empty list or no match.
        if (StringUtil.isEmpty(weMediaUniqueKey) || CollectionUtil.isEmpty(weMediaAuthors)) return null;
        for (WeMediaAuthor weMediaAuthor : weMediaAuthors) {
            if (weMediaAuthor == null) continue;
            if (weMediaUniqueKey.equals(STWeMediaDataUtils.getWeMediaUniqueKey(weMediaAuthor.wmId, weMediaAuthor.wmType))) {
                return weMediaAuthor;
            }
        }
        return null;
    }

    /**
     * 根据wmUniqueKey找到对应的media节点的index
     * @param weMediaUniqueKey 自媒体的查找ID
     * @param weMediaAuthors 自媒体列表
     */
    public int findTargetWeMediaAuthorIndex(String weMediaUniqueKey, List<WeMediaAuthor> weMediaAuthors) {
        // Uses the same matching as findTargetWeMediaAuthor but returns the position, counting
        // null slots, or -1 when nothing matches.
        if (StringUtil.isEmpty(weMediaUniqueKey) || CollectionUtil.isEmpty(weMediaAuthors)) return -1;
        for (int i = 0, length = weMediaAuthors.size(); i < length; i++) {
            WeMediaAuthor weMediaAuthor = weMediaAuthors.get(i);
            if (weMediaAuthor == null) continue;
            String key = STWeMediaDataUtils.getWeMediaUniqueKey(weMediaAuthor.wmId, weMediaAuthor.wmType);
            if (weMediaUniqueKey.equals(key)) return i;
        }
        return -1;
    }

    public void getListMedias(SubscribeVideoPageRouterBean pageRouterBean, OnSubChangedListener listener) {
        this.routerBean = pageRouterBean;
        this.listener = listener;
        // From here on, each subscription or star change re-queries until
        // unregisterSubscriptionListener runs.
        Services.get(ISTWeMediaDataService.class).registerSubscriptionChangedListener(this);
        queryWeMedias(STWeMediaQueryType.CACHE, false);
    }

    @Override
    public void onChanged(List<STSubscriptionInfo> subscriptionInfoList) {
        // Any local or remote change to subscriptions or stars simply re-reads the cache; the
        // fallback check may then add a remote query.
        queryWeMedias(STWeMediaQueryType.CACHE, false);
    }

    @Override
    public void onRemoteSubscriptionChanged() {
        queryWeMedias(STWeMediaQueryType.CACHE, false);
    }

    @Override
    public void onRemoteStarChanged() {
        queryWeMedias(STWeMediaQueryType.CACHE, false);
    }

    @Override
    public void onStarChanged(List<STSubscriptionInfo> subscriptionInfoList) {
        queryWeMedias(STWeMediaQueryType.CACHE, false);
    }

    public void unregisterSubscriptionListener() {
        Services.get(ISTWeMediaDataService.class).unRegisterSubscriptionChangedListener(this);
    }

    private void queryWeMedias(@NonNull final STWeMediaQueryType queryType, final boolean isFallbackRequest) {
        STWeMediaListQueryInfo queryInfo = STWeMediaListQueryInfo.build();
        if (routerBean != null) {
            // scene_type is added only when set, while media_types is added even when it is null.
            if (routerBean.sceneType != null) {
                queryInfo.addExtParam("scene_type", routerBean.sceneType);
            }
            queryInfo.addExtParam("media_types", routerBean.mediaTypes);
        }
        queryInfo.addExtParam("page_size", String.valueOf(SubscribeAguaHelper.getPageSize()));
        // media_types is a JSON array, so "[1,3]" parses to [1, 3]. With no router bean the list
        // is empty and no type filter applies.
        List<Integer> mediaTypeIds = routerBean == null ? new ArrayList<>() : (List<Integer>) GsonUtil.parse(routerBean.mediaTypes, new TypeToken<List<Integer>>(){}.getType());
        Services.get(ISTWeMediaDataService.class).queryMyWeMedias(queryInfo, new STWeMediaDataCallback<STWeMediaFeedsResponseWrapper>() {
            @Override
            public void onDataCallback(STWeMediaFeedsResponseWrapper feedsResponseWrapper) {
                if (!STWeMediaFeedsResponseWrapper.isSuccess(feedsResponseWrapper)) {
                    // A failed answer ends here without notifying the listener; only a failed
                    // remote fallback is logged as an error.
                    if (isFallbackRequest && (feedsResponseWrapper == null || !feedsResponseWrapper.isLocal())) {
                        // The key is the JSON of the type list, such as "[1,3]", or "[0]" when no
                        // types are given, so all unfiltered pages share one key.
                        String mediaTypeKey = CollectionUtil.isEmpty(mediaTypeIds) ? "[0]" : GsonUtil.toJson(mediaTypeIds);
                        STFeedsTraceUtils.error("WeMediaCardDataHelper", TOCTrackerMsgBean.builder()
                                .setMsg("缓存不足一页请求失败：" + mediaTypeKey).build());
                    }
                    return;
                }
                List<WeMediaAuthor> tmpWeMediaAuthors = feedsResponseWrapper.getResponse().weMediaAuthors;
                List<WeMediaAuthor> weMediaAuthors = new ArrayList<>();
                if (!CollectionUtil.isEmpty(tmpWeMediaAuthors)) {
                    if (CollectionUtil.isEmpty(mediaTypeIds)) {
                        weMediaAuthors.addAll(tmpWeMediaAuthors);
                    } else {
                        for (WeMediaAuthor weMediaAuthor : tmpWeMediaAuthors) {
                            // Keeps an author only when its wmType is in the list; with [1,3], an
                            // author of type 2 is dropped.
                            if (weMediaAuthor != null && mediaTypeIds.contains(weMediaAuthor.wmType)) {
                                weMediaAuthors.add(weMediaAuthor);
                            }
                        }
                    }
                }
                // For example, with a page size of 20 and 5 cached authors for key [1,3], one
                // remote query starts. The short cache list is still delivered below, and the
                // remote answer arrives as a later listener call.
                if (queryType == STWeMediaQueryType.CACHE && weMediaAuthors.size() < SubscribeAguaHelper.getPageSize()) {
                    String mediaTypeKey = CollectionUtil.isEmpty(mediaTypeIds) ? "[0]" : GsonUtil.toJson(mediaTypeIds);
                    if (!fallbackRequestKeys.contains(mediaTypeKey)) {
                        STFeedsTraceUtils.info("WeMediaCardDataHelper", TOCTrackerMsgBean.builder()
                                .setMsg("缓存不足一页发起请求：" + mediaTypeKey + " " + weMediaAuthors.size() + "条")
                                .build());
                        fallbackRequestKeys.add(mediaTypeKey);
                        queryWeMedias(STWeMediaQueryType.REMOTE, true);
                    }
                }
                // Logs the success of the remote fallback together with its author count.
                if (isFallbackRequest && !feedsResponseWrapper.isLocal()) {
                    String mediaTypeKey = CollectionUtil.isEmpty(mediaTypeIds) ? "[0]" : GsonUtil.toJson(mediaTypeIds);
                    STFeedsTraceUtils.info("WeMediaCardDataHelper", TOCTrackerMsgBean.builder()
                            .setMsg("缓存不足一页请求成功：" + mediaTypeKey + " " + weMediaAuthors.size() + "条")
                            .build());
                }
                // The listener is null until getListMedias runs; every successful answer reaches
                // it, including a short cache one.
                if (SubscribeVideoRepository.this.listener != null)
                    SubscribeVideoRepository.this.listener.onSubChanged(weMediaAuthors);
            }
        }, queryType);
    }
}
