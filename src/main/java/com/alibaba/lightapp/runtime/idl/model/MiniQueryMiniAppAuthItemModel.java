/*
 * Holds two strings, receive and name, written by decode for field numbers 1 and 2.
 * MiniQueryMiniAppAuthModel embeds it as item_status.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public final class MiniQueryMiniAppAuthItemModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String receive;
    @FieldId(2)
    public String name;
    @Override
    public void decode(int i, Object o) {
        if(AndroidInstantRuntime.support($ipChange,"58252")){
            $ipChange.ipc$dispatch("58252",new Object[]{this, i, o});
            return;
        }
        // The switch has no default branch, so numbers other than 1 and 2 fall out of it with no
        // effect.
        switch (i) {
            case 1:
                receive = (String) o;
                break;
            case 2:
                name = (String) o;
                break;
        }
    }
}
