/*
 * Holds a label as a Long id, a name and an Integer color, which decode fills from field ids 1 to
 * 3.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 企业标签
 */
public final class LabelModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Long id;
    @FieldId(2)
    public String name;
    /**
     * 标签颜色
     */
    @FieldId(3)
    public Integer color;
    @Override
    public void decode(int seq, Object val) {
        if (AndroidInstantRuntime.support($ipChange,"27030")) {
            $ipChange.ipc$dispatch("27030", new Object[]{this, seq, val});
            return;
        }
        // Any other id is ignored. A null value passes the cast and clears the matching field.
        if (seq == 1)
            this.id = (Long)val;
        else if (seq == 2)
            this.name = (String)val;
        else if (seq == 3)
            this.color = (Integer)val;
    }

}
