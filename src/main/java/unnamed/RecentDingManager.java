/*
 * Keeps each user's recent dings as a JSON array string in preferences, under a key that ends in
 * the current uid. saveRecentDing reads the list through load, moves the ding to the front, trims
 * the list to MAX_COUNT and writes it back. Both are static synchronized on the class, so one
 * save's read-modify-write cannot interleave with another. hasRecentDing scans what load returns.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The dings the current user sent lately (newest first, at most {@link #MAX_COUNT}), kept in the
 * preferences per user; the select-user page offers their receivers again.
 */
public final class RecentDingManager {

    public static final String THREAD_GROUP = "ding_recent";
    static final int MAX_COUNT = 50;
    private static final String KEY_PREFIX = "ding_recent_dings_";

    private static final RecentDingManager INSTANCE = new RecentDingManager();

    private RecentDingManager() {
    }

    public static RecentDingManager getInstance() {
        return INSTANCE;
    }

    private static String key() {
        // The key follows the signed-in account, for example uid 1001 gives
        // "ding_recent_dings_1001", so each user reads only their own list.
        return KEY_PREFIX + AccountManager.getInstance().getCurrentUid();
    }

    /** Puts the ding first in the list; an older entry of the same ding is replaced. */
    public static synchronized void saveRecentDing(RecentDingObject recent) {
        // A dingId of 0 counts as no ding and is not saved.
        if (recent == null || recent.dingId == 0L) {
            return;
        }
        List<RecentDingObject> list = load();
        // The loop runs backwards so that removals do not shift indices still to be checked. It
        // removes every older copy of the ding.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).dingId == recent.dingId) {
                list.remove(i);
            }
        }
        list.add(0, recent);
        // Only the newest 50 entries are kept. For example, 50 saved entries plus a new one drop
        // the last (oldest) entry.
        while (list.size() > MAX_COUNT) {
            list.remove(list.size() - 1);
        }
        JSONArray array = new JSONArray();
        try {
            for (RecentDingObject item : list) {
                JSONObject json = new JSONObject();
                json.put("dingId", item.dingId);
                json.put("createAt", item.createAt);
                JSONArray uids = new JSONArray();
                for (Long uid : item.uids) {
                    // Null uids are skipped, so load reads only numbers.
                    if (uid != null) {
                        uids.put(uid.longValue());
                    }
                }
                json.put("uids", uids);
                array.put(json);
            }
        } catch (JSONException e) {
            Logger.log("[RecentDingManager]", "save failed:", e.getMessage());
            // On failure nothing is written, and the previously saved list stays.
            return;
        }
        PreferenceHelper.putString(key(), array.toString());
    }

    /** The saved recent dings of the current user, newest first. */
    public static synchronized List<RecentDingObject> load() {
        List<RecentDingObject> list = new ArrayList<RecentDingObject>();
        String saved = PreferenceHelper.getString(key(), null);
        // With nothing saved, the result is an empty list.
        if (saved == null || saved.isEmpty()) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                List<Long> uids = new ArrayList<Long>();
                JSONArray uidArray = json.optJSONArray("uids");
                if (uidArray != null) {
                    for (int j = 0; j < uidArray.length(); j++) {
                        uids.add(uidArray.getLong(j));
                    }
                }
                // dingId is required, so a missing one throws and ends the reading. A missing
                // createAt becomes 0.
                list.add(new RecentDingObject(json.getLong("dingId"), uids, json.optLong("createAt")));
            }
        } catch (JSONException e) {
            // Entries parsed before the error stay in the returned list.
            Logger.log("[RecentDingManager]", "load failed:", e.getMessage());
        }
        return list;
    }

    /** Whether the current user has sent a ding with receivers lately. */
    public boolean hasRecentDing() {
        // Returns true at the first entry with at least one receiver. An empty list gives false.
        for (RecentDingObject recent : load()) {
            if (!recent.uids.isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
