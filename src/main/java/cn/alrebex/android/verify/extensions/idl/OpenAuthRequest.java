/*
 * Holds a string appkey and an Integer qgStatus, set by decode for tags 1 and 2 with casts that
 * throw on other value types.
 */
package cn.alrebex.android.verify.extensions.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class OpenAuthRequest implements Marshal {

  @FieldId(1)
  public String appkey;

  @FieldId(2)
  public Integer qgStatus;

  @Override
  public void decode(int tag, Object value) {
    switch (tag) {
      case 1:
        appkey = (String) value;
        break;
      case 2:
        qgStatus = (Integer) value;
        break;
    }
  }
}
