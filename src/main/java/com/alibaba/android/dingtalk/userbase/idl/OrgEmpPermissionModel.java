/*
 * Holds a permission type, two Boolean flags and a list of OrgNodeItemModel entries for the
 * visible range, which decode sets for indices 1 to 4.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class OrgEmpPermissionModel implements Marshal {
  
  /**
   * 访问权限类型
   */
  @FieldId(value = 1)
  public Integer permissionType;
  
  /**
   * 是否允许操作权限(false:不可操作)
   */
  @FieldId(value = 2)
  public Boolean canEdit;
  
  /**
   * 是否开放给管理员(false:不开放)
   */
  @FieldId(value = 3)
  public Boolean open;
  
  /**
   * 可见范围
   */
  @FieldId(value = 4)
  public List<OrgNodeItemModel> permits;
  
  private static transient IpChange $ipChange;

  @Override
  public void decode(int fieldIndex, Object value) {
    if (AndroidInstantRuntime.support($ipChange, "27798")) {
      $ipChange.ipc$dispatch("27798", new Object[]{this, fieldIndex, value});
    } else {
      // permits is stored as the List handed in, through an unchecked cast. canEdit and open stay
      // null until their indices arrive, and the field comments define only false, so callers must
      // treat null as a separate case.
      switch (fieldIndex) {
        case 1:
          permissionType = (Integer) value;
          break;
        case 2:
          canEdit = (Boolean) value;
          break;
        case 3:
          open = (Boolean) value;
          break;
        case 4:
          permits = (List<OrgNodeItemModel>) value;
          break;
      }
    }
  }
}
