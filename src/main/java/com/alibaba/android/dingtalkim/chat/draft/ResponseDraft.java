/*
 * Draft type 1, which also remembers the id of the message being replied to. DraftManager saves it
 * as a decimal string under draft_msg_id in the conversation's local extras and reads it back on
 * recovery.
 */
package com.alibaba.android.dingtalkim.chat.draft;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

public class ResponseDraft extends DraftModel {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * -1 means no id is set; saveExtra writes nothing in that case.
     */
    private long responseMsgId = -1;

    public ResponseDraft() {
        super(1);
    }

    public long getResponseMsgId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63559")) {
            return ((Long) ipChange.ipc$dispatch("63559", new Object[]{this})).longValue();
        }
        return this.responseMsgId;
    }

    @Override // com.alibaba.android.dingtalkim.chat.draft.DraftModel
    public void parseExtra(Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63566")) {
            ipChange.ipc$dispatch("63566", new Object[]{this, map});
        } else if (map != null) {
            try {
                String draftMsgId = map.get("draft_msg_id");
                long j = 0;
                if (!TextUtils.isEmpty(draftMsgId)) {
                    j = Long.valueOf(draftMsgId).longValue();
                }
                this.responseMsgId = j;
            } catch (NumberFormatException unused) {
            }
        }
    }

    @Override // com.alibaba.android.dingtalkim.chat.draft.DraftModel
    public void saveExtra(Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63574")) {
            ipChange.ipc$dispatch("63574", new Object[]{this, map});
        } else if (this.responseMsgId != -1 && map != null) {
            map.put("draft_msg_id", String.valueOf(this.responseMsgId));
        }
    }

    public void setResponseMsgId(long j) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63578")) {
            ipChange.ipc$dispatch("63578", new Object[]{this, new Long(j)});
            return;
        }
        this.responseMsgId = j;
    }
}
