/*
 * Holds one node of a department tree: an id, a name, a list of child OrgDeptNodeModel nodes and a
 * list of OrgMemberModel members. decode fills these through indices 1 to 4. The type refers to
 * itself through subDepts, so the list passed at index 3 holds nodes of this same type, each with
 * its own children.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class OrgDeptNodeModel implements Marshal {
  
  /**
   * 部门id
   */
  @FieldId(value = 1)
  public Long id;
  
  /**
   * 部门名称
   */
  @FieldId(value = 2)
  public String name;
  
  /**
   * 子部门列表
   */
  @FieldId(value = 3)
  public List<OrgDeptNodeModel> subDepts;
  
  /**
   * 组成员列表
   */
  @FieldId(value = 4)
  public List<OrgMemberModel> members;
  
  private static transient IpChange $ipChange;

  @Override
  public void decode(int fieldIndex, Object value) {
    if (AndroidInstantRuntime.support($ipChange, "27692")) {
      $ipChange.ipc$dispatch("27692", new Object[]{this, fieldIndex, value});
    } else {
      // Cases return instead of breaking, which is equivalent here. Both list casts are unchecked,
      // so element types are verified only when elements are read.
      switch (fieldIndex) {
        case 1:
          id = (Long) value;
          return;
        case 2:
          name = (String) value;
          return;
        case 3:
          subDepts = (List<OrgDeptNodeModel>) value;
          return;
        case 4:
          members = (List<OrgMemberModel>) value;
          return;
      }
    }
  }
}
