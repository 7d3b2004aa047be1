/*
 * Holds a user profile of ten values, mostly strings plus a Long uid, an Integer type, a Boolean
 * active flag and a nested AuthOrgModel, set by decode one field per call and keyed by its
 * @FieldId number.
 */
package com.alibaba.android.user.idl.models;

import com.alibaba.android.dingtalk.userbase.idl.AuthOrgModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class UserProfileH5Model implements Marshal {
   private static transient IpChange $ipChange;

   /**
    * Ids 6 and up are declared before ids 1–5; the annotation number, not the position, selects
    * the decode case.
    */
   @FieldId(6)
   public String extension;

   @FieldId(7)
   public String dingtalkId;

   @FieldId(8)
   public String avatarMediaIdUrl;

   @FieldId(9)
   public Boolean isActive;

   /**
    * orgInfo takes an already built AuthOrgModel; decode only casts it and does not decode its
    * parts.
    */
   @FieldId(10)
   public AuthOrgModel orgInfo;

   @FieldId(1)
   public Long uid;

   @FieldId(2)
   public String encryptionUid;

   @FieldId(3)
   public String nick;
   @FieldId(4)
   public String avatarMediaId;

   @FieldId(5)
   public Integer type;

   public UserProfileH5Model() {
   }

   public void decode(int fieldId, Object value) {
      IpChange change = $ipChange;
      if (AndroidInstantRuntime.support(change, "65687")) {
         change.ipc$dispatch("65687", new Object[]{this, fieldId, value});
      } else {
         // Ids 1–10 each write one field; any other id leaves the object as it is, and a null
         // value clears the field.
         switch (fieldId) {
            case 1:
               this.uid = (Long)value;
               break;
            case 2:
               this.encryptionUid = (String)value;
               break;
            case 3:
               this.nick = (String)value;
               break;
            case 4:
               this.avatarMediaId = (String)value;
               break;
            case 5:
               this.type = (Integer)value;
               break;
            case 6:
               this.extension = (String)value;
               break;
            case 7:
               this.dingtalkId = (String)value;
               break;
            case 8:
               this.avatarMediaIdUrl = (String)value;
               break;
            case 9:
               this.isActive = (Boolean)value;
               break;
            case 10:
               this.orgInfo = (AuthOrgModel)value;
         }
      }
   }
}
