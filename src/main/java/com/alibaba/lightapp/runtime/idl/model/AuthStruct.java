/*
 * Holds four strings, universalLinks, bundleId, appIdentify and appCert, which decode sets for ids
 * 1 to 4. ConfirmAuthRequest carries this object as extParam. toString prints all four, and both
 * methods first offer the call to $ipChange.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class AuthStruct implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String universalLinks;

    @FieldId(2)
    public String bundleId;

    @FieldId(3)
    public String appIdentify;

    @FieldId(4)
    public String appCert;



    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58012")) {
            ipChange.ipc$dispatch("58012", new Object[]{this,  i,  o});
            return;
        }
        // Assigns without this., to the same fields as elsewhere; unknown ids leave all four
        // unchanged.
        switch (i) {
            case 1:
                universalLinks = (String) o;
                break;
            case 2:
                bundleId = (String) o;
                break;
            case 3:
                appIdentify = (String) o;
                break;
            case 4:
                appCert = (String) o ;
                break;
        }
    }

    @Override
    public String toString() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58024")) {
            // When supported, the dispatched result is cast to String and returned in place of the
            // built text.
            return (String) ipChange.ipc$dispatch("58024",
                    new Object[]{this});
        }
        // Each value is wrapped in single quotes, and a null field prints as null, for example
        // bundleId 'a' with the others unset gives AuthStruct{universalLinks='null', bundleId='a',
        // appIdentify='null', appCert='null'}.
        return "AuthStruct{" +
                "universalLinks='" + universalLinks + '\'' +
                ", bundleId='" + bundleId + '\'' +
                ", appIdentify='" + appIdentify + '\'' +
                ", appCert='" + appCert + '\'' +
                '}';
    }
}
