// Server stand-in: the web container's service ("/r/Adaptor/ClientContainerI/*", the client's
// com.alibaba.lightapp.runtime.idl.ClientContainerIService), with state in memory: the malfunction
// config the platform publishes for web apps (which pages are known to be broken, and the tip each
// shows).
// Registered from LwpServer's static block.
package standin.server;

import unnamed.AppMalfunctionConfig;

/**
 * <ul>
 * <li>"getAppMalfunctionConfig" (no arguments): AppMalfunctionConfig {enable, config: the config
 * JSON, {"version", "configs": [{"malfunctionId", "appType", "appId", "prefixUrl", "matchUrl",
 * "desc": {language: text}, "tel", "warnType"}]}} as last published ({@link #publishMalfunctionConfig});
 * nothing published: enable false, no config.</li>
 * </ul>
 */
public final class ClientContainerServices {

    private static final Object LOCK = new Object();
    private static boolean enabled;
    private static String config;

    private ClientContainerServices() {
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                enabled = false;
                config = null;
            }
        });
        LwpServer.serve("/r/Adaptor/ClientContainerI/getAppMalfunctionConfig", (uid, req, cast) -> {
            AppMalfunctionConfig out = new AppMalfunctionConfig();
            synchronized (LOCK) {
                out.enable = enabled;
                out.config = config;
            }
            return LwpServer.ok(req, cast, out);
        });
    }

    /** The platform publishes the malfunction config of web apps (turned on or off). */
    public static void publishMalfunctionConfig(boolean enable, String configJson) {
        synchronized (LOCK) {
            enabled = enable;
            config = configJson;
        }
    }
}
