/*
 * Holds one contact as listed in the collaborator list of CSpaceOnlineMemResultModel: a uid, a
 * display name and an avatar media id. decode sets them from ids 1 to 3. A repeated id overwrites
 * the earlier value, so the last one sent wins.
 */
package com.alibaba.dingtalk.cspace.idl.model.OnlineDoc;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 联系人相关信息
 */
public final class CSpaceOnlineMemData implements Marshal
{
   private static transient IpChange $ipChange;
   /**
    * 联系人的用户id
    */
   @FieldId(1)
   public Long   uid;
   /**
    * 联系人的用户姓名
    */
   @FieldId(2)
   public String memName;
   /**
    * 联系人头像的mediaId
    */
   @FieldId(3)
   public String avatarMediaId;

    @Override
    public void decode(int fieldId, Object value)
    {
        if(!AndroidInstantRuntime.support($ipChange, "57180")){
            switch(fieldId)
            {
              case 1:
                // A null value is allowed and leaves uid null, but an Integer or any other
                // non-Long number throws ClassCastException, because the cast does not convert.
                uid = (Long) value;
                break;
              case 2:
                memName = (String) value;
                break;
              case 3:
                avatarMediaId = (String) value;
                break;
              default:
                break;
            }
        }else {
            $ipChange.ipc$dispatch("57180", new Object[]{this, fieldId, value});
        }
    }
}
