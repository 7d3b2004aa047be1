/*
 * Holds a cancel status and a cancel time, set by decode from field ids 1 and 2.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class UserCancelModel implements Marshal {
   private static transient IpChange $ipChange;

   @FieldId(1)
   public Integer cancelStatus;

   @FieldId(2)
   public Long cancelTime;

   public UserCancelModel() {
   }

   public void decode(int fieldId, Object value) {
      IpChange change = $ipChange;
      if (AndroidInstantRuntime.support(change, "65674")) {
         change.ipc$dispatch("65674", new Object[]{this, fieldId, value});
      } else if (fieldId != 1) {
         if (fieldId == 2) {
            this.cancelTime = (Long)value;
         }
      } else {
         this.cancelStatus = (Integer)value;
      }

   }
}
