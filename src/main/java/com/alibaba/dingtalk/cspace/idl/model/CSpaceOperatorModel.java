/*
 * Pairs a uid string with an integer site, each filled by decode from tag 1 or 2.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * CSpaceOperatorModel
 */
public final class CSpaceOperatorModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String uid;

    @FieldId(2)
    public Integer site;

    @Override
    public void decode(int tag, Object object) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56910")) {
            change.ipc$dispatch("56910", new Object[]{this, tag, object});
            return;
        }
        // Any other tag is skipped. A null object sets the field to null, while a value of another
        // class throws ClassCastException.
        switch (tag) {
            case 1:
                uid = (String) object;
                break;

            case 2:
                site = (Integer) object;
                break;
        }
    }
}
