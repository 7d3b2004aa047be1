package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.ding.base.objects.draft.DingDraftObject;
import com.alibaba.fastjson.JSON;

/**
 * Keeps the drafts of dings the user began but did not send, one per slot and per user, in the
 * app's preferences (as JSON), so they survive a restart.
 */
public final class DingDraftManager {

    private static final String PREFS = "ding_create_drafts";
    private static final DingDraftManager INSTANCE = new DingDraftManager();

    private DingDraftManager() {
    }

    public static DingDraftManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(int slot) {
        return "draft_" + AccountManager.getInstance().getCurrentUid() + "_" + slot;
    }

    public void saveDraft(int slot, DingDraftObject draft) {
        if (draft == null) {
            clearDraft(slot);
            return;
        }
        prefs().edit().putString(key(slot), JSON.toJSONString(draft)).apply();
    }

    /** The draft in the slot, or null when there is none or it cannot be read. */
    public DingDraftObject getDraft(int slot) {
        String json = prefs().getString(key(slot), null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, DingDraftObject.class);
        } catch (RuntimeException e) {
            Logger.log("[DingDraftManager] unreadable draft dropped:", String.valueOf(e));
            clearDraft(slot);
            return null;
        }
    }

    /** Tells the callback whether the slot holds a draft. */
    public void checkDraft(int slot, DataCallback callback) {
        boolean exists = getDraft(slot) != null;
        if (callback != null) {
            callback.onDataReceived(exists);
        }
    }

    public void clearDraft(int slot) {
        prefs().edit().remove(key(slot)).apply();
    }
}
