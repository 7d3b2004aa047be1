/*
 * An organisation's search rights as decoded. decode maps tags 1 to 8 onto the fields and ignores
 * any other tag. The class is not final, so OrgRightsInfo extends it and reuses the same fields
 * and decode.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * An organisation's search rights: type, the departments and users it covers, capacity and validity (IDL model).
 */
public class OrgRightsInfoModel implements Marshal {

    @FieldId(1)
    public Long orgId;

    @FieldId(2)
    public Integer type;

    /**
     * A single string, not a list. This class does not split it, and neither is uids.
     */
    @FieldId(3)
    public String deptIds;

    @FieldId(4)
    public String uids;

    @FieldId(5)
    public Integer capacity;

    /**
     * Boxed Long values, null when the server omits them. Nothing here relates oldTime to endTime.
     */
    @FieldId(6)
    public Long oldTime;

    @FieldId(7)
    public Long endTime;

    @FieldId(8)
    public Integer count;

    /**
     * Tag 6 sets oldTime and tag 7 sets endTime. A value of the wrong type throws
     * ClassCastException.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                orgId = (Long) value;
                break;
            case 2:
                type = (Integer) value;
                break;
            case 3:
                deptIds = (String) value;
                break;
            case 4:
                uids = (String) value;
                break;
            case 5:
                capacity = (Integer) value;
                break;
            case 6:
                oldTime = (Long) value;
                break;
            case 7:
                endTime = (Long) value;
                break;
            case 8:
                count = (Integer) value;
                break;
            default:
                break;
        }
    }
}
