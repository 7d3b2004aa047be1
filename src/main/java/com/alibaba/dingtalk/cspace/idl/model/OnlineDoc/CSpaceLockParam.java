/*
 * Describes one file to lock: file id, file version, space id, cid and mid, each set by decode
 * from the field id that matches its FieldId annotation. Instances of this class are the elements
 * of the list held by CSpaceOnlineDocLockParam.
 */
package com.alibaba.dingtalk.cspace.idl.model.OnlineDoc;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 锁文件的相关数据结构
 */
public final class CSpaceLockParam implements Marshal
{
   private static transient IpChange $ipChange;
   @FieldId(1)
   public String  fileId;
   @FieldId(2)
   public Long    fileVersion;
   @FieldId(3)
   public Long    spaceId;
   @FieldId(4)
   public String  cid;
   @FieldId(5)
   public Long    mid;

    @Override
    public void decode(int fieldId, Object value)
    {
        if(!AndroidInstantRuntime.support($ipChange, "57151")){
            switch(fieldId)
            {
              case 1:
                fileId = (String) value;
                break;
              case 2:
                fileVersion = (Long) value;
                break;
              case 3:
                spaceId = (Long) value;
                break;
              case 4:
                cid = (String) value;
                break;
              case 5:
                mid = (Long) value;
                break;
              // Ids other than 1 to 5 are ignored, so extra fields in the input leave the object
              // unchanged.
              default:
                break;
            }
        }else {
            $ipChange.ipc$dispatch("57151", new Object[]{this, fieldId, value});
        }
    }

}
