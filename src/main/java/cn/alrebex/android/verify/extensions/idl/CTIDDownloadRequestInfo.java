/*
 * Two-field string model decoded by tag: tag 1 sets businessSerialNumber, tag 2 sets randomNumber,
 * and any other tag is skipped.
 */
package cn.alrebex.android.verify.extensions.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class CTIDDownloadRequestInfo implements Marshal {

  @FieldId(1)
  public String businessSerialNumber;

  @FieldId(2)
  public String randomNumber;

  @Override
  public void decode(int tag, Object value) {
    switch (tag) {
      case 1:
        businessSerialNumber = (String) value;
        break;
      case 2:
        randomNumber = (String) value;
        break;
    }
  }
}
