package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of the mail service ({@code CMailIService}): OrgMailDispatchResult, the guide shown
 * once organisation mailboxes were handed out.
 */
public final class OrgMailDispatchResult implements Marshal {
    @FieldId(1)
    public String title;

    @FieldId(2)
    public String content;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.title = (String) value;
                break;
            case 2:
                this.content = (String) value;
                break;
            default:
                break;
        }
    }
}
