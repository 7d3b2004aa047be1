/*
 * Records search analytics: query, click and negative-sample logs are turned into dimension and
 * measure sets and committed to the "search" module of the statistics artifact, under the points
 * "query", "click" and "negative_sample". Before a query log is committed, it passes through a
 * small per-uuid cache that totals result counts and checks that a uuid keeps a single keyword,
 * raising an alarm on a mismatch. Query values are captured on the caller's thread and committed
 * from a background thread; negative samples are built and committed in the background; click logs
 * commit synchronously. Each commit path registers the three point schemas on first use through
 * the registered flag. The alarm helpers send WKAlarm events and may also commit an error query
 * log, and in debug or gray running modes commits are echoed to the trace log.
 */
package com.alibaba.android.search.utils.log;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.FastJsonProxy;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.search.R;
import com.alibaba.android.search.api.ISearchAPI;
import com.alibaba.android.search.api.impl.SearchAPIImpl;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.NegativeSampleModel;
import com.alibaba.android.search.model.SearchClickLogModel;
import com.alibaba.android.search.model.SearchQueryLogModel;
import com.alibaba.android.search.model.ServerLogMapModel;
import com.alibaba.android.search.service.SearchQueryLogManager;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValue;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.wukong.analytics.AnalyticsService;
import com.alibaba.wukong.analytics.WKAlarm;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchStatisticUtils {

    /**
     * When this holds a handler that supports a method's id, each static method here forwards its
     * arguments to ipc$dispatch and returns that result instead of running its own body; the
     * anonymous classes repeat the same check.
     */
    private static transient IpChange $ipChange;
    /**
     * Fetched once when the class loads; every register and commit call in this class goes through
     * this instance.
     */
    private static Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");

    /**
     * Written into the "vs" dimension of query and click logs; it is not final, so a commit sends
     * whatever value it holds at that moment.
     */
    public static String STAT_VERSION = "6";
    public static final String STAT_VERSION_V5 = "5";
    public static final String STAT_VERSION_V7 = "7";
    public static final String FTS_VERSION_V6 = "6";


    /**
     * Alarm subtypes; in this class vipAlarmSearch sends VIP_WARN_SEARCH and vipAlarmRecommend
     * sends VIP_WARN_SEARCH_RECOMMEND.
     */
    public static final int VIP_WARN_SEARCH_TYPE_NO_CONTACT = 3001;
    public static final int VIP_WARN_SEARCH = 3101;
    public static final int VIP_WARN_SEARCH_NO_RESULTS = 3102;
    public static final int VIP_WARN_SEARCH_RECOMMEND = 3103;

    public static final String VIP_WARN_KEY_KEYWORD = "keyword";
    public static final String VIP_WARN_KEY_INFO = "description";

    public static final String STATISTIC_MONITOR_SEARCH_RESULT = "search_result";

    /**
     * Stays false until registerStatistics has made all three register calls; each commit method
     * checks it first so the schemas exist before the first commit.
     */
    private static boolean registered = false;
    /**
     * Holds at most 50 uuids in access order, so even a get reorders entries; every read and write
     * therefore synchronizes on the map itself.
     */
    private static Map<String, QueryCount> queryCountCache = SearchStatisticUtils.createLruCache(50);

    /**
     * Returns the total count added for this uuid by earlier commitQueryLog calls, or 0 for a uuid
     * that was never committed or has been evicted from the 50-entry cache.
     */
    public static int getQuerylogCount(String uuid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56776")) {
            return (Integer) ipChange.ipc$dispatch("56776", new Object[]{uuid});
        }
        synchronized (queryCountCache) {
            QueryCount queryCount = queryCountCache.get(uuid);
            return queryCount != null ? queryCount.count : 0;
        }
    }

    /**
     * Delegates with an empty filter; the duration and raw log string come from parsing logMap.
     */
    public static void commitQueryLog(SearchQueryLogModel queryLog, String type, int clientCount, String logMap, boolean isServer) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56704")) {
            ipChange.ipc$dispatch("56704", new Object[]{queryLog, type, Integer.valueOf(clientCount), logMap, Boolean.valueOf(isServer)});
        } else {
            commitQueryLog(queryLog, type, "", clientCount, logMap, isServer);
        }
    }

    /**
     * Delegates with an empty filter and an empty log map, using the given duration directly.
     */
    public static void commitQueryLog(SearchQueryLogModel queryLog, String type, int clientCount, long duration, boolean isServer) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56716")) {
            ipChange.ipc$dispatch("56716", new Object[]{queryLog, type, Integer.valueOf(clientCount), Long.valueOf(duration), Boolean.valueOf(isServer)});
        } else {
            commitQueryLog(queryLog, type, "", clientCount, duration, "", isServer);
        }
    }

    /**
     * If logMap is empty or not valid JSON, the duration passed on is whatever a fresh
     * ServerLogMapModel holds, and for empty input the log string is left at its default too.
     */
    public static void commitQueryLog(SearchQueryLogModel queryLog, String type, String filter, int clientCount, String logMap, boolean isServer) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56709")) {
            ipChange.ipc$dispatch("56709", new Object[]{queryLog, type, filter, Integer.valueOf(clientCount), logMap, Boolean.valueOf(isServer)});
            return;
        }
        ServerLogMapModel logMapInfo = parseLogMap(logMap);
        commitQueryLog(queryLog, type, filter, clientCount, logMapInfo.getSearchDuration(), logMapInfo.getLogMapString(), isServer);
    }

    /**
     * Needs a non-null queryLog with a non-empty uuid; otherwise it only traces. It updates the
     * per-uuid total, stores the count on the client or server side of the model, snapshots the
     * values and commits them in the background.
     */
    public static void commitQueryLog(final SearchQueryLogModel queryLog, final String type, final String filter, final int clientCount, final long duration, final String logMap, final boolean isServer) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56723")) {
            ipChange.ipc$dispatch("56723", new Object[]{queryLog, type, filter, Integer.valueOf(clientCount), Long.valueOf(duration), logMap, Boolean.valueOf(isServer)});
        } else if (queryLog == null || TextUtils.isEmpty(queryLog.getUUID())) {
            SearchTraceUtils.traceLog("queryLog is null");
        } else {
            // Example: two commits for uuid "u1" with keyword "abc" and counts 3 and 5 leave the
            // cached count at 8, so getQuerylogCount("u1") returns 8.
            synchronized (queryCountCache) {
                QueryCount queryCount = queryCountCache.get(queryLog.getUUID());
                if (queryCount == null) {
                    queryCount = new QueryCount();
                } else if (!TextUtils.equals(queryCount.keyword, queryLog.getKeyword())) {
                    Map<String, String> errorInfo = new HashMap<>();
                    errorInfo.put("existKeyword", encodeBase64(queryCount.keyword));
                    errorInfo.put("type", TextUtils.isEmpty(type) ? "" : type);
                    errorInfo.put("filter", TextUtils.isEmpty(filter) ? "" : filter);
                    errorInfo.put("count", String.valueOf(clientCount));
                    errorInfo.put("isServer", String.valueOf(isServer));
                    errorInfo.put("entry", String.valueOf(queryLog.getEntry()));
                    errorInfo.put("tag", String.valueOf(queryLog.getTab()));
                    errorInfo.put("errorCode", TextUtils.isEmpty(queryLog.getErrorCode()) ? "" : queryLog.getErrorCode());
                    errorInfo.put("errorMsg", TextUtils.isEmpty(queryLog.getErrorMsg()) ? "" : queryLog.getErrorMsg());
                    SearchStatisticUtils.vipAlarmSearch("mismatched keyword and uuid", queryLog.getKeyword(), queryLog.getUUID(), errorInfo);
                    SearchTraceUtils.trace("mismatched keyword and uuid " + queryLog.getUUID());
                    if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                        throw new RuntimeException("mismatched keyword and uuid " + queryLog.getUUID());
                    }
                }
                // The count is added to any earlier total, and put refreshes the entry's position
                // in the LRU order.
                queryCount.count += clientCount;
                queryCount.keyword = queryLog.getKeyword();
                queryCountCache.put(queryLog.getUUID(), queryCount);
            }
            // Only one side carries this call's count and the other is set to 0, so the c_c and
            // s_c measures below report, for example, 0 and 7 for a server call with 7 results.
            if (isServer) {
                queryLog.setClientCount(0);
                queryLog.setServerCount(clientCount);
            } else {
                queryLog.setClientCount(clientCount);
                queryLog.setServerCount(0);
            }
            // All values are read here on the caller's thread, so the background commit sends the
            // state queryLog had at this call even if the model changes afterwards.
            final DimensionValueSet dims = DimensionValueSet.create();
            dims.setValue("vs", STAT_VERSION);
            dims.setValue("uuid", queryLog.getUUID());
            dims.setValue("e", String.valueOf(queryLog.getEntry()));
            dims.setValue("tab", String.valueOf(queryLog.getTab()));
            // The "s" dimension tells server results from local ones by the SearchSource value.
            dims.setValue("s", String.valueOf((isServer ? SearchLogConsts.SearchSource.SOURCE_SERVER : SearchLogConsts.SearchSource.SOURCE_LOCAL).getValue()));
            dims.setValue("kw", queryLog.getKeyword());
            dims.setValue("q_t", String.valueOf(queryLog.getQueryTime()));
            dims.setValue("f", filter);
            dims.setValue("i_t", type);
            dims.setValue("i_b", logMap);
            dims.setValue("e_c", queryLog.getErrorCode());
            dims.setValue("e_m", queryLog.getErrorMsg());
            final MeasureValueSet measures = MeasureValueSet.create();
            // t_d is the whole query's total duration from the model, while i_c and i_d hold only
            // this call's count and duration.
            measures.setValue("t_d", MeasureValue.create(queryLog.getTotalDuration()));
            measures.setValue("c_c", MeasureValue.create(queryLog.getClientCount()));
            measures.setValue("s_c", MeasureValue.create(queryLog.getServerCount()));
            measures.setValue("i_c", MeasureValue.create(clientCount));
            measures.setValue("i_d", MeasureValue.create(duration));
            // The commit itself runs on a thread started by runOnStatisticThread rather than on
            // the caller's thread.
            runOnStatisticThread(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "56653")) {
                        ipChange.ipc$dispatch("56653", new Object[]{this});
                    } else {
                        SearchStatisticUtils.commitQueryLog(dims, measures);
                    }
                }
            });
        }
    }

    /**
     * The dimension and measure keys must match the "query" schema in registerStatistics;
     * registration happens lazily on the first commit from any path.
     */
    public static void commitQueryLog(DimensionValueSet dims, MeasureValueSet measures) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56745")) {
            ipChange.ipc$dispatch("56745", new Object[]{dims, measures});
            return;
        }
        if (!registered) {
            registerStatistics();
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG || Doraemon.getRunningMode() == Doraemon.MODE_GRAY) {
            SearchTraceUtils.traceLog("querylog commit succeeded");
            logDebugStatistic(dims, measures);
        }
        statistics.commit("search", "query", dims, measures);
    }

    /**
     * A null clickLog is only traced. Unlike query logs, the click commit runs synchronously on
     * the caller's thread.
     */
    public static void commitClickLog(SearchClickLogModel clickLog) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56688")) {
            ipChange.ipc$dispatch("56688", new Object[]{clickLog});
        } else if (clickLog == null) {
            SearchTraceUtils.traceLog("clickLog is null");
        } else {
            // When no position code was set, one is derived from the entry, type and position type
            // before it is logged as "p_c".
            if (clickLog.getPositionCode() == SearchLogConsts.SearchPositionCode.NONE.getValue()) {
                clickLog.setPositionCode(SearchLogConsts.getSearchPositionCode(clickLog.getEntry(), clickLog.getType(), clickLog.getPositionType()));
            }
            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            dimensionValueSet.setValue("vs", STAT_VERSION);
            dimensionValueSet.setValue("uuid", clickLog.getUUID());
            dimensionValueSet.setValue("tab", String.valueOf(clickLog.getTab()));
            dimensionValueSet.setValue("p_c", String.valueOf(clickLog.getPositionCode()));
            dimensionValueSet.setValue("t", clickLog.getType());
            dimensionValueSet.setValue("v", clickLog.getValue());
            MeasureValueSet measureValueSet = MeasureValueSet.create();
            measureValueSet.setValue("p_v", MeasureValue.create(clickLog.getPositionValue()));
            commitClickLog(dimensionValueSet, measureValueSet);
        }
    }

    public static void commitClickLog(DimensionValueSet dims, MeasureValueSet measures) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56693")) {
            ipChange.ipc$dispatch("56693", new Object[]{dims, measures});
            return;
        }
        if (!registered) {
            registerStatistics();
        }
        SearchTraceUtils.traceLog("clicklog commit succeeded");
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG || Doraemon.getRunningMode() == Doraemon.MODE_GRAY) {
            logDebugStatistic(dims, measures);
        }
        statistics.commit("search", "click", dims, measures);
    }

    /**
     * A null list does nothing; otherwise the whole list is handled by one runnable off the
     * caller's thread, and null entries are skipped.
     */
    public static void commitNegativeSampleLog(final List<NegativeSampleModel> negativeSamples) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56701")) {
            ipChange.ipc$dispatch("56701", new Object[]{negativeSamples});
        } else if (negativeSamples != null) {
            runOnStatisticThread(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "56637")) {
                        ipChange.ipc$dispatch("56637", new Object[]{this});
                        return;
                    }
                    for (NegativeSampleModel negativeSample : negativeSamples) {
                        if (negativeSample != null) {
                            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
                            dimensionValueSet.setValue("uuid", negativeSample.getUUID());
                            dimensionValueSet.setValue("i_t", negativeSample.getDataType());
                            dimensionValueSet.setValue("i_d", negativeSample.getBizId());
                            dimensionValueSet.setValue("tab", negativeSample.getTab());
                            // Samples whose base model is a message never send title, detail or
                            // hit field; other samples send them only while the app preference,
                            // which defaults to true, is on.
                            boolean haveSensitiveInfo = false;
                            if (negativeSample.getBaseModel() != null && negativeSample.getBaseModel().getModelType() == BaseModel.ModelType.Msg) {
                                haveSensitiveInfo = true;
                            }
                            if (!haveSensitiveInfo && PreferenceUtils.getBoolean(DingtalkBase.getInstance().getApplication(), "pref_key_search_negative_sample_commit_details", true)) {
                                dimensionValueSet.setValue("t_t", negativeSample.getTitle());
                                dimensionValueSet.setValue("d_t", negativeSample.getDetail());
                                dimensionValueSet.setValue("h_f", negativeSample.getHitField());
                            }
                            MeasureValueSet measureValueSet = MeasureValueSet.create();
                            measureValueSet.setValue("p_t", MeasureValue.create(negativeSample.getPosition()));
                            SearchStatisticUtils.commitNegativeSample(dimensionValueSet, measureValueSet);
                        }
                    }
                }
            });
        }
    }

    /**
     * Commits to the "negative_sample" point, whose schema includes the optional t_t, d_t and h_f
     * dimensions; the debug trace is written only in debug or gray mode.
     */
    public static void commitNegativeSample(DimensionValueSet dims, MeasureValueSet measures) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56696")) {
            ipChange.ipc$dispatch("56696", new Object[]{dims, measures});
            return;
        }
        if (!registered) {
            registerStatistics();
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG || Doraemon.getRunningMode() == Doraemon.MODE_GRAY) {
            SearchTraceUtils.traceLog("negative sample commit succeeded");
            logDebugStatistic(dims, measures);
        }
        statistics.commit("search", "negative_sample", dims, measures);
    }

    /**
     * Null or empty input is returned unchanged; otherwise the string's bytes in the platform
     * default charset are Base64-encoded, which keeps raw keywords out of alarm extras.
     */
    private static String encodeBase64(String str) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "56752") ? (String) ipChange.ipc$dispatch("56752", new Object[]{str}) : TextUtils.isEmpty(str) ? str : Base64.encodeToString(str.getBytes());
    }

    /**
     * A random UUID with its four dashes removed, leaving a 32-character hexadecimal string.
     */
    public static String getUUID() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56781")) {
            return (String) ipChange.ipc$dispatch("56781", new Object[0]);
        }
        UUID uuid = UUID.randomUUID();
        if (uuid == null) {
            return "";
        }
        String s = uuid.toString();
        return s != null ? s.replace("-", "") : "";
    }

    /**
     * Synchronized on the class. Empty input yields a blank model, and input that is not JSON
     * yields a model holding only the raw string.
     */
    public static synchronized ServerLogMapModel parseLogMap(String logMap) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56788")) {
            return (ServerLogMapModel) ipChange.ipc$dispatch("56788", new Object[]{logMap});
        }
        ServerLogMapModel logMapInfo = new ServerLogMapModel();
        if (TextUtils.isEmpty(logMap)) {
            return logMapInfo;
        }
        logMapInfo.setLogMapString(logMap);
        JSONObject json = null;
        try {
            json = new JSONObject(logMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            return logMapInfo;
        }
        // Both fields are read as strings and parsed; a missing key gives "" and a
        // NumberFormatException, which is caught. Because costTime is parsed first, its failure
        // also skips bucket. Example: {"costTime":"120","bucket":"3"} gives duration 120 and rank
        // 3.
        try {
            logMapInfo.setSearchDuration(Long.valueOf(json.optString("costTime")));
            logMapInfo.setSearchRank(Integer.valueOf(json.optString("bucket")));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return logMapInfo;
    }

    /**
     * Returns null for a null or empty list so getFilter omits the key. Only values that convert
     * to a positive long are kept: [5, 0, -1] becomes [5], and a list whose values are all dropped
     * gives [] rather than null.
     */
    private static JSONArray toJsonLongArray(List<Long> values) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56784")) {
            return (JSONArray) ipChange.ipc$dispatch("56784", new Object[]{values});
        } else if (values == null || values.size() <= 0) {
            return null;
        } else {
            JSONArray jSONArray = new JSONArray();
            for (Long value : values) {
                long data = ConvertVoUtil.convertLong(value);
                if (data > 0) {
                    jSONArray.put(data);
                }
            }
            return jSONArray;
        }
    }

    /**
     * Returns null for a null or empty list; null and empty strings are dropped, so ["a", ""]
     * becomes ["a"], and a list with nothing usable gives an empty array.
     */
    private static JSONArray toJsonStringArray(List<String> values) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56758")) {
            return (JSONArray) ipChange.ipc$dispatch("56758", new Object[]{values});
        } else if (values == null || values.size() <= 0) {
            return null;
        } else {
            JSONArray jSONArray = new JSONArray();
            for (String value : values) {
                if (!TextUtils.isEmpty(value)) {
                    jSONArray.put(value);
                }
            }
            return jSONArray;
        }
    }

    /**
     * Wraps the single cid in a list; a null cid is later dropped, which leaves "cid" as an empty
     * array.
     */
    public static String getFilter(String cid, List<Long> uidList, long startTime) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56762")) {
            return (String) ipChange.ipc$dispatch("56762", new Object[]{cid, uidList, Long.valueOf(startTime)});
        }
        List<String> cidList = new ArrayList<>();
        cidList.add(cid);
        return getFilter(cidList, uidList, startTime);
    }

    /**
     * Builds JSON such as {"cid":["c1"],"uid":[7],"st":1000}; cid and uid appear only when their
     * lists are non-empty, st is always present, and a JSONException makes it return "".
     */
    public static String getFilter(List<String> cidList, List<Long> uidList, long startTime) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56767")) {
            return (String) ipChange.ipc$dispatch("56767", new Object[]{cidList, uidList, Long.valueOf(startTime)});
        }
        String filterString = "";
        try {
            JSONObject filter = new JSONObject();
            JSONArray cids = toJsonStringArray(cidList);
            if (cids != null) {
                filter.put("cid", cids);
            }
            JSONArray uids = toJsonLongArray(uidList);
            if (uids != null) {
                filter.put("uid", uids);
            }
            filter.put("st", startTime);
            return filter.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return filterString;
        }
    }

    /**
     * A non-null errorInfo is the caller's own map and gains the "alarm", "keyword" and "uuid"
     * entries; the keyword is Base64-encoded and the description comes from the app's string
     * resources.
     */
    public static void vipAlarmSearch(String info, String keyword, String uuid, Map<String, String> errorInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56818")) {
            ipChange.ipc$dispatch("56818", new Object[]{info, keyword, uuid, errorInfo});
            return;
        }
        if (errorInfo == null) {
            errorInfo = new HashMap<>();
        }
        errorInfo.put("alarm", info);
        errorInfo.put("keyword", encodeBase64(keyword));
        errorInfo.put("uuid", uuid);
        WKAlarm alarm = new WKAlarm();
        alarm.moduleName = "search";
        alarm.subtype = VIP_WARN_SEARCH;
        alarm.desc = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_search_warn);
        alarm.extra = errorInfo;
        AnalyticsService.getInstance().alarm(alarm);
        SearchTraceUtils.trace(info);
    }

    /**
     * Sends the alarm, then, if the query log manager supplies a current log, stores errorCode and
     * the JSON form of errorInfo on it and commits a local query log with count 0 and duration 0.
     * That commit still goes through the uuid and keyword check.
     */
    public static void vipAlarmRecommend(String errorCode, String info, Map<String, String> errorInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56807")) {
            ipChange.ipc$dispatch("56807", new Object[]{errorCode, info, errorInfo});
            return;
        }
        if (errorInfo == null) {
            errorInfo = new HashMap<>();
        }
        errorInfo.put("alarm", info);
        WKAlarm alarm = new WKAlarm();
        alarm.moduleName = "search";
        alarm.subtype = VIP_WARN_SEARCH_RECOMMEND;
        alarm.desc = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_search_warn);
        alarm.extra = errorInfo;
        AnalyticsService.getInstance().alarm(alarm);
        SearchTraceUtils.traceRecommend(info);
        SearchQueryLogModel queryLog = SearchQueryLogManager.getInstance().getQueryLog(true);
        if (queryLog != null) {
            queryLog.setErrorCode(errorCode);
            queryLog.setErrorMsg(FastJsonProxy.toJSONString(errorInfo));
            commitQueryLog(queryLog, SearchLogConsts.SearchTypeCode.NONE.getValue(), 0, 0L, false);
        }
    }

    /**
     * Null params are ignored. It reads "code", "message" and "type", adds "tab" from the current
     * query log, and commits that log before sending the alarm; with no current log, the alarm
     * gets an empty keyword and uuid.
     */
    public static void vipAlarmSearch(Map<String, String> params) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56813")) {
            ipChange.ipc$dispatch("56813", new Object[]{params});
        } else if (params != null) {
            SearchQueryLogModel queryLog = SearchQueryLogManager.getInstance().getQueryLog();
            if (queryLog != null) {
                params.put("tab", String.valueOf(queryLog.getTab()));
                queryLog.setErrorCode(params.get("code"));
                queryLog.setErrorMsg(params.get("message"));
                commitQueryLog(queryLog, params.get("type"), 0, 0L, false);
            }
            vipAlarmSearch(params.get("message"), queryLog != null ? queryLog.getKeyword() : "", queryLog != null ? queryLog.getUUID() : "", params);
        }
    }

    /**
     * Declares the schema of each point; every dimension and measure name set by a commit method
     * must appear here, and registered becomes true only after all three register calls.
     */
    private static void registerStatistics() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56793")) {
            ipChange.ipc$dispatch("56793", new Object[0]);
            return;
        }
        DimensionSet dims = DimensionSet.create();
        dims.addDimension("vs");
        dims.addDimension("uuid");
        dims.addDimension("e");
        dims.addDimension("tab");
        dims.addDimension("s");
        dims.addDimension("kw");
        dims.addDimension("q_t");
        dims.addDimension("f");
        dims.addDimension("i_t");
        dims.addDimension("i_b");
        dims.addDimension("e_c");
        dims.addDimension("e_m");
        MeasureSet measures = MeasureSet.create();
        measures.addMeasure("t_d");
        measures.addMeasure("c_c");
        measures.addMeasure("s_c");
        measures.addMeasure("i_c");
        measures.addMeasure("i_d");
        statistics.register("search", "query", dims, measures, true);
        DimensionSet dims2 = DimensionSet.create();
        dims2.addDimension("vs");
        dims2.addDimension("uuid");
        dims2.addDimension("tab");
        dims2.addDimension("p_c");
        dims2.addDimension("t");
        dims2.addDimension("v");
        MeasureSet measures2 = MeasureSet.create();
        measures2.addMeasure("p_v");
        statistics.register("search", "click", dims2, measures2, true);
        DimensionSet dims3 = DimensionSet.create();
        dims3.addDimension("uuid");
        dims3.addDimension("i_t");
        dims3.addDimension("i_d");
        dims3.addDimension("tab");
        dims3.addDimension("t_t");
        dims3.addDimension("d_t");
        dims3.addDimension("h_f");
        MeasureSet measures3 = MeasureSet.create();
        measures3.addMeasure("p_t");
        statistics.register("search", "negative_sample", dims3, measures3, true);
        registered = true;
    }

    /**
     * A null runnable is ignored; otherwise the work is started with AndTools.createThread under
     * the name "SearchStatisticThread".
     */
    private static void runOnStatisticThread(Runnable runnable) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "56797")) {
            if (runnable != null) {
                AndTools.createThread("SearchStatisticThread", 1).start(runnable);
            }
        } else {
            ipChange.ipc$dispatch("56797", new Object[]{runnable});
        }
    }

    /**
     * Always traces a "key:value;" summary of the sets, for example "vs:6;uuid:u1;" in the maps'
     * iteration order, and in detail mode also forwards them to the search debug log.
     */
    private static void logDebugStatistic(DimensionValueSet dims, MeasureValueSet measures) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56800")) {
            ipChange.ipc$dispatch("56800", new Object[]{dims, measures});
            return;
        }
        try {
            boolean showDetail = true;
            // Detail mode needs both a debug or gray running mode and the user preference; the
            // callers here invoke this method only in those modes, so in practice the preference
            // decides.
            if (!(Doraemon.getRunningMode() == Doraemon.MODE_DEBUG || Doraemon.getRunningMode() == Doraemon.MODE_GRAY) || !PreferenceUtils.getUserBoolean("pref_key_search_stat_debug", false)) {
                showDetail = false;
            }
            JSONObject traceInfo = new JSONObject();
            String uuid = "";
            DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
            if (dims != null) {
                Map<String, String> dimsValues = dims.getMap();
                for (Map.Entry<String, String> dimEntry : dimsValues.entrySet()) {
                    if (dimEntry != null) {
                        builder.append(dimEntry.getKey()).append(":").append(dimEntry.getValue()).append(";");
                        if (showDetail) {
                            traceInfo.put(dimEntry.getKey(), dimEntry.getValue());
                        }
                    }
                }
                if (showDetail) {
                    uuid = dims.getValue("uuid");
                }
            }
            if (measures != null) {
                Map<String, MeasureValue> measuresValues = measures.getMap();
                for (Map.Entry<String, MeasureValue> measureEntry : measuresValues.entrySet()) {
                    if (measureEntry != null) {
                        MeasureValue measureValue = measureEntry.getValue();
                        builder.append(measureEntry.getKey()).append(":").append(measureValue == null ? "null" : String.valueOf(measureValue.getValue())).append(";");
                        if (showDetail) {
                            traceInfo.put(measureEntry.getKey(), measureValue == null ? "null" : String.valueOf(measureValue.getValue()));
                        }
                    }
                }
            }
            // Each % is doubled because %% is the escape for a literal percent sign in format
            // strings, so keywords containing % cannot act as format specifiers.
            String logInfo = builder.toString().replaceAll("%", "%%");
            SearchTraceUtils.traceLog(logInfo);
            if (showDetail) {
                final boolean finalShowDetail = showDetail;
                // Installs a provider that reports debug search as on and returns the current
                // user's uid, then attaches the collected values as "statTrace" under the log's
                // uuid, which stays "" when dims is null.
                SearchAPIImpl.getInstance().setDebugSearchInfoProvider(new ISearchAPI.DebugSearchInfoProvider() {
                    private static transient IpChange $ipChange;

                    @Override
                    public boolean isDebugSearchOn() {
                        IpChange ipChange = $ipChange;
                        return AndroidInstantRuntime.support(ipChange, "56669") ? ((Boolean) ipChange.ipc$dispatch("56669", new Object[]{this})).booleanValue() : finalShowDetail;
                    }

                    @Override
                    public String getReceiverUid() {
                        IpChange ipChange = $ipChange;
                        return AndroidInstantRuntime.support(ipChange, "56665") ? (String) ipChange.ipc$dispatch("56665", new Object[]{this}) : String.valueOf(UserEngine.getInstance().getCurrentUid());
                    }
                });
                Map<String, String> userInfo = new HashMap<>();
                userInfo.put("statTrace", traceInfo.toString());
                SearchAPIImpl.getInstance().addDebugLog(userInfo, uuid, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Accumulated result count and keyword per query uuid
    private static class QueryCount {
        /**
         * Running sum of the counts committed for one uuid.
         */
        public int count;
        /**
         * Keyword from the most recent commit for that uuid, compared against the next commit's
         * keyword.
         */
        public String keyword;

        private QueryCount() {
            this.count = 0;
        }
    }

    // Access-ordered map that drops the least recently used entry once it holds more than maxEntries
    private static <K, V> Map<K, V> createLruCache(final int maxEntries) {
        IpChange ipChange = $ipChange;
        // Initial capacity maxEntries*10/7 with load factor 0.7: for 50 this is 71, which HashMap
        // rounds up to 128 buckets with a threshold of about 89, above the 51 entries the map
        // holds at most briefly, so it never rehashes; the true argument selects access order.
        return AndroidInstantRuntime.support(ipChange, "56749") ? (Map) ipChange.ipc$dispatch("56749", new Object[]{Integer.valueOf(maxEntries)}) : new LinkedHashMap<K, V>(maxEntries * 10 / 7, 0.7f, true) {
            private static transient IpChange $ipChange;

            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> entry) {
                IpChange ipChange = $ipChange;
                // Called after each put. Example: with 50 entries, adding a 51st uuid evicts the
                // entry that was read or written least recently, and its count then reads as 0.
                return AndroidInstantRuntime.support(ipChange, "56628") ? ((Boolean) ipChange.ipc$dispatch("56628", new Object[]{this, entry})).booleanValue() : size() > maxEntries;
            }
        };
    }
}
