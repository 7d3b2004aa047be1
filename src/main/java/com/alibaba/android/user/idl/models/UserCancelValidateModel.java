/*
 * Holds four strings (a title, a subtitle, an alert title and an alert subtitle) and a Boolean
 * match flag, each set by decode from field ids 1 to 5.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class UserCancelValidateModel implements Marshal {
   private static transient IpChange $ipChange;

   @FieldId(1)
   public String title;

   @FieldId(2)
   public String subTitle;

   /**
    * match is a boxed Boolean, so it stays null until id 3 is decoded; unboxing it before then
    * throws NullPointerException.
    */
   @FieldId(3)
   public Boolean match;

   @FieldId(4)
   public String alertTitle;

   @FieldId(5)
   public String alertSubTitle;

   public UserCancelValidateModel() {
   }

   public void decode(int fieldId, Object value) {
      IpChange change = $ipChange;
      if (AndroidInstantRuntime.support(change, "65680")) {
         change.ipc$dispatch("65680", new Object[]{this, fieldId, value});
      } else {
         // Ids outside 1–5 are ignored, and each case casts to its field's type.
         switch (fieldId) {
            case 1:
               this.title = (String)value;
               break;
            case 2:
               this.subTitle = (String)value;
               break;
            case 3:
               this.match = (Boolean)value;
               break;
            case 4:
               this.alertTitle = (String)value;
               break;
            case 5:
               this.alertSubTitle = (String)value;
         }
      }
   }
}
