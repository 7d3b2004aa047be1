/*
 * An IDL model with one field: the organisation list decoded from tag 1. Any other tag is skipped.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * IDL model of the mail service ({@code CMailIService}): UserOrgList.
 */
public final class UserOrgList implements Marshal {
    @FieldId(1)
    public List<OrgInfo> orgs;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                // The cast is unchecked, so the elements are checked as OrgInfo only when they are
                // read.
                this.orgs = (List<OrgInfo>) value;
                break;
            default:
                break;
        }
    }
}
