/*
 * Carries the request values for looking up people: a space id, a file id and a message id, each
 * filled by one decode call under ids 1, 2 and 3.
 */
package com.alibaba.dingtalk.cspace.idl.model.OnlineDoc;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 获取圈人所需参数
 */
public final class CSpaceOnlineMemParam implements Marshal
{
   private static transient IpChange $ipChange;
   @FieldId(1)
   public Long   spaceId;
   @FieldId(2)
   public String fileId;
   @FieldId(3)
   public Long   messageId;

    @Override
    public void decode(int fieldId, Object value)
    {
        if(!AndroidInstantRuntime.support($ipChange, "57192")){
            switch(fieldId)
            {
              case 1:
                spaceId = (Long) value;
                break;
              case 2:
                fileId = (String) value;
                break;
              case 3:
                // messageId is a Long like spaceId, so both need boxed Long values from the
                // decoder, and a field that is never sent stays null rather than zero.
                messageId = (Long) value;
                break;
              default:
                break;
            }
        }else {
            $ipChange.ipc$dispatch("57192", new Object[]{this, fieldId, value});
        }
    }
}
