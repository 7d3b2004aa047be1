/*
 * Holds a needUpdate flag, an etag string and a timezoneInfos string, each assigned by decode from
 * its @FieldId number.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class TimezoneInfosModel implements Marshal {
   private static transient IpChange $ipChange;
   /**
    * Annotation numbers, not declaration order, pick the case: etag is id 2 though declared first.
    */
   @FieldId(2)
   public String etag;
   @FieldId(1)
   public Boolean needUpdate;
   @FieldId(3)
   public String timezoneInfos;

   public TimezoneInfosModel() {
   }

   public void decode(int fieldId, Object value) {
      IpChange change = $ipChange;
      if (AndroidInstantRuntime.support(change, "65652")) {
         change.ipc$dispatch("65652", new Object[]{this, fieldId, value});
      } else {
         // Ids 1 to 3 each write one field; any other id is ignored.
         switch (fieldId) {
            case 1:
               this.needUpdate = (Boolean)value;
               break;
            case 2:
               this.etag = (String)value;
               break;
            case 3:
               this.timezoneInfos = (String)value;
         }
      }
   }
}
