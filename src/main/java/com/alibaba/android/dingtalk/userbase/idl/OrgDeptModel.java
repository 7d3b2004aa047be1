/*
 * Holds one department: its ids, name, member count, type, an OrgDeptSetting, extension text, path
 * name and the unionNode flag. decode sets each field by the index in its @FieldId. The setting
 * arrives at index 6 as a finished object that was decoded separately. An index outside 1 to 9 is
 * ignored, and a value of the wrong class throws ClassCastException.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgDeptModel implements Marshal {
  
  /**
   * 组织id
   */
  @FieldId(value = 1)
  public Long orgId;
  
  /**
   * 部门id
   */
  @FieldId(value = 2)
  public Long deptId;
  
  @FieldId(value = 3)
  public String deptName;
  
  /**
   * 部门成员数目
   */
  @FieldId(value = 4)
  public Integer memberCount;
  
  /**
   * Stored as a raw Integer; no type values are checked or mapped here.
   */
  @FieldId(value = 5)
  public Integer deptType;
  
  /**
   * 部门信息
   */
  @FieldId(value = 6)
  public OrgDeptSetting deptSetting;
  
  /**
   * 扩展信息
   */
  @FieldId(value = 7)
  public String ext;
  
  /**
   * 路径名字
   */
  @FieldId(value = 8)
  public String deptPathName;
  
  /**
   * 部门内外属性
   */
  @FieldId(value = 9)
  public Boolean unionNode;
  
  private static transient IpChange $ipChange;

  @Override
  public void decode(int fieldIndex, Object value) {
    if (AndroidInstantRuntime.support($ipChange, "27672")) {
      $ipChange.ipc$dispatch("27672", new Object[]{this, fieldIndex, value});
    } else {
      // Index 6 expects an OrgDeptSetting instance, and the reference passed in is kept as the
      // field's value. Index 4 expects an Integer, so a Long count fails the cast.
      switch (fieldIndex) {
        case 1:
          orgId = (Long) value;
          break;
        case 2:
          deptId = (Long) value;
          break;
        case 3:
          deptName = (String) value;
          break;
        case 4:
          memberCount = (Integer) value;
          break;
        case 5:
          deptType = (Integer) value;
          break;
        case 6:
          deptSetting = (OrgDeptSetting) value;
          break;
        case 7:
          ext = (String) value;
          break;
        case 8:
          deptPathName = (String) value;
          break;
        case 9:
          unionNode = (Boolean) value;
          break;
      }
    }
  }
}
