/*
 * Holds one decoded sync push message. A Marshal decoder calls decode with a field id and a value
 * that is already converted, and decode stores that value in the field whose @FieldId matches. Ids
 * 1 to 5 map to command, spaceId, opUid, opTime and extension. Any other id is ignored, so a
 * message that carries extra ids still decodes.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceSyncPushModel implements Marshal {

    private static transient IpChange $ipChange;
    @FieldId(1)
    public Integer command;
    @FieldId(5)
    public String extension;
    @FieldId(4)
    public Long opTime;
    @FieldId(3)
    public Long opUid;
    @FieldId(2)
    public Long spaceId;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        // Route to an installed hot patch for this method, if any.
        boolean patched = AndroidInstantRuntime.support(ipChange, "57032");
        // The nested ifs act as a switch on i. For example, i = 4 with a Long sets opTime and
        // returns, while i = 6 reaches the bare return and changes nothing.
        if (!patched) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i == 5) {
                                this.extension = (String) obj;
                                return;
                            }
                            return;
                        }
                        this.opTime = (Long) obj;
                        return;
                    }
                    this.opUid = (Long) obj;
                    return;
                }
                this.spaceId = (Long) obj;
                return;
            }
            this.command = (Integer) obj;
            return;
        }
        // When patched is true, decode passes this, the boxed id and the value to the patch
        // instead, and none of the field assignments above run.
        ipChange.ipc$dispatch("57032", new Object[]{this, Integer.valueOf(i), obj});
    }
}
