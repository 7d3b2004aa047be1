/*
 * Keeps one unsent comment per post in a concurrent in-memory map, backed by a private preferences
 * file that holds one JSON string per post id. putDraft changes only memory and saveDrafts writes
 * only the file, so a draft that is put but never saved is gone once the process ends. removeDraft
 * clears both copies. getDraft checks memory first, then falls back to the file and caches what it
 * parses.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.dingtalk.circle.draft.CommentDraft;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The unsent comments, one per post: kept in memory and saved on the device (preferences
 * circle_comment_drafts, one JSON entry per post id).
 */
public final class CommentDraftManager {

    private static final CommentDraftManager INSTANCE = new CommentDraftManager();
    /**
     * ConcurrentHashMap rejects null keys and values, so putDraft with a null post id or draft
     * throws; getDraft may also run on a background loader thread.
     */
    private final Map<String, CommentDraft> drafts = new ConcurrentHashMap<>();

    private CommentDraftManager() {
    }

    public static CommentDraftManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences("circle_comment_drafts", Context.MODE_PRIVATE);
    }

    public void putDraft(String postId, CommentDraft draft) {
        drafts.put(postId, draft);
    }

    public void saveDrafts(Collection<CommentDraft> list) {
        SharedPreferences.Editor editor = prefs().edit();
        for (CommentDraft draft : list) {
            try {
                // JSONObject.put with a null value removes the key, so a null extra is simply
                // missing from the entry; getDraft reads it back as null through optString's
                // default.
                editor.putString(draft.postId, new JSONObject().put("draftText", draft.draftText)
                        .put("extraType", draft.extraType).put("extra", draft.extra).toString());
            } catch (JSONException e) {
                // A draft that cannot be turned into JSON is logged and skipped, and the other
                // drafts are still written.
                CircleLog.log(false, "draft not saved " + draft.postId);
            }
        }
        // apply writes to disk asynchronously; the values are still visible to later reads in this
        // process straight away.
        editor.apply();
    }

    public void removeDraft(CommentDraft draft) {
        if (draft != null) {
            drafts.remove(draft.postId);
            prefs().edit().remove(draft.postId).apply();
        }
    }

    /** The draft of the post, from memory or else from the device; null when there is none. */
    CommentDraft getDraft(String postId) {
        CommentDraft draft = drafts.get(postId);
        if (draft != null) {
            return draft;
        }
        String saved = prefs().getString(postId, null);
        if (saved == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(saved);
            draft = new CommentDraft(postId, json.optString("draftText"), null);
            // optInt yields 0 when extraType is absent.
            draft.extraType = json.optInt("extraType");
            draft.extra = json.optString("extra", null);
            // The parsed draft is cached, so the next read for this post comes from memory.
            drafts.put(postId, draft);
            return draft;
        } catch (JSONException e) {
            // A malformed entry gives null and is not cached, so it is parsed again on the next
            // read.
            return null;
        }
    }
}
