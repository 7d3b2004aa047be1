/*
 * Carries the message string that IDLPartyPushService.systemSendByApp answers with; decode stores
 * it when the field id is 1.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class SystemSendResult implements Marshal {
   private static transient IpChange $ipChange;

   @FieldId(1)
   public String message;

   public SystemSendResult() {
   }

   public void decode(int fieldId, Object value) {
      IpChange change = $ipChange;
      if (AndroidInstantRuntime.support(change, "65636")) {
         change.ipc$dispatch("65636", new Object[]{this, fieldId, value});
      } else if (fieldId == 1) {
         // A null value leaves message null; ids other than 1 are dropped and the earlier value
         // stays.
         this.message = (String)value;
      }

   }
}
