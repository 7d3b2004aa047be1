/*
 * Three string fields set by decode from tagged values, where tags 1, 2 and 3 match the @FieldId
 * of certifyId, businessSerialNumber and mobile; unknown tags are dropped.
 */
package cn.alrebex.android.verify.extensions.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class CTIDVerifyCodeSendModel implements Marshal {

  @FieldId(1)
  public String certifyId;

  @FieldId(2)
  public String businessSerialNumber;

  @FieldId(3)
  public String mobile;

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
        mobile = (String) value;
        break;
    }
  }
}
