/*
 * Holds one application record, whose fields are set one by one through decode. Several of these
 * values are objects: dept is an OrgDeptModel, the inviter and operator are OrgEmployeeBaseModel
 * instances, and items is a list of OrgApplyItemModel. decode expects each of these objects
 * already built and stores the reference it is given. An unknown index changes nothing, and a
 * value of the wrong class throws ClassCastException.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class OrgApplyModel implements Marshal {
  
  /**
   * 申请记录id
   */
  @FieldId(value = 1)
  public Long id;
  
  /**
   * 组织id
   */
  @FieldId(value = 2)
  public Long orgId;
  
  /**
   * 组织名称
   */
  @FieldId(value = 3)
  public String orgName;
  
  /**
   * 申请用户信息
   */
  @FieldId(value = 4)
  public UserProfileModel userProfileModel;
  
  /**
   * 申请内容
   */
  @FieldId(value = 5)
  public String content;
  
  /**
   * 处理状态
   */
  @FieldId(value = 6)
  public Integer status;
  
  /**
   * Boxed, so it stays null when index 7 never arrived, which is distinct from false.
   */
  @FieldId(value = 7)
  public Boolean isRead;
  
  /**
   * 待入组的部门
   */
  @FieldId(value = 8)
  public OrgDeptModel dept;
  
  /**
   * 申请的原因
   */
  @FieldId(value = 9)
  public String remark;
  
  /**
   * 邀请人工号、账号等
   */
  @FieldId(value = 10)
  public OrgEmployeeBaseModel inviterEmployeeModel;
  
  /**
   * 同意/拒绝人的员工工号、账号等
   */
  @FieldId(value = 11)
  public OrgEmployeeBaseModel optEmployeeModel;
  
  /**
   * 通知接受方式
   */
  @FieldId(value = 12)
  public Integer acceptType;
  
  /**
   * 申请发出时间
   */
  @FieldId(value = 13)
  public Long gmtCreate;
  
  /**
   * 申请条目
   */
  @FieldId(value = 14)
  public List<OrgApplyItemModel> items;
  
  private static transient IpChange $ipChange;

  @Override
  public void decode(int fieldIndex, Object value) {
    if (AndroidInstantRuntime.support($ipChange, "27558")) {
      $ipChange.ipc$dispatch("27558", new Object[]{this, fieldIndex, value});
    } else {
      // Each case returns instead of breaking. This has the same effect because nothing follows
      // the switch, and an unmatched index falls out of it with no change.
      switch (fieldIndex) {
        case 1:
          id = (Long) value;
          return;
        case 2:
          orgId = (Long) value;
          return;
        case 3:
          orgName = (String) value;
          return;
        case 4:
          userProfileModel = (UserProfileModel) value;
          return;
        case 5:
          content = (String) value;
          return;
        case 6:
          status = (Integer) value;
          return;
        case 7:
          isRead = (Boolean) value;
          return;
        case 8:
          dept = (OrgDeptModel) value;
          return;
        case 9:
          remark = (String) value;
          return;
        case 10:
          // inviterEmployeeModel and optEmployeeModel share one type, so if their case labels were
          // swapped, no cast would fail and the two people would be swapped without any error.
          inviterEmployeeModel = (OrgEmployeeBaseModel) value;
          return;
        case 11:
          optEmployeeModel = (OrgEmployeeBaseModel) value;
          return;
        case 12:
          acceptType = (Integer) value;
          return;
        case 13:
          gmtCreate = (Long) value;
          return;
        case 14:
          // The cast only checks that the value is a List; element types are unchecked, so a wrong
          // element shows up as ClassCastException when an item is read later.
          items = (List<OrgApplyItemModel>) value;
          return;
      }
    }
  }
}
