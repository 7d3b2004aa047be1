/*
 * Carries a space id, a file id and an all-user edit flag, filled one field at a time as decode is
 * called with ids 1 to 3; an id outside that range falls to default and changes nothing.
 */
package com.alibaba.dingtalk.cspace.idl.model.OnlineDoc;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceGroupEditParam implements Marshal
{
   private static transient IpChange $ipChange;
   @FieldId(1)
   public Long spaceId;
   @FieldId(2)
   public String fileId;
   @FieldId(3)
   public Boolean isAllUserEdit;

    @Override
    public void decode(int fieldId, Object value)
    {
        if(!AndroidInstantRuntime.support($ipChange, "57142")){
            switch(fieldId)
            {
              case 1:
                spaceId = (Long) value;
                break;
              case 2:
                fileId = (String) value;
                break;
              case 3:
                // A value that is not a Boolean throws ClassCastException here, while null simply
                // clears the flag.
                isAllUserEdit = (Boolean) value;
                break;
              default:
                break;
            }
        }else {
            $ipChange.ipc$dispatch("57142", new Object[]{this, fieldId, value});
        }
    }
}
