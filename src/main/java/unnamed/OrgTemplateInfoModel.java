/*
 * Holds one org template decoded from the IDL wire format. The decoder calls decode once per field
 * with the id given by @FieldId, and the switch stores the value in the matching field.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of an org template: id, name, icon and description.
 */
public final class OrgTemplateInfoModel implements Marshal {

    @FieldId(1)
    public Long templateId;

    @FieldId(2)
    public String name;

    @FieldId(3)
    public String icon;

    @FieldId(4)
    public String desc;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                // A value of another type throws ClassCastException here.
                templateId = (Long) value;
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
            // Ids other than 1 to 4 are ignored and leave every field as it was.
            default:
                break;
        }
    }
}
