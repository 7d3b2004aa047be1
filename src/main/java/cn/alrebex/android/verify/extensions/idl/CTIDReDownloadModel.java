/*
 * Four string fields filled by decode, which maps each tag from 1 to 4 onto the field with the
 * same @FieldId; other tags change nothing.
 */
package cn.alrebex.android.verify.extensions.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class CTIDReDownloadModel implements Marshal {

  @FieldId(1)
  public String certifyId;

  @FieldId(2)
  public String photoData;

  @FieldId(3)
  public String businessSerialNumber;

  @FieldId(4)
  public String idcardAuthData;

  @Override
  public void decode(int tag, Object value) {
    // A repeated tag overwrites the value stored by its earlier pair.
    switch (tag) {
      case 1:
        certifyId = (String) value;
        break;
      case 2:
        photoData = (String) value;
        break;
      case 3:
        businessSerialNumber = (String) value;
        break;
      case 4:
        idcardAuthData = (String) value;
        break;
    }
  }
}
