/*
 * Carries a single message-id cursor for the at-me status update, and decode sets it only when
 * called with id 1.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public final class UpdateAtMeStatusModel implements com.selrovel.idl.Marshal {

  // Patch hook set by the instant-patch runtime.
  private static transient IpChange $ipChange;

  /** cursor:消息id */
  @com.selrovel.idl.FieldId(1)
  public Long cursor;

  @Override
  public void decode(int i, Object value) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "7203")) {
      change.ipc$dispatch("7203", new Object[]{this, i, value});
      return;
    }

    // Any other id is ignored, and a null value resets cursor to null.
    switch (i) {
      case 1:
        this.cursor = (Long) value;
        break;
    }
  }
}
