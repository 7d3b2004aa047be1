/*
 * Holds a record count and the date of the latest record, which decode stores from field ids 1 and
 * 2.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Date;

public final class FollowRecordsBriefModel implements Marshal {
    private static transient IpChange $ipChange;
    /**
     * 跟进记录总数
     */
    @FieldId(1)
    public Integer totalCount;
    /**
     * 最近一次跟进记录时间
     */
    @FieldId(2)
    public Date lastRecordDate;
    @Override
    public void decode(int seq, Object val) {
        if (AndroidInstantRuntime.support($ipChange,"26678")) {
            $ipChange.ipc$dispatch("26678", new Object[]{this, seq, val});
            return;
        }
        // The value for id 2 must already be a java.util.Date. A Long timestamp there throws
        // ClassCastException rather than being converted.
        if (seq == 1)
            this.totalCount = (Integer)val;
        else if (seq == 2)
            this.lastRecordDate = (Date)val;
    }

}
