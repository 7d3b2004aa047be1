/*
 * Records LWP requests, responses and pushes as entries in a bounded in-memory deque, only while
 * the static switch is on. Each save method returns at once when the switch is off or its key
 * input is null, turns headers and bodies into JSON text through GsonUtil, and passes the entry to
 * add. Add appends at the tail and trims from the head, so the deque stays within MAX_ENTRIES.
 * Every access to the deque locks on it; the switch itself is a volatile flag read without the
 * lock.
 */
package cn.alrebex.gatewaycenter.lwp;

import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.client.model.RpcInvokeInfo;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.calteno.open.foundation.utils.codec.GsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * Debug record of LWP traffic: requests, responses and pushes, kept in memory while the LWP log is
 * switched on (off by default). Holds the latest {@link #MAX_ENTRIES} entries, oldest dropped
 * first.
 */
public final class RpcLog {

    public static final int MAX_ENTRIES = 200;

    public static final String KIND_REQUEST = "request";
    public static final String KIND_RESPONSE = "response";
    public static final String KIND_PUSH = "push";

    /**
     * One logged message. Headers and body are kept as JSON text.
     */
    public static final class Entry {
        public final String kind;
        public final String url;
        public final String headers;
        public final String body;
        public final long time;

        Entry(String kind, String url, String headers, String body) {
            this.kind = kind;
            this.url = url;
            this.headers = headers;
            this.body = body;
            // Stamped when the entry is built, that is when the save method runs.
            this.time = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return "[" + kind + "] " + url + " headers:" + headers + " body:" + body;
        }
    }

    private static volatile boolean sLwpLogOpen;
    /**
     * ArrayDeque does no locking of its own, so add, clear and getEntries all synchronize on this
     * object.
     */
    private static final Deque<Entry> sEntries = new ArrayDeque<>();

    private RpcLog() {
    }

    public static boolean isLwpLogOpen() {
        return sLwpLogOpen;
    }

    /**
     * Switching the log off also drops what was recorded.
     */
    public static void setLwpLogOpen(boolean open) {
        sLwpLogOpen = open;
        if (!open) {
            clear();
        }
    }

    public static void saveLwpRequest(Request request, RpcInvokeInfo invokeInfo) {
        if (!sLwpLogOpen || request == null) {
            return;
        }
        String params = null;
        // Example: args [a, b, callback] log as [a, b]; a single argument logs as an empty list.
        if (invokeInfo != null && invokeInfo.args != null && invokeInfo.args.length > 0) {
            // The last argument is the callback, not a parameter.
            params = GsonUtil.toJson(Arrays.asList(invokeInfo.args).subList(0, invokeInfo.args.length - 1));
        }
        add(new Entry(KIND_REQUEST, request.url(), GsonUtil.toJson(request.getHeaders()), params));
    }

    public static void saveLwpResp(RequestHandler<?> handler, Response response, Object bodyEntity) {
        if (!sLwpLogOpen || response == null) {
            return;
        }
        String url = null;
        if (handler != null && handler.getRequestBuilder() != null) {
            url = handler.getRequestBuilder().url();
        }
        // A response without a status shows as "status:null" in the body text.
        String status = response.status() == null ? null : String.valueOf(response.status().code);
        add(new Entry(KIND_RESPONSE, url, GsonUtil.toJson(response.getHeaders()),
                "status:" + status + " " + GsonUtil.toJson(bodyEntity)));
    }

    public static void savePushData(String action, Request request, Object obj, Type type) {
        if (!sLwpLogOpen) {
            return;
        }
        String headers = request == null ? null : GsonUtil.toJson(request.getHeaders());
        add(new Entry(KIND_PUSH, action, headers, GsonUtil.toJson(obj)));
    }

    /**
     * The recorded entries, oldest first.
     */
    public static List<Entry> getEntries() {
        synchronized (sEntries) {
            // A copy, so callers can read it without holding the lock and later adds don't change
            // it.
            return new ArrayList<>(sEntries);
        }
    }

    public static void clear() {
        synchronized (sEntries) {
            sEntries.clear();
        }
    }

    private static void add(Entry entry) {
        synchronized (sEntries) {
            sEntries.addLast(entry);
            // With the cap at 200, the 201st entry pushes out the oldest one.
            while (sEntries.size() > MAX_ENTRIES) {
                sEntries.removeFirst();
            }
        }
    }
}
