package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/** Push of notice type 1003: the organisation took a mail address back from the user. */
public final class RemoveOrgMailPush implements Marshal {

    @FieldId(1)
    public String accountName;

    @Override
    public void decode(int tag, Object value) {
        if (tag == 1) {
            accountName = (String) value;
        }
    }
}
