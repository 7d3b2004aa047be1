// Server stand-in: the feeds module's subscription changes (following and unfollowing we-media
// authors), its comment server (comments on articles and videos, the user's own comments), its
// report service (a report page per reported item), the live-preview host list, audio albums and
// the partner apps that may open its pages on the long-connection server, with state in memory.
// Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.business.complain.lwp.SecureComplaintModel;
import com.alibaba.android.uc.service.dataservice.audio.lwp.FeedAudioInfoReqParams;
import com.alibaba.android.uc.service.dataservice.audio.lwp.FeedAudioInfoResponse;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedCommentAddReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedCommentHistoryReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedCommentListReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedCommentRemoveReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedCommentResponse;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.model.FeedArticleReqParams;
import com.alibaba.android.uc.service.dataservice.wemedia.remote.FeedSubscriptionMediaInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.remote.FeedSubscriptionRequest;
import com.alibaba.android.uc.service.dataservice.wemedia.remote.FeedSubscriptionResponse;
import com.alibaba.android.uc.service.dataservice.yps.remote.YPSPreviewWhiteListReqParams;
import com.alibaba.dingtalk.sharebase.idl.AppRequest;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * FeedSubscription/updateSubscriptionInfo applies each media_info entry to the caller's followed
 * authors (the list UcVideoServices serves through FeedMedia/listMedia): operation 1 follows the
 * author, 2 unfollows it. The answer lists the entries as they now stand, {"data": [{"wm_id",
 * "wm_type", "name", "is_followed"}]} in data_str, signed, with status 0.
 * <p>
 * FeedComment keeps each item's comments: addComment adds the caller's comment (its id and the
 * comment come back), listComments pages an item's comments newest first (page from 1),
 * historyComment pages the caller's own comments on every item, newest first, each with the
 * item's title, and deleteComment removes one of the caller's comments. Answers are
 * {"status": 0, "message", "success", "comment_id", "data": <comment or page>} in data_str
 * (status 1 for a comment that is not the caller's).
 * <p>
 * ReportI/fetchReportUrl takes the reported content as JSON (itemId, itemType, type, and for a
 * comment commentId and replyId), files the report under a new token and answers the address of
 * its report page, "https://report.mainportal.example/report?token=<token>".
 * <p>
 * YPSAuthLwp/previewWhiteList answers whether a stream host may be previewed: {"status": 0,
 * "data": true|false}, signed; the hosts are the ones allowPreviewHost named.
 * <p>
 * FeedAudioInfo/getAudioAlbumInfo answers an audio album: {"status": "0", "message", "data":
 * "<album JSON: id, title, item_type, sub_items [{id, title, play_length, status 1,
 * storage_infos [{url, format}]}]>"} in data_str, signed, code 0; an unknown album gets status
 * "15" (offline).
 * <p>
 * ShareAppLwp/checkApp checks a partner app that opens a feeds page by link (appId, package
 * identifier, signature): a registered app with that identifier and signature gets {"status": 0,
 * "data": {"name", "source"}}, any other status 1; signed.
 * <p>
 * FeedArticle/getSubsets answers a slice of a series' episodes (paramMap subset_start and
 * subset_num): {"status": 0, "data": {"sub_cards": [<episode info>]}}, signed; an unknown series
 * gets status 15 (offline). publishSeries makes a series of published video articles: the
 * series' info carries its episode tabs (subset_tabs), each episode's its series and place
 * (extension part_id, subset_index) and the series' episode panel link with its episode count
 * (jump_infos).
 */
public final class FeedsJobServices {

    private static final Object LOCK = new Object();
    /** item id to its comments, oldest first */
    private static final Map<String, List<Map<String, Object>>> comments = new LinkedHashMap<>();
    /** comment id to the id of its writer */
    private static final Map<String, Long> writers = new HashMap<>();
    /** item id to its title */
    private static final Map<String, String> titles = new HashMap<>();
    private static long nextCommentId = 1;
    /** stream hosts whose lives may be previewed */
    private static final Set<String> previewHosts = new HashSet<>();
    /** partner app id to its package identifier, signature and name */
    private static final Map<String, String[]> partnerApps = new HashMap<>();
    /** the app ids of the partner checks, in order */
    private static final List<String> partnerChecks = new ArrayList<>();
    /** series id to its episodes' ids, in order */
    private static final Map<String, List<String>> series = new HashMap<>();
    /** album id to the album, in the answer's form */
    private static final Map<String, Map<String, Object>> albums = new HashMap<>();
    /** report token to the reporter and the reported content */
    private static final Map<String, Map<String, Object>> reports = new LinkedHashMap<>();

    private FeedsJobServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/FeedArticle/getSubsets", (uid, req, cast) -> {
            FeedArticleReqParams in = (FeedArticleReqParams) LwpServer.args(cast, req, FeedArticleReqParams.class)[0];
            return LwpServer.ok(req, cast, subsets(in));
        });
        LwpServer.serve("/r/Adaptor/FeedSubscription/updateSubscriptionInfo", (uid, req, cast) -> {
            FeedSubscriptionRequest in = (FeedSubscriptionRequest) LwpServer.args(cast, req,
                    FeedSubscriptionRequest.class)[0];
            return LwpServer.ok(req, cast, subscribe(uid, in == null ? null : in.media_info));
        });
        LwpServer.serve("/r/Adaptor/FeedComment/addComment", (uid, req, cast) -> {
            FeedCommentAddReqParams in = (FeedCommentAddReqParams) LwpServer.args(cast, req, FeedCommentAddReqParams.class)[0];
            Map<String, Object> comment = addComment(uid, in.item_id, in.message);
            Map<String, Object> body = body(0, comment);
            body.put("comment_id", comment.get("comment_id"));
            return LwpServer.ok(req, cast, answer(body));
        });
        LwpServer.serve("/r/Adaptor/FeedComment/listComments", (uid, req, cast) -> {
            FeedCommentListReqParams in = (FeedCommentListReqParams) LwpServer.args(cast, req, FeedCommentListReqParams.class)[0];
            List<Map<String, Object>> all;
            synchronized (LOCK) {
                all = new ArrayList<>(comments.getOrDefault(in.item_id, new ArrayList<>()));
            }
            Collections.reverse(all);
            return LwpServer.ok(req, cast, answer(body(0, page(all, in.page, in.page_size))));
        });
        LwpServer.serve("/r/Adaptor/FeedComment/historyComment", (uid, req, cast) -> {
            FeedCommentHistoryReqParams in = (FeedCommentHistoryReqParams) LwpServer.args(cast, req, FeedCommentHistoryReqParams.class)[0];
            return LwpServer.ok(req, cast, answer(body(0, page(history(uid), in.page, in.page_size))));
        });
        LwpServer.serve("/r/Adaptor/FeedComment/deleteComment", (uid, req, cast) -> {
            FeedCommentRemoveReqParams in = (FeedCommentRemoveReqParams) LwpServer.args(cast, req, FeedCommentRemoveReqParams.class)[0];
            boolean removed = deleteComment(uid, in.comment_id);
            return LwpServer.ok(req, cast, answer(body(removed ? 0 : 1, null)));
        });
        LwpServer.serve("/r/Adaptor/ReportI/fetchReportUrl", (uid, req, cast) -> {
            String json = (String) LwpServer.args(cast, req, String.class)[0];
            SecureComplaintModel model =
                    new SecureComplaintModel();
            model.secureUrl = "https://report.mainportal.example/report?token=" + fileReport(uid, json);
            return LwpServer.ok(req, cast, model);
        });
        LwpServer.serve("/r/Adaptor/YPSAuthLwp/previewWhiteList", (uid, req, cast) -> {
            YPSPreviewWhiteListReqParams in =
                    (YPSPreviewWhiteListReqParams) LwpServer.args(
                            cast, req, YPSPreviewWhiteListReqParams.class)[0];
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("status", 0);
            synchronized (LOCK) {
                body.put("data", in != null && previewHosts.contains(in.host));
            }
            return LwpServer.ok(req, cast, ShellServices.signed(body));
        });
        LwpServer.serve("/r/Adaptor/FeedAudioInfo/getAudioAlbumInfo", (uid, req, cast) -> {
            FeedAudioInfoReqParams in = (FeedAudioInfoReqParams) LwpServer.args(cast, req, FeedAudioInfoReqParams.class)[0];
            Map<String, Object> body = new LinkedHashMap<>();
            synchronized (LOCK) {
                Map<String, Object> album = in == null ? null : albums.get(in.itemId);
                body.put("status", album == null ? "15" : "0");
                body.put("message", album == null ? "offline" : "OK");
                body.put("data", album == null ? "" : new Gson().toJson(album));
            }
            LwpResponse signed = ShellServices.signed(body);
            FeedAudioInfoResponse r = new FeedAudioInfoResponse();
            r.code = 0;
            r.message = "OK";
            r.data_str = new String(Base64.getDecoder().decode(signed.data_str), StandardCharsets.UTF_8);
            r.sign = signed.sign;
            return LwpServer.ok(req, cast, r);
        });
        LwpServer.serve("/r/Adaptor/ShareAppLwp/checkApp", (uid, req, cast) -> {
            AppRequest in = (AppRequest) LwpServer.args(cast, req, AppRequest.class)[0];
            Map<String, Object> body = new LinkedHashMap<>();
            synchronized (LOCK) {
                partnerChecks.add(in == null ? null : in.appId);
                String[] app = in == null ? null : partnerApps.get(in.appId);
                boolean known = app != null && app[0].equals(in.identifier) && app[1].equals(in.signature);
                body.put("status", known ? 0 : 1);
                body.put("message", known ? "OK" : "app not registered");
                Map<String, Object> data = new LinkedHashMap<>();
                if (known) {
                    data.put("name", app[2]);
                    data.put("source", in.appId);
                }
                body.put("data", data);
            }
            return LwpServer.ok(req, cast, ShellServices.signed(body));
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                partnerApps.clear();
                series.clear();
                partnerChecks.clear();
                albums.clear();
                previewHosts.clear();
                reports.clear();
                comments.clear();
                writers.clear();
                titles.clear();
                nextCommentId = 1;
            }
        });
    }

    /** Registers a partner app that may open feeds pages: its id, package identifier, signature, name. */
    public static void registerPartnerApp(String appId, String identifier, String signature, String name) {
        synchronized (LOCK) {
            partnerApps.put(appId, new String[]{identifier, signature, name});
        }
    }

    /** The app ids of the partner checks the server got, in order. */
    public static List<String> partnerChecks() {
        synchronized (LOCK) {
            return new ArrayList<>(partnerChecks);
        }
    }

    /**
     * Publishes an audio album: its id, title and tracks (ids and titles, each 120 seconds long,
     * playing from "https://audio.mainportal.example/<id>.mp3").
     */
    public static void publishAlbum(String id, String title, String[] trackIds, String[] trackTitles) {
        List<Map<String, Object>> tracks = new ArrayList<>();
        for (int i = 0; i < trackIds.length; i++) {
            Map<String, Object> storage = new LinkedHashMap<>();
            storage.put("url", "https://audio.mainportal.example/" + trackIds[i] + ".mp3");
            storage.put("format", "mp3");
            List<Map<String, Object>> storages = new ArrayList<>();
            storages.add(storage);
            Map<String, Object> track = new LinkedHashMap<>();
            track.put("id", trackIds[i]);
            track.put("title", trackTitles[i]);
            track.put("item_type", 8);
            track.put("status", 1);
            track.put("play_length", 120);
            track.put("storage_infos", storages);
            tracks.add(track);
        }
        Map<String, Object> album = new LinkedHashMap<>();
        album.put("id", id);
        album.put("title", title);
        album.put("item_type", 8);
        album.put("sub_items", tracks);
        synchronized (LOCK) {
            albums.put(id, album);
        }
    }

    /** Lets lives streamed from the host be previewed. */
    public static void allowPreviewHost(String host) {
        synchronized (LOCK) {
            previewHosts.add(host);
        }
    }

    /** The reports filed so far, by token: "reporter" and the reported content's fields. */
    public static Map<String, Map<String, Object>> reports() {
        synchronized (LOCK) {
            return new LinkedHashMap<>(reports);
        }
    }

    private static String fileReport(long uid, String json) {
        Map<String, Object> report = new LinkedHashMap<>(JSON.parseObject(json));
        report.put("reporter", uid);
        synchronized (LOCK) {
            String token = "rpt" + (reports.size() + 1);
            reports.put(token, report);
            return token;
        }
    }

    /** The item's title, which the user's comment list shows beside each comment. */
    public static void publishItem(String itemId, String title) {
        synchronized (LOCK) {
            titles.put(itemId, title);
        }
    }

    /** A user's comment on an item; its id. */
    public static String comment(long uid, String itemId, String message) {
        return (String) addComment(uid, itemId, message).get("comment_id");
    }

    /** The messages of an item's comments, oldest first. */
    public static List<String> commentMessages(String itemId) {
        List<String> messages = new ArrayList<>();
        synchronized (LOCK) {
            for (Map<String, Object> c : comments.getOrDefault(itemId, new ArrayList<>())) {
                messages.add((String) c.get("message"));
            }
        }
        return messages;
    }

    private static Map<String, Object> addComment(long uid, String itemId, String message) {
        LwpServer.User user = LwpServer.user(uid);
        Map<String, Object> c = new LinkedHashMap<>();
        synchronized (LOCK) {
            String id = "cmt" + nextCommentId++;
            c.put("article_id", itemId);
            c.put("comment_id", id);
            c.put("message", message);
            c.put("create_time", System.currentTimeMillis());
            c.put("user_id", String.valueOf(uid));
            c.put("user_name", user == null ? "" : user.nick);
            c.put("user_image", "");
            c.put("like", 0);
            c.put("reply_count", 0);
            comments.computeIfAbsent(itemId, k -> new ArrayList<>()).add(c);
            writers.put(id, uid);
        }
        return c;
    }

    /** The user's comments on every item, newest first, in the form of the history list. */
    private static List<Map<String, Object>> history(long uid) {
        List<Map<String, Object>> mine = new ArrayList<>();
        synchronized (LOCK) {
            for (List<Map<String, Object>> list : comments.values()) {
                for (Map<String, Object> c : list) {
                    if (Long.valueOf(uid).equals(writers.get(c.get("comment_id")))) {
                        Map<String, Object> h = new LinkedHashMap<>();
                        h.put("type", 1);
                        h.put("comment_id", c.get("comment_id"));
                        h.put("comment_message", c.get("message"));
                        h.put("comment_create_time", c.get("create_time"));
                        h.put("create_time", c.get("create_time"));
                        h.put("user_id", c.get("user_id"));
                        h.put("user_name", c.get("user_name"));
                        Map<String, Object> extra = new LinkedHashMap<>();
                        extra.put("item_id", c.get("article_id"));
                        extra.put("item_title", titles.getOrDefault((String) c.get("article_id"), ""));
                        // the id the client keeps the comment under (the server's own here)
                        extra.put("virtual_id", c.get("comment_id"));
                        h.put("extra", new Gson().toJson(extra));
                        mine.add(h);
                    }
                }
            }
        }
        mine.sort((a, b) -> Long.compare((Long) b.get("create_time"), (Long) a.get("create_time")));
        return mine;
    }

    private static boolean deleteComment(long uid, String commentId) {
        synchronized (LOCK) {
            if (!Long.valueOf(uid).equals(writers.get(commentId))) {
                return false;
            }
            writers.remove(commentId);
            for (List<Map<String, Object>> list : comments.values()) {
                list.removeIf(c -> commentId.equals(c.get("comment_id")));
            }
            return true;
        }
    }

    /** One page (from 1) of the list: {"comments", "total", "cmtEnabled", "lastIdx"}. */
    private static Map<String, Object> page(List<Map<String, Object>> all, Long pageNo, Integer size) {
        int n = size == null || size <= 0 ? 20 : size;
        int from = (int) Math.max(0, ((pageNo == null ? 1 : pageNo) - 1) * n);
        List<Map<String, Object>> items = from >= all.size() ? new ArrayList<>()
                : new ArrayList<>(all.subList(from, Math.min(all.size(), from + n)));
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("cmtEnabled", true);
        page.put("comments", items);
        page.put("total", all.size());
        page.put("lastIdx", from + items.size());
        return page;
    }

    private static Map<String, Object> body(int status, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status);
        body.put("message", status == 0 ? "OK" : "not yours");
        body.put("success", status == 0);
        if (data != null) {
            body.put("data", data);
        }
        return body;
    }

    private static FeedCommentResponse answer(Map<String, Object> body) {
        FeedCommentResponse r = new FeedCommentResponse();
        r.status = 0;
        r.message = "OK";
        r.data_str = new Gson().toJson(body);
        return r;
    }

    private static FeedSubscriptionResponse subscribe(long uid, List<FeedSubscriptionMediaInfo> changes) throws Exception {
        List<Map<String, Object>> changed = new ArrayList<>();
        if (changes != null) {
            for (FeedSubscriptionMediaInfo info : changes) {
                int type = info.media_type == null ? 0 : info.media_type;
                boolean follow = info.operation != null && info.operation == 1;
                if (follow) {
                    UcVideoServices.follow(uid, info.media_id, type, info.media_name);
                } else if (info.operation != null && info.operation == 2) {
                    UcVideoServices.unfollow(uid, info.media_id, type);
                }
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("wm_id", info.media_id);
                entry.put("wm_type", type);
                entry.put("name", info.media_name);
                entry.put("is_followed", UcVideoServices.followedIds(uid).contains(info.media_id));
                changed.add(entry);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", changed);
        LwpResponse signed = ShellServices.signed(data);
        FeedSubscriptionResponse r = new FeedSubscriptionResponse();
        r.status = 0;
        r.message = "OK";
        r.data_str = new String(Base64.getDecoder().decode(signed.data_str), StandardCharsets.UTF_8);
        r.sign = signed.sign;
        return r;
    }

    /**
     * Makes a series of the published video articles (FeedMoreServices.publishVideo) given, in
     * episode order, under a series article of its own with one tab of all its episodes.
     */
    public static void publishSeries(String seriesId, String title, String... episodeIds) {
        Map<String, Object> tab = new LinkedHashMap<>();
        tab.put("start", 0);
        tab.put("num", episodeIds.length);
        tab.put("content", "1-" + episodeIds.length);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", seriesId);
        info.put("title", title);
        info.put("item_type", 30);
        info.put("subset_tabs", Collections.singletonList(tab));
        FeedMoreServices.putArticleInfo(seriesId, info);
        // each episode's tips: the series' episode count, opening its episode panel
        Map<String, Object> jump = new LinkedHashMap<>();
        jump.put("url", "https://www.mainportal.example/page/episode_panel?part_id=" + seriesId);
        jump.put("desc", title);
        jump.put("enhance_desc_infos", Collections.singletonList(
                Collections.singletonMap("content", "选集 · 共" + episodeIds.length + "集")));
        for (int i = 0; i < episodeIds.length; i++) {
            Map<String, Object> extension = new LinkedHashMap<>();
            extension.put("part_id", seriesId);
            extension.put("subset_index", i);
            FeedMoreServices.putArticleField(episodeIds[i], "extension", extension);
            FeedMoreServices.putArticleField(episodeIds[i], "jump_infos", Collections.singletonList(jump));
        }
        synchronized (LOCK) {
            series.put(seriesId, new ArrayList<>(Arrays.asList(episodeIds)));
        }
    }

    private static LwpResponse subsets(FeedArticleReqParams in) throws Exception {
        Map<String, String> params = in == null || in.paramMap == null ? new HashMap<>() : in.paramMap;
        List<String> episodes;
        synchronized (LOCK) {
            episodes = in == null ? null : series.get(in.articleId);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", episodes == null ? 15 : 0);
        if (episodes != null) {
            int start = Integer.parseInt(params.getOrDefault("subset_start", "0"));
            int num = Integer.parseInt(params.getOrDefault("subset_num", String.valueOf(episodes.size())));
            List<Map<String, Object>> cards = new ArrayList<>();
            for (int i = Math.max(0, start); i < Math.min(episodes.size(), start + num); i++) {
                cards.add(FeedMoreServices.articleInfo(episodes.get(i)));
            }
            body.put("data", Collections.singletonMap("sub_cards", cards));
        }
        return ShellServices.signed(body);
    }
}
