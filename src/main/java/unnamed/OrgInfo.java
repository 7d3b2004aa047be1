package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of the mail service ({@code CMailIService}): one organisation of the user, whether
 * the user administers it and whether a mail domain is already bound to it.
 */
public final class OrgInfo implements Marshal {
    @FieldId(1)
    public Long orgId;

    @FieldId(2)
    public String name;

    @FieldId(3)
    public Boolean admin;

    @FieldId(4)
    public Boolean hasBindDomain;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.orgId = (Long) value;
                break;
            case 2:
                this.name = (String) value;
                break;
            case 3:
                this.admin = (Boolean) value;
                break;
            case 4:
                this.hasBindDomain = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
