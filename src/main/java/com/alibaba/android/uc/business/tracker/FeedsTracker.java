/*
 * Turns feed card data into analytics events and hands them to the Seer tracker as clicks,
 * exposures, refreshes and states. composeContentArgs is the shared core: most card-based methods
 * start from its content map, add their own keys, then wrap the map in an event with a module and
 * element. The module defaults to "card_" plus the card's style type. The whole-card click
 * methods, trackCardClickEvent and trackMediaCardClickEvent, also attach buildNextPageBizArgs as
 * next-page arguments and post the send to the UI thread; the other methods call the tracker
 * directly on the calling thread. composeContentArgs and trackCardExposure remove some keys from
 * the card's local extension map as they read them.
 */
package com.alibaba.android.uc.business.tracker;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.scheme.SchemeUtils;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.feeds.ISTLocalChannelService;
import com.alibaba.android.uc.utils.ArticleUtil;
import com.alibaba.android.uc.utils.GsonUtil;
import com.alibaba.android.uc.utils.MyLightUtils;
import com.calteno.open.commonui.tag.TagInfo;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItemType;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.DataSource;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.feeds.model.api.bean.dataitem.LeafLogInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.feeds.model.api.bean.dataitem.RecoReason;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.ExposureEvent;
import com.calteno.open.seer.adapter.event.RefreshEvent;
import com.calteno.open.seer.adapter.event.StateEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.HashMap;
import java.util.Map;

public class FeedsTracker {
    public static final String BIZ_TYPE_FEEDS = "feeds";
    public static final String PULL_TYPE = "pull_type";
    public static final String JUMP_URL = "jump_url";
    /**
     * Values for the result of the jump_schema_state event sent by trackSchemaState; that method
     * does not check its argument against them.
     */
    public static final String STAT_JUMP_SCHEMA_STATE_RESULT_SUCCESS = "1";
    public static final String STAT_JUMP_SCHEMA_STATE_RESULT_FAIL = "0";

    public static final String ELEMENT_NAVIGATION = "navigation_card_btn";
    public static final String ELEMENT_CIRCLE_NAVIGATION = "circle_hot_topic_btn";

    public static final String ELEMENT_WHOLE = "whole";

    /**
     * Builds the arguments handed to the next page for a clicked card: data source, aggregated set
     * and channel id. Unlike composeContentArgs, the aggregated type is written as is, so -1
     * becomes "-1" rather than "". No partId fallback applies when the aggregated id is empty.
     */
    private static Map<String, String> buildNextPageBizArgs(@NonNull final AbstractCardData abstractCardData) {
        final Map<String, String> bizArgs = new HashMap<>(8);
        final DataSource dataSource = abstractCardData.getBean().dataSource;
        if (dataSource != null) {
            bizArgs.put("source_id", String.valueOf(dataSource.getSourceId()));
            bizArgs.put("source_type", String.valueOf(dataSource.getSourceType()));
        }
        bizArgs.put("set_id", abstractCardData.getAggregatedId());
        bizArgs.put("set_type", String.valueOf(abstractCardData.getAggregatedType()));
        bizArgs.put("cid", String.valueOf(abstractCardData.getChannelId()));
        return bizArgs;
    }

    /**
     * Builds the shared content map for a card event: identity, title and URL, set, recommendation
     * id, channels, source, local area code and per-article extras. isListCellClick only adds
     * list_cids, with the same value as cids. Keys read from the local extension map with remove
     * are taken out of that map, not copied.
     */
    public static Map<String, String> composeContentArgs(@NonNull AbstractCardData abstractCardData, boolean isListCellClick) {
        Map<String, String> bizArgs = new HashMap<>(16);

        bizArgs.put("content_id", abstractCardData.getId());
        bizArgs.put("content_type", String.valueOf(abstractCardData.getItem_type()));
        bizArgs.put("content_title", abstractCardData.getTitle());
        bizArgs.put("page_url", abstractCardData.getUrl());
        // Set id falls back to the article extension's partId and partType only when no aggregated
        // id exists. An aggregated type of -1 is written as an empty string.
        if (TextUtils.isEmpty(abstractCardData.getAggregatedId())) {
            if (abstractCardData.getBean() instanceof ArticleItem
                    && ((ArticleItem)abstractCardData.getBean()).extension != null) {
                Extension ext = ((ArticleItem)abstractCardData.getBean()).extension;
                bizArgs.put("set_id", ext.partId);
                bizArgs.put("set_type", String.valueOf(ext.partType));
            }
        } else {
            bizArgs.put("set_id", abstractCardData.getAggregatedId());
            bizArgs.put("set_type", abstractCardData.getAggregatedType() == -1 ? "" : String.valueOf(abstractCardData.getAggregatedType()));
        }

        bizArgs.put("reco_id", abstractCardData.getRecoid());
        bizArgs.put("cid", String.valueOf(abstractCardData.getChannelId()));
        final Map<String, String> localExt = abstractCardData.getLocalExt();
        if (!CollectionUtil.isEmpty(localExt) && localExt.containsKey("tab_id")) {
            bizArgs.put("page_status", localExt.get("tab_id"));
        }
        if (!CollectionUtil.isEmpty(localExt) && localExt.containsKey("live_status")) {
            bizArgs.put("live_status", localExt.get("live_status"));
        }
        // play_access, action_scene, resource_id and comment_type are removed from localExt as
        // they are read, so a later read of the same map finds them gone. play_access is dropped
        // for non-Article cards and audio articles, and resource_id for non-Article cards.
        if (!CollectionUtil.isEmpty(localExt)) {
            final String playAccess = localExt.remove("play_access");
            if (abstractCardData instanceof Article && !ArticleHelper.isAudioType(((Article) abstractCardData)) && StringUtil.isNotEmpty(playAccess)) {
                bizArgs.put("play_access", playAccess);
            }
            final String actionScene = localExt.remove("action_scene");
            if (StringUtil.isNotEmpty(actionScene)) {
                bizArgs.put("action_scene", actionScene);
            }
        }
        if (!CollectionUtil.isEmpty(localExt)) {
            final String resourceId = localExt.remove("resource_id");
            if (abstractCardData instanceof Article
                    && StringUtil.isNotEmpty(resourceId)) {
                bizArgs.put("resource_id", resourceId);
            }
        }
        if (!CollectionUtil.isEmpty(localExt)) {
            final String comment_type = localExt.remove("comment_type");
            if (StringUtil.isNotEmpty(comment_type)) {
                bizArgs.put("comment_type", comment_type);
            }
        }

        // cids holds "parent,child" when a distinct parent channel exists. For example, parent 100
        // and channel 200 give "100,200", while a parent of -1 or of 200 gives just "200".
        String val = String.valueOf(abstractCardData.getChannelId());
        if (abstractCardData.getParentChannelId() != -1
                && abstractCardData.getParentChannelId() != abstractCardData.getChannelId()) {
            val = abstractCardData.getParentChannelId() + "," + abstractCardData.getChannelId();
        }
        bizArgs.put("cids", val);

        if (isListCellClick) {
            bizArgs.put("list_cids", val);
        }

        final DataSource dataSource = abstractCardData.getBean().dataSource;
        if (dataSource != null) {
            bizArgs.put("source_id", String.valueOf(dataSource.getSourceId()));
            bizArgs.put("source_type", String.valueOf(dataSource.getSourceType()));
        }
        // local_adcode is added only for local-channel cards and only if the service is
        // registered; setLocalADCodeTrace applies the same rule.
        if (abstractCardData.getChannelType() == ChannelItemType.LOCAL_CHANNEL.type) {
            ISTLocalChannelService istLocalChannelService = Services.get(ISTLocalChannelService.class);
            if (istLocalChannelService != null) {
                bizArgs.put("local_adcode", istLocalChannelService.getLocalAdCode());
            }
        }

        // Article beans add their leaf log info as a JSON string, omitted when empty, plus ums_id
        // and the video URL, each defaulting to "" when missing. ums_id is added only when the
        // card itself is an Article.
        if (abstractCardData.getBean() instanceof ArticleItem) {
            ArticleItem articleItem = (ArticleItem) abstractCardData.getBean();
            Map<String, String> map = transformLeafInfo(articleItem);
            if (!CollectionUtil.isEmpty(map)) {
                bizArgs.put("ext_content_info", GsonUtil.toJson(map));
            }
            Video video = VideoUtil.getVideoByArticle(articleItem);
            if (abstractCardData instanceof Article) {
                bizArgs.put("ums_id", ((Article) abstractCardData).getUmsId() != null ? ((Article) abstractCardData).getUmsId() : "");
            }
            bizArgs.put("ums_url", video != null ? video.url : "");
        }
        return bizArgs;
    }

    /**
     * Flattens leafLogInfo into a key/value map. It never returns null: a null item or empty list
     * gives an empty map, and a repeated key keeps the last value.
     */
    @NonNull
    public static Map<String, String> transformLeafInfo(ArticleItem articleItem) {
        Map<String, String> map = new HashMap<>();
        if (articleItem == null || CollectionUtil.isEmpty(articleItem.leafLogInfo)) {
            return map;
        }
        for (LeafLogInfo info : articleItem.leafLogInfo) {
            map.put(info.key, info.val);
        }
        return map;
    }

    /**
     * Counterpart of unregisterPageView; both only forward the view to the Seer tracker.
     */
    public static void registerPageView(View pageView) {
        Seer.getTracker().registerPageView(pageView);
    }

    /**
     * Adds local_adcode to a caller-owned trace map under the same local-channel rule as
     * composeContentArgs. A null map or card makes it a no-op.
     */
    public static void setLocalADCodeTrace(Map<String, String> bizTrace, AbstractCardData abstractCardData) {
        if (bizTrace == null || abstractCardData == null) {
            return;
        }
        if (abstractCardData.getChannelType() == ChannelItemType.LOCAL_CHANNEL.type) {
            final ISTLocalChannelService istLocalChannelService = Services.get(ISTLocalChannelService.class);
            if (istLocalChannelService != null) {
                bizTrace.put("local_adcode", istLocalChannelService.getLocalAdCode());
            }
        }
    }

    /**
     * Whole-card click with module "card_<style type>" (style type 12 gives "card_12") and element
     * "whole". It is marked as a list cell click, so list_cids is included.
     */
    public static void trackCardClickEvent(AbstractCardData abstractCardData) {
        trackCardClickEvent(abstractCardData, String.format("card_%s", abstractCardData.getStyle_type()), ELEMENT_WHOLE, true);
    }

    /**
     * Same module rule, but the caller chooses the element and list_cids is not added.
     */
    public static void trackCardClickEvent(AbstractCardData abstractCardData, String element) {
        trackCardClickEvent(abstractCardData, String.format("card_%s", abstractCardData.getStyle_type()), element);
    }

    public static void trackCardClickEvent(AbstractCardData abstractCardData, String module, String element) {
        trackCardClickEvent(abstractCardData, module, element, false);
    }

    /**
     * The event and its maps are built on the calling thread; only the tracker call is posted to
     * the UI thread, so the arguments hold the card values at call time. ext_optional_info is
     * added on top of the content map, and the next-page arguments come from buildNextPageBizArgs.
     */
    public static void trackCardClickEvent(@NonNull final AbstractCardData abstractCardData, String module, String element, boolean isListCellClick) {
        if (abstractCardData == null) {
            return;
        }
        final ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule(module);
        clickEvent.setElement(element);
        Map<String, String> bizArgs = composeContentArgs(abstractCardData, isListCellClick);
        bizArgs.put("ext_optional_info", MyLightUtils.getExtOptionalInfoJsonString(abstractCardData));

        clickEvent.setBizArgs(bizArgs);
        clickEvent.setLogCategory(LogCategory.RealTime);
        clickEvent.setNextPageBizArgs(buildNextPageBizArgs(abstractCardData));
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Seer.getTracker().click(clickEvent);
            }
        });
    }

    /**
     * Exposure for a whole card, sent synchronously. Module and element default as for clicks, but
     * module, element, module_pos and element_pos entries in the local extension map override them
     * and set the positions. Those keys, along with ref_tags_id, refer_url, play_access and
     * action_scene, are removed from the map as they are read.
     */
    public static void trackCardExposure(AbstractCardData abstractCardData) {
        ExposureEvent exposureEvent = new ExposureEvent();
        exposureEvent.setModule(String.format("card_%s", abstractCardData.getStyle_type()));
        exposureEvent.setElement(ELEMENT_WHOLE);
        Map<String, String> bizArgs =  composeContentArgs(abstractCardData, false);
        Map<String, String> localExt = abstractCardData.getLocalExt();
        if (!CollectionUtil.isEmpty(localExt)) {
            final String module = localExt.remove("module");
            final String element = localExt.remove("element");
            final String modulePos = localExt.remove("module_pos");
            final String elementPos = localExt.remove("element_pos");
            final String refTagsId = localExt.remove("ref_tags_id");
            final String playAccess = localExt.remove("play_access");
            final String referUrl = localExt.remove("refer_url");
            final String actionScene = localExt.remove("action_scene");
            if (StringUtil.isNotEmpty(module)) {
                exposureEvent.setModule(module);
            }
            if (StringUtil.isNotEmpty(element)) {
                exposureEvent.setElement(element);
            }
            if (StringUtil.isNotEmpty(modulePos)) {
                exposureEvent.setModulePosition(modulePos);
            }
            if (StringUtil.isNotEmpty(elementPos)) {
                exposureEvent.setElementPosition(elementPos);
            }
            if (StringUtil.isNotEmpty(refTagsId)) {
                bizArgs.put("ref_tags_id", refTagsId);
            }
            if (StringUtil.isNotEmpty(referUrl)) {
                bizArgs.put("refer_url", referUrl);
            }
            if (abstractCardData instanceof Article && !ArticleHelper.isAudioType((Article) abstractCardData) && StringUtil.isNotEmpty(playAccess)) {
                bizArgs.put("play_access", playAccess);
            }
            if (StringUtil.isNotEmpty(actionScene)) {
                bizArgs.put("action_scene", actionScene);
            }
        }
        // The recommendation reason is looked up with false first and then with true as a
        // fallback. recommend_type is added when either lookup finds one, and recommend_reason
        // only when that reason carries a mark.
        if (abstractCardData instanceof Article) {
            RecoReason recoReason = ArticleUtil.getRecoReason((Article) abstractCardData, false);
            if (recoReason == null) {
                recoReason = ArticleUtil.getRecoReason((Article) abstractCardData, true);
            }
            if (recoReason != null) {
                bizArgs.put("recommend_type", String.valueOf(recoReason.bizType));
                OpMark opMark = recoReason.mark;
                if (opMark != null) {
                    bizArgs.put("recommend_reason", opMark.getContent());
                }
            }
        }
        bizArgs.put("ref_highlights_id", MyLightUtils.getHighlightIds(abstractCardData));

        exposureEvent.setBizArgs(bizArgs);
        exposureEvent.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().exposure(exposureEvent);
    }

    /**
     * List item click: the content map plus origin_scene "list", sent with module "card_<style
     * type>", the item name as element and the index as element position. For a mini-app URL,
     * resource_id is replaced by the URL's appId query parameter, overwriting any value
     * composeContentArgs set.
     */
    public static void trackItemClick(AbstractCardData abstractCardData, String elemName, int index) {
        if (abstractCardData == null) {
            return;
        }
        final Map<String, String> bizArgs = composeContentArgs(abstractCardData, false);
        bizArgs.put("origin_scene", "list");

        if (abstractCardData.getBean() instanceof ArticleItem
                && SchemeUtils.isMiniAppUri(abstractCardData.getUrl())) {

            bizArgs.put("resource_type", "mini");
            bizArgs.put("resource_id", URLUtil.getQueryParameter(abstractCardData.getUrl(), "appId"));
        }
        trackItemClick(String.format("card_%s", abstractCardData.getStyle_type()), elemName, String.valueOf(index), bizArgs);
    }

    /**
     * Same shape as trackItemClick, but under the play_control_tools_mdl module and without
     * origin_scene.
     */
    public static void trackVideoEpisodeClick(AbstractCardData abstractCardData, String elemName, int index) {
        if (abstractCardData == null) {
            return;
        }
        final Map<String, String> bizArgs = composeContentArgs(abstractCardData, false);
        trackItemClick("play_control_tools_mdl", elemName, String.valueOf(index), bizArgs);
    }

    /**
     * Generic click senders: this one carries both module and element positions, the four-argument
     * trackItemClick carries only the element position, and trackClick carries neither. All three
     * use real-time logging and send on the calling thread.
     */
    public static void trackItemClick(String module, String modulePosition, String element, String elementPosition, Map<String, String> bizArgs) {
        final ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule(module);
        clickEvent.setModulePosition(modulePosition);
        clickEvent.setElement(element);
        clickEvent.setElementPosition(elementPosition);
        clickEvent.setBizArgs(bizArgs);
        clickEvent.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().click(clickEvent);
    }

    public static void trackClick(String module, String element, Map<String, String> bizArgs) {
        final ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule(module);
        clickEvent.setElement(element);
        clickEvent.setBizArgs(bizArgs);
        clickEvent.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().click(clickEvent);
    }

    public static void trackItemClick(String module, String element, String elementPosition, Map<String, String> bizArgs) {
        final ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule(module);
        clickEvent.setElement(element);
        clickEvent.setElementPosition(elementPosition);
        clickEvent.setBizArgs(bizArgs);
        clickEvent.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().click(clickEvent);
    }

    /**
     * Media author click: like the one-argument trackCardClickEvent (list_cids, ext_optional_info,
     * next-page arguments, UI-thread send), plus media_id and media_name, each "" when missing.
     */
    public static void trackMediaCardClickEvent(@NonNull final AbstractCardData abstractCardData, @NonNull WeMediaAuthor weMediaAuthor) {
        if (abstractCardData == null) {
            return;
        }
        final ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule(String.format("card_%s", abstractCardData.getStyle_type()));
        clickEvent.setElement(ELEMENT_WHOLE);
        Map<String, String> bizArgs = composeContentArgs(abstractCardData, true);
        bizArgs.put("ext_optional_info", MyLightUtils.getExtOptionalInfoJsonString(abstractCardData));
        if (weMediaAuthor != null) {
            bizArgs.put("media_id", weMediaAuthor.wmId == null ? "" : weMediaAuthor.wmId);
            bizArgs.put("media_name", weMediaAuthor.name != null ? weMediaAuthor.name : "");
        }
        clickEvent.setBizArgs(bizArgs);

        clickEvent.setLogCategory(LogCategory.RealTime);
        clickEvent.setNextPageBizArgs(buildNextPageBizArgs(abstractCardData));
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Seer.getTracker().click(clickEvent);
            }
        });
    }

    /**
     * pull_type goes into the event arguments, not the biz arguments; for example, pullType 2
     * gives {"pull_type":"2"}.
     */
    public static void trackRefresh(int pullType) {
        final RefreshEvent refreshEvent = new RefreshEvent();
        Map<String, String> map = new HashMap<>();
        map.put(PULL_TYPE, String.valueOf(pullType));
        refreshEvent.setEventArgs(map);
        refreshEvent.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().refresh(refreshEvent);
    }

    /**
     * Reports a scheme jump result under the name jump_schema_state with content_id and jump_url.
     * No log category is set here, unlike the click and exposure methods.
     */
    public static void trackSchemaState(String state, String contentId, String jumpUrl) {
        final StateEvent stateEvent = new StateEvent();
        stateEvent.setName("jump_schema_state");
        stateEvent.setResult(state);
        final Map<String, String> bizArgs = new HashMap<>();
        bizArgs.put("content_id", contentId);
        bizArgs.put(JUMP_URL, jumpUrl);
        stateEvent.setBizArgs(bizArgs);
        Seer.getTracker().state(stateEvent);
    }

    /**
     * Uses the full content map like the card clicks, but no log category is set and the send
     * happens on the calling thread.
     */
    public static void trackSpeedLockEvent(@NonNull final AbstractCardData abstractCardData, boolean ifLocked) {
        if (abstractCardData == null) {
            return;
        }
        final ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule("play_tools_mdl");
        //"play_speed_unlock_btn"播放速度解锁按钮 "play_speed_lock_btn"播放速度锁定按钮
        clickEvent.setElement(ifLocked ? "play_speed_lock_btn" : "play_speed_unlock_btn");
        clickEvent.setBizArgs(composeContentArgs(abstractCardData, false));
        Seer.getTracker().click(clickEvent);
    }

    /**
     * Builds its own map instead of using composeContentArgs: the card appears as related_id and
     * related_type, and the tag supplies ref_tags_id and refer_url.
     */
    public static void trackTagClickEvent(@NonNull final AbstractCardData abstractCardData, @NonNull final TagInfo tagInfo) {
        final ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule("content_bottom_mdl");
        clickEvent.setElement("navigation_highlight_btn");
        final Map<String, String> bizArgs = new HashMap<>();
        bizArgs.put("ref_tags_id", tagInfo.getId());
        bizArgs.put("refer_url", tagInfo.getUrl());
        bizArgs.put("related_id", abstractCardData.getId());
        bizArgs.put("related_type", String.valueOf(abstractCardData.getItem_type()));
        bizArgs.put("reco_id", abstractCardData.getRecoid());
        bizArgs.put("cid", String.valueOf(abstractCardData.getChannelId()));
        clickEvent.setBizArgs(bizArgs);
        clickEvent.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().click(clickEvent);
    }

    public static void unregisterPageView(View pageView) {
        Seer.getTracker().unregisterPageView(pageView);
    }
}
