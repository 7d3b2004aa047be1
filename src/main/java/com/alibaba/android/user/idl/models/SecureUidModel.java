/*
 * Holds one string, secureUid, which decode sets when given field id 1 and otherwise leaves alone.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class SecureUidModel implements Marshal {
   private static transient IpChange $ipChange;

   @FieldId(1)
   public String secureUid;

   public SecureUidModel() {
   }

   public void decode(int fieldId, Object value) {
      IpChange change = $ipChange;
      // If the runtime check accepts the key, ipc$dispatch gets this, the id and the value
      // instead, and no field is set here.
      if (AndroidInstantRuntime.support(change, "65619")) {
         change.ipc$dispatch("65619", new Object[]{this, fieldId, value});
      } else if (fieldId == 1) {
         this.secureUid = (String)value;
      }
   }
}
