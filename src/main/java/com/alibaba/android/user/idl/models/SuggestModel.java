/*
 * Holds an org name, an auth level, a third-party-encrypt flag and an optimize count, each set by
 * decode from the @FieldId number it is given.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SuggestModel implements Marshal {
   private static transient IpChange $ipChange;

   /**
    * Fields are declared out of id order; decode matches on the annotation number (2 here), not on
    * position.
    */
   @FieldId(2)
   public Integer authLevel;

   @FieldId(4)
   public Integer optimizeNum;

   @FieldId(1)
   public String orgName;

   @FieldId(3)
   public Boolean thirdPartyEncrypt;

   public SuggestModel() {
   }

   public void decode(int fieldId, Object value) {
      IpChange change = $ipChange;
      if (AndroidInstantRuntime.support(change, "65629")) {
         change.ipc$dispatch("65629", new Object[]{this, fieldId, value});
      } else {
         // An id outside 1–4 sets nothing; each case casts, so an Integer sent for id 3 throws
         // ClassCastException.
         switch (fieldId) {
            case 1:
               this.orgName = (String)value;
               break;
            case 2:
               this.authLevel = (Integer)value;
               break;
            case 3:
               this.thirdPartyEncrypt = (Boolean)value;
               break;
            case 4:
               this.optimizeNum = (Integer)value;
         }
      }
   }
}
