/*
 * Holds a need_popup flag, an AuthPopupContentModel for the popup and an auth_code string, which
 * decode sets by ids 1 to 3. AuthPopupRPCModel carries this object as data.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public class AuthPopupStyleModel implements Marshal{
    private static transient IpChange $ipChange;
    /**
     * Boxed, so it is null until id 1 is decoded; code that tests it in a plain if must handle
     * null, or unboxing throws NullPointerException.
     */
    @FieldId(1)
    public Boolean need_popup;
    @FieldId(2)
    public AuthPopupContentModel popup;
    @FieldId(3)
    public String auth_code;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57976")) {
            ipChange.ipc$dispatch("57976", new Object[]{this, i, o});
            return;
        }
        // Other ids leave the switch with no change.
        switch (i){
            case 1:
                this.need_popup = (Boolean) o;
                break;
            case 2:
                this.popup = (AuthPopupContentModel) o;
                break;
            case 3:
                this.auth_code = (String) o;
                break;
        }
    }
}
