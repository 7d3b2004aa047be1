/*
 * App details for the popup, held by AuthPopupContentModel as app_info: a name, a logo_url and a
 * type_description. All three are strings, set by decode for ids 1, 2 and 3.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public class AuthPopupAppInfoModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String name;
    @FieldId(2)
    public String logo_url;
    @FieldId(3)
    public String type_description;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57935")) {
            ipChange.ipc$dispatch("57935", new Object[]{this, i, o});
            return;
        }
        // The case numbers must stay equal to the FieldId values above, because decode picks the
        // field by number alone; ids 4 and up are ignored.
        switch (i){
            case 1:
                this.name = (String) o;
                break;
            case 2:
                this.logo_url = (String) o;
                break;
            case 3:
                this.type_description = (String) o;
                break;
        }
    }
}
