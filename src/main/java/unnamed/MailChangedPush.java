package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/** Push of notice type 1002: the mails of an account changed on the server. */
public final class MailChangedPush implements Marshal {

    @FieldId(1)
    public String accountName;

    @Override
    public void decode(int tag, Object value) {
        if (tag == 1) {
            accountName = (String) value;
        }
    }
}
