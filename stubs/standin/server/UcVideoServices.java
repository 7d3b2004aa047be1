// Server stand-in: the feed server's filter (selector) pages, the user's browsing-history service,
// the we-media list of followed authors and the radio/TV station lists on the long-connection
// server, with state in memory. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedSelectorPageReqParams;
import com.alibaba.android.uc.service.dataservice.history.read.remote.model.UserInfoHistoryDeleteReqParams;
import com.alibaba.android.uc.service.dataservice.history.read.remote.model.UserInfoHistoryReqParams;
import com.alibaba.android.uc.service.dataservice.history.read.remote.model.UserInfoHistorySpecilDeleteReqParams;
import com.alibaba.android.uc.service.dataservice.tvb.remote.TVBFeedChannelReqParams;
import com.alibaba.android.uc.service.dataservice.tvb.remote.TVBFeedChannelResponse;
import com.alibaba.android.uc.service.dataservice.wemedia.remote.FeedMediaListRequest;
import com.alibaba.android.uc.service.dataservice.wemedia.remote.FeedMediaListResponse;
import com.google.gson.Gson;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A filter page is a template page (FeedTemplate/getTemplateFrame, served by UcMediaServices)
 * whose "selector_info" holds one single-choice rule group and whose tab is a selector tab (type
 * 3). FeedSelector/getSelectorPage answers the tab's posts: with no "selector_rules" the posts of
 * the rules selected by default, else the posts of the rules the user chose (the JSON list the
 * client sends: [{"rule": [{"rule_id": ..}]}]).
 * <p>
 * UserInfoHistory keeps each user's read history (newest first): listUserHistory pages it by
 * last_id (the last id of the previous page; 0 for the first) and size, deleteUserHistoryByIds
 * and deleteUserHistoryByTimes ("today", "week", "all") remove entries. Its answers are the
 * history envelope {"code": 0, "message", "data": "<json text>"} as plain JSON in data_str, signed,
 * with LWP code 0.
 * <p>
 * FeedMedia/listMedia answers the authors (we-media accounts) the caller follows, most recently
 * followed first: {"wm_authors": [{"wm_id", "wm_type", "name", "is_followed", "follow_timestamp",
 * "author_icon"}], "last_item_timestamp"}, paged by last_item_timestamp and page_size, filtered by
 * the "media_types" JSON list when given.
 * <p>
 * TVBFeedChannel/getChannelItems answers a radio or TV channel's station groups: {"status": 0,
 * "data": {"groups": [{"id", "title", "items": [{"id", "title", "sub_title", "item_type",
 * "live_urls"}]}], "recoid", "is_clean_cache"}} as plain JSON in data_str, signed; a client whose
 * recoid names the current list gets is_clean_cache 0 and keeps its cache; an unknown channel
 * answers status 8 (the client clears its cache).
 */
public final class UcVideoServices {

    private static final Object LOCK = new Object();
    /** filter page id to rule id to its posts, newest first */
    private static final Map<String, Map<String, List<Map<String, Object>>>> rulePosts = new HashMap<>();
    /** filter page id to the rules selected by default */
    private static final Map<String, Set<String>> defaultRules = new HashMap<>();
    private static final List<Map<String, String>> selectorRequests = new ArrayList<>();
    /** user id to the entries of the user's read history, newest first */
    private static final Map<Long, List<Map<String, Object>>> histories = new HashMap<>();
    private static final List<Map<String, String>> historyRequests = new ArrayList<>();
    private static long nextHistoryId = 1;
    /** user id to the authors the user follows, most recently followed first */
    private static final Map<Long, List<Map<String, Object>>> follows = new HashMap<>();
    private static final List<Map<String, String>> mediaRequests = new ArrayList<>();
    /** radio/TV channel id to its station groups */
    private static final Map<Long, List<Map<String, Object>>> stationGroups = new HashMap<>();
    private static final List<Long> stationRequests = new ArrayList<>();
    /** radio/TV channel id to the version of its station list (raised by each publish) */
    private static final Map<Long, Integer> stationVersions = new HashMap<>();

    private UcVideoServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/FeedSelector/getSelectorPage", (uid, req, cast) -> {
            FeedSelectorPageReqParams in = (FeedSelectorPageReqParams) LwpServer.args(cast, req,
                    FeedSelectorPageReqParams.class)[0];
            return LwpServer.ok(req, cast, ShellServices.signed(selectorItems(in == null ? new FeedSelectorPageReqParams() : in)));
        });
        LwpServer.serve("/r/Adaptor/UserInfoHistory/listUserHistory", (uid, req, cast) -> {
            UserInfoHistoryReqParams in = (UserInfoHistoryReqParams) LwpServer.args(cast, req,
                    UserInfoHistoryReqParams.class)[0];
            return LwpServer.ok(req, cast, envelope(listHistory(uid, in == null ? new UserInfoHistoryReqParams() : in)));
        });
        LwpServer.serve("/r/Adaptor/UserInfoHistory/deleteUserHistoryByIds", (uid, req, cast) -> {
            UserInfoHistorySpecilDeleteReqParams in = (UserInfoHistorySpecilDeleteReqParams) LwpServer.args(cast, req,
                    UserInfoHistorySpecilDeleteReqParams.class)[0];
            return LwpServer.ok(req, cast, envelope(deleteHistory(uid, in == null ? null : in.ids)));
        });
        LwpServer.serve("/r/Adaptor/UserInfoHistory/deleteUserHistoryByTimes", (uid, req, cast) -> {
            UserInfoHistoryDeleteReqParams in = (UserInfoHistoryDeleteReqParams) LwpServer.args(cast, req,
                    UserInfoHistoryDeleteReqParams.class)[0];
            return LwpServer.ok(req, cast, envelope(clearHistory(uid, in == null ? null : in.type)));
        });
        LwpServer.serve("/r/Adaptor/FeedMedia/listMedia", (uid, req, cast) -> {
            FeedMediaListRequest in = (FeedMediaListRequest) LwpServer.args(cast, req, FeedMediaListRequest.class)[0];
            return LwpServer.ok(req, cast, followed(uid, in == null ? new FeedMediaListRequest() : in));
        });
        LwpServer.serve("/r/Adaptor/TVBFeedChannel/getChannelItems", (uid, req, cast) -> {
            TVBFeedChannelReqParams in = (TVBFeedChannelReqParams) LwpServer.args(cast, req, TVBFeedChannelReqParams.class)[0];
            return LwpServer.ok(req, cast, stations(in == null ? null : in.channelId, in == null ? null : in.recoid));
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                stationGroups.clear();
                stationRequests.clear();
                stationVersions.clear();
                follows.clear();
                mediaRequests.clear();
                histories.clear();
                historyRequests.clear();
                nextHistoryId = 1;
                rulePosts.clear();
                defaultRules.clear();
                selectorRequests.clear();
            }
        });
    }

    // ------------------------------------------------------------------ control, for tests

    /**
     * Publishes a filter page: its id (a number), title, one single-choice group named groupName
     * with one rule per name (rule ids id + "-r" + index; the first is selected by default) and
     * one selector tab.
     */
    public static void publishFilterPage(String id, String title, String groupName, String[] ruleNames, String tabTitle) {
        Map<String, Object> frame = new LinkedHashMap<>();
        frame.put("id", id);
        frame.put("title", title);
        frame.put("template_type", 3);
        frame.put("title_enable", true);
        List<Map<String, Object>> rules = new ArrayList<>();
        for (int i = 0; i < ruleNames.length; i++) {
            Map<String, Object> rule = new LinkedHashMap<>();
            rule.put("rule_id", id + "-r" + i);
            rule.put("rule_name", ruleNames[i]);
            rule.put("rule_type", 1);
            rule.put("default_selected", i == 0);
            rules.add(rule);
        }
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("group_id", id + "-g");
        group.put("group_type", 6);
        group.put("group_name", groupName);
        group.put("rules", rules);
        List<Map<String, Object>> groups = new ArrayList<>();
        groups.add(group);
        Map<String, Object> selector = new LinkedHashMap<>();
        selector.put("selector_name", groupName);
        selector.put("rule_group_infos", groups);
        frame.put("selector_info", selector);
        String tabId = id + "-tab";
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", tabId);
        item.put("map", "tabs");
        items.add(item);
        Map<String, Object> tab = new LinkedHashMap<>();
        tab.put("id", 1);
        tab.put("title", tabTitle);
        tab.put("tab_type", 3);
        Map<String, Object> tabs = new LinkedHashMap<>();
        tabs.put(tabId, tab);
        frame.put("items", items);
        frame.put("tabs", tabs);
        synchronized (LOCK) {
            Set<String> defaults = new LinkedHashSet<>();
            defaults.add(id + "-r0");
            defaultRules.put(id, defaults);
        }
        UcMediaServices.putTemplate(id, frame);
    }

    /** Publishes a post (style 20004) under a filter page's rule (by index), on top of its list. */
    public static void publishFilteredPost(String pageId, int ruleIndex, String postId, String content) {
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("id", postId);
        post.put("item_type", 71);
        post.put("style_type", 20004);
        post.put("content", content);
        post.put("recoid", "reco-" + postId);
        post.put("grab_time", System.currentTimeMillis() / 1000);
        synchronized (LOCK) {
            rulePosts.computeIfAbsent(pageId, k -> new HashMap<>())
                    .computeIfAbsent(pageId + "-r" + ruleIndex, k -> new ArrayList<>()).add(0, post);
        }
    }

    /** Page id, tab id, method and the "selector_rules" sent (or null), of each selector request. */
    public static List<Map<String, String>> selectorRequests() {
        synchronized (LOCK) {
            return new ArrayList<>(selectorRequests);
        }
    }

    /** A user read an item (as the feed server records it): it goes on top of the user's history. */
    public static void addHistory(long uid, String itemId, String title, String url, long time) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("item_id", itemId);
        entry.put("item_type", 0);
        entry.put("title", title);
        entry.put("url", url);
        entry.put("time", time);
        synchronized (LOCK) {
            entry.put("id", nextHistoryId++);
            histories.computeIfAbsent(uid, k -> new ArrayList<>()).add(0, entry);
        }
    }

    /** The titles in a user's read history, newest first. */
    public static List<String> historyTitles(long uid) {
        List<String> titles = new ArrayList<>();
        synchronized (LOCK) {
            for (Map<String, Object> entry : histories.getOrDefault(uid, new ArrayList<>())) {
                titles.add((String) entry.get("title"));
            }
        }
        return titles;
    }

    /** Method, last_id and size (or ids / type) of each history request, in order. */
    public static List<Map<String, String>> historyRequests() {
        synchronized (LOCK) {
            return new ArrayList<>(historyRequests);
        }
    }

    /** A user follows an author (account id, type, name): it goes on top of the user's list. */
    public static void follow(long uid, String wmId, int wmType, String name) {
        Map<String, Object> author = new LinkedHashMap<>();
        author.put("wm_id", wmId);
        author.put("wm_type", wmType);
        author.put("name", name);
        author.put("is_followed", true);
        Map<String, Object> icon = new LinkedHashMap<>();
        icon.put("url", "https://wemedia.test/" + wmId + ".png");
        author.put("author_icon", icon);
        synchronized (LOCK) {
            List<Map<String, Object>> mine = follows.computeIfAbsent(uid, k -> new ArrayList<>());
            long stamp = mine.isEmpty() ? System.currentTimeMillis() : Math.max(System.currentTimeMillis(),
                    (Long) mine.get(0).get("follow_timestamp") + 1);
            author.put("follow_timestamp", stamp);
            mine.removeIf(a -> wmId.equals(a.get("wm_id")) && Integer.valueOf(wmType).equals(a.get("wm_type")));
            mine.add(0, author);
        }
    }

    /** A user stops following an author: it leaves the user's list. */
    public static void unfollow(long uid, String wmId, int wmType) {
        synchronized (LOCK) {
            follows.getOrDefault(uid, new ArrayList<>()).removeIf(a -> wmId.equals(a.get("wm_id"))
                    && Integer.valueOf(wmType).equals(a.get("wm_type")));
        }
    }

    /** The ids of the authors the user follows, most recently followed first. */
    public static List<String> followedIds(long uid) {
        List<String> ids = new ArrayList<>();
        synchronized (LOCK) {
            for (Map<String, Object> author : follows.getOrDefault(uid, new ArrayList<>())) {
                ids.add((String) author.get("wm_id"));
            }
        }
        return ids;
    }

    /** Follow state, page size, last item timestamp and method of each author-list request. */
    public static List<Map<String, String>> mediaRequests() {
        synchronized (LOCK) {
            return new ArrayList<>(mediaRequests);
        }
    }

    /**
     * Adds a group of stations to a radio/TV channel: station ids, titles and sub titles; each
     * station streams from "https://live.test/<id>.m3u8".
     */
    public static void publishStationGroup(long channelId, String groupId, String groupTitle, String[] ids,
            String[] titles, String[] subTitles) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            Map<String, Object> station = new LinkedHashMap<>();
            station.put("id", ids[i]);
            station.put("title", titles[i]);
            station.put("sub_title", subTitles[i]);
            station.put("item_type", 0);
            List<Map<String, Object>> urls = new ArrayList<>();
            Map<String, Object> url = new LinkedHashMap<>();
            url.put("type", 1002);
            url.put("url", "https://live.test/" + ids[i] + ".m3u8");
            urls.add(url);
            station.put("live_urls", urls);
            items.add(station);
        }
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("id", groupId);
        group.put("title", groupTitle);
        group.put("items", items);
        synchronized (LOCK) {
            stationGroups.computeIfAbsent(channelId, k -> new ArrayList<>()).add(group);
            stationVersions.merge(channelId, 1, Integer::sum);
        }
    }

    /** The channel id of each station request, in order. */
    public static List<Long> stationRequests() {
        synchronized (LOCK) {
            return new ArrayList<>(stationRequests);
        }
    }

    /**
     * A client that already holds the current list (its recoid names the current version) gets
     * is_clean_cache 0 and keeps its cache; otherwise the groups come with is_clean_cache 1.
     */
    private static TVBFeedChannelResponse stations(Long channelId, String recoid) throws Exception {
        Map<String, Object> body = new LinkedHashMap<>();
        synchronized (LOCK) {
            stationRequests.add(channelId);
            List<Map<String, Object>> groups = channelId == null ? null : stationGroups.get(channelId);
            if (groups == null) {
                body.put("status", 8);
                body.put("message", "channel offline");
            } else {
                String current = "reco-" + channelId + "-" + stationVersions.get(channelId);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("recoid", current);
                if (current.equals(recoid)) {
                    data.put("is_clean_cache", 0);
                } else {
                    data.put("is_clean_cache", 1);
                    data.put("groups", new ArrayList<>(groups));
                }
                body.put("status", 0);
                body.put("message", "OK");
                body.put("data", data);
            }
        }
        LwpResponse signed = ShellServices.signed(body);
        TVBFeedChannelResponse r = new TVBFeedChannelResponse();
        r.code = 200;
        r.message = "OK";
        r.data_str = new String(java.util.Base64.getDecoder().decode(signed.data_str), java.nio.charset.StandardCharsets.UTF_8);
        r.sign = signed.sign;
        return r;
    }

    // ------------------------------------------------------------------ FeedMedia

    private static FeedMediaListResponse followed(long uid, FeedMediaListRequest in) throws Exception {
        long last = in.last_item_timestamp == null ? 0 : in.last_item_timestamp;
        int size = in.page_size == null || in.page_size <= 0 ? 20 : in.page_size;
        Object types = in.paramMap == null ? null : in.paramMap.get("media_types");
        JSONArray wanted = types instanceof String && !((String) types).isEmpty() ? JSON.parseArray((String) types) : null;
        List<Map<String, Object>> page = new ArrayList<>();
        synchronized (LOCK) {
            Map<String, String> asked = new HashMap<>();
            asked.put("follow_state", String.valueOf(in.follow_state));
            asked.put("page_size", String.valueOf(size));
            asked.put("last_item_timestamp", String.valueOf(last));
            asked.put("method", in.method);
            mediaRequests.add(asked);
            for (Map<String, Object> author : follows.getOrDefault(uid, new ArrayList<>())) {
                if (last > 0 && (Long) author.get("follow_timestamp") >= last) {
                    continue;
                }
                if (wanted != null && !wanted.isEmpty() && !wanted.contains(author.get("wm_type"))) {
                    continue;
                }
                if (page.size() == size) {
                    break;
                }
                page.add(new LinkedHashMap<>(author));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("wm_authors", page);
        data.put("last_item_timestamp", page.isEmpty() ? 0 : page.get(page.size() - 1).get("follow_timestamp"));
        LwpResponse signed = ShellServices.signed(data);
        FeedMediaListResponse r = new FeedMediaListResponse();
        r.status = 0;
        r.message = "OK";
        r.data_str = new String(java.util.Base64.getDecoder().decode(signed.data_str), java.nio.charset.StandardCharsets.UTF_8);
        r.sign = signed.sign;
        return r;
    }

    // ------------------------------------------------------------------ UserInfoHistory

    /** The history envelope, signed; the client reads the LWP code as the status ("0" is success). */
    private static LwpResponse envelope(Object data) throws Exception {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", 0);
        body.put("message", "OK");
        body.put("data", new Gson().toJson(data));
        LwpResponse r = ShellServices.signed(body);
        r.code = 0;
        // the history client reads data_str as the JSON text itself
        r.data_str = new String(java.util.Base64.getDecoder().decode(r.data_str), java.nio.charset.StandardCharsets.UTF_8);
        return r;
    }

    private static Map<String, Object> listHistory(long uid, UserInfoHistoryReqParams in) {
        long lastId = in.last_id == null ? 0 : in.last_id;
        int size = in.size == null || in.size <= 0 ? 20 : in.size;
        List<Map<String, Object>> page = new ArrayList<>();
        boolean more = false;
        synchronized (LOCK) {
            Map<String, String> asked = new HashMap<>();
            asked.put("method", "list");
            asked.put("last_id", String.valueOf(lastId));
            asked.put("size", String.valueOf(size));
            historyRequests.add(asked);
            for (Map<String, Object> entry : histories.getOrDefault(uid, new ArrayList<>())) {
                if (lastId > 0 && (Long) entry.get("id") >= lastId) {
                    continue;
                }
                if (page.size() == size) {
                    more = true;
                    break;
                }
                page.add(new LinkedHashMap<>(entry));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("has_more", more);
        data.put("history_list", page);
        return data;
    }

    private static Map<String, Object> deleteHistory(long uid, List<String> ids) {
        List<Long> success = new ArrayList<>();
        List<Long> fail = new ArrayList<>();
        synchronized (LOCK) {
            Map<String, String> asked = new HashMap<>();
            asked.put("method", "deleteByIds");
            asked.put("ids", String.valueOf(ids));
            historyRequests.add(asked);
            List<Map<String, Object>> mine = histories.getOrDefault(uid, new ArrayList<>());
            for (String id : ids == null ? new ArrayList<String>() : ids) {
                long value;
                try {
                    value = Long.parseLong(id);
                } catch (NumberFormatException e) {
                    continue;
                }
                if (mine.removeIf(entry -> (Long) entry.get("id") == value)) {
                    success.add(value);
                } else {
                    fail.add(value);
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("success", success);
        data.put("fail", fail);
        return data;
    }

    /** Removes the entries read since the start of today / of the last 7 days / all of them. */
    private static Map<String, Object> clearHistory(long uid, String type) {
        long end = System.currentTimeMillis();
        long start;
        if ("today".equals(type)) {
            java.util.Calendar day = java.util.Calendar.getInstance();
            day.set(java.util.Calendar.HOUR_OF_DAY, 0);
            day.set(java.util.Calendar.MINUTE, 0);
            day.set(java.util.Calendar.SECOND, 0);
            day.set(java.util.Calendar.MILLISECOND, 0);
            start = day.getTimeInMillis();
        } else if ("week".equals(type)) {
            start = end - 7L * 24 * 3600 * 1000;
        } else {
            start = 0;
        }
        synchronized (LOCK) {
            Map<String, String> asked = new HashMap<>();
            asked.put("method", "deleteByTimes");
            asked.put("type", type);
            historyRequests.add(asked);
            long from = start;
            histories.getOrDefault(uid, new ArrayList<>()).removeIf(entry -> (Long) entry.get("time") >= from);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("startTime", start);
        data.put("endTime", end);
        return data;
    }

    // ------------------------------------------------------------------ FeedSelector

    private static Map<String, Object> selectorItems(FeedSelectorPageReqParams in) {
        String rulesJson = in.param_map == null ? null : in.param_map.get("selector_rules");
        String method = in.param_map == null ? null : in.param_map.get("method");
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> byId = new LinkedHashMap<>();
        synchronized (LOCK) {
            Map<String, String> asked = new HashMap<>();
            asked.put("articleId", in.articleId);
            asked.put("tabId", in.tabId);
            asked.put("method", method);
            asked.put("selector_rules", rulesJson);
            selectorRequests.add(asked);
            Set<String> chosen = new LinkedHashSet<>();
            if (rulesJson == null || rulesJson.isEmpty()) {
                chosen.addAll(defaultRules.getOrDefault(in.articleId, new LinkedHashSet<>()));
            } else {
                JSONArray groups = JSON.parseArray(rulesJson);
                for (int i = 0; groups != null && i < groups.size(); i++) {
                    JSONObject group = groups.getJSONObject(i);
                    JSONArray rules = group == null ? null : group.getJSONArray("rule");
                    for (int j = 0; rules != null && j < rules.size(); j++) {
                        chosen.add(rules.getJSONObject(j).getString("rule_id"));
                    }
                }
            }
            if (method == null || "new".equalsIgnoreCase(method)) {
                Map<String, List<Map<String, Object>>> page = rulePosts.getOrDefault(in.articleId, new HashMap<>());
                for (String rule : chosen) {
                    for (Map<String, Object> post : page.getOrDefault(rule, new ArrayList<>())) {
                        if (byId.containsKey((String) post.get("id"))) {
                            continue;
                        }
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("id", post.get("id"));
                        item.put("map", "articles");
                        items.add(item);
                        byId.put((String) post.get("id"), new LinkedHashMap<>(post));
                    }
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("items", items);
        data.put("articles", byId);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 0);
        answer.put("message", "OK");
        answer.put("data", data);
        return answer;
    }
}
