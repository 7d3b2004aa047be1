/*
 * Holds one member's display data: a Long uid plus work status, color and name strings, which
 * decode sets from field ids 1 to 4.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class GroupMembersViewModel implements Marshal {
    private static transient IpChange $ipChange;
    /**
     * 成员ID
     */
    @FieldId(1)
    public Long uid;
    /**
     * 工作状态
     */
    @FieldId(2)
    public String workStatus;
    /**
     * 角标颜色
     */
    @FieldId(3)
    public String color;
    /**
     * 员工姓名
     */
    @FieldId(4)
    public String empName;
    /**
     * color is decoded as a String here, unlike LabelModel where color is an Integer, so a numeric
     * value for id 3 throws ClassCastException.
     */
    @Override
    public void decode(int seq, Object val) {
        if (AndroidInstantRuntime.support($ipChange,"26939")) {
            $ipChange.ipc$dispatch("26939", new Object[]{this, seq, val});
            return;
        }
        // Any id outside 1 to 4 matches no case and leaves the fields as they were.
        switch (seq) {
            case 1:
                this.uid = (Long)val;
                break;
            case 2:
                this.workStatus = (String)val;
                break;
            case 3:
                this.color = (String)val;
                break;
            case 4:
                this.empName = (String)val;
                break;
        }

    }

}
