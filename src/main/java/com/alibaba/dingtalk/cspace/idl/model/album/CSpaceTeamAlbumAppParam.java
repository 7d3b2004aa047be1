/*
 * Carries a single orgId value, set by decode under id 1; every other id is ignored, and a
 * non-Long value throws ClassCastException.
 */
package com.alibaba.dingtalk.cspace.idl.model.album;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceTeamAlbumAppParam implements Marshal
{
   private static transient IpChange $ipChange;
   @FieldId(1)
   public Long orgId;

    @Override
    public void decode(int fieldId, Object value)
    {
        // If the runtime supports this key, the call goes to $ipChange and orgId is left
        // untouched.
        if(!AndroidInstantRuntime.support($ipChange, "57218")){
            switch(fieldId)
            {
              case 1:
                orgId = (Long) value;
                break;
              default:
                break;
            }
        }else {
            $ipChange.ipc$dispatch("57218", new Object[]{this, fieldId, value});
        }
    }
}
