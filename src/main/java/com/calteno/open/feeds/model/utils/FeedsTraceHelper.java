/*
 * Reports traces about loading channel lists and channel articles to the feeds statistics sink
 * from FeedsModelEntry. Three switches (fix-data, flatten/store and origin tracing) are read
 * lazily from the AguaEntry dict feeds_model_trace_config with a default of true. They are cached
 * in static fields, so a value read once stays for the life of the process. Most methods capture
 * their inputs on the calling thread and post a Runnable through ThreadManager.post(0, ...). The
 * Runnable builds a TOCTrackerMsgBean and sends it via traceInfo or traceError. The error overload
 * of traceGetChannels reports directly on the caller's thread.
 */
package com.calteno.open.feeds.model.utils;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.FeedsModelEntry;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.ChannelResponse;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelList;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Data;
import com.calteno.open.feeds.model.api.bean.dataitem.DataSource;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.api.stastistic.IFeedsStat;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 特性开关及日志上报采集
public class FeedsTraceHelper {
    /**
     * When AndroidInstantRuntime reports support for a method's key, the method hands its
     * arguments to this object and returns without running its own body. Each anonymous Runnable
     * below keeps its own field for the same purpose.
     */
    private static transient IpChange $ipChange;

    // 追查getChannelItems展平后的内存数据
    // dict feeds_model_trace_config#needGetChannelItems_flatten
    private static Boolean traceFlattenEnabled;

    // 追查存储后的getChannelItems数据
    // dict feeds_model_trace_config#needTraceGetChannelItems_store
    private static Boolean traceStoreEnabled;

    // 追查fix逻辑来源
    // dict feeds_model_trace_config#needTraceFixData
    private static Boolean traceFixDataEnabled;

    // 追查getChannelItems根节点原始数据
    // dict feeds_model_trace_config#needTraceGetChannelItemsOrigin
    private static Boolean traceOriginEnabled;

    /**
     * Reports the cards a fix step produced for a channel under FeedList.GetChannelItems_fixData,
     * tagged with the channel id and the caller's source label. Does nothing when the
     * needTraceFixData switch is off.
     */
    public static void traceFixData(final long channelId, final String source, final List<AbstractCardData> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43372")) {
            ipChange.ipc$dispatch("43372", new Object[]{channelId, source, list});
            return;
        }
        // The switch is null only until first use. After that, the dict value, or true when the
        // dict has none, is kept for every later call.
        if (traceFixDataEnabled == null) {
            traceFixDataEnabled = AguaEntry.getInstance().getDictValue("feeds_model_trace_config", "needTraceFixData", Boolean.TRUE);
        }
        if (traceFixDataEnabled) {
            // An empty or null list is reported at once on the calling thread with the message
            // fixData empty, and no background task is posted.
            if (CollectionUtil.isEmpty(list)) {
                FeedsModelEntry.getInstance().getFeedsStat().traceInfo(TOCTrackerMsgBean.builder().setBizType("FeedList.GetChannelItems_fixData").addInvokeArgs("cid", String.valueOf(channelId)).addInvokeArgs("source", source).setMsg("fixData empty").build());
                return;
            }
            // Snapshot taken before posting, so later changes to the caller's list do not alter
            // what the background task reports.
            final List<AbstractCardData> arrayList = new ArrayList<>(list);
            ThreadManager.post(0, new Runnable() {

                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange runChange = $ipChange;
                    if (AndroidInstantRuntime.support(runChange, "43328")) {
                        runChange.ipc$dispatch("43328", new Object[]{this});
                        return;
                    }
                    JSONArray articleIds = new JSONArray();
                    String recoid = null;
                    String firstTransferInfo = null;
                    String lastTransferInfo = null;
                    if (!CollectionUtil.isEmpty(arrayList)) {
                        // recoid and the first transfer info come from the first card, and the
                        // last transfer info from the last card. For cards A, B, C the report
                        // carries A's recoid and the transfer info of A and C.
                        AbstractCardData firstCard = arrayList.get(0);
                        recoid = firstCard.getRecoid();
                        firstTransferInfo = firstCard.getTransferInfo();
                        lastTransferInfo = arrayList.get(arrayList.size() - 1).getTransferInfo();
                        for (AbstractCardData cardData : arrayList) {
                            try {
                                // Each card adds one object to articleIds. The object is added
                                // before its id is set, which works because the array holds the
                                // reference, so ids a and b give [{"id":"a"},{"id":"b"}]. In
                                // org.json a null id leaves that entry as {}.
                                JSONObject idObject = new JSONObject();
                                articleIds.put(idObject);
                                idObject.put("id", cardData.getId());
                            } catch (JSONException e) {
                                AssertUtil.fail(e);
                            }
                        }
                    }
                    FeedsModelEntry.getInstance().getFeedsStat().traceInfo(TOCTrackerMsgBean.builder().setBizType("FeedList.GetChannelItems_fixData").addInvokeArgs("cid", String.valueOf(channelId)).addInvokeArgs("source", source).addInvokeArgs("recoIdResp", recoid).addInvokeArgs("firstTransferInfoResp", firstTransferInfo).addInvokeArgs("lastTransferInfoResp", lastTransferInfo).addInvokeArgs("articleIds", articleIds.toString()).build());
                }
            });
        }
    }

    /**
     * Reports one article request twice: the cards after flattening under
     * FeedList.GetChannelItems_flatten, and, for NEW and UP requests, the stored cards under
     * FeedList.GetChannelItems_store. Each report carries the request's channel id, data source
     * id, recoid, transfer_info, method and page_style_type, plus the response's cleanCache and
     * cleanBanner flags.
     */
    public static void traceGetChannelItemsFlatten(final ChannelArticleRequestParam channelArticleRequestParam, ChannelResponse channelResponse, List<AbstractCardData> list, final List<AbstractCardData> storedList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43385")) {
            ipChange.ipc$dispatch("43385", new Object[]{channelArticleRequestParam, channelResponse, list, storedList});
            return;
        }
        // Both switches are loaded even when the first is on, because the background task checks
        // each one separately.
        if (traceFlattenEnabled == null) {
            traceFlattenEnabled = AguaEntry.getInstance().getDictValue("feeds_model_trace_config", "needGetChannelItems_flatten", Boolean.TRUE);
        }
        if (traceStoreEnabled == null) {
            traceStoreEnabled = AguaEntry.getInstance().getDictValue("feeds_model_trace_config", "needTraceGetChannelItems_store", Boolean.TRUE);
        }
        // The task is posted when either switch is on, and each report is then skipped on its own
        // inside run.
        if (traceFlattenEnabled || traceStoreEnabled) {
            // Request fields and the response Data are read here on the calling thread. list is
            // copied, while storedList is used as passed.
            final List<AbstractCardData> flattenedList = new ArrayList<>(list);
            final String cid = String.valueOf(channelArticleRequestParam.getChannelId());
            final String recoId = channelArticleRequestParam.recoid;
            final String transferInfo = channelArticleRequestParam.transfer_info;
            final String method = channelArticleRequestParam.getMethod();
            DataSource dataSource = channelArticleRequestParam.dataSource;
            // A request without a data source is reported with dataSourceId -1.
            final long dataSourceId = dataSource == null ? -1L : dataSource.getSourceId();
            final Data responseData = channelResponse.getData();
            ThreadManager.post(0, new Runnable() {

                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange runChange = $ipChange;
                    if (AndroidInstantRuntime.support(runChange, "43310")) {
                        runChange.ipc$dispatch("43310", new Object[]{this});
                        return;
                    }
                    // 展平与存储两次上报共用这些响应字段
                    String recoIdResp = null;
                    String firstTransferInfo = null;
                    String lastTransferInfo = null;
                    if (traceFlattenEnabled) {
                        JSONArray articleIds = new JSONArray();
                        if (!CollectionUtil.isEmpty(flattenedList)) {
                            AbstractCardData firstCard = flattenedList.get(0);
                            recoIdResp = firstCard.getRecoid();
                            firstTransferInfo = firstCard.getTransferInfo();
                            lastTransferInfo = flattenedList.get(flattenedList.size() - 1).getTransferInfo();
                            for (AbstractCardData cardData : flattenedList) {
                                JSONObject idObject = new JSONObject();
                                articleIds.put(idObject);
                                try {
                                    idObject.put("id", cardData.getId());
                                    // An ArticleItem bean with sub_items also gets a subItem array
                                    // of their ids, for example {"id":"a","subItem":["s1","s2"]}.
                                    // Cards without sub items keep only their id.
                                    if (cardData.getBean() instanceof ArticleItem) {
                                        List<ArticleItem> subItems = ((ArticleItem) cardData.getBean()).sub_items;
                                        if (!CollectionUtil.isEmpty(subItems)) {
                                            JSONArray subItemIds = new JSONArray();
                                            for (ArticleItem articleItem : subItems) {
                                                subItemIds.put(articleItem.id);
                                            }
                                            idObject.put("subItem", subItemIds);
                                        }
                                    }
                                } catch (JSONException e) {
                                    AssertUtil.fail(e);
                                }
                            }
                        }
                        IFeedsStat feedsStat = FeedsModelEntry.getInstance().getFeedsStat();
                        TOCTrackerMsgBean.Builder builder = TOCTrackerMsgBean.builder().setBizType("FeedList.GetChannelItems_flatten").addInvokeArgs("cid", cid).addInvokeArgs("dataSourceId", String.valueOf(dataSourceId)).addInvokeArgs("recoIdParam", recoId).addInvokeArgs("transInfo", transferInfo).addInvokeArgs("method", method);
                        Map<String, String> paramMap = channelArticleRequestParam.paramMap;
                        // style_type is an empty string when the request has no paramMap;
                        // otherwise it is the page_style_type entry, which may be null.
                        feedsStat.traceInfo(builder.addInvokeArgs("style_type", paramMap != null ? paramMap.get("page_style_type") : "").addInvokeArgs("recoIdResp", recoIdResp).addInvokeArgs("firstTransferInfoResp", firstTransferInfo).addInvokeArgs("lastTransferInfoResp", lastTransferInfo).addInvokeArgs("cleanCache", String.valueOf(responseData.isCleanCache())).addInvokeArgs("cleanBanner", String.valueOf(responseData.isCleanBanner())).addInvokeArgs("articleIds", articleIds.toString()).build());
                    }
                    if (traceStoreEnabled) {
                        // Only the NEW and UP request methods produce the store report; any other
                        // method yields at most the flatten report.
                        if (NetConstDef.ChannelMethodType.NEW.method.equals(method) || NetConstDef.ChannelMethodType.UP.method.equals(method)) {
                            JSONArray storedIds = new JSONArray();
                            // These fields are overwritten only when storedList is non-empty. With
                            // an empty storedList, the store report repeats the values taken from
                            // the flattened list, or nulls if flatten tracing is off.
                            if (!CollectionUtil.isEmpty(storedList)) {
                                AbstractCardData firstStored = storedList.get(0);
                                recoIdResp = firstStored.getRecoid();
                                firstTransferInfo = firstStored.getTransferInfo();
                                lastTransferInfo = storedList.get(storedList.size() - 1).getTransferInfo();
                                for (AbstractCardData storedData : storedList) {
                                    try {
                                        JSONObject idObject = new JSONObject();
                                        storedIds.put(idObject);
                                        idObject.put("id", storedData.getId());
                                    } catch (JSONException e) {
                                        AssertUtil.fail(e);
                                    }
                                }
                            }
                            IFeedsStat feedsStat = FeedsModelEntry.getInstance().getFeedsStat();
                            TOCTrackerMsgBean.Builder builder = TOCTrackerMsgBean.builder().setBizType("FeedList.GetChannelItems_store").addInvokeArgs("cid", cid).addInvokeArgs("dataSourceId", String.valueOf(dataSourceId)).addInvokeArgs("recoIdParam", recoId).addInvokeArgs("transInfo", transferInfo).addInvokeArgs("method", method);
                            Map<String, String> paramMap = channelArticleRequestParam.paramMap;
                            feedsStat.traceInfo(builder.addInvokeArgs("style_type", paramMap != null ? paramMap.get("page_style_type") : "").addInvokeArgs("recoIdResp", recoIdResp).addInvokeArgs("firstTransferInfoResp", firstTransferInfo).addInvokeArgs("lastTransferInfoResp", lastTransferInfo).addInvokeArgs("cleanCache", String.valueOf(responseData.isCleanCache())).addInvokeArgs("cleanBanner", String.valueOf(responseData.isCleanBanner())).addInvokeArgs("articleIds", storedIds.toString()).build());
                        }
                    }
                }
            });
        }
    }

    /**
     * Reports a compact summary of the raw response JSON for one article request under
     * FeedList.GetChannelItems_origin, with the same request tags as the flatten report.
     */
    public static void traceGetChannelItemsOrigin(final ChannelArticleRequestParam channelArticleRequestParam, final ChannelResponse channelResponse, final JSONObject responseJson) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43393")) {
            ipChange.ipc$dispatch("43393", new Object[]{channelArticleRequestParam, channelResponse, responseJson});
            return;
        }
        if (traceOriginEnabled == null) {
            traceOriginEnabled = AguaEntry.getInstance().getDictValue("feeds_model_trace_config", "needTraceGetChannelItemsOrigin", Boolean.TRUE);
        }
        if (traceOriginEnabled) {
            // Nothing is copied before posting: the request, the parsed response and the JSON
            // object are all read on the background thread.
            ThreadManager.post(0, new Runnable() {

                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange runChange = $ipChange;
                    if (AndroidInstantRuntime.support(runChange, "43278")) {
                        runChange.ipc$dispatch("43278", new Object[]{this});
                        return;
                    }
                    DataSource dataSource = channelArticleRequestParam.dataSource;
                    long sourceId = dataSource == null ? -1L : dataSource.getSourceId();
                    TOCTrackerMsgBean.Builder builder = TOCTrackerMsgBean.builder().setBizType("FeedList.GetChannelItems_origin").addInvokeArgs("cid", String.valueOf(channelArticleRequestParam.getChannelId())).addInvokeArgs("dataSourceId", String.valueOf(sourceId)).addInvokeArgs("recoId", channelArticleRequestParam.recoid).addInvokeArgs("transInfo", channelArticleRequestParam.transfer_info).addInvokeArgs("method", channelArticleRequestParam.getMethod());
                    Map<String, String> paramMap = channelArticleRequestParam.paramMap;
                    TOCTrackerMsgBean.Builder traceBuilder = builder.addInvokeArgs("style_type", paramMap != null ? paramMap.get("page_style_type") : "");
                    // A null response JSON goes to traceError with the message response empty!,
                    // and a response with no data object goes with no data!. In both cases no
                    // summary is built.
                    if (responseJson != null) {
                        try {
                            JSONObject dataObject = responseJson.optJSONObject("data");
                            if (dataObject == null) {
                                FeedsModelEntry.getInstance().getFeedsStat().traceError(traceBuilder.setMsg("no data!").build());
                                return;
                            }
                            // optJSONArray returns null for a missing or non-array value, and put
                            // with a null value removes the key in org.json, so absent sections
                            // simply do not appear in the summary.
                            JSONObject summary = new JSONObject();
                            summary.put("items", dataObject.optJSONArray("items"));
                            summary.put("banners", dataObject.optJSONArray("banners"));
                            JSONObject articleSummary = new JSONObject();
                            JSONObject articles = dataObject.optJSONObject("articles");
                            if (articles != null) {
                                // Each article is reduced to the ids of its sub_items, or to an
                                // empty string when it has none. For example
                                // {"a1":{"sub_items":[{"id":"s1"}]},"a2":{}} becomes
                                // {"a1":["s1"],"a2":""}. Entries whose value is not a JSON object
                                // are left out.
                                Iterator<String> keys = articles.keys();
                                while (keys.hasNext()) {
                                    String articleKey = keys.next();
                                    JSONObject article = articles.optJSONObject(articleKey);
                                    if (article != null) {
                                        JSONArray subItems = article.optJSONArray("sub_items");
                                        if (subItems != null && subItems.length() > 0) {
                                            JSONArray subItemIds = new JSONArray();
                                            for (int i = 0; i < subItems.length(); i++) {
                                                // getJSONObject throws if a sub item is not an
                                                // object. The catch below then only prints the stack
                                                // trace, and no report is sent for this response.
                                                subItemIds.put(subItems.getJSONObject(i).opt("id"));
                                            }
                                            articleSummary.put(articleKey, subItemIds);
                                        } else {
                                            articleSummary.put(articleKey, "");
                                        }
                                    }
                                }
                            }
                            summary.put("articles", articleSummary);
                            JSONObject moduleSummary = new JSONObject();
                            JSONObject modules = dataObject.optJSONObject("modules");
                            if (modules != null) {
                                Iterator<String> moduleKeys = modules.keys();
                                while (moduleKeys.hasNext()) {
                                    String moduleKey = moduleKeys.next();
                                    JSONObject module = modules.optJSONObject(moduleKey);
                                    if (module != null) {
                                        // Each module keeps only its items array, under the
                                        // module's own key.
                                        moduleSummary.put(moduleKey, module.optJSONArray("items"));
                                    }
                                }
                            }
                            summary.put("modules", moduleSummary);
                            summary.put("remove_ids", dataObject.optJSONArray("remove_ids"));
                            Data data = channelResponse.getData();
                            IFeedsStat feedsStat = FeedsModelEntry.getInstance().getFeedsStat();
                            // The whole summary goes under the articleIds key. cleanCache and
                            // cleanBanner are null when the parsed response has no Data.
                            feedsStat.traceInfo(traceBuilder.addInvokeArgs("cleanCache", data == null ? null : String.valueOf(data.isCleanCache())).addInvokeArgs("cleanBanner", data != null ? String.valueOf(data.isCleanBanner()) : null).addInvokeArgs("articleIds", summary.toString()).build());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        FeedsModelEntry.getInstance().getFeedsStat().traceError(traceBuilder.setMsg("response empty!").build());
                    }
                }
            });
        }
    }

    /**
     * Reports a channel-list update under FeedChannel.GetChannels with the scene, the list version
     * for channelType, and the old and new channel names. Both lists are copied before posting, so
     * neither may be null.
     */
    public static void traceGetChannels(final ChannelType channelType, List<ChannelItem> newChannels, List<ChannelItem> oldChannels, final Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43400")) {
            ipChange.ipc$dispatch("43400", new Object[]{channelType, newChannels, oldChannels, map});
            return;
        }
        final List<ChannelItem> oldList = new ArrayList<>(oldChannels);
        final List<ChannelItem> newList = new ArrayList<>(newChannels);
        ThreadManager.post(0, new Runnable() {

            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange runChange = $ipChange;
                if (AndroidInstantRuntime.support(runChange, "43355")) {
                    runChange.ipc$dispatch("43355", new Object[]{this});
                    return;
                }
                // Each name is preceded by |, so channels A and B give |A|B. An empty list is
                // reported as null rather than as an empty string.
                StringBuilder oldNames = null;
                if (!CollectionUtil.isEmpty(oldList)) {
                    oldNames = new StringBuilder();
                    for (ChannelItem channelItem : oldList) {
                        oldNames.append("|");
                        oldNames.append(channelItem.name);
                    }
                }
                StringBuilder newNames = null;
                if (!CollectionUtil.isEmpty(newList)) {
                    newNames = new StringBuilder();
                    for (ChannelItem channelItem : newList) {
                        newNames.append("|");
                        newNames.append(channelItem.name);
                    }
                }
                // scene falls back to -1 when map is null or has no scene entry.
                String scene = "-1";
                if (!(map == null || map.get("scene") == null)) {
                    scene = map.get("scene");
                }
                IFeedsStat feedsStat = FeedsModelEntry.getInstance().getFeedsStat();
                feedsStat.traceInfo(TOCTrackerMsgBean.builder().setBizType("FeedChannel.GetChannels").addInvokeArgs("scene", scene).addInvokeArgs("version", String.valueOf(ChannelList.getVersion(channelType))).addInvokeArgs("old", oldNames == null ? null : oldNames.toString()).addInvokeArgs("new", newNames != null ? newNames.toString() : null).build());
            }
        });
    }

    /**
     * Reports a failed or unchanged channel-list request on the calling thread, tagged with scene,
     * the tab name and the list version. Without an errorReason, the code and message are empty
     * strings.
     */
    public static void traceGetChannels(@Nullable final ChannelType channelType, @Nullable final ErrorReason errorReason, final Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43402")) {
            ipChange.ipc$dispatch("43402", new Object[]{channelType, errorReason, map});
            return;
        }
        boolean hasReason = errorReason != null;
        String scene = (map != null && map.get("scene") != null) ? map.get("scene") : "-1";
        // tab is null when channelType is null, and ChannelList.getVersion still receives that
        // null channelType.
        TOCTrackerMsgBean bean = TOCTrackerMsgBean.builder().setBizType("FeedChannel.GetChannels").addInvokeArgs("scene", scene).addInvokeArgs("tab", channelType == null ? null : channelType.name).addInvokeArgs("version", String.valueOf(ChannelList.getVersion(channelType))).setCode(hasReason ? errorReason.getErrorCode() : "").setMsg(hasReason ? errorReason.getMessage() : "").build();
        // 304 表示频道列表未变化，按普通信息上报
        if (hasReason && "304".equals(errorReason.getErrorCode())) {
            FeedsModelEntry.getInstance().getFeedsStat().traceInfo(bean);
        } else {
            // Every other case, including a null errorReason, is sent as an error.
            FeedsModelEntry.getInstance().getFeedsStat().traceError(bean);
        }
    }
}
