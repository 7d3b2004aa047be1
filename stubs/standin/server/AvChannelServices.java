// Server stand-in: the admin and log services of the conference channel (what the AV engine asks
// through TBConfExternal: VadminIService user configs, media routes and audio bulk delays,
// VlogService call logs), with state in memory. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.wukong.openav.internal.channel.model.AudioBulkDelayModel;
import com.alibaba.wukong.openav.internal.channel.model.PostLogModel;
import com.alibaba.wukong.openav.internal.channel.model.RouteModel;
import com.alibaba.wukong.openav.internal.channel.model.UserConfModel;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * "/r/VadminI/getUserConfig" answers the AV config held for the asked app domain as a flat JSON
 * object, with "expire_time" (UTC seconds) a day ahead; a domain without a config is answered
 * 404. "/r/VadminI/getRoute" answers the media route held for the domain, "/r/VadminI/getAudioBulkDeley"
 * the audio bulk delay held for the device (404 when none). "/r/Vlog/postLog" keeps each posted log
 * by user and domain; an empty log is answered 400.
 */
public final class AvChannelServices {

    /** How long a handed-out config holds, in seconds. */
    static final long CONFIG_TTL_SECONDS = 86400;
    private static final Object LOCK = new Object();
    /** App domain to the config entries handed out for it. */
    private static final Map<String, Map<String, Object>> configs = new HashMap<>();
    /** uid to the config requests it made (their domains). */
    private static final Map<Long, List<String>> configAsks = new HashMap<>();
    /** App domain to its media route; device id to its audio bulk delay. */
    private static final Map<String, String> routes = new HashMap<>();
    private static final Map<String, String> bulkDelays = new HashMap<>();
    /** uid to the logs it posted ({domain, data}). */
    private static final Map<Long, List<String[]>> logs = new HashMap<>();

    private AvChannelServices() {
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                configs.clear();
                configAsks.clear();
                routes.clear();
                bulkDelays.clear();
                logs.clear();
            }
        });
        LwpServer.serve("/r/VadminI/getUserConfig", (uid, req, cast) -> {
            UserConfModel in = (UserConfModel) LwpServer.args(cast, req, UserConfModel.class)[0];
            Map<String, Object> config;
            synchronized (LOCK) {
                configAsks.computeIfAbsent(uid, k -> new ArrayList<>()).add(in == null ? null : in.domain);
                config = in == null ? null : configs.get(in.domain);
            }
            if (config == null) {
                return LwpServer.text(req, 404, "no config for this domain");
            }
            JSONObject answer = new JSONObject(config);
            answer.put("expire_time", System.currentTimeMillis() / 1000 + CONFIG_TTL_SECONDS);
            return LwpServer.ok(req, cast, answer.toString());
        });
        LwpServer.serve("/r/VadminI/getRoute", (uid, req, cast) -> {
            RouteModel in = (RouteModel) LwpServer.args(cast, req, RouteModel.class)[0];
            String route;
            synchronized (LOCK) {
                route = in == null ? null : routes.get(in.domain);
            }
            return route == null ? LwpServer.text(req, 404, "no route for this domain") : LwpServer.ok(req, cast, route);
        });
        LwpServer.serve("/r/VadminI/getAudioBulkDeley", (uid, req, cast) -> {
            AudioBulkDelayModel in = (AudioBulkDelayModel) LwpServer.args(cast, req, AudioBulkDelayModel.class)[0];
            String delay;
            synchronized (LOCK) {
                delay = in == null ? null : bulkDelays.get(in.deviceId);
            }
            return delay == null ? LwpServer.text(req, 404, "no delay for this device") : LwpServer.ok(req, cast, delay);
        });
        LwpServer.serve("/r/Vlog/postLog", (uid, req, cast) -> {
            PostLogModel in = (PostLogModel) LwpServer.args(cast, req, PostLogModel.class)[0];
            if (in == null || in.data == null || in.data.isEmpty()) {
                return LwpServer.error(req, cast, 400, "EMPTY_LOG", "no log data");
            }
            synchronized (LOCK) {
                logs.computeIfAbsent(uid, k -> new ArrayList<>()).add(new String[]{in.domain, in.data});
            }
            return LwpServer.ok(req, cast, "ok");
        });
    }

    // ------------------------------------------------------------------ control, for tests

    /** Sets the config handed out for an app domain. */
    public static void setUserConfig(String domain, Map<String, Object> entries) {
        synchronized (LOCK) {
            configs.put(domain, new LinkedHashMap<>(entries));
        }
    }

    /** Sets the media route handed out for an app domain. */
    public static void setRoute(String domain, String route) {
        synchronized (LOCK) {
            routes.put(domain, route);
        }
    }

    /** Sets the audio bulk delay handed out for a device. */
    public static void setBulkDelay(String deviceId, String delay) {
        synchronized (LOCK) {
            bulkDelays.put(deviceId, delay);
        }
    }

    /** How many config requests the user made. */
    public static int configRequests(long uid) {
        synchronized (LOCK) {
            List<String> asks = configAsks.get(uid);
            return asks == null ? 0 : asks.size();
        }
    }

    /** The logs the user posted for a domain. */
    public static List<String> postedLogs(long uid, String domain) {
        List<String> out = new ArrayList<>();
        synchronized (LOCK) {
            for (String[] l : logs.getOrDefault(uid, new ArrayList<>())) {
                if (domain.equals(l[0])) {
                    out.add(l[1]);
                }
            }
        }
        return out;
    }
}
