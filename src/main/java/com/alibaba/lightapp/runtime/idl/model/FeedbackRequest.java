/*
 * Carries an app key, an Integer type and free feedback text, each written by decode from the
 * number in its FieldId annotation.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class FeedbackRequest implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String appkey;

    @FieldId(2)
    public Integer type;

    @FieldId(3)
    public String feedback;

    /**
     * decode(2, o) needs an Integer and throws ClassCastException for any other non-null type.
     * Numbers outside 1 to 3 leave every field untouched.
     */
    @Override
    public void decode(int i, Object o) {
        if(AndroidInstantRuntime.support($ipChange,"58132")){
            $ipChange.ipc$dispatch("58132",new Object[]{this,i,o});
            return;
        }
        switch(i) {
            case 1: appkey = (String) o; break;
            case 2: type = (Integer) o; break;
            case 3: feedback = (String) o; break;
            default: break;
        }
    }
}
