/*
 * Response with an Integer status and a MiniAppStatusModel payload, which decode sets for ids 1
 * and 2.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public class CheckMiniAppResponseModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Integer status;

    @FieldId(2)
    public MiniAppStatusModel data;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58071")) {
            ipChange.ipc$dispatch("58071", new Object[]{this, i, o});
            return;
        }
        // Unknown ids are ignored. Case 2 only casts, so the payload must already be a
        // MiniAppStatusModel or null when passed in.
        switch (i){
            case 1:
                this.status = (Integer) o;
                break ;
            case 2:
                this.data = (MiniAppStatusModel) o;
                break;
        }
    }
}
