/*
 * A wire model of one department search hit, filled by decode once per received field, by field
 * number.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * A department found by the department search (IDL model).
 */
public final class DeptSearchModel implements Marshal {

    @FieldId(1)
    public Long managerUid;

    @FieldId(2)
    public Long orgId;

    @FieldId(3)
    public Long deptId;

    @FieldId(4)
    public String orgStaffId;

    @FieldId(5)
    public String orgMasterStaffId;

    @FieldId(6)
    public String deptName;

    @FieldId(7)
    public Integer memberCount;

    @FieldId(8)
    public String orgName;

    @FieldId(9)
    public String managerName;

    @FieldId(10)
    public String managerNickName;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int index, Object value) {
        // Each case number equals the @FieldId of the field it sets, so a new field needs both the
        // annotation and a case here. A number with no case falls to default and leaves the object
        // unchanged, e.g. field 11. Casts are exact: a value of another type, such as memberCount
        // arriving as a Long, throws ClassCastException. Fields never received stay null.
        switch (index) {
            case 1:
                managerUid = (Long) value;
                break;
            case 2:
                orgId = (Long) value;
                break;
            case 3:
                deptId = (Long) value;
                break;
            case 4:
                orgStaffId = (String) value;
                break;
            case 5:
                orgMasterStaffId = (String) value;
                break;
            case 6:
                deptName = (String) value;
                break;
            case 7:
                memberCount = (Integer) value;
                break;
            case 8:
                orgName = (String) value;
                break;
            case 9:
                managerName = (String) value;
                break;
            case 10:
                managerNickName = (String) value;
                break;
            default:
                break;
        }
    }
}
