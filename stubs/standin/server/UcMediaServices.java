// Server stand-in: the feed server's native-page calls on the long-connection server (topic
// containers, template pages, school circles) and the article like service, with state in memory.
// Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedChannelResponse;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedCircleHeadReqParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedCircleItemsReqParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedContainerHeadReqParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedContainerItemReqParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedTemplateFrameReqParams;
import com.alibaba.android.uc.service.dataservice.like.remote.model.FeedArticleXRequest;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * FeedContainer/getContainerHead answers a topic page's header ({"status": 0, "data": {"id",
 * "title", "desc", "tab_infos", "switch"}}; an unknown topic is offline, status 7);
 * FeedContainer/getDatasourceItems the posts of a topic tab's data source. FeedTemplate/
 * getTemplateFrame answers a template page's frame (title, tabs with their channel ids; the cards
 * come from CardServices' FeedChannel/getChannelItems). FeedCircle/getCircleHead and
 * getCircleItems answer a school circle's header and the posts of each of its tabs.
 * FeedArticleX/updateArticleX adds or removes the caller's like ("do_like" "true"/"false"),
 * getArticleX answers the like state; circle posts carry their current like count. All answers
 * are signed like the app's server signs feed answers (ShellServices' key).
 */
public final class UcMediaServices {

    private static final Object LOCK = new Object();
    /** container id to its header */
    private static final Map<String, Map<String, Object>> containers = new HashMap<>();
    private static final List<Map<String, String>> headRequests = new ArrayList<>();
    /** data source id to its posts, newest first */
    private static final Map<String, List<Map<String, Object>>> sources = new HashMap<>();
    private static final List<Map<String, String>> sourceRequests = new ArrayList<>();
    /** template page id to its frame */
    private static final Map<String, Map<String, Object>> templates = new HashMap<>();
    private static final List<String> templateRequests = new ArrayList<>();
    /** circle id to its header; circle id + "/" + tab id to the tab's posts, newest first */
    private static final Map<Long, Map<String, Object>> circles = new HashMap<>();
    private static final Map<String, List<Map<String, Object>>> circlePosts = new HashMap<>();
    private static final List<Map<String, String>> circleRequests = new ArrayList<>();
    /** article id to the users who like it */
    private static final Map<String, Set<Long>> likes = new HashMap<>();

    private UcMediaServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/FeedContainer/getContainerHead", (uid, req, cast) -> {
            FeedContainerHeadReqParams in = (FeedContainerHeadReqParams) LwpServer.args(cast, req,
                    FeedContainerHeadReqParams.class)[0];
            return LwpServer.ok(req, cast, ShellServices.signed(head(in == null ? new FeedContainerHeadReqParams() : in)));
        });
        LwpServer.serve("/r/Adaptor/FeedContainer/getDatasourceItems", (uid, req, cast) -> {
            FeedContainerItemReqParams in = (FeedContainerItemReqParams) LwpServer.args(cast, req,
                    FeedContainerItemReqParams.class)[0];
            return LwpServer.ok(req, cast, ShellServices.signed(sourceItems(in == null ? new FeedContainerItemReqParams() : in)));
        });
        LwpServer.serve("/r/Adaptor/FeedTemplate/getTemplateFrame", (uid, req, cast) -> {
            FeedTemplateFrameReqParams in = (FeedTemplateFrameReqParams) LwpServer.args(cast, req,
                    FeedTemplateFrameReqParams.class)[0];
            return LwpServer.ok(req, cast, frame(in == null ? null : in.articleId));
        });
        LwpServer.serve("/r/Adaptor/FeedCircle/getCircleHead", (uid, req, cast) -> {
            FeedCircleHeadReqParams in = (FeedCircleHeadReqParams) LwpServer.args(cast, req,
                    FeedCircleHeadReqParams.class)[0];
            return LwpServer.ok(req, cast, ShellServices.signed(circleHead(in == null ? null : in.circleId)));
        });
        LwpServer.serve("/r/Adaptor/FeedCircle/getCircleItems", (uid, req, cast) -> {
            FeedCircleItemsReqParams in = (FeedCircleItemsReqParams) LwpServer.args(cast, req,
                    FeedCircleItemsReqParams.class)[0];
            return LwpServer.ok(req, cast, ShellServices.signed(circleItems(in == null ? new FeedCircleItemsReqParams() : in)));
        });
        LwpServer.serve("/r/Adaptor/FeedArticleX/updateArticleX", (uid, req, cast) -> {
            FeedArticleXRequest in = (FeedArticleXRequest) LwpServer.args(cast, req, FeedArticleXRequest.class)[0];
            return LwpServer.ok(req, cast, ShellServices.signed(like(uid, in, true)));
        });
        LwpServer.serve("/r/Adaptor/FeedArticleX/getArticleX", (uid, req, cast) -> {
            FeedArticleXRequest in = (FeedArticleXRequest) LwpServer.args(cast, req, FeedArticleXRequest.class)[0];
            return LwpServer.ok(req, cast, ShellServices.signed(like(uid, in, false)));
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                likes.clear();
                circles.clear();
                circlePosts.clear();
                circleRequests.clear();
                templates.clear();
                templateRequests.clear();
                containers.clear();
                headRequests.clear();
                sources.clear();
                sourceRequests.clear();
            }
        });
    }

    // ------------------------------------------------------------------ control, for tests

    /**
     * Publishes a topic container: its id, title and description, one tab per name (each served
     * by the data source of the same index), and whether users may post to it.
     */
    public static void publishTopic(String id, String title, String desc, String[] tabNames, String[] dataSourceIds,
            boolean publishEnable) {
        Map<String, Object> head = new LinkedHashMap<>();
        head.put("id", id);
        head.put("title", title);
        head.put("desc", desc);
        List<Map<String, Object>> tabs = new ArrayList<>();
        for (int i = 0; i < tabNames.length; i++) {
            Map<String, Object> tab = new LinkedHashMap<>();
            tab.put("name", tabNames[i]);
            tab.put("is_default", i == 0);
            tab.put("data_source_type", 1);
            tab.put("data_source_id", dataSourceIds[i]);
            tab.put("tab_transfer_info", "tab-" + id + "-" + i);
            tabs.add(tab);
        }
        head.put("tab_infos", tabs);
        Map<String, Object> switcher = new LinkedHashMap<>();
        switcher.put("publish_content_enable", publishEnable);
        List<Integer> types = new ArrayList<>();
        types.add(3);
        switcher.put("allow_contribute_type_list", types);
        head.put("switch", switcher);
        synchronized (LOCK) {
            containers.put(id, head);
        }
    }

    /** Publishes a user's post (a circle post card, style 20004) to a data source, on top of its list. */
    public static void publishPost(String dataSourceId, String id, String content) {
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("id", id);
        post.put("item_type", 71);
        post.put("style_type", 20004);
        post.put("content", content);
        post.put("recoid", "reco-" + id);
        post.put("grab_time", System.currentTimeMillis() / 1000);
        synchronized (LOCK) {
            sources.computeIfAbsent(dataSourceId, k -> new ArrayList<>()).add(0, post);
        }
    }

    /** The container id, data source id and method of each data-source request, in order. */
    public static List<Map<String, String>> sourceRequests() {
        synchronized (LOCK) {
            return new ArrayList<>(sourceRequests);
        }
    }

    /**
     * Publishes a template page (template type 3: a title and description over its channel
     * tabs): one tab per name, each listing the cards of the channel of the same index (the cards
     * CardServices serves for that channel).
     */
    public static void publishTemplate(String id, String title, String description, String[] tabTitles, long[] channelIds) {
        Map<String, Object> frame = new LinkedHashMap<>();
        frame.put("id", id);
        frame.put("title", title);
        frame.put("description", description);
        frame.put("template_type", 3);
        frame.put("title_enable", true);
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> tabs = new LinkedHashMap<>();
        for (int i = 0; i < tabTitles.length; i++) {
            String tabId = id + "-tab" + i;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", tabId);
            item.put("map", "tabs");
            items.add(item);
            Map<String, Object> request = new LinkedHashMap<>();
            request.put("channelId", String.valueOf(channelIds[i]));
            Map<String, Object> tab = new LinkedHashMap<>();
            tab.put("id", i + 1);
            tab.put("title", tabTitles[i]);
            tab.put("tab_type", 2);
            tab.put("tab_request_param", request);
            tabs.put(tabId, tab);
        }
        frame.put("items", items);
        frame.put("tabs", tabs);
        synchronized (LOCK) {
            templates.put(id, frame);
        }
    }

    /**
     * Publishes a school circle: its id, name and introduction, one tab per name (tab ids 1, 2,
     * ...), for members (internal) who see its feed and may post.
     */
    public static void publishCircle(long id, String name, String introduction, String[] tabNames) {
        Map<String, Object> circle = new LinkedHashMap<>();
        circle.put("circle_id", id);
        circle.put("circle_name", name);
        circle.put("introduction", introduction);
        circle.put("url", "https://circle.test/" + id);
        Map<String, Object> image = new LinkedHashMap<>();
        image.put("url", "https://circle.test/" + id + "/bg.png");
        image.put("width", 750);
        image.put("height", 400);
        circle.put("background_image", image);
        Map<String, Object> auth = new LinkedHashMap<>();
        auth.put("circle_auth_status", 1);
        circle.put("circle_auth_info", auth);
        Map<String, Object> acl = new LinkedHashMap<>();
        acl.put("internal", true);
        acl.put("auth_role", "member");
        acl.put("show_internal_feed", true);
        acl.put("show_external_feed", true);
        acl.put("show_introduction", true);
        List<Map<String, Object>> tabs = new ArrayList<>();
        for (int i = 0; i < tabNames.length; i++) {
            Map<String, Object> tab = new LinkedHashMap<>();
            tab.put("tab_id", i + 1);
            tab.put("tab_name", tabNames[i]);
            tab.put("isDefault", i == 0);
            tabs.add(tab);
        }
        Map<String, Object> head = new LinkedHashMap<>();
        head.put("circle", circle);
        head.put("circle_acl_info", acl);
        head.put("tabs", tabs);
        head.put("ugc_enter_enable", true);
        head.put("user_content_enable", true);
        synchronized (LOCK) {
            circles.put(id, head);
        }
    }

    /** Publishes a member's post (circle post card, style 20004) to a circle's tab, on top of its list. */
    public static void publishCirclePost(long circleId, int tabId, String id, String content) {
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("id", id);
        post.put("item_type", 71);
        post.put("style_type", 20004);
        post.put("content", content);
        post.put("recoid", "reco-" + id);
        post.put("grab_time", System.currentTimeMillis() / 1000);
        post.put("like_enable", true);
        synchronized (LOCK) {
            circlePosts.computeIfAbsent(circleId + "/" + tabId, k -> new ArrayList<>()).add(0, post);
        }
    }

    /** Holds a template page's frame as given (other service files build frames of other types). */
    static void putTemplate(String id, Map<String, Object> frame) {
        synchronized (LOCK) {
            templates.put(id, frame);
        }
    }

    /** The circle id, tab id and method of each circle-items request, in order. */
    public static List<Map<String, String>> circleRequests() {
        synchronized (LOCK) {
            return new ArrayList<>(circleRequests);
        }
    }

    /** The page id of each template-frame request the server got, in order. */
    public static List<String> templateRequests() {
        synchronized (LOCK) {
            return new ArrayList<>(templateRequests);
        }
    }

    /** The container id of each header request the server got, in order. */
    public static List<Map<String, String>> headRequests() {
        synchronized (LOCK) {
            return new ArrayList<>(headRequests);
        }
    }

    // ------------------------------------------------------------------ FeedContainer

    private static Map<String, Object> head(FeedContainerHeadReqParams in) {
        Map<String, Object> answer = new LinkedHashMap<>();
        synchronized (LOCK) {
            Map<String, String> asked = new HashMap<>();
            asked.put("containerId", in.containerId);
            headRequests.add(asked);
            Map<String, Object> head = in.containerId == null ? null : containers.get(in.containerId);
            if (head == null) {
                answer.put("status", 7);
                answer.put("message", "topic offline");
            } else {
                answer.put("status", 0);
                answer.put("message", "OK");
                answer.put("data", head);
            }
        }
        return answer;
    }

    /**
     * A "new" request gets the data source's posts (the whole list: the client replaces its
     * list on refresh); history paging gets none beyond them.
     */
    private static Map<String, Object> sourceItems(FeedContainerItemReqParams in) {
        Map<String, Object> answer = new LinkedHashMap<>();
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> byId = new LinkedHashMap<>();
        String source = in.paramMap == null ? null : in.paramMap.get("data_source_id");
        synchronized (LOCK) {
            Map<String, String> asked = new HashMap<>();
            asked.put("containerId", in.containerId);
            asked.put("dataSourceId", source);
            asked.put("method", in.method);
            sourceRequests.add(asked);
            if (in.method == null || "new".equalsIgnoreCase(in.method)) {
                for (Map<String, Object> post : sources.getOrDefault(source, new ArrayList<>())) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", post.get("id"));
                    item.put("map", "articles");
                    items.add(item);
                    byId.put((String) post.get("id"), new LinkedHashMap<>(post));
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("items", items);
        data.put("articles", byId);
        answer.put("status", 0);
        answer.put("message", "OK");
        answer.put("data", data);
        return answer;
    }

    /** A template page the server holds, signed; one it does not hold is offline (status 7). */
    private static FeedChannelResponse frame(String id) throws Exception {
        Map<String, Object> frame;
        synchronized (LOCK) {
            templateRequests.add(id);
            frame = id == null ? null : templates.get(id);
        }
        FeedChannelResponse r = new FeedChannelResponse();
        if (frame == null) {
            r.status = "7";
            r.message = "page offline";
            return r;
        }
        LwpResponse signed = ShellServices.signed(frame);
        r.status = "0";
        r.message = "OK";
        r.data = new String(Base64.getDecoder().decode(signed.data_str), StandardCharsets.UTF_8);
        r.sign = signed.sign;
        return r;
    }

    /** The circle's header; an unknown circle answers no data (the client shows its error page). */
    private static Map<String, Object> circleHead(Long id) {
        Map<String, Object> answer = new LinkedHashMap<>();
        synchronized (LOCK) {
            Map<String, Object> head = id == null ? null : circles.get(id);
            answer.put("status", head == null ? 7 : 0);
            answer.put("message", head == null ? "circle offline" : "OK");
            if (head != null) {
                answer.put("data", head);
            }
        }
        return answer;
    }

    /** A "new" request gets the tab's posts; history paging gets none beyond them. */
    private static Map<String, Object> circleItems(FeedCircleItemsReqParams in) {
        String tab = in.paramMap == null ? null : in.paramMap.get("tab_id");
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> byId = new LinkedHashMap<>();
        synchronized (LOCK) {
            Map<String, String> asked = new HashMap<>();
            asked.put("circleId", String.valueOf(in.circleId));
            asked.put("tabId", tab);
            asked.put("method", in.method);
            circleRequests.add(asked);
            if (in.method == null || "new".equalsIgnoreCase(in.method)) {
                for (Map<String, Object> post : circlePosts.getOrDefault(in.circleId + "/" + tab, new ArrayList<>())) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", post.get("id"));
                    item.put("map", "articles");
                    items.add(item);
                    Map<String, Object> card = new LinkedHashMap<>(post);
                    card.put("like_count", likes.getOrDefault((String) post.get("id"), new LinkedHashSet<>()).size());
                    byId.put((String) post.get("id"), card);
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

    /** A user likes an article (as a like from another device would). */
    public static void addLike(String articleId, long uid) {
        synchronized (LOCK) {
            likes.computeIfAbsent(articleId, k -> new LinkedHashSet<>()).add(uid);
        }
    }

    /** The users who like an article. */
    public static Set<Long> likes(String articleId) {
        synchronized (LOCK) {
            return new LinkedHashSet<>(likes.getOrDefault(articleId, new LinkedHashSet<>()));
        }
    }

    /**
     * FeedArticleX: an update with paramMap "do_like" "true" / "false" adds / removes the caller's
     * like; both answer the article's like count and whether the caller likes it.
     */
    private static Map<String, Object> like(long uid, FeedArticleXRequest in, boolean update) {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (in == null || in.articleId == null) {
            answer.put("status", 400);
            answer.put("message", "bad request");
            return answer;
        }
        String doLike = in.paramMap == null ? null : in.paramMap.get("do_like");
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (LOCK) {
            Set<Long> users = likes.computeIfAbsent(in.articleId, k -> new LinkedHashSet<>());
            if (update && "true".equals(doLike)) {
                users.add(uid);
            } else if (update && "false".equals(doLike)) {
                users.remove(uid);
            }
            data.put("articleId", in.articleId);
            data.put("likesCount", users.size());
            data.put("likeEnable", true);
            data.put("doLike", users.contains(uid));
        }
        answer.put("status", 0);
        answer.put("message", "success");
        answer.put("data", data);
        return answer;
    }
}
