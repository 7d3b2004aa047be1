/*
 * Holds the decoded short info of an org's channel page. decode stores each value by its field
 * number, matching the @FieldId annotations, and leaves a field null when the server sends nothing
 * for it.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of the short info of an org's channel page: name, icon, page URL and follow state.
 */
public final class ChannelOrgPageShortInfo implements Marshal {

    @FieldId(1)
    public Long orgId;

    @FieldId(2)
    public String corpId;

    @FieldId(3)
    public String name;

    @FieldId(4)
    public String iconUrl;

    @FieldId(5)
    public String url;

    /**
     * A Boolean rather than a boolean, so null (not sent) differs from false (not followed).
     */
    @FieldId(6)
    public Boolean followed;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        // Field numbers 1 to 6 map in declaration order, and anything else is ignored.
        switch (fieldId) {
            case 1:
                orgId = (Long) value;
                break;
            case 2:
                corpId = (String) value;
                break;
            case 3:
                name = (String) value;
                break;
            case 4:
                iconUrl = (String) value;
                break;
            case 5:
                url = (String) value;
                break;
            case 6:
                followed = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
