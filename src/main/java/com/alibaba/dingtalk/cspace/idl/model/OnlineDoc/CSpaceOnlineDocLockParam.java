/*
 * Wraps a list of CSpaceLockParam entries, one per file, as the single field decoded under id 1.
 */
package com.alibaba.dingtalk.cspace.idl.model.OnlineDoc;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * 锁相关接口的参数
 */
public final class CSpaceOnlineDocLockParam implements Marshal
{
   private static transient IpChange $ipChange;
   @FieldId(1)
   public List<CSpaceLockParam> lockParamList;

    @Override
    public void decode(int fieldId, Object value)
    {
        if(!AndroidInstantRuntime.support($ipChange, "57166")){
            switch(fieldId)
            {
              case 1:
                // The list reference is stored as given rather than copied, and its element types
                // are not checked because the cast is unchecked.
                lockParamList = (List) value;
                break;
              default:
                break;
            }
        }else {
            $ipChange.ipc$dispatch("57166", new Object[]{this, fieldId, value});
        }
    }
}
