// Server stand-in: the mobile key ("手机盾") calls of Adaptor/PartyLoginI on the long-connection
// server, with state in memory. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.user.idl.models.KeyAuthenticModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The key server of the mobile key. Per user it keeps whether the user manages the org's key
 * (a "learning manager"), the key id, whether the key is activated, and the vendor key server's
 * URL handed to the app's key SDK.
 * <ul>
 * <li>PartyLoginI/isLearningManager(uid): the caller's key state (isLearningManager false for a
 * user without a key).</li>
 * <li>PartyLoginI/resetMokeySu, resetMokey(uid): a fresh reset event (eventData) for the
 * caller's key, kept until confirmReset; refused (code "811011") for a user without a key.</li>
 * <li>PartyLoginI/confirmReset: drops the pending reset and marks the key not activated.</li>
 * </ul>
 */
public final class KeyServices {

    private static final Object LOCK = new Object();

    private static final class Key {
        final String keyId;
        final String serverUrl;
        boolean activated;
        String pendingEvent;

        Key(String keyId, String serverUrl) {
            this.keyId = keyId;
            this.serverUrl = serverUrl;
        }
    }

    private static final Map<Long, Key> keys = new LinkedHashMap<>();
    private static final List<String> calls = new ArrayList<>();

    private KeyServices() {
    }

    /** Gives the user a mobile key the user manages, served by the given vendor key server URL. */
    public static String addKey(long uid, String serverUrl, boolean activated) {
        synchronized (LOCK) {
            Key key = new Key(UUID.randomUUID().toString().replace("-", ""), serverUrl);
            key.activated = activated;
            keys.put(uid, key);
            return key.keyId;
        }
    }

    /** The reset event handed out to the user and not yet confirmed, or null. */
    public static String pendingReset(long uid) {
        synchronized (LOCK) {
            Key key = keys.get(uid);
            return key == null ? null : key.pendingEvent;
        }
    }

    /** The calls the server got, each as "method:uid", in order. */
    public static List<String> calls() {
        synchronized (LOCK) {
            return new ArrayList<>(calls);
        }
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                keys.clear();
                calls.clear();
            }
        });
        LwpServer.serve("/r/Adaptor/PartyLoginI/isLearningManager", (uid, req, cast) -> {
            KeyAuthenticModel model = new KeyAuthenticModel();
            synchronized (LOCK) {
                calls.add("isLearningManager:" + uid);
                Key key = keys.get(uid);
                model.isLearningManager = key != null;
                if (key != null) {
                    model.keyid = key.keyId;
                    model.mokeyUrl = key.serverUrl;
                    model.isActivate = key.activated;
                }
            }
            return LwpServer.ok(req, cast, model);
        });
        LwpServer.Service reset = (uid, req, cast) -> {
            KeyAuthenticModel model = new KeyAuthenticModel();
            synchronized (LOCK) {
                calls.add("reset:" + uid);
                Key key = keys.get(uid);
                if (key == null) {
                    return LwpServer.error(req, cast, 400, "811011", "no mobile key");
                }
                key.pendingEvent = UUID.randomUUID().toString();
                model.keyid = key.keyId;
                model.mokeyUrl = key.serverUrl;
                model.eventData = key.pendingEvent;
                model.isLearningManager = true;
                model.isActivate = key.activated;
            }
            return LwpServer.ok(req, cast, model);
        };
        LwpServer.serve("/r/Adaptor/PartyLoginI/resetMokeySu", reset);
        LwpServer.serve("/r/Adaptor/PartyLoginI/resetMokey", reset);
        LwpServer.serve("/r/Adaptor/PartyLoginI/confirmReset", (uid, req, cast) -> {
            synchronized (LOCK) {
                calls.add("confirmReset:" + uid);
                Key key = keys.get(uid);
                boolean pending = key != null && key.pendingEvent != null;
                if (pending) {
                    key.pendingEvent = null;
                    key.activated = false;
                }
                return LwpServer.ok(req, cast, pending);
            }
        });
    }
}
