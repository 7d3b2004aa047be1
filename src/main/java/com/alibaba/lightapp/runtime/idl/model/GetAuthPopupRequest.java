/*
 * Holds an app key, a list of scope strings and an AuthStruct, each set by decode from its FieldId
 * number.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class GetAuthPopupRequest implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String appkey;

    @FieldId(2)
    public List<String> scopes;

    @FieldId(3)
    public AuthStruct extParam;

    @Override
    public void decode(int i, Object o) {
        if(AndroidInstantRuntime.support($ipChange,"58144")){
            $ipChange.ipc$dispatch("58144",new Object[]{this,i,o});
            return;
        }
        switch(i) {
            case 1: appkey = (String) o; break;
            // The cast to List<String> is unchecked, so element types are not verified here. A
            // list holding non-strings only fails later, when an element is read as a String.
            case 2: scopes = (List<String>) o; break;
            case 3: extParam = (AuthStruct) o; break;
            default: break;
        }
    }
}
