/*
 * Holds the reply about a team album app: an error code and message, a space id, a file id, an
 * allow flag and a guide link string. decode writes one field per call for ids 1 to 6. Until the
 * decoder has passed every field, the fields not yet sent are still null.
 */
package com.alibaba.dingtalk.cspace.idl.model.album;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceTeamAlbumAppInfoModel implements Marshal
{
   private static transient IpChange $ipChange;
   @FieldId(1)
   public Long errorCode;
   @FieldId(2)
   public String errorMessage;
   @FieldId(3)
   public Long spaceId;
   @FieldId(4)
   public String fileId;
   @FieldId(5)
   public Boolean isAllow;
   @FieldId(6)
   public String guideLink;

    @Override
    public void decode(int fieldId, Object value)
    {
        if(!AndroidInstantRuntime.support($ipChange, "57208")){
            switch(fieldId)
            {
              case 1:
                errorCode = (Long) value;
                break;
              case 2:
                errorMessage = (String) value;
                break;
              case 3:
                spaceId = (Long) value;
                break;
              case 4:
                fileId = (String) value;
                break;
              case 5:
                // isAllow is a Boolean, so it can be null as well as true or false, and callers
                // that unbox it need to handle null.
                isAllow = (Boolean) value;
                break;
              case 6:
                guideLink = (String) value;
                break;
              default:
                break;
            }
        }else {
            $ipChange.ipc$dispatch("57208", new Object[]{this, fieldId, value});
        }
    }
}
