/*
 * Holds one message string, msg, set by decode for field id 1 and untouched for any other id.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class UpstreamTokenEventModel implements Marshal {
   private static transient IpChange $ipChange;

   @FieldId(1)
   public String msg;

   public UpstreamTokenEventModel() {
   }

   public void decode(int fieldId, Object value) {
      IpChange change = $ipChange;
      // The static $ipChange is copied to a local first, so the support check and the dispatch use
      // the same reference.
      if (AndroidInstantRuntime.support(change, "65662")) {
         change.ipc$dispatch("65662", new Object[]{this, fieldId, value});
      } else if (fieldId == 1) {
         this.msg = (String)value;
      }

   }
}
