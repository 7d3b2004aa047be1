/*
 * Carries a version string and a list of AppStableConfigModel entries. decode sets field 1 or 2 by
 * id and stores the nested list exactly as passed in.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class AppMalfunctionConfigModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String version;

    @FieldId(2)
    public List<AppStableConfigModel> configs;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        // If AndroidInstantRuntime.support approves this key for the current $ipChange, the whole
        // call, with this and both arguments, goes to ipc$dispatch and no field is set here.
        if (AndroidInstantRuntime.support(ipChange, "57861")) {
            ipChange.ipc$dispatch("57861", new Object[]{this, i, o});
            return;
        }
        switch (i) {
            case 1:
                this.version = (String) o;
                return;
            case 2:
                this.configs = (List) o;
                return;
            default:
        }
    }
}
