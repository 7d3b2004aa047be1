// Server stand-in: the wire form of the app's long connection (LWP), as its client
// com.selrovel.protocol.android.LwpMessageCodec writes and reads it. Written separately from the
// client codec so the server depends on no Android class.
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One LWP message on the socket:
 * <pre>
 * frame = length (4 bytes, big-endian) body
 * body  = start-line CRLF *(name ":" value CRLF) CRLF payload
 * </pre>
 * A request's start line is a path ("/reg", "/!", "/r/Service/method", "/s/topic"), a response's
 * is its status code. The "mid" header ("hexid seq") pairs a response with its request.
 */
public final class LwpWire {

    public static final int MAX_FRAME = 32 * 1024 * 1024;

    /**
     * A request or response: start line, headers (several values a name) and raw payload.
     */
    public static final class Msg {
        public final String startLine;
        public final Map<String, List<String>> headers = new LinkedHashMap<>();
        public byte[] payload;

        public Msg(String startLine) {
            this.startLine = startLine;
        }

        public boolean isRequest() {
            return startLine.startsWith("/");
        }

        public int status() {
            try {
                return Integer.parseInt(startLine);
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public Msg set(String name, String value) {
            if (value != null) {
                List<String> values = new ArrayList<>();
                values.add(value);
                headers.put(name, values);
            }
            return this;
        }

        public Msg add(String name, String value) {
            if (value != null && !value.isEmpty()) {
                headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            }
            return this;
        }
    }

    private LwpWire() {
    }

    public static byte[] encode(Msg msg) {
        StringBuilder head = new StringBuilder(msg.startLine).append("\r\n");
        for (Map.Entry<String, List<String>> e : msg.headers.entrySet()) {
            for (String v : e.getValue()) {
                head.append(clean(e.getKey())).append(':').append(clean(v)).append("\r\n");
            }
        }
        head.append("\r\n");
        byte[] h = head.toString().getBytes(StandardCharsets.UTF_8);
        int n = msg.payload == null ? 0 : msg.payload.length;
        byte[] body = new byte[h.length + n];
        System.arraycopy(h, 0, body, 0, h.length);
        if (n > 0) {
            System.arraycopy(msg.payload, 0, body, h.length, n);
        }
        return body;
    }

    private static String clean(String s) {
        return s.replace('\r', ' ').replace('\n', ' ');
    }

    public static void write(DataOutputStream out, Msg msg) throws IOException {
        byte[] body = encode(msg);
        ByteArrayOutputStream frame = new ByteArrayOutputStream(body.length + 4);
        new DataOutputStream(frame).writeInt(body.length);
        frame.write(body);
        synchronized (out) {
            out.write(frame.toByteArray());
            out.flush();
        }
    }

    /**
     * The next message, or null at a clean end of stream.
     */
    public static Msg read(DataInputStream in) throws IOException {
        int length;
        try {
            length = in.readInt();
        } catch (EOFException e) {
            return null;
        }
        if (length < 0 || length > MAX_FRAME) {
            throw new IOException("bad frame length " + length);
        }
        byte[] body = new byte[length];
        in.readFully(body);
        return decode(body);
    }

    public static Msg decode(byte[] body) throws IOException {
        int end = -1;
        for (int i = 0; i + 3 < body.length; i++) {
            if (body[i] == '\r' && body[i + 1] == '\n' && body[i + 2] == '\r' && body[i + 3] == '\n') {
                end = i;
                break;
            }
        }
        if (end < 0) {
            throw new IOException("frame without header end");
        }
        String[] lines = new String(body, 0, end, StandardCharsets.UTF_8).split("\r\n");
        Msg msg = new Msg(lines[0].trim());
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                msg.add(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
            }
        }
        if (end + 4 < body.length) {
            msg.payload = new byte[body.length - end - 4];
            System.arraycopy(body, end + 4, msg.payload, 0, msg.payload.length);
        }
        return msg;
    }
}
