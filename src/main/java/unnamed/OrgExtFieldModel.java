/*
 * Decoded server description of one custom contact field of an org, filled field by field through
 * decode.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of a custom field of an org's contact form: id, org, name, required flag and value format.
 */
public final class OrgExtFieldModel implements Marshal {

    @FieldId(1)
    public Long id;

    @FieldId(2)
    public Long orgId;

    @FieldId(3)
    public String name;

    @FieldId(4)
    public Boolean required;

    @FieldId(5)
    public String format;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        // Ids 1 to 5 map to id, orgId, name, required and format in declaration order, and other
        // ids are skipped. When required is not sent, it stays null rather than false.
        switch (fieldId) {
            case 1:
                id = (Long) value;
                break;
            case 2:
                orgId = (Long) value;
                break;
            case 3:
                name = (String) value;
                break;
            case 4:
                required = (Boolean) value;
                break;
            case 5:
                format = (String) value;
                break;
            default:
                break;
        }
    }
}
