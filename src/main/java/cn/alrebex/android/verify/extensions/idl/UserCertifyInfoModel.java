/*
 * Decode fills a Boolean flag from tag 1 and two strings from tags 2 and 3; a field whose tag
 * never arrives stays null, so isCertified can be null rather than false.
 */
package cn.alrebex.android.verify.extensions.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class UserCertifyInfoModel implements Marshal {

  @FieldId(1)
  public Boolean isCertified;

  @FieldId(2)
  public String userName;

  @FieldId(3)
  public String certNo;

  @Override
  public void decode(int tag, Object value) {
    switch (tag) {
      case 1:
        isCertified = (Boolean) value;
        break;
      case 2:
        userName = (String) value;
        break;
      case 3:
        certNo = (String) value;
        break;
    }
  }
}
