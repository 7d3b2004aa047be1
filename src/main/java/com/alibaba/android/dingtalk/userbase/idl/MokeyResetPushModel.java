/*
 * Holds a pending count and a timestamp, which decode sets for index 1 and index 2; any other
 * index leaves the object unchanged.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class MokeyResetPushModel implements Marshal {
  
  /**
   * 等待重置密码的人数
   */
  @FieldId(value = 1)
  public Integer pendingCount;
  
  /**
   * 最后发送出重置请求的时间
   */
  @FieldId(value = 2)
  public Long timestamp;
  
  private static transient IpChange $ipChange;

  @Override
  public void decode(int fieldIndex, Object value) {
    if (AndroidInstantRuntime.support($ipChange, "27391")) {
      $ipChange.ipc$dispatch("27391", new Object[]{this, fieldIndex, value});
    } else {
      // Index 1 must carry an Integer and index 2 a Long. For example, passing a Long for
      // pendingCount throws ClassCastException instead of being converted.
      switch (fieldIndex) {
        case 1:
          pendingCount = (Integer) value;
          break;
        case 2:
          timestamp = (Long) value;
          break;
      }
    }
  }
}
