/*
 * Wraps a list of OpenIdExModel members; decode sets openIdExList when called with id 1 and
 * ignores any other id.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * This class is not declared final, unlike the other models here, so a subclass can override
 * decode.
 */
public class UserTagListModel implements com.selrovel.idl.Marshal {

    // Patch hook set by the instant-patch runtime.
    private static transient IpChange $ipChange;

    @com.selrovel.idl.FieldId(1)
    public List<OpenIdExModel> openIdExList;

    @Override
    public void decode(int i, Object value) {
        IpChange change = $ipChange;
        // The hook check runs first, so a hook that supports this method handles the call and the
        // switch is skipped.
        if (AndroidInstantRuntime.support(change,
            "8330")) {
            change.ipc$dispatch("8330", new Object[]{this, i, value});
            return;
        }

        switch (i) {
            case 1:
                this.openIdExList = (List<OpenIdExModel>) value;
                break;
        }
    }
}
