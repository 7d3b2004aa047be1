/*
 * Holds one page of OrgApplyModel records, a Long cursor for the next page and a hasMore flag,
 * each set through decode by index 1 to 3.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class OrgApplyModelList implements Marshal {
  
  @FieldId(value = 1)
  public List<OrgApplyModel> values;
  
  /**
   * 分页游标
   */
  @FieldId(value = 2)
  public Long nextCursor;
  
  @FieldId(value = 3)
  public Boolean hasMore;
  
  private static transient IpChange $ipChange;

  @Override
  public void decode(int fieldIndex, Object value) {
    if (AndroidInstantRuntime.support($ipChange, "27578")) {
      $ipChange.ipc$dispatch("27578", new Object[]{this, fieldIndex, value});
    } else {
      // values keeps the List it is given, with element types unchecked. nextCursor and hasMore
      // stay null if their indices never arrive, so a caller that pages on hasMore must handle
      // null apart from false.
      switch (fieldIndex) {
        case 1:
          values = (List<OrgApplyModel>) value;
          break;
        case 2:
          nextCursor = (Long) value;
          break;
        case 3:
          hasMore = (Boolean) value;
          break;
      }
    }
  }
}
