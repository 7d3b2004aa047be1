/*
 * Carries a conversation id, an application id, applyId, and an approval status code, each filled
 * through decode by its field id.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AuditJoinGroupStatusModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String conversationId;

    @FieldId(2)
    public Long applyId;

    /**
     * 审批状态
     */
    @FieldId(3)
    public Integer status;

    public AuditJoinGroupStatusModel() {
    }

    @Override
    public void decode(int what, Object obj) {
        // hot-patch hook: a patched implementation takes over when present
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1023")) {
            change.ipc$dispatch("1023", new Object[]{this, what, obj});
            return;
        }
        // Ids above 3 are skipped without error.
        if(what == 1) {
            this.conversationId = (String) obj;
        } else if(what == 2) {
            this.applyId = (Long) obj;
        } else if(what == 3) {
            // status is an Integer, so null means it was never decoded or was sent as null, which
            // differs from any numeric status.
            this.status = (Integer) obj;
        }
    }
}
