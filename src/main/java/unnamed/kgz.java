package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the packet body codecs by name. "msgpack" is the MessagePack codec (khb) the
 * Bluetooth RPC uses for call arguments and results.
 */
public class kgz {

    private static final Map<String, Object> sCodecs = new HashMap<String, Object>();

    static {
        sCodecs.put("msgpack", new khb());
    }

    /**
     * @return the codec registered under name, or null
     */
    public static synchronized Object a(String name) {
        return name == null ? null : sCodecs.get(name);
    }

    public static synchronized void a(String name, Object codec) {
        if (name != null) {
            sCodecs.put(name, codec);
        }
    }
}
