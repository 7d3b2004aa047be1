/*
 * Holds a share short link and its password. decode stores each incoming value into the field
 * whose @FieldId equals the given id, so decode(2, "x") sets password.
 */
package com.alibaba.dingtalk.cspace.idl.model.linkshare;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceInfoShareParam implements Marshal {

  /**
   * 分享链接
   */
  @FieldId(1)
  public String shortLink;
  /**
   * 密码
   */
  @FieldId(2)
  public String password;

  public CSpaceInfoShareParam() {}

  @Override
  public void decode(int fieldId, Object value) {
    IpChange ipChange = $ipChange;
    // When the runtime hook accepts this key, the call is handed to it with this, fieldId and
    // value, and no field is set here.
    if (AndroidInstantRuntime.support(ipChange, "57221")) {
      ipChange.ipc$dispatch("57221", new Object[]{this, fieldId, value});
      return;
    }
    switch (fieldId) {
      case 1:
        shortLink = (String) value;
        break;
      case 2:
        password = (String) value;
        break;
    }
  }

  private static transient IpChange $ipChange;
}
