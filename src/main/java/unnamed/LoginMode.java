package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of the mail service's answer to how the user's DingTalk mailbox signs in: the\nmailbox, its access type (a value of EmailAccessTypeEnum) and a ticket to sign in with.
 */
public final class LoginMode implements Marshal {

    @FieldId(1)
    public String email;

    @FieldId(2)
    public Integer accessType;

    @FieldId(3)
    public String ticket;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.email = (String) value;
                break;
            case 2:
                this.accessType = (Integer) value;
                break;
            case 3:
                this.ticket = (String) value;
                break;
            default:
                break;
        }
    }
}
