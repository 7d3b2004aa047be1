// Server stand-in: the config-topic service of the app's long-connection server (CsConfigIService,
// the enterprise config engine's source), with state in memory. Registered from LwpServer's
// static block.
package standin.server;

import com.alibaba.android.rimet.biz.idl.model.CsConfigModel;
import com.alibaba.android.rimet.biz.idl.model.CsTopicModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "/r/Adaptor/CsConfigI/getConf" (a list of topics, each with the version the client holds):
 * answers, for each asked topic the caller has, its data and version when newer than the held one.
 * A topic's data is set per user ({@link #publish}); each change raises its version.
 */
public final class CsConfigServices {

    private static final Object LOCK = new Object();
    /** uid to topic to {version, data}. */
    private static final Map<Long, Map<String, Object[]>> topics = new HashMap<>();

    private CsConfigServices() {
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                topics.clear();
            }
        });
        LwpServer.serve("/r/Adaptor/CsConfigI/getConf", (uid, req, cast) -> {
            @SuppressWarnings("unchecked")
            List<CsTopicModel> asked = (List<CsTopicModel>) LwpServer.args(cast, req, OrgServices.listOf(CsTopicModel.class))[0];
            List<CsConfigModel> answer = new ArrayList<>();
            synchronized (LOCK) {
                Map<String, Object[]> mine = topics.get(uid);
                if (asked != null && mine != null) {
                    for (CsTopicModel t : asked) {
                        Object[] held = t == null ? null : mine.get(t.topic);
                        if (held != null && (Long) held[0] > t.version) {
                            CsConfigModel m = new CsConfigModel();
                            m.topic = t.topic;
                            m.version = (Long) held[0];
                            m.data = (String) held[1];
                            answer.add(m);
                        }
                    }
                }
            }
            return LwpServer.ok(req, cast, answer);
        });
    }

    /** Sets a user's data of a topic (JSON text for the topic's handler); its new version. */
    public static long publish(long uid, String topic, String data) {
        synchronized (LOCK) {
            Map<String, Object[]> mine = topics.computeIfAbsent(uid, k -> new HashMap<>());
            Object[] held = mine.get(topic);
            long version = held == null ? 1 : (Long) held[0] + 1;
            mine.put(topic, new Object[] {version, data});
            return version;
        }
    }
}
