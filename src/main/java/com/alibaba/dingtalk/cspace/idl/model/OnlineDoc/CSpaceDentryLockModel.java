/*
 * Holds one decoded lock record for a dentry: a result code and message, a space id, a dentry id,
 * a lock flag, a uid and a version. The decoder calls decode once per incoming field and passes
 * the numeric id from the matching FieldId annotation. Each call fills only that field, so fields
 * that are never sent stay null.
 */
package com.alibaba.dingtalk.cspace.idl.model.OnlineDoc;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceDentryLockModel implements Marshal
{
   private static transient IpChange $ipChange;
   @FieldId(1)
   public Long resultCode;
   @FieldId(2)
   public String resultMessage;
   @FieldId(3)
   public Long spaceId;
   @FieldId(4)
   public String dentryId;
   @FieldId(5)
   public Boolean isLock;
   @FieldId(6)
   public Long uid;
   @FieldId(7)
   public Long dentryVersion;

    @Override
    public void decode(int fieldId, Object value)
    {
        // When the runtime support check passes, the whole call goes to $ipChange along with this
        // object, the id and the value, and no field here is set.
        if(!AndroidInstantRuntime.support($ipChange, "57131")){
            switch(fieldId)
            {
              case 1:
                resultCode = (Long) value;
                break;
              case 2:
                resultMessage = (String) value;
                break;
              case 3:
                spaceId = (Long) value;
                break;
              case 4:
                dentryId = (String) value;
                break;
              case 5:
                isLock = (Boolean) value;
                break;
              case 6:
                uid = (Long) value;
                break;
              case 7:
                dentryVersion = (Long) value;
                break;
              default:
                break;
            }
        }else {
            $ipChange.ipc$dispatch("57131", new Object[]{this, fieldId, value});
        }
    }
}
