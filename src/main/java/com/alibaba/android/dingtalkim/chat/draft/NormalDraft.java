/*
 * Draft type 0, which stores nothing beyond the base fields. Its parseExtra and saveExtra hooks
 * contain only the runtime support check, so DraftManager persists just the text, type, mentions
 * and translation for it.
 */
package com.alibaba.android.dingtalkim.chat.draft;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

public class NormalDraft extends DraftModel {
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * Fixes mType to DRAFT_TYPE_NORMAL, the value DraftFactory maps back to this class.
     */
    public NormalDraft() {
        super(0);
    }

    @Override // com.alibaba.android.dingtalkim.chat.draft.DraftModel
    public void parseExtra(Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63546")) {
            ipChange.ipc$dispatch("63546", new Object[]{this, map});
        }
    }

    @Override // com.alibaba.android.dingtalkim.chat.draft.DraftModel
    public void saveExtra(Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63551")) {
            ipChange.ipc$dispatch("63551", new Object[]{this, map});
        }
    }
}
