/*
 * Carries six string fields that the Marshal decoder fills by numeric tag, with each tag in decode
 * matching the field's @FieldId.
 */
package cn.alrebex.android.verify.extensions.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class CTIDDownloadModel implements Marshal {

  @FieldId(1)
  public String userName;

  @FieldId(2)
  public String certNo;

  @FieldId(3)
  public String photoData;

  @FieldId(4)
  public String businessSerialNumber;

  @FieldId(5)
  public String idcardAuthData;

  @FieldId(6)
  public String source;

  @Override
  public void decode(int tag, Object value) {
    // Tags outside 1 to 6 are ignored and leave fields untouched; a non-String value for a known
    // tag throws ClassCastException.
    switch (tag) {
      case 1:
        userName = (String) value;
        break;
      case 2:
        certNo = (String) value;
        break;
      case 3:
        photoData = (String) value;
        break;
      case 4:
        businessSerialNumber = (String) value;
        break;
      case 5:
        idcardAuthData = (String) value;
        break;
      case 6:
        source = (String) value;
        break;
    }
  }
}
