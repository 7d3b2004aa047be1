package unnamed;

import java.util.List;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of an org's join-application form: the question items and whether a picture is asked for.
 */
public final class OrgApplyItemsModel implements Marshal {

    @FieldId(1)
    public Long orgId;

    @FieldId(2)
    public List<String> items;

    @FieldId(3)
    public Boolean needImage;

    @FieldId(4)
    public String ext;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                orgId = (Long) value;
                break;
            case 2:
                items = (List<String>) value;
                break;
            case 3:
                needImage = (Boolean) value;
                break;
            case 4:
                ext = (String) value;
                break;
            default:
                break;
        }
    }
}
