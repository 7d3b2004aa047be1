/*
 * Request carrying an appkey, a list of scope strings and an AuthStruct as extParam, which decode
 * sets for ids 1 to 3. It nests AuthStruct the same way the response models nest their payloads.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class ConfirmAuthRequest implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String appkey;

    @FieldId(2)
    public List<String> scopes;

    @FieldId(3)
    public AuthStruct extParam;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58079")) {
            ipChange.ipc$dispatch("58079", new Object[]{this, i, o});
            return;
        }
        switch (i){
            case 1:
                this.appkey = (String) o;
                break;
            case 2:
                // Unchecked generic cast: only the List type is verified, so scopes that are not
                // String fail later, when read.
                this.scopes = (List<String>) o;
                break;
            case 3:
                this.extParam = (AuthStruct) o;
                break ;
        }
    }
}
