package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drafts of the ding create pages, one a draft type (0 = meeting), kept per user in the
 * preferences as JSON: the subject and location typed so far and the chosen times.
 */
public final class DraftManager {
    private static final DraftManager INSTANCE = new DraftManager();

    /** A saved draft. */
    public static final class Draft {
        public String subject;
        public String location;
        public long startTime;
        public long endTime;
    }

    private DraftManager() {
    }

    public static DraftManager getInstance() {
        return INSTANCE;
    }

    private static String key(int type) {
        return "ding_draft_" + type + "_" + AccountManager.getInstance().getCurrentUid();
    }

    /** Tells the callback (Boolean) whether a draft of this type is saved. */
    public void checkDraft(int type, DataCallback callback) {
        if (callback != null) {
            callback.onDataReceived(getDraft(type) != null);
        }
    }

    public Draft getDraft(int type) {
        String json = Preferences.getString(key(type), null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            Draft draft = new Draft();
            draft.subject = o.optString("subject", null);
            draft.location = o.optString("location", null);
            draft.startTime = o.optLong("startTime");
            draft.endTime = o.optLong("endTime");
            return draft;
        } catch (JSONException e) {
            return null;
        }
    }

    public void saveDraft(int type, Draft draft) {
        if (draft == null) {
            clearDraft(type);
            return;
        }
        try {
            JSONObject o = new JSONObject();
            o.put("subject", draft.subject);
            o.put("location", draft.location);
            o.put("startTime", draft.startTime);
            o.put("endTime", draft.endTime);
            Preferences.putString(key(type), o.toString());
        } catch (JSONException e) {
            AppLogger.logError("[DraftManager]save failed", e);
        }
    }

    public void clearDraft(int type) {
        Preferences.putString(key(type), "");
    }
}
