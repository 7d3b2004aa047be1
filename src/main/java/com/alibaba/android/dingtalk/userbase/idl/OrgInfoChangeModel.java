/*
 * Records one change to an organization's information, such as its name, logo media id or auth
 * level, with time at id 1; decode assigns each of ids 1 to 7 to the field carrying that @FieldId.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgInfoChangeModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(5)
    public Integer authLevel;
    @FieldId(7)
    public String extension;
    @FieldId(4)
    public String logoMediaId;
    @FieldId(6)
    public String oaTitle;
    @FieldId(2)
    public Long orgId;
    @FieldId(3)
    public String orgName;
    /**
     * time is a boxed Long, not a Date, so the value passed for id 1 must be a Long or the cast
     * fails.
     */
    @FieldId(1)
    public Long time;

    @Override
    public void decode(int i, Object obj) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28055")) {
            change.ipc$dispatch("28055", new Object[]{this, i, obj});
            return;
        }
        switch (i) {
            case 1:
                this.time = (Long) obj;
                break;
            case 2:
                this.orgId = (Long) obj;
                break;
            case 3:
                this.orgName = (String) obj;
                break;
            case 4:
                this.logoMediaId = (String) obj;
                break;
            case 5:
                this.authLevel = (Integer) obj;
                break;
            case 6:
                this.oaTitle = (String) obj;
                break;
            case 7:
                this.extension = (String) obj;
                break;
            // Ids outside 1 to 7 are ignored rather than rejected, and earlier assignments stay in
            // place.
            default:
                break;
        }
    }
}
