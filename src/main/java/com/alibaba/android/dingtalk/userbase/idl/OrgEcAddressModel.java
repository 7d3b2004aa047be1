/*
 * Holds one delivery address, set field by field through decode with the index in each @FieldId.
 * It has the recipient's name, province, city, area and detail line, a status code, and the
 * organization's name and corpId. Values are stored exactly as given, with no trimming or checks.
 * An index outside 1 to 9 is ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgEcAddressModel implements Marshal {
  
  /**
   * 收货地址id
   */
  @FieldId(value = 1)
  public Integer addressId;
  
  /**
   * 收货人姓名
   */
  @FieldId(value = 2)
  public String name;
  
  /**
   * 所在省
   */
  @FieldId(value = 3)
  public String province;
  
  /**
   * 所在市
   */
  @FieldId(value = 4)
  public String city;
  
  /**
   * 所在区县
   */
  @FieldId(value = 5)
  public String area;
  
  /**
   * 详细地址
   */
  @FieldId(value = 6)
  public String detailAddress;
  
  /**
   * 是否为当前使用的地址
   */
  @FieldId(value = 7)
  public Integer status;
  
  /**
   * 组织名
   */
  @FieldId(value = 8)
  public String orgName;
  
  /**
   * 企业corpId
   */
  @FieldId(value = 9)
  public String corpId;
  
  private static transient IpChange $ipChange;

  @Override
  public void decode(int fieldIndex, Object value) {
    if (AndroidInstantRuntime.support($ipChange, "27741")) {
      $ipChange.ipc$dispatch("27741", new Object[]{this, fieldIndex, value});
    } else {
      // addressId and status are Integer, unlike the Long ids in other models, so indices 1 and 7
      // must carry Integer values or the cast throws ClassCastException. The field comment says
      // status marks the address in use, but no status value is given a meaning here.
      switch (fieldIndex) {
        case 1:
          addressId = (Integer) value;
          break;
        case 2:
          name = (String) value;
          break;
        case 3:
          province = (String) value;
          break;
        case 4:
          city = (String) value;
          break;
        case 5:
          area = (String) value;
          break;
        case 6:
          detailAddress = (String) value;
          break;
        case 7:
          status = (Integer) value;
          break;
        case 8:
          orgName = (String) value;
          break;
        case 9:
          corpId = (String) value;
          break;
      }
    }
  }
}
