/*
 * Decodable model of three strings and one Integer, filled by decode from tag-value pairs whose
 * tags follow the @FieldId numbers.
 */
package cn.alrebex.android.verify.extensions.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class CTIDInfoModel implements Marshal {

  @FieldId(1)
  public String certifyId;

  @FieldId(2)
  public Integer certifyResult;

  @FieldId(3)
  public String ctidInfo;

  @FieldId(4)
  public String businessSerialNumber;

  @Override
  public void decode(int tag, Object value) {
    switch (tag) {
      case 1:
        certifyId = (String) value;
        break;
      case 2:
        // Tag 2 must carry an Integer; a Long or String value makes this cast throw
        // ClassCastException.
        certifyResult = (Integer) value;
        break;
      case 3:
        ctidInfo = (String) value;
        break;
      case 4:
        businessSerialNumber = (String) value;
        break;
    }
  }
}
