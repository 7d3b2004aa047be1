/*
 * Holds one key/value pair of strings, set by decode for field numbers 1 and 2.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public final class MiniTemplatSubExampleSubModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String key;
    @FieldId(2)
    public String value;
    @Override
    public void decode(int i, Object o) {
        if(AndroidInstantRuntime.support($ipChange,"58282")){
            $ipChange.ipc$dispatch("58282",new Object[]{this, i, o});
            return;
        }
        // Numbers other than 1 and 2 leave both fields unchanged. A non-String value throws
        // ClassCastException.
        switch (i) {
            case 1:
                key = (String) o;
                break;
            case 2:
                value = (String) o;
                break;
        }
    }
}
