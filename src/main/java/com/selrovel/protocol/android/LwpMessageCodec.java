/*
 * Converts messages to and from the length-prefixed frames described below. encode builds the
 * body, and writeFrame prefixes its length and writes it. readFrame reads and checks the length,
 * then hands the body to decode, which picks Request or Response from the start line, adds the
 * header lines and keeps the bytes after the first blank line as payload.
 */
package com.selrovel.protocol.android;

import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * Wire form of one LWP message on the socket:
 * <pre>
 * frame   = length(4 bytes, big-endian) body
 * body    = startline CRLF *(name ":" value CRLF) CRLF payload
 * </pre>
 * A request's start line is its path ("/r/IDLSend/send", "/s/msg_push", "/reg"...), a response's
 * is its status code ("200"). The "mid" header ("id seq") pairs a response with its request. Header
 * values are UTF-8 and may not contain CR or LF; the payload is raw bytes to the end of the frame.
 */
public final class LwpMessageCodec {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Frames larger than this are refused as corrupt.
     */
    public static final int MAX_FRAME = 32 * 1024 * 1024;

    private LwpMessageCodec() {
    }

    /**
     * Returns only the body; writeFrame adds the 4-byte length. Null header lists and null values
     * are skipped, and a null payload gives a body that ends with the blank line.
     */
    public static byte[] encode(Message<?, ?> message) {
        StringBuilder head = new StringBuilder();
        head.append(String.valueOf(message.startLine())).append("\r\n");
        Map<String, List<String>> headers = message.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                for (String value : entry.getValue()) {
                    if (value == null) {
                        continue;
                    }
                    head.append(clean(entry.getKey())).append(':').append(clean(value)).append("\r\n");
                }
            }
        }
        head.append("\r\n");
        byte[] headBytes = head.toString().getBytes(UTF8);
        byte[] payload = message.payload();
        int payloadLength = payload == null ? 0 : payload.length;
        byte[] body = new byte[headBytes.length + payloadLength];
        System.arraycopy(headBytes, 0, body, 0, headBytes.length);
        if (payloadLength > 0) {
            System.arraycopy(payload, 0, body, headBytes.length, payloadLength);
        }
        return body;
    }

    private static String clean(String s) {
        // Turns CR and LF into spaces so a name or value can never end its line early or form the
        // blank line that ends the head.
        return s.replace('\r', ' ').replace('\n', ' ');
    }

    public static void writeFrame(DataOutputStream out, Message<?, ?> message) throws IOException {
        byte[] body = encode(message);
        // Prefix and body are assembled first so they reach out in a single write followed by a
        // flush.
        ByteArrayOutputStream frame = new ByteArrayOutputStream(body.length + 4);
        DataOutputStream data = new DataOutputStream(frame);
        data.writeInt(body.length);
        data.write(body);
        data.flush();
        out.write(frame.toByteArray());
        out.flush();
    }

    /**
     * Reads one frame; null at a clean end of stream.
     */
    public static Message<?, ?> readFrame(DataInputStream in) throws IOException {
        int length;
        try {
            length = in.readInt();
        } catch (EOFException e) {
            // Only an end of stream before the length counts as clean; one inside the body makes
            // readFully throw EOFException.
            return null;
        }
        // Checked before allocating, so a corrupt length can never ask for more than MAX_FRAME,
        // which is 33,554,432 bytes.
        if (length < 0 || length > MAX_FRAME) {
            throw new IOException("bad frame length " + length);
        }
        byte[] body = new byte[length];
        in.readFully(body);
        return decode(body);
    }

    public static Message<?, ?> decode(byte[] body) throws IOException {
        // The first CRLFCRLF ends the head, and nothing after it is searched, so the payload may
        // hold the same bytes. For a body of "200", CRLF, "mid:7 1", CRLF, CRLF, "ab", headEnd is
        // 12, payloadStart is 16 and the payload is the 2 bytes "ab".
        int headEnd = indexOf(body, new byte[]{'\r', '\n', '\r', '\n'});
        if (headEnd < 0) {
            throw new IOException("frame without header end");
        }
        String head = new String(body, 0, headEnd, UTF8);
        String[] lines = head.split("\r\n");
        String startLine = lines[0].trim();
        Message<?, ?> message;
        // A leading slash marks a request path; anything else must parse as an integer status or
        // the frame is refused.
        if (startLine.startsWith("/")) {
            message = new Request(startLine);
        } else {
            try {
                message = new Response(Integer.parseInt(startLine));
            } catch (NumberFormatException e) {
                throw new IOException("bad start line " + startLine);
            }
        }
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            // Lines with no colon, or starting with one, carry no name and are skipped. The split
            // is at the first colon, so a value may contain colons.
            if (colon <= 0) {
                continue;
            }
            message.add(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
        }
        int payloadStart = headEnd + 4;
        // With nothing after the blank line, no payload is set on the message.
        if (payloadStart < body.length) {
            byte[] payload = new byte[body.length - payloadStart];
            System.arraycopy(body, payloadStart, payload, 0, payload.length);
            message.payload(payload);
        }
        return message;
    }

    private static int indexOf(byte[] data, byte[] pattern) {
        // Plain left-to-right scan returning the start of the first full match, or -1 when the
        // pattern is never found.
        outer:
        for (int i = 0; i + pattern.length <= data.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
