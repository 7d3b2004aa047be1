/*
 * Holds the answer to a lock query: a result code and message, a dentry version, and a list of
 * per-dentry lock records of type CSpaceDentryLockModel. decode fills one field per call, keyed by
 * FieldId numbers 1 to 4.
 */
package com.alibaba.dingtalk.cspace.idl.model.OnlineDoc;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CSpaceOnlineDocLockInfoModel implements Marshal
{
   private static transient IpChange $ipChange;
   @FieldId(1)
   public Long                        resultCode;
   @FieldId(2)
   public String                      resultMessage;
   @FieldId(3)
   public Long                        dentryVersion;
   @FieldId(4)
   public List<CSpaceDentryLockModel> dentryLockModelList;

    @Override
    public void decode(int fieldId, Object value)
    {
        if(!AndroidInstantRuntime.support($ipChange, "57161")){
            switch(fieldId)
            {
              case 1:
                resultCode = (Long) value;
                break;
              case 2:
                resultMessage = (String) value;
                break;
              case 3:
                dentryVersion = (Long) value;
                break;
              case 4:
                // The raw List cast is unchecked, so element types are not verified here, and a
                // wrong element only fails later when it is read as CSpaceDentryLockModel. A value
                // that is not a List throws ClassCastException at once.
                dentryLockModelList = (List) value;
                break;
              default:
                break;
            }
        }else {
            $ipChange.ipc$dispatch("57161", new Object[]{this, fieldId, value});
        }
    }
}
