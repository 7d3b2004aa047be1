/*
 * Carries a code, a name and an optional flag, set one at a time through decode: each call passes
 * a @FieldId number and a value, and decode casts that value to the matching field's type.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class RealVerifyStepPropertyModel implements Marshal {
   private static transient IpChange $ipChange;

   @FieldId(1)
   public Long code;

   @FieldId(2)
   public String name;

   @FieldId(3)
   public Boolean optional;

   public RealVerifyStepPropertyModel() {
   }

   public void decode(int fieldId, Object value) {
      IpChange change = $ipChange;
      if (AndroidInstantRuntime.support(change, "65612")) {
         change.ipc$dispatch("65612", new Object[]{this, fieldId, value});
      } else {
         // Unknown ids are ignored; a null value clears the field, and a value of another type
         // throws ClassCastException.
         switch (fieldId) {
            case 1:
               this.code = (Long)value;
               break;
            case 2:
               this.name = (String)value;
               break;
            case 3:
               this.optional = (Boolean)value;
         }
      }
   }
}
