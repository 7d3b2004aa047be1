/*
 * Holds four Boolean admin permission flags, each set through decode by the index in its @FieldId.
 * The field comments define only false, as not operable. A flag whose index never arrives stays
 * null, and unboxing it in a boolean test would throw NullPointerException.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class OrgAdminPermissionModel implements Marshal {
  
  /**
   * 群聊管理设置管理员权限(false:不可操作)
   */
  @FieldId(value = 1)
  public Boolean groupChatSetting;
  
  /**
   * 安全与隐私设置管理员权限(false:不可操作)
   */
  @FieldId(value = 2)
  public Boolean safetyCenterSetting;
  
  /**
   * 更多设置管理员权限(false:不可操作)
   */
  @FieldId(value = 3)
  public Boolean moreSetting;
  
  /**
   * 外部联系人设置管理员权限(false:不可操作)
   */
  @FieldId(value = 4)
  public Boolean extContactSetting;
  
  private static transient IpChange $ipChange;

  @Override
  public void decode(int fieldIndex, Object value) {
    if (AndroidInstantRuntime.support($ipChange, "27517")) {
      $ipChange.ipc$dispatch("27517", new Object[]{this, fieldIndex, value});
    } else {
      // Indices 1 to 4 map in order to groupChatSetting, safetyCenterSetting, moreSetting and
      // extContactSetting; any other index is ignored. Each value must be a Boolean or null.
      switch (fieldIndex) {
        case 1:
          groupChatSetting = (Boolean) value;
          break;
        case 2:
          safetyCenterSetting = (Boolean) value;
          break;
        case 3:
          moreSetting = (Boolean) value;
          break;
        case 4:
          extContactSetting = (Boolean) value;
          break;
      }
    }
  }
}
