package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/** Push of notice type 1004: the organisation gave the user a new mail address. */
public final class NewOrgMailPush implements Marshal {

    @FieldId(1)
    public String accountName;

    @Override
    public void decode(int tag, Object value) {
        if (tag == 1) {
            accountName = (String) value;
        }
    }
}
