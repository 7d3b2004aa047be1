/*
 * Holds one share record with its link, name, creator, counts, password and org, plus timestamps
 * both as Long values and as text. decode takes one id and value per call and writes only the
 * matching field, so a full record needs one call per field, in any order.
 */
package com.alibaba.dingtalk.cspace.idl.model.linkshare;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceShareModel implements Marshal {

  /**
   * 分享链接
   */
  @FieldId(1)
  public String shareUrl;
  /**
   * 目录名
   */
  @FieldId(2)
  public String shareName;
  /**
   * 创建者
   */
  @FieldId(3)
  public Long creator;
  /**
   * 创建时间
   */
  @FieldId(4)
  public Long createTime;
  /**
   * 过期时间
   */
  @FieldId(5)
  public Long expireTime;
  /**
   * 文件数量
   */
  @FieldId(6)
  public Long fileNumber;
  /**
   * 文件大小，字节
   */
  @FieldId(7)
  public Long fileLength;
  /**
   * 浏览次数
   */
  @FieldId(8)
  public Long viewCount;
  /**
   * 下载数量
   */
  @FieldId(9)
  public Long downloadCount;
  /**
   * 分享的密码
   */
  @FieldId(10)
  public String password;
  /**
   * org id
   */
  @FieldId(11)
  public Long orgId;
  /**
   * 压缩短链接
   */
  @FieldId(12)
  public String shortLink;
  /**
   * 创建者name
   */
  @FieldId(13)
  public String creatorName;
  /**
   * 企业名
   */
  @FieldId(14)
  public String orgName;
  /**
   * 创建时间：文字
   */
  @FieldId(15)
  public String createTimeString;
  /**
   * 过期时间：文字
   */
  @FieldId(16)
  public String expireTimeString;
  /**
   * 条目类型
   */
  @FieldId(17)
  public Integer dentryType;

  public CSpaceShareModel() {}

  @Override
  public void decode(int fieldId, Object value) {
    // $ipChange is static, so one hook set on the class diverts decode for every instance.
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "57249")) {
      ipChange.ipc$dispatch("57249", new Object[]{this, fieldId, value});
      return;
    }
    // Ids 1 to 17 follow the @FieldId numbers one to one, and any other id is ignored. A Long sent
    // where an Integer is expected, as for dentryType at 17, fails the cast.
    switch (fieldId) {
      case 1:
        shareUrl = (String) value;
        break;
      case 2:
        shareName = (String) value;
        break;
      case 3:
        creator = (Long) value;
        break;
      case 4:
        createTime = (Long) value;
        break;
      case 5:
        expireTime = (Long) value;
        break;
      case 6:
        fileNumber = (Long) value;
        break;
      case 7:
        fileLength = (Long) value;
        break;
      case 8:
        viewCount = (Long) value;
        break;
      case 9:
        downloadCount = (Long) value;
        break;
      case 10:
        password = (String) value;
        break;
      case 11:
        orgId = (Long) value;
        break;
      // shortLink at 12 and shareUrl at 1 are separate fields, and decode never copies one into
      // the other.
      case 12:
        shortLink = (String) value;
        break;
      case 13:
        creatorName = (String) value;
        break;
      case 14:
        orgName = (String) value;
        break;
      case 15:
        createTimeString = (String) value;
        break;
      // expireTimeString at 16 is set independently of expireTime at 5. decode does not derive one
      // from the other, so both must be sent for them to agree.
      case 16:
        expireTimeString = (String) value;
        break;
      case 17:
        dentryType = (Integer) value;
        break;
    }
  }

  private static transient IpChange $ipChange;
}
