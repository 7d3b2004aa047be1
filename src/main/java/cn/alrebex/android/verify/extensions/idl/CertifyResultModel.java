/*
 * Decodes tag-value pairs into an Integer result from tag 1 and a string serial number from tag 2,
 * skipping other tags.
 */
package cn.alrebex.android.verify.extensions.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class CertifyResultModel implements Marshal {

  @FieldId(1)
  public Integer certifyResult;

  @FieldId(2)
  public String businessSerialNumber;

  @Override
  public void decode(int tag, Object value) {
    switch (tag) {
      case 1:
        certifyResult = (Integer) value;
        break;
      case 2:
        businessSerialNumber = (String) value;
        break;
    }
  }
}
