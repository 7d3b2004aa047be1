package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Searchable Model.
 */
public final class SearchableModel implements com.selrovel.idl.Marshal {

  // Patch hook set by the instant-patch runtime.
  private static transient IpChange $ipChange;

  /** GroupId searchable. */
  @com.selrovel.idl.FieldId(1)
  public Integer groupIdSearchable;
  /** Title of group searchable. */
  @com.selrovel.idl.FieldId(2)
  public Integer titleSearchable;
  /** GroupId, when the searchable type is groupIdSearchable. */
  @com.selrovel.idl.FieldId(3)
  public Long groupId;

  /**
   * Maps ids 1 to 3 to the fields above. A value of the wrong boxed type throws
   * ClassCastException, for example an Integer passed for groupId.
   */
  @Override
  public void decode(int i, Object value) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "6402")) {
      change.ipc$dispatch("6402", new Object[]{this, i, value});
      return;
    }

    switch (i) {
      case 1:
        this.groupIdSearchable = (Integer) value;
        break;
      case 2:
        this.titleSearchable = (Integer) value;
        break;
      case 3:
        this.groupId = (Long) value;
        break;
    }
  }
}
