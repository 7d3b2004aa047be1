/*
 * Saves one chat draft per Conversation and restores it. saveDraft stores the text as the
 * conversation's draft message and writes the type, mentioned uids, translation and subclass
 * extras into its local extras map. recoverDraft reads those keys back, uses DraftFactory to pick
 * the subclass by stored type and lets it parse its own keys. clear removes the keys and blanks
 * the text, so the key names here and in ResponseDraft must stay in step.
 */
package com.alibaba.android.dingtalkim.chat.draft;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.wukong.im.Conversation;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

public class DraftManager {
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * The single instance lives in InstanceHolder and is created when that class is first touched
     * by this call; JVM class initialisation makes the creation thread-safe without locking.
     */
    public static DraftManager getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63486")) {
            return (DraftManager) ipChange.ipc$dispatch("63486", new Object[0]);
        }
        return InstanceHolder.instance;
    }

    public void clear(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63480")) {
            ipChange.ipc$dispatch("63480", new Object[]{this, conversation});
        } else if (conversation != null && conversation.localExtras() != null) {
            Map<String, String> localExtras = conversation.localExtras();
            localExtras.remove("at_uids");
            localExtras.remove("translate_text");
            localExtras.remove("draft_type");
            localExtras.remove("draft_msg_id");
            conversation.updateLocalExtras(localExtras);
            // An empty draft message makes recoverDraft return null, so a cleared conversation
            // restores no draft.
            conversation.updateDraftMessage("");
        }
    }

    public DraftModel recoverDraft(Conversation conversation) {
        int i;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63490")) {
            return (DraftModel) ipChange.ipc$dispatch("63490", new Object[]{this, conversation});
        } else if (conversation == null || TextUtils.isEmpty(conversation.draftMessage())) {
            return null;
        } else {
            Map<String, String> localExtras = conversation.localExtras();
            if (localExtras == null) {
                return null;
            }
            // A missing or non-numeric draft_type falls back to 0 (normal draft). For example, "1"
            // yields a ResponseDraft, "abc" a NormalDraft, and "7" a null model, so the method
            // returns null.
            try {
                String draftType = localExtras.get("draft_type");
                if (TextUtils.isEmpty(draftType)) {
                    i = 0;
                } else {
                    i = Integer.valueOf(draftType).intValue();
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                i = 0;
            }
            DraftModel draftModel = DraftFactory.getDraftModel(i);
            if (draftModel == null) {
                return null;
            }
            // Type, text and uid map are filled here for every subclass before parseExtra reads
            // the subclass-specific keys.
            draftModel.mType = i;
            draftModel.mDraftText = conversation.draftMessage();
            draftModel.mAtUidMap = StringUtils.getMapFromString(localExtras.get("at_uids"));
            draftModel.parseExtra(localExtras);
            return draftModel;
        }
    }

    public void saveDraft(Conversation conversation, DraftModel draftModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63496")) {
            ipChange.ipc$dispatch("63496", new Object[]{this, conversation, draftModel});
        } else if (conversation != null && draftModel != null && !TextUtils.isEmpty(draftModel.getDraftText())) {
            conversation.updateDraftMessage(draftModel.getDraftText());
            Map<String, String> localExtras = conversation.localExtras();
            if (localExtras == null) {
                localExtras = new HashMap<>();
            }
            // Keys the model leaves out, such as a null uid map or an empty translation, are not
            // removed, so values from an earlier save stay in the map; only clear removes them.
            localExtras.put("draft_type", String.valueOf(draftModel.getType()));
            if (draftModel.getAtUidMap() != null) {
                localExtras.put("at_uids", StringUtils.getStringFromMap(draftModel.getAtUidMap()));
            }
            if (!TextUtils.isEmpty(draftModel.getTransText())) {
                localExtras.put("translate_text", draftModel.getTransText());
            }
            draftModel.saveExtra(localExtras);
            conversation.updateLocalExtras(localExtras);
        }
    }

    private DraftManager() {
    }

    private static class InstanceHolder {
        private static DraftManager instance = new DraftManager();

        private InstanceHolder() {
        }
    }
}
