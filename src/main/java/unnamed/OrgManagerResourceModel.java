/*
 * Holds one permission entry. decode sets the field whose @FieldId equals the tag and ignores
 * other tags, so a field the server omits stays null.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of a permission (resource) that can be granted to an org's sub-administrators.
 */
public final class OrgManagerResourceModel implements Marshal {

    @FieldId(1)
    public Long resourceId;

    @FieldId(2)
    public String name;

    @FieldId(3)
    public String icon;

    @FieldId(4)
    public String desc;

    /**
     * A boxed Boolean, so "not sent" (null) is different from false. Unboxing it directly, as in
     * an if, throws NullPointerException when it is null.
     */
    @FieldId(5)
    public Boolean isGrant;

    @FieldId(6)
    public String domainName;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        // Each cast expects the decoder to pass the already converted type. For example, tag 1
        // must carry a Long; an Integer there would throw.
        switch (fieldId) {
            case 1:
                resourceId = (Long) value;
                break;
            case 2:
                name = (String) value;
                break;
            case 3:
                icon = (String) value;
                break;
            case 4:
                desc = (String) value;
                break;
            case 5:
                isGrant = (Boolean) value;
                break;
            case 6:
                domainName = (String) value;
                break;
            default:
                break;
        }
    }
}
