/*
 * Holds the base state of a chat draft: its text, an optional translation split off the text, the
 * mentioned uids and a type number that selects the subclass. Callers fill it through the chained
 * setters. DraftManager then persists the common fields and asks the subclass, through parseExtra
 * and saveExtra, to read or write its own keys in the same string map.
 */
package com.alibaba.android.dingtalkim.chat.draft;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.chat.ChatUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

public abstract class DraftModel {
    public static final int DRAFT_TYPE_NORMAL = 0;
    public static final int DRAFT_TYPE_RESPONSE = 1;
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Keyed by Long uid; DraftManager saves it as one string under at_uids.
     */
    protected HashMap<Long, String> mAtUidMap;
    protected String mDraftText;
    protected String mTransText;
    /**
     * Matches a DRAFT_TYPE constant; DraftFactory turns it back into the subclass.
     */
    protected int mType;

    public abstract void parseExtra(Map<String, String> map);

    public abstract void saveExtra(Map<String, String> map);

    public DraftModel(int i) {
        this.mType = i;
    }

    public HashMap<Long, String> getAtUidMap() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63515")) {
            return (HashMap) ipChange.ipc$dispatch("63515", new Object[]{this});
        }
        return this.mAtUidMap;
    }

    public String getDraftText() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63519")) {
            return (String) ipChange.ipc$dispatch("63519", new Object[]{this});
        }
        return this.mDraftText;
    }

    public String getTransText() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63521")) {
            return (String) ipChange.ipc$dispatch("63521", new Object[]{this});
        }
        return this.mTransText;
    }

    public int getType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63525")) {
            return ((Integer) ipChange.ipc$dispatch("63525", new Object[]{this})).intValue();
        }
        return this.mType;
    }

    /**
     * Copies the map only when it has entries; null or empty input leaves the current map in
     * place, including one set earlier.
     */
    public DraftModel setAtMap(Map<Long, String> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63528")) {
            return (DraftModel) ipChange.ipc$dispatch("63528", new Object[]{this, map});
        }
        if (map != null && map.size() > 0) {
            this.mAtUidMap = new HashMap<>(map);
        }
        return this;
    }

    /**
     * The second text, when non-empty, replaces the first. A null first text leaves the model
     * unchanged even if the second is set.
     */
    public DraftModel setDraftText(String str, String str2, boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63532")) {
            return (DraftModel) ipChange.ipc$dispatch("63532", new Object[]{this, str, str2, new Boolean(z)});
        }
        if (str == null) {
            return this;
        }
        if (!TextUtils.isEmpty(str2)) {
            str = str2;
        }
        this.mDraftText = str;
        // Whitespace-only text is stored as empty, which DraftManager.saveDraft then skips; any
        // other text is kept untrimmed.
        if (str.trim().length() <= 0) {
            this.mDraftText = "";
            return this;
        }
        // With splitting on, "hi$-$+$+$-$salut" gives indexOf 2, translation "salut" and draft
        // "hi". Without a split, mTransText keeps its earlier value.
        if (z && ChatUtil.hasTranslateText(this.mDraftText)) {
            // 9 is the length of the translation separator
            int indexOf = this.mDraftText.indexOf("$-$+$+$-$");
            this.mTransText = this.mDraftText.substring(indexOf + 9, this.mDraftText.length());
            this.mDraftText = this.mDraftText.substring(0, indexOf);
        }
        return this;
    }
}
