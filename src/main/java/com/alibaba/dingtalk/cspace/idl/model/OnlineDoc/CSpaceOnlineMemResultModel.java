/*
 * Holds the collaborator lookup result: a success flag, an error code and message, separate lists
 * of people, departments and cid entries, and an all-user edit flag. decode is called once per
 * field id from 1 to 7 and casts each value to the type of its field.
 */
package com.alibaba.dingtalk.cspace.idl.model.OnlineDoc;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * 协作人员信息
 */
public final class CSpaceOnlineMemResultModel implements Marshal
{
   private static transient IpChange $ipChange;
   /**
    * 请求成功与否
    */
   @FieldId(1)
   public Boolean                             success;
   /**
    * 错误码
    */
   @FieldId(2)
   public Long                                errorCode;
   /**
    * 错误信息
    */
   @FieldId(3)
   public String                              errorMessage;
   /**
    * 人员列表
    */
   @FieldId(4)
   public List<CSpaceOnlineMemData>           collaboratorList;
   /**
    * 部门列表
    */
   @FieldId(5)
   public List<CSpaceOnlineMemDeptData>       deptMemDataList;
   /**
    * Entries of type CSpaceOnlineMemConversationData, decoded under id 6.
    */
   @FieldId(6)
   public List<CSpaceOnlineMemConversationData> cidMemDataList;
   /**
    * Same flag name as in CSpaceGroupEditParam, decoded here under id 7.
    */
   @FieldId(7)
   public Boolean isAllUserEdit;

    @Override
    public void decode(int fieldId, Object value)
    {
        if(!AndroidInstantRuntime.support($ipChange, "57198")){
            switch(fieldId)
            {
              case 1:
                success = (Boolean) value;
                break;
              case 2:
                errorCode = (Long) value;
                break;
              case 3:
                errorMessage = (String) value;
                break;
              case 4:
                // The lists for ids 4, 5 and 6 are assigned as raw List references, so a list with
                // the wrong element type is accepted here without error.
                collaboratorList = (List) value;
                break;
              case 5:
                deptMemDataList = (List) value;
                break;
              case 6:
                cidMemDataList = (List) value;
                break;
            case 7:
                isAllUserEdit = (Boolean) value;
            default:
                break;
            }
        }else {
            $ipChange.ipc$dispatch("57198", new Object[]{this, fieldId, value});
        }
    }
}
