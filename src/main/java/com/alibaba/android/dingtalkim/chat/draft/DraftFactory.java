/*
 * Maps a stored draft type number to a new, empty draft object: 0 gives a NormalDraft, 1 a
 * ResponseDraft, and any other value null, which DraftManager.recoverDraft treats as no draft.
 */
package com.alibaba.android.dingtalkim.chat.draft;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DraftFactory {
    private static transient /* synthetic */ IpChange $ipChange;

    public static synchronized DraftModel getDraftModel(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63331")) {
            return (DraftModel) ipChange.ipc$dispatch("63331", new Object[]{new Integer(i)});
        }
        switch (i) {
            case 0:
                return new NormalDraft();
            case 1:
                return new ResponseDraft();
            default:
                return null;
        }
    }
}
