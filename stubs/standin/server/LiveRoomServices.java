// Server stand-in: the feeds module's live-room calls on the long-connection server (room core
// info, status, on/offline registration, polling, comments), with state in memory. Registered from
// LwpServer's static block.
package standin.server;

import com.alibaba.android.uc.business.bailing.live.lwp.PollingLiveRoomReq;
import com.alibaba.android.uc.business.liveroom.lwp.onoffline.RegisterReq;
import com.alibaba.android.uc.business.liveroom.lwp.onoffline.UnregisterReq;
import com.alibaba.android.uc.business.liveroom.lwp.statussync.GetCoreInfoReq;
import com.alibaba.android.uc.business.liveroom.lwp.statussync.GetLiveStatusReq;
import com.alibaba.android.uc.service.dataservice.comment.idl.live.LiveCommentAddReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedCommentResponse;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A published room is an article (FeedArticle/getArticle, id = room id) with its "live_room"
 * (room_id, live_status, start_time, live_scenes: one stream line on loopback for the player's
 * stand-in, live_menus: the comment and program tabs, template_params: the portrait room shows its
 * title) and the room's program. LiveRoomCore/getCoreInfo answers
 * {"status": 0, "data": {"live_components": [], "liveProgram": {"days": [...]}, "switches": {},
 * "transferInfos": {}}}; LiveStatus/getLiveStatus and MultiLiveRoom/pollingLiveRoom answer the
 * room's current status {"status": "0", "data": "{room_id, live_status, start_time, ...}"};
 * LiveOnOffline/reg and unreg keep who is in a room; LiveInteractionI/addLiveComment puts the
 * caller's comment on the room's wall (MediaCoreServices, which lists and pushes it). An unknown
 * room gets status 1 (ended).
 */
public final class LiveRoomServices {

    private static final Object LOCK = new Object();
    /** room id to its status: live_status, start_time, and its program */
    private static final Map<String, Map<String, Object>> rooms = new HashMap<>();
    /** room id to the users registered in it */
    private static final Map<String, Set<Long>> inRoom = new HashMap<>();

    private LiveRoomServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/LiveRoomCore/getCoreInfo", (uid, req, cast) -> {
            GetCoreInfoReq in = (GetCoreInfoReq) LwpServer.args(cast, req, GetCoreInfoReq.class)[0];
            Map<String, Object> room = room(in == null ? null : in.roomId);
            if (room == null) {
                return LwpServer.ok(req, cast, ShellServices.signed(body(1, "room ended", null)));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("live_components", new ArrayList<>());
            data.put("liveProgram", room.get("program"));
            data.put("switches", new LinkedHashMap<>());
            data.put("transferInfos", new LinkedHashMap<>());
            return LwpServer.ok(req, cast, ShellServices.signed(body(0, "success", data)));
        });
        LwpServer.serve("/r/Adaptor/LiveStatus/getLiveStatus", (uid, req, cast) -> {
            GetLiveStatusReq in = (GetLiveStatusReq) LwpServer.args(cast, req, GetLiveStatusReq.class)[0];
            return LwpServer.ok(req, cast, ShellServices.signed(status(in == null ? null : in.roomId)));
        });
        LwpServer.serve("/r/Adaptor/MultiLiveRoom/pollingLiveRoom", (uid, req, cast) -> {
            PollingLiveRoomReq in = (PollingLiveRoomReq) LwpServer.args(cast, req, PollingLiveRoomReq.class)[0];
            return LwpServer.ok(req, cast, ShellServices.signed(status(in == null ? null : in.roomId)));
        });
        LwpServer.serve("/r/Adaptor/LiveOnOffline/reg", (uid, req, cast) -> {
            RegisterReq in = (RegisterReq) LwpServer.args(cast, req, RegisterReq.class)[0];
            synchronized (LOCK) {
                inRoom.computeIfAbsent(in.roomId, k -> new LinkedHashSet<>()).add(uid);
            }
            return LwpServer.ok(req, cast, ShellServices.signed(body(0, "success", null)));
        });
        LwpServer.serve("/r/Adaptor/LiveOnOffline/unreg", (uid, req, cast) -> {
            UnregisterReq in = (UnregisterReq) LwpServer.args(cast, req, UnregisterReq.class)[0];
            synchronized (LOCK) {
                inRoom.getOrDefault(in.roomId, new LinkedHashSet<>()).remove(uid);
            }
            return LwpServer.ok(req, cast, ShellServices.signed(body(0, "success", null)));
        });
        LwpServer.serve("/r/Adaptor/LiveInteractionI/addLiveComment", (uid, req, cast) -> {
            LiveCommentAddReqParams in = (LiveCommentAddReqParams) LwpServer.args(cast, req,
                    LiveCommentAddReqParams.class)[0];
            FeedCommentResponse r = new FeedCommentResponse();
            r.status = 0;
            r.message = "OK";
            if (in == null || in.item_id == null || in.message == null || in.message.isEmpty()) {
                r.data_str = new Gson().toJson(body(400, "bad request", null));
                return LwpServer.ok(req, cast, r);
            }
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("comment_id", MediaCoreServices.postLiveComment(in.item_id, uid, in.message, true));
            Map<String, Object> body = body(0, "OK", comment);
            body.put("status", 0);
            body.put("success", true);
            body.put("comment_id", comment.get("comment_id"));
            r.data_str = new Gson().toJson(body);
            return LwpServer.ok(req, cast, r);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                rooms.clear();
                inRoom.clear();
            }
        });
    }

    // ------------------------------------------------------------------ control, for tests

    /**
     * Publishes a live room (its article, status and start time) with one program day: the given
     * program titles, an hour each from the start.
     */
    public static void publishRoom(String roomId, String title, int liveStatus, long startMillis, String... programs) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = 0; i < programs.length; i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("startTime", startMillis + i * 3_600_000L);
            item.put("endTime", startMillis + (i + 1) * 3_600_000L);
            item.put("startTimeStr", String.format("%02d:00", i));
            item.put("title", programs[i]);
            items.add(item);
        }
        Map<String, Object> day = new LinkedHashMap<>();
        day.put("dayTime", startMillis);
        day.put("title", "today");
        day.put("items", items);
        Map<String, Object> room = new LinkedHashMap<>();
        room.put("room_id", roomId);
        room.put("live_status", liveStatus);
        room.put("start_time", startMillis);
        room.put("template_params", "{\"title_component_show_enable\": true}");
        Map<String, Object> quality = new LinkedHashMap<>();
        quality.put("title", "hd");
        quality.put("is_default", true);
        quality.put("url", "http://127.0.0.1/live/" + roomId + ".m3u8");
        quality.put("format", "m3u8");
        Map<String, Object> scene = new LinkedHashMap<>();
        scene.put("id", roomId + "-main");
        scene.put("title", "main");
        scene.put("is_default", true);
        scene.put("lists", Collections.singletonList(quality));
        room.put("live_scenes", Collections.singletonList(scene));
        room.put("live_menus", Arrays.asList(menu("评论", 1, true), menu("节目单", 7, false)));
        Map<String, Object> article = new LinkedHashMap<>();
        article.put("id", roomId);
        article.put("item_type", 110);
        article.put("title", title);
        // the room's page, whose jump model is the room's app link (as a live card's link)
        article.put("url", "https://live.mainportal.example/" + roomId + ".html?qg_jm=" + URLEncoder.encode(
                "dtxuexi://appclient/page/broadcast_room?room_id=" + roomId, StandardCharsets.UTF_8));
        article.put("comment_enabled", true);
        article.put("live_room", room);
        // the room's page is followed by the lives the server recommends (the immersive live list)
        article.put("immersion_info", Collections.singletonMap("immersion_reco_switch", true));
        synchronized (LOCK) {
            Map<String, Object> state = new LinkedHashMap<>(room);
            state.put("program", Collections.singletonMap("days", Collections.singletonList(day)));
            rooms.put(roomId, state);
        }
        FeedMoreServices.putArticleInfo(roomId, article);
    }

    private static Map<String, Object> menu(String title, int type, boolean isDefault) {
        Map<String, Object> menu = new LinkedHashMap<>();
        menu.put("title", title);
        menu.put("type", type);
        menu.put("is_default", isDefault);
        return menu;
    }

    /** The users registered in a room. */
    public static Set<Long> inRoom(String roomId) {
        synchronized (LOCK) {
            return new LinkedHashSet<>(inRoom.getOrDefault(roomId, Collections.emptySet()));
        }
    }

    private static Map<String, Object> room(String roomId) {
        synchronized (LOCK) {
            return roomId == null ? null : rooms.get(roomId);
        }
    }

    private static Map<String, Object> status(String roomId) {
        Map<String, Object> room = room(roomId);
        if (room == null) {
            return body(1, "room ended", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("room_id", roomId);
        data.put("live_status", room.get("live_status"));
        data.put("start_time", room.get("start_time"));
        data.put("polling_period", 60);
        return body(0, "success", new Gson().toJson(data));
    }

    private static Map<String, Object> body(int status, String message, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", String.valueOf(status));
        body.put("message", message);
        if (data != null) {
            body.put("data", data);
        }
        return body;
    }
}
