/*
 * Holds query filter settings: an app id, a Boolean flag, a type string, an Integer node type, a
 * query key and a list of labels. decode sets each one from field ids 1 to 6 and ignores any other
 * id.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class FilterModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String appId;
    @FieldId(2)
    public Boolean showSubEmp;
    @FieldId(3)
    public String type;
    /**
     * nodeType is an Integer while type is a String. They are separate wire fields, and decode
     * does not relate them.
     */
    @FieldId(4)
    public Integer nodeType;
    @FieldId(5)
    public String queryKey;
    @FieldId(6)
    public List<String> labels;
    @Override
    public void decode(int seq, Object val) {
        if (AndroidInstantRuntime.support($ipChange,"26584")) {
            $ipChange.ipc$dispatch("26584", new Object[]{this, seq, val});
            return;
        }
        switch (seq) {
            case 1:
                this.appId = (String)val;
                break;
            case 2:
                this.showSubEmp = (Boolean)val;
                break;
            case 3:
                this.type = (String)val;
                break;
            case 4:
                this.nodeType = (Integer)val;
                break;
            case 5:
                this.queryKey = (String)val;
                break;
            case 6:
                // This generic cast is unchecked. A list with non-String elements is stored
                // without error and fails only when an element is read as a String.
                this.labels = (List<String>)val;
                break;
        }

    }

}
