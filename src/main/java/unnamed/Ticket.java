package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of a login ticket handed out for a user: the ticket string and its lifetime in
 * seconds.
 */
public final class Ticket implements Marshal {
    @FieldId(1)
    public String ticket;

    @FieldId(2)
    public Long expiresIn;

    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                this.ticket = (String) val;
                break;
            case 2:
                this.expiresIn = (Long) val;
                break;
            default:
                break;
        }
    }
}
