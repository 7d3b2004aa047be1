/*
 * Holds one org page entry decoded from an IDL message. decode receives each field as a tag and a
 * boxed value and casts the value to the type of the field for that tag. Tags 1 to 9 follow the
 * declared field order.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of one of the user's org home pages: org, name, logo, page URL, admin flag and auth level.
 */
public final class MyOrgPageModel implements Marshal {

    @FieldId(1)
    public Long orgId;

    @FieldId(2)
    public String corpId;

    @FieldId(3)
    public String orgName;

    @FieldId(4)
    public String logo;

    @FieldId(5)
    public String logoUrl;

    @FieldId(6)
    public String url;

    /**
     * The boxed types stay null when their tag never arrives, so readers must check them for null
     * before unboxing.
     */
    @FieldId(7)
    public Boolean isAdmin;

    @FieldId(8)
    public Integer authLevel;

    @FieldId(9)
    public String token;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        // Tags outside 1 to 9 are ignored. A value of the wrong type for a known tag throws
        // ClassCastException from the cast.
        switch (fieldId) {
            case 1:
                orgId = (Long) value;
                break;
            case 2:
                corpId = (String) value;
                break;
            case 3:
                orgName = (String) value;
                break;
            case 4:
                logo = (String) value;
                break;
            case 5:
                logoUrl = (String) value;
                break;
            case 6:
                url = (String) value;
                break;
            case 7:
                isAdmin = (Boolean) value;
                break;
            case 8:
                authLevel = (Integer) value;
                break;
            case 9:
                token = (String) value;
                break;
            default:
                break;
        }
    }
}
