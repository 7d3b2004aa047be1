/*
 * Holds a list of org ids that decode fills from field id 1.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class TaskPushModel implements Marshal {
   private static transient IpChange $ipChange;

   @FieldId(1)
   public List<Long> orgId;

   public TaskPushModel() {
   }

   public void decode(int fieldId, Object value) {
      IpChange change = $ipChange;
      if (AndroidInstantRuntime.support(change, "65645")) {
         change.ipc$dispatch("65645", new Object[]{this, fieldId, value});
      } else if (fieldId == 1) {
         // The cast is to the raw List, so element types are not checked here; a non-Long element
         // fails only when it is read as Long.
         this.orgId = (List)value;
      }

   }
}
