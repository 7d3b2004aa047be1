// Server stand-in: the base services of the app's long-connection server, with state in memory:
// the operation content (splash and pop-up campaigns) the operation center hands out by scene
// (ThemisResource/getConfig). Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.rimet.operation.network.OperationCenterReqParams;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ThemisResource/getConfig answers a scene ("cold" at start, "hot" when the app comes back, ...)
 * with the operation content published for it, in the signed form of the app's server (see
 * {@link ShellServices#signingKey()}): Base64 JSON {"data":{...},"message":...}; a scene with
 * nothing published gets an empty data object. While the operation service is down it answers a
 * server error (500) with its code; for the app's signature check the answers can also be made to
 * arrive as an impostor's (signed with another key).
 */
public final class BaseServices {

    /** A getConfig call: who asked, for which scene. */
    public static final class OperationRequest {
        public final long uid;
        public final String scene;

        OperationRequest(long uid, String scene) {
            this.uid = uid;
            this.scene = scene;
        }
    }

    private static final Object LOCK = new Object();
    private static final Map<String, String> operations = new LinkedHashMap<>();
    private static final List<OperationRequest> operationRequests = new ArrayList<>();
    private static String operationOutage;
    private static boolean operationForged;
    /** An impostor's key, not the server's: what it signs fails the app's check. */
    private static final KeyPair IMPOSTOR = impostorKey();

    private BaseServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/ThemisResource/getConfig", (uid, req, cast) -> {
            OperationCenterReqParams in = (OperationCenterReqParams) LwpServer.args(cast, req,
                    OperationCenterReqParams.class)[0];
            String scene = in == null ? null : in.currentScene;
            String content;
            String outage;
            boolean forged;
            synchronized (LOCK) {
                operationRequests.add(new OperationRequest(uid, scene));
                content = scene == null ? null : operations.get(scene);
                outage = operationOutage;
                forged = operationForged;
            }
            if (outage != null) {
                return LwpServer.error(req, cast, 500, outage, "operation service unavailable");
            }
            JsonObject body = new JsonObject();
            body.add("data", content == null ? new JsonObject() : JsonParser.parseString(content).getAsJsonObject());
            body.addProperty("message", "ok");
            LwpResponse answer = ShellServices.signed(body);
            if (forged) {
                Signature s = Signature.getInstance("SHA256withRSA");
                s.initSign(IMPOSTOR.getPrivate());
                s.update(Base64.getDecoder().decode(answer.data_str));
                answer.sign = Base64.getEncoder().encodeToString(s.sign());
            }
            return LwpServer.ok(req, cast, answer);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                operations.clear();
                operationRequests.clear();
                operationOutage = null;
                operationForged = false;
            }
        });
    }

    // ------------------------------------------------------------------ control, for tests

    /** Publishes the operation content (a JSON object's text) handed out for the scene. */
    public static void publishOperation(String scene, String content) {
        JsonParser.parseString(content).getAsJsonObject();
        synchronized (LOCK) {
            operations.put(scene, content);
        }
    }

    /** Takes the operation service down (answers fail with the error code) or, with null, up again. */
    public static void operationOutage(String code) {
        synchronized (LOCK) {
            operationOutage = code;
        }
    }

    /**
     * Whether the answers arrive as an impostor between app and server would send them: the same
     * content, signed with a key of its own instead of the server's.
     */
    public static void forgeOperationAnswers(boolean forged) {
        synchronized (LOCK) {
            operationForged = forged;
        }
    }

    /** The getConfig calls received, in order. */
    public static List<OperationRequest> operationRequests() {
        synchronized (LOCK) {
            return new ArrayList<>(operationRequests);
        }
    }

    private static KeyPair impostorKey() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            return g.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
