/*
 * Holds a Boolean existAp, an Integer terminalCount and a url string, filled one field per decode
 * call by @FieldId numbers 1 to 3.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ApTerminalModel implements Marshal{
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Boolean existAp;
    @FieldId(2)
    public Integer terminalCount;
    @FieldId(3)
    public String url;

    @Override
    public void decode(int index, Object object) {
        if (AndroidInstantRuntime.support($ipChange, "65193")) {
            $ipChange.ipc$dispatch("65193", new Object[]{this, Integer.valueOf(index), object});
            return;
        }
        // All fields are boxed, so a null value stays null rather than becoming false or zero; an
        // unknown index leaves everything unchanged.
        switch (index) {
            case 1:
                existAp = (Boolean) object;
                break;
            case 2:
                terminalCount = (Integer) object;
                break;
            case 3:
                url = (String) object;
                break;
        }
    }
}
