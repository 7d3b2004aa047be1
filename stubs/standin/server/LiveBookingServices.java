// Server stand-in: the feeds module's live-show booking service (LiveSubscribe) and its live-room
// status push on the long-connection server, with state in memory. Registered from LwpServer's
// static block.
package standin.server;

import com.alibaba.android.uc.service.dataservice.livesubscribe.remote.model.LiveSubscribeRequest;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeListModel;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeModel;
import com.google.gson.Gson;
import com.selrovel.pack.common.Cast;
import com.selrovel.pack.common.CastFactory;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * LiveSubscribe/sub books the caller for a live room, unsub cancels the booking, getSubStatus
 * answers whether the caller has booked the room. Answers are {"status": 0, "message":
 * "success", "data": {"room_id", "appointment_status": 1|0}}, signed; a request without a room
 * gets status 1.
 * <p>
 * pushRoomStatus tells a user's devices that a live room changed on /s/biz/xuexi_live_status: a
 * notice whose content is the room's status as JSON text (room_id, live_status, start_time).
 */
public final class LiveBookingServices {

    public static final String STATUS_TOPIC = "/s/biz/xuexi_live_status";
    private static final Object LOCK = new Object();
    /** user id to the rooms the user booked, in booking order */
    private static final Map<Long, Set<String>> bookings = new HashMap<>();

    private LiveBookingServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/LiveSubscribe/sub", (uid, req, cast) -> answer(uid, req, cast, Boolean.TRUE));
        LwpServer.serve("/r/Adaptor/LiveSubscribe/unsub", (uid, req, cast) -> answer(uid, req, cast, Boolean.FALSE));
        LwpServer.serve("/r/Adaptor/LiveSubscribe/getSubStatus", (uid, req, cast) -> answer(uid, req, cast, null));
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                bookings.clear();
            }
        });
    }

    /** The rooms the user has booked, in booking order. */
    public static List<String> booked(long uid) {
        synchronized (LOCK) {
            return new ArrayList<>(bookings.getOrDefault(uid, new LinkedHashSet<>()));
        }
    }

    /** Pushes a room's status to the user's connections; returns how many got it. */
    public static int pushRoomStatus(long uid, String roomId, int liveStatus, long startMillis) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("room_id", roomId);
        status.put("live_status", liveStatus);
        status.put("start_time", startMillis);
        try {
            Cast pack = CastFactory.getCast(CastFactory.TYPE_PACK);
            NoticeModel notice = new NoticeModel();
            notice.content = new Gson().toJson(status).getBytes(StandardCharsets.UTF_8);
            NoticeListModel list = new NoticeListModel();
            list.noticeModels = new ArrayList<>();
            list.noticeModels.add(notice);
            return LwpServer.pushTo(uid, STATUS_TOPIC, pack.cast(list, false));
        } catch (Exception e) {
            throw new IllegalStateException("cannot encode the notice", e);
        }
    }

    /** book: true books, false cancels, null only reads the booking. */
    private static LwpWire.Msg answer(long uid, LwpWire.Msg req, Cast cast, Boolean book) throws Exception {
        LiveSubscribeRequest in = (LiveSubscribeRequest) LwpServer.args(cast, req, LiveSubscribeRequest.class)[0];
        Map<String, Object> body = new LinkedHashMap<>();
        if (in == null || in.roomId == null || in.roomId.isEmpty()) {
            body.put("status", 1);
            body.put("message", "no room");
            return LwpServer.ok(req, cast, ShellServices.signed(body));
        }
        boolean booked;
        synchronized (LOCK) {
            Set<String> rooms = bookings.computeIfAbsent(uid, k -> new LinkedHashSet<>());
            if (Boolean.TRUE.equals(book)) {
                rooms.add(in.roomId);
            } else if (Boolean.FALSE.equals(book)) {
                rooms.remove(in.roomId);
            }
            booked = rooms.contains(in.roomId);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("room_id", in.roomId);
        data.put("appointment_status", booked ? 1 : 0);
        body.put("status", 0);
        body.put("message", "success");
        body.put("data", data);
        return LwpServer.ok(req, cast, ShellServices.signed(body));
    }
}
