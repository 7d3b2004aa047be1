/*
 * Pairs a cid string with a cName string, set by decode for ids 1 and 2, with any other id
 * ignored. CSpaceOnlineMemResultModel keeps a list of these.
 */
package com.alibaba.dingtalk.cspace.idl.model.OnlineDoc;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 协作者组cid对应的信息
 */
public final class CSpaceOnlineMemConversationData implements Marshal
{
   private static transient IpChange $ipChange;
   @FieldId(1)
   public String cid;
   @FieldId(2)
   public String cName;

    @Override
    public void decode(int fieldId, Object value)
    {
        // This support check decides on each call whether $ipChange handles the decode in place of
        // the switch below.
        if(!AndroidInstantRuntime.support($ipChange, "57174")){
            switch(fieldId)
            {
              case 1:
                cid = (String) value;
                break;
              case 2:
                cName = (String) value;
                break;
              default:
                break;
            }
        }else {
            $ipChange.ipc$dispatch("57174", new Object[]{this, fieldId, value});
        }
    }
}
