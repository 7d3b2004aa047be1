/*
 * Two-string model whose decode sets userName for tag 1 and certNo for tag 2, casting each value
 * to String.
 */
package cn.alrebex.android.verify.extensions.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class CertifyInfoModel implements Marshal {

  @FieldId(1)
  public String userName;

  @FieldId(2)
  public String certNo;

  @Override
  public void decode(int tag, Object value) {
    switch (tag) {
      case 1:
        userName = (String) value;
        break;
      case 2:
        certNo = (String) value;
        break;
    }
  }
}
