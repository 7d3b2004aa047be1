/*
 * Holds basic employee data, which decode sets by the index in each @FieldId: uid, orgId, name and
 * nick each with pinyin, staff id, two email addresses, a version and a title. OrgApplyModel keeps
 * two of these, one for the inviter and one for the operator. Values are stored as given. An index
 * outside 1 to 11 is ignored, and a value of the wrong class throws ClassCastException.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgEmployeeBaseModel implements Marshal {
  
  @FieldId(value = 1)
  public Long uid;
  
  @FieldId(value = 2)
  public Long orgId;
  
  @FieldId(value = 3)
  public String name;
  
  @FieldId(value = 4)
  public String namePinyin;
  
  @FieldId(value = 5)
  public String staffId;
  
  /**
   * 企业邮箱
   */
  @FieldId(value = 6)
  public String orgEmail;
  
  /**
   * 组织邮箱
   */
  @FieldId(value = 7)
  public String orgAuthEmail;
  
  /**
   * A Long set from index 8; nothing here compares or increments it.
   */
  @FieldId(value = 8)
  public Long ver;
  
  @FieldId(value = 9)
  public String title;
  
  @FieldId(value = 10)
  public String nick;
  
  @FieldId(value = 11)
  public String nickPinyin;
  
  private static transient IpChange $ipChange;

  @Override
  public void decode(int fieldIndex, Object value) {
    if (AndroidInstantRuntime.support($ipChange, "27834")) {
      $ipChange.ipc$dispatch("27834", new Object[]{this, fieldIndex, value});
    } else {
      // orgEmail at index 6 and orgAuthEmail at index 7 are both Strings, so if their case labels
      // were swapped, nothing would fail and each address would land in the other field.
      switch (fieldIndex) {
        case 1:
          uid = (Long) value;
          break;
        case 2:
          orgId = (Long) value;
          break;
        case 3:
          name = (String) value;
          break;
        case 4:
          namePinyin = (String) value;
          break;
        case 5:
          staffId = (String) value;
          break;
        case 6:
          orgEmail = (String) value;
          break;
        case 7:
          orgAuthEmail = (String) value;
          break;
        case 8:
          ver = (Long) value;
          break;
        case 9:
          title = (String) value;
          break;
        case 10:
          nick = (String) value;
          break;
        case 11:
          nickPinyin = (String) value;
          break;
      }
    }
  }
}
