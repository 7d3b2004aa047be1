// Server stand-in: the study-score service of the app's long-connection server, as the app's
// Flutter and web pages reach it through the ServiceHub LWP plugin (/internal/request), with state
// in memory: the points each user has earned. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.user.xuexi.model.LwpNoneParam;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ScoreOuterLwp/getCurrentScore answers the caller's own study score (ScoreModel: userId, score,
 * scoreV2 as shown, time of the answer) in the signed form (see ShellServices.signed); a user who
 * earned nothing has 0.
 */
public final class HubServices {

    private static final Object LOCK = new Object();
    /** Points earned, by uid. */
    private static final Map<Long, Double> scores = new LinkedHashMap<>();

    private HubServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/ScoreOuterLwp/getCurrentScore", (uid, req, cast) -> {
            // the request carries only the optional "extend" string (LwpNoneParam)
            LwpServer.args(cast, req, LwpNoneParam.class);
            double score;
            synchronized (LOCK) {
                score = scores.getOrDefault(uid, 0d);
            }
            Map<String, Object> model = new LinkedHashMap<>();
            model.put("userId", uid);
            model.put("score", score);
            model.put("scoreV2", score == Math.rint(score) ? String.valueOf((long) score) : String.valueOf(score));
            model.put("time", System.currentTimeMillis());
            return LwpServer.ok(req, cast, ShellServices.signed(model));
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                scores.clear();
            }
        });
    }

    // ------------------------------------------------------------------ control, for tests

    /** The user earns study points (added to what they hold). */
    public static void award(long uid, double points) {
        synchronized (LOCK) {
            scores.merge(uid, points, Double::sum);
        }
    }
}
