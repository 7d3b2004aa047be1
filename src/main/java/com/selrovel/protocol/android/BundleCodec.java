package com.selrovel.protocol.android;

import android.os.Bundle;

import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Moves LWP messages between processes as Bundles: "startline" (path or status code), "request"
 * (true for requests), "h:name" header values as string lists, and "payload". Large payloads are
 * split by {@link #encode} into chunks sharing "bundle-id", numbered by "bundle-seq", the first one
 * also carrying "bundle-total" and the headers.
 */
public final class BundleCodec {

    public static final int CHUNK_SIZE = 256 * 1024;

    private static final String KEY_START = "startline";
    private static final String KEY_REQUEST = "request";
    private static final String KEY_PAYLOAD = "payload";
    private static final String HEADER_PREFIX = "h:";

    private BundleCodec() {
    }

    public static Bundle toBundle(Message<?, ?> message) {
        Bundle bundle = new Bundle();
        boolean request = message instanceof Request;
        bundle.putBoolean(KEY_REQUEST, request);
        bundle.putString(KEY_START, String.valueOf(message.startLine()));
        Map<String, List<String>> headers = message.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                bundle.putStringArrayList(HEADER_PREFIX + entry.getKey(), new ArrayList<String>(entry.getValue()));
            }
        }
        if (message.payload() != null) {
            bundle.putByteArray(KEY_PAYLOAD, message.payload());
        }
        return bundle;
    }

    public static Message<?, ?> fromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        String start = bundle.getString(KEY_START);
        if (start == null) {
            return null;
        }
        Message<?, ?> message;
        if (bundle.getBoolean(KEY_REQUEST, start.startsWith("/"))) {
            message = new Request(start);
        } else {
            message = new Response(Integer.parseInt(start.trim()));
        }
        for (String key : bundle.keySet()) {
            if (key.startsWith(HEADER_PREFIX)) {
                ArrayList<String> values = bundle.getStringArrayList(key);
                if (values != null) {
                    for (String v : values) {
                        message.add(key.substring(HEADER_PREFIX.length()), v);
                    }
                }
            }
        }
        message.payload(bundle.getByteArray(KEY_PAYLOAD));
        return message;
    }

    /**
     * One bundle, or several chunks when the payload is larger than {@link #CHUNK_SIZE}.
     */
    public static List<Bundle> encode(Message<?, ?> message) {
        List<Bundle> result = new ArrayList<Bundle>();
        byte[] payload = message.payload();
        if (payload == null || payload.length <= CHUNK_SIZE) {
            result.add(toBundle(message));
            return result;
        }
        String bundleId = MessageID.genMid();
        int total = (payload.length + CHUNK_SIZE - 1) / CHUNK_SIZE;
        for (int seq = 0; seq < total; seq++) {
            int from = seq * CHUNK_SIZE;
            int len = Math.min(CHUNK_SIZE, payload.length - from);
            byte[] chunk = new byte[len];
            System.arraycopy(payload, from, chunk, 0, len);
            Bundle b;
            if (seq == 0) {
                b = toBundle(message);
                b.putInt("bundle-total", total);
            } else {
                b = new Bundle();
            }
            b.putString("bundle-id", bundleId);
            b.putInt("bundle-seq", seq);
            b.putByteArray(KEY_PAYLOAD, chunk);
            result.add(b);
        }
        return result;
    }

    /**
     * Collects the chunks of one split message.
     */
    public static class BundleAssembler {

        /** the first chunk's bundle, which carries the start line and headers */
        public Bundle bundle;
        public int total = -1;
        public final Map<Integer, byte[]> chunks = new TreeMap<Integer, byte[]>();

        public void addChunk(int seq, byte[] chunk) {
            if (chunk != null) {
                chunks.put(seq, chunk);
            }
        }

        /**
         * Callers ask this after each chunk and keep waiting while it is true: it is true as long
         * as chunks (or the first bundle) are still missing, false once the message can be put
         * together.
         */
        public boolean isComplete() {
            return bundle == null || total < 0 || chunks.size() < total;
        }
    }
}
