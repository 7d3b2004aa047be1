/*
 * Describes one change to an organization, decoded from tagged values into seven boxed fields. A
 * field whose tag never arrives stays null. Readers must null-check before unboxing, for example
 * with Boolean.TRUE.equals(crmChange).
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 组织信息更改model
 */
public final class OrganizationChangeModel implements Marshal {
    @FieldId(1)
    public Long    time;        ///* 变更时间，单位：秒 *///
    @FieldId(2)
    public String  brief;        ///* 组织描述，可空 *///
    @FieldId(3)
    public Boolean isLevelChange;    ///* 是否为更改了组织层级 *///
    @FieldId(4)
    public Long    orgId;        ///* 组织Id *///
    @FieldId(5)
    public Integer changeType;    ///* 变更类型 *///
    @FieldId(6)
    public Boolean userRightsChange;    ///* 权益变更,如，content、crm、abtest等信息变更 *///
    @FieldId(7)
    public Boolean crmChange;    ///* crm信息变更 *///

    @Override
    public void decode(int tag, Object obj) {
        // Forwards to ipc$dispatch when $ipChange is accepted for this key; the switch below then
        // does not run.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28469")) {
            change.ipc$dispatch("28469", new Object[]{OrganizationChangeModel.this, tag, obj});
            return;
        }
        // A repeated tag overwrites the earlier value, so the last decoded value wins. Unknown
        // tags fall through without effect, and a null value clears the field.
        switch (tag) {
            case 1:
                this.time = (Long) obj;
                break;
            case 2:
                this.brief = (String) obj;
                break;
            case 3:
                this.isLevelChange = (Boolean) obj;
                break;
            case 4:
                this.orgId = (Long) obj;
                break;
            case 5:
                this.changeType = (Integer) obj;
                break;
            case 6:
                this.userRightsChange = (Boolean) obj;
                break;
            case 7:
                this.crmChange = (Boolean) obj;
                break;
        }
    }

    private static transient IpChange $ipChange;
}
