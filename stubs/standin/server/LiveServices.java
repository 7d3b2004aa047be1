// Server stand-in: the group-live calls of the app's long-connection server that an anchor's page
// makes before and while it broadcasts (UserI funcGray, VideoLiveMgrI checkPermission), with state
// in memory. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.livestream.rpc.idl.model.LiveChannelCreateModel;
import com.alibaba.android.livestream.rpc.idl.model.gray.FuncGrayModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * funcGray answers whether a feature is open in a group (the request is a JSON object with "cid"
 * and "funcType"): group lives ("LIVE_GROUP") are open in every group. checkPermission answers
 * whether the caller may start a live in the group: code 400169 with the server's notice when the
 * group's lives need a newer client.
 */
public final class LiveServices {

    /** The error code of a client too old for the group's lives (the app asks the user to update). */
    public static final String CODE_UPDATE_NEEDED = "400169";

    private static final Object LOCK = new Object();
    /** Groups (cids) whose lives need a newer client, with the notice the server gives. */
    private static final Map<String, String> updateNeeded = new LinkedHashMap<>();
    /** checkPermission calls, as "uid:cid:title". */
    private static final List<String> checks = new ArrayList<>();

    private LiveServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/UserI/funcGray", (uid, req, cast) -> {
            String json = (String) LwpServer.args(cast, req, String.class)[0];
            FuncGrayModel r = new FuncGrayModel();
            try {
                JSONObject q = new JSONObject(json == null ? "{}" : json);
                String cid = q.optString("cid", "");
                r.match = "LIVE_GROUP".equals(q.optString("funcType")) && !cid.isEmpty();
            } catch (Exception e) {
                return LwpServer.error(req, cast, 400, "400", "bad request");
            }
            return LwpServer.ok(req, cast, r);
        });
        LwpServer.serve("/r/Adaptor/VideoLiveMgrI/checkPermission", (uid, req, cast) -> {
            LiveChannelCreateModel q = (LiveChannelCreateModel) LwpServer.args(cast, req, LiveChannelCreateModel.class)[0];
            String cid = q == null ? null : q.conversationId;
            if (cid == null || cid.isEmpty()) {
                return LwpServer.error(req, cast, 400, "400", "no group");
            }
            String notice;
            synchronized (LOCK) {
                checks.add(uid + ":" + cid + ":" + q.title);
                notice = updateNeeded.get(cid);
            }
            if (notice != null) {
                return LwpServer.error(req, cast, 400, CODE_UPDATE_NEEDED, notice);
            }
            return LwpServer.ok(req, cast, null);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                updateNeeded.clear();
                checks.clear();
            }
        });
    }

    // ------------------------------------------------------------------ control, for tests

    /** Lives in the group need a newer client; checkPermission answers the notice. */
    public static void requireNewerClient(String cid, String notice) {
        synchronized (LOCK) {
            updateNeeded.put(cid, notice);
        }
    }

    /** checkPermission calls, as "uid:cid:title". */
    public static List<String> checks() {
        synchronized (LOCK) {
            return new ArrayList<>(checks);
        }
    }
}
