/*
 * Holds one department entry, an id and a name, for the department list in
 * CSpaceOnlineMemResultModel; decode assigns ids 1 and 2 and drops every other id.
 */
package com.alibaba.dingtalk.cspace.idl.model.OnlineDoc;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 部门信息
 */
public final class CSpaceOnlineMemDeptData implements Marshal
{
   private static transient IpChange $ipChange;
   /**
    * 部门id
    */
   @FieldId(1)
   public Long   deptId;
   /**
    * 部门名称
    */
   @FieldId(2)
   public String deptName;

    @Override
    public void decode(int fieldId, Object value)
    {
        if(!AndroidInstantRuntime.support($ipChange, "57186")){
            switch(fieldId)
            {
              case 1:
                deptId = (Long) value;
                break;
              case 2:
                deptName = (String) value;
                break;
              default:
                break;
            }
        }else {
            // This branch runs only when the runtime reports support for this key, and the switch
            // above is then skipped entirely.
            $ipChange.ipc$dispatch("57186", new Object[]{this, fieldId, value});
        }
    }
}
