/*
 * Decoded form of one org's HR settings: the server's fields arrive one by one through decode and
 * land in the public fields with the matching FieldId numbers.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of an org's HR (roster) switch and its pages.
 */
public final class SWHrmIdl implements Marshal {

    @FieldId(1)
    public Long orgId;

    @FieldId(2)
    public Boolean enabled;

    @FieldId(3)
    public String url;

    @FieldId(4)
    public String preEntryUrl;

    @FieldId(5)
    public String editEmployeeUrl;

    /**
     * Each field id maps to the field annotated with the same number; unknown ids are skipped, so
     * any field the server omits stays null.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                orgId = (Long) value;
                break;
            case 2:
                enabled = (Boolean) value;
                break;
            case 3:
                url = (String) value;
                break;
            case 4:
                preEntryUrl = (String) value;
                break;
            case 5:
                editEmployeeUrl = (String) value;
                break;
            default:
                break;
        }
    }
}
