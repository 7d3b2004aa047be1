/*
 * Holds a result made of a version number and a list of HotSearchWordModel entries. decode fills
 * these one field at a time by field id, and ignores any id other than 1 or 2.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class HotSearchWordResultModel implements Marshal{
  private static transient IpChange $ipChange;

  @FieldId(1)
  public Long version;

  @FieldId(2)
  public List<HotSearchWordModel> hotSearchWords;

  @Override
  public void decode(int fieldId, Object fieldValue) {
    IpChange change = $ipChange;
    // When AndroidInstantRuntime reports support for this method's key, the whole call goes to
    // ipc$dispatch and the local switch never runs.
    if (AndroidInstantRuntime.support(change, "78409")) {
      Object[] args = new Object[] {this, fieldId, fieldValue};
      change.ipc$dispatch("78409", args);
      return;
    }
    switch (fieldId) {
      case 1:
        this.version = (Long) fieldValue;
        return;
      case 2:
        this.hotSearchWords = (List<HotSearchWordModel>) fieldValue;
        return;
    }
  }
}
