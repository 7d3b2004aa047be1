package unnamed;

import com.google.gson.Gson;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A message between the phone and a projector on the local network (port 12345): the command type
 * and its payload as JSON, framed as [type][length][JSON bytes] (big-endian ints). {@link #bytes}
 * is the frame to send. Types: 3 asks the projector who it is (ProjectorInfo), 5 which projection it
 * runs (LocalShareInfo), 8 hands it the session id (it answers a text).
 */
public class DeviceMessage {
    public static final int TYPE_PROJECTOR_INFO = 3;
    public static final int TYPE_SHARE_INFO = 5;
    public static final int TYPE_SESSION_ID = 8;

    public final int type;
    public final Object payload;
    public final byte[] bytes;

    public DeviceMessage(int type, Object payload) {
        this.type = type;
        this.payload = payload;
        byte[] body = payload == null ? new byte[0] : new Gson().toJson(payload).getBytes(StandardCharsets.UTF_8);
        this.bytes = ByteBuffer.allocate(8 + body.length).putInt(type).putInt(body.length).put(body).array();
    }

    /** The payload class an answer of the given type carries. */
    static Class<?> payloadClass(int type) {
        switch (type) {
            case TYPE_PROJECTOR_INFO:
                return ProjectorInfo.class;
            case TYPE_SHARE_INFO:
                return LocalShareInfo.class;
            default:
                return String.class;
        }
    }
}
