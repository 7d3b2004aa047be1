/*
 * Decoded by tag into three strings; decode assigns tag 1, 2 or 3 to the field with that @FieldId
 * and ignores any other tag, so a tag that never arrives leaves its field null.
 */
package cn.alrebex.android.verify.extensions.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class CTIDVerifyMobileModel implements Marshal {

  @FieldId(1)
  public String certifyId;

  @FieldId(2)
  public String businessSerialNumber;

  @FieldId(3)
  public String verifyCode;

  @Override
  public void decode(int tag, Object value) {
    switch (tag) {
      case 1:
        certifyId = (String) value;
        break;
      case 2:
        businessSerialNumber = (String) value;
        break;
      case 3:
        verifyCode = (String) value;
        break;
    }
  }
}
