/*
 * Holds three Boolean contact-visibility settings, set through decode: index 1 sets mobileHide, 2
 * customizedPortal and 3 memberView.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgEmpSettingModel implements Marshal {
  
  /**
   * 手机号不允许外部联系人查看
   */
  @FieldId(value = 1)
  public Boolean mobileHide;
  
  /**
   * 外部联系人入口自定义
   */
  @FieldId(value = 2)
  public Boolean customizedPortal;
  
  /**
   * false:开放内部成员通讯录
   */
  @FieldId(value = 3)
  public Boolean memberView;
  
  private static transient IpChange $ipChange;

  @Override
  public void decode(int fieldIndex, Object value) {
    if (AndroidInstantRuntime.support($ipChange, "27823")) {
      $ipChange.ipc$dispatch("27823", new Object[]{this, fieldIndex, value});
    } else {
      // The comment on memberView gives a meaning only to false, so a null left by an index 3 that
      // never arrives must not be read as false. Unknown indices are ignored.
      switch (fieldIndex) {
        case 1:
          mobileHide = (Boolean) value;
          break;
        case 2:
          customizedPortal = (Boolean) value;
          break;
        case 3:
          memberView = (Boolean) value;
          break;
      }
    }
  }
}
