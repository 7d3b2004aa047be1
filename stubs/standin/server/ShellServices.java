// Server stand-in: the shell's services of the app's long-connection server, with state in
// memory: the app release the update check offers (AppGray/appGray). Registered from LwpServer's
// static block.
package standin.server;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * AppGray/appGray answers whether the caller should upgrade: when a release is published and its
 * version is newer than the one the caller's client runs (clientRuns), it returns the release (type
 * APP_UPGRADE, or APP_FORCE_UPGRADE when published as forced) with status "0"; otherwise
 * match=false. Like the app's server it answers in the signed form (LwpResponse: Base64 JSON
 * {"status":200,"data":{...}} and its SHA256withRSA signature) with a key pair of its own, whose
 * public half is {@link #signingKey()}.
 */
public final class ShellServices {

    /** A release the update check offers. */
    private static final class Release {
        final String version;
        final String title;
        final String notes;
        final String url;
        final long size;
        final String md5;
        final boolean force;
        final long ruleVersion;

        Release(String version, String title, String notes, String url, long size, String md5, boolean force,
                long ruleVersion) {
            this.version = version;
            this.title = title;
            this.notes = notes;
            this.url = url;
            this.size = size;
            this.md5 = md5;
            this.force = force;
            this.ruleVersion = ruleVersion;
        }
    }

    private static final Object LOCK = new Object();
    private static final KeyPair SIGNING = newKeyPair();
    /** How many reminders a user gets for one ordinary release. */
    private static final int NOTIFY_COUNT = 3;
    private static Release release;
    private static long nextRuleVersion = 1;
    private static final Map<Long, String> clientVersions = new LinkedHashMap<>();

    private ShellServices() {
    }

    static void register() {
        // the request (AppGrayRequestModel: CPU ABI, score) names no version: the answer goes by the user
        LwpServer.serve("/r/Adaptor/AppGray/appGray", (uid, req, cast) -> LwpServer.ok(req, cast, signed(appGray(uid))));
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                release = null;
                clientVersions.clear();
            }
        });
    }

    // ------------------------------------------------------------------ control, for tests

    /**
     * Publishes the release the update check offers from now on (replacing an earlier one):
     * version, dialog title and notes, package URL, size and MD5; a forced one leaves no choice.
     */
    public static void publishVersion(String version, String title, String notes, String url, long size, String md5,
                                      boolean force) {
        synchronized (LOCK) {
            release = new Release(version, title, notes, url, size, md5, force, nextRuleVersion++);
        }
    }

    /**
     * The app version the user's client runs. The app's server reads it from the connection's user
     * agent; this client's register request carries only the LWP SDK's agent, so it is stated here.
     */
    public static void clientRuns(long uid, String version) {
        synchronized (LOCK) {
            clientVersions.put(uid, version);
        }
    }

    /** The public half of the key the answers are signed with (X.509, Base64). */
    public static String signingKey() {
        return Base64.getEncoder().encodeToString(SIGNING.getPublic().getEncoded());
    }

    // ------------------------------------------------------------------ AppGray

    private static Map<String, Object> appGray(long uid) {
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (LOCK) {
            Release r = release;
            String running = clientVersions.get(uid);
            boolean match = r != null && running != null && compareVersion(r.version, running) > 0;
            data.put("match", match);
            if (match) {
                data.put("upgradeType", r.force ? "APP_FORCE_UPGRADE" : "APP_UPGRADE");
                data.put("version", r.version);
                data.put("title", r.title);
                data.put("content", r.notes);
                data.put("url", r.url);
                data.put("notifyCount", NOTIFY_COUNT);
                data.put("cancelable", !r.force);
                data.put("fileSize", r.size);
                data.put("md5", r.md5);
                data.put("status", "0");
                data.put("matchRule", "release-" + r.version);
                data.put("matchRuleVersion", r.ruleVersion);
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 200);
        body.put("data", data);
        return body;
    }

    /** Dotted numeric versions, part by part; a missing or non-numeric part counts as 0. */
    static int compareVersion(String a, String b) {
        String[] x = a == null ? new String[0] : a.trim().split("\\.");
        String[] y = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ signed answers

    static LwpResponse signed(Object body) throws Exception {
        byte[] json = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(SIGNING.getPrivate());
        s.update(json);
        LwpResponse r = new LwpResponse();
        r.code = 200;
        r.message = "OK";
        r.data_str = Base64.getEncoder().encodeToString(json);
        r.sign = Base64.getEncoder().encodeToString(s.sign());
        return r;
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            return g.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
