/*
 * Holds the fields of a login result, which are filled one at a time through decode. decode maps
 * each numeric index to the field whose @FieldId has the same value and casts the value to that
 * field's type. The fields are boxed, so any field whose index never arrives stays null. When
 * AndroidInstantRuntime.support accepts $ipChange for this method's key, decode passes the call to
 * ipc$dispatch and sets nothing itself. Callers read the public fields directly after decoding.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LoginResultModel implements Marshal {
  
  @FieldId(value = 1)
  public String domain;
  
  @FieldId(value = 2)
  public String appKey;
  
  @FieldId(value = 3)
  public Long openId;
  
  @FieldId(value = 4)
  public String nick;
  
  @FieldId(value = 5)
  public String nickPinyin;
  
  @FieldId(value = 6)
  public String secretToken;
  
  @FieldId(value = 7)
  public String timestamp;
  
  @FieldId(value = 8)
  public String tokenId;
  
  @FieldId(value = 9)
  public UserProfileExtensionModel userProfileExtensionModel;
  
  /**
   * access token
   */
  @FieldId(value = 10)
  public String accessToken;
  
  /**
   * 刷新access token用的
   */
  @FieldId(value = 11)
  public String refreshToken;
  
  /**
   * Token失效的时间点
   */
  @FieldId(value = 12)
  public Long expiredTime;
  
  @FieldId(value = 13)
  public String tmpCode;
  
  @FieldId(value = 14)
  public Boolean syncProtocol;
  
  @FieldId(value = 15)
  public String deviceCorpId;
  
  @FieldId(value = 16)
  public String deviceCorpName;
  
  @FieldId(value = 17)
  public String verifyChannel;
  
  @FieldId(value = 18)
  public String xuexiExt;
  
  /**
   * Static and transient, so one value is shared by every instance and is skipped by Java
   * serialization; this class never assigns it, and decode only reads it.
   */
  private static transient IpChange $ipChange;
  
  /**
   * 是否是被降为普通员工的管理员
   */
  @FieldId(value = 21)
  public Boolean orgDemoted;

  @Override
  public void decode(int fieldIndex, Object value) {
    // The same key string goes to support and to ipc$dispatch; when support returns true,
    // ipc$dispatch gets this, the index and the value, and the switch below is skipped.
    if (AndroidInstantRuntime.support($ipChange, "27241")) {
      $ipChange.ipc$dispatch("27241", new Object[]{this, fieldIndex, value});
    } else {
      // Each case label must equal the @FieldId of the field it sets, so a new field needs both.
      // An index with no case, such as 19 or 20, is ignored, and a value of the wrong class throws
      // ClassCastException. A null value clears the field, and a repeated index overwrites the
      // earlier value.
      switch (fieldIndex) {
        case 1:
          domain = (String) value;
          break;
        case 2:
          appKey = (String) value;
          break;
        case 3:
          openId = (Long) value;
          break;
        case 4:
          nick = (String) value;
          break;
        case 5:
          nickPinyin = (String) value;
          break;
        case 6:
          secretToken = (String) value;
          break;
        case 7:
          timestamp = (String) value;
          break;
        case 8:
          tokenId = (String) value;
          break;
        case 9:
          userProfileExtensionModel = (UserProfileExtensionModel) value;
          break;
        case 10:
          accessToken = (String) value;
          break;
        case 11:
          refreshToken = (String) value;
          break;
        case 12:
          expiredTime = (Long) value;
          break;
        case 13:
          tmpCode = (String) value;
          break;
        case 14:
          syncProtocol = (Boolean) value;
          break;
        case 15:
          deviceCorpId = (String) value;
          break;
        case 16:
          deviceCorpName = (String) value;
          break;
        case 17:
          verifyChannel = (String) value;
          break;
        case 18:
          xuexiExt = (String) value;
          break;
        case 21:
          orgDemoted = (Boolean) value;
          break;
      }
    }
  }
}
