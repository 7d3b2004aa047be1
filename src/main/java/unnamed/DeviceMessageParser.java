package unnamed;

import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a projector's answer frame (see DeviceMessage) and decodes its payload by its type.
 */
public final class DeviceMessageParser {
    private static final int MAX_BODY = 64 * 1024;

    private DeviceMessageParser() {
    }

    public static DeviceMessage parse(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        DataInputStream data = new DataInputStream(in);
        int type = data.readInt();
        int length = data.readInt();
        if (length < 0 || length > MAX_BODY) {
            return null;
        }
        byte[] body = new byte[length];
        data.readFully(body);
        String json = new String(body, StandardCharsets.UTF_8);
        Object payload = length == 0 ? null : new Gson().fromJson(json, DeviceMessage.payloadClass(type));
        return new DeviceMessage(type, payload);
    }
}
