// Server stand-in: the feeds module's live-show booking service (LiveSubscribe) on the
// long-connection server, with state in memory. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.uc.service.dataservice.livesubscribe.remote.model.LiveSubscribeRequest;
import com.selrovel.pack.common.Cast;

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
 */
public final class LiveBookingServices {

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
