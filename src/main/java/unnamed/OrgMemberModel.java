/*
 * One member record with ten optional fields. decode assigns each field by the tag in its
 * @FieldId; an unknown tag is ignored, and any field not received stays null.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of a member added when an org is created or managed: name, mobile, department, role and admin flag.
 */
public final class OrgMemberModel implements Marshal {

    @FieldId(1)
    public String name;

    @FieldId(2)
    public String mobile;

    @FieldId(3)
    public Long uid;

    @FieldId(4)
    public Long parentId;

    @FieldId(5)
    public Long deptId;

    @FieldId(6)
    public Integer role;

    /**
     * A boxed Integer, like role. Compare with equals rather than ==, because == on Integer
     * objects compares references outside the small cached range.
     */
    @FieldId(7)
    public Integer status;

    /**
     * admin and isAdmin come from separate tags, 8 and 9. decode sets each on its own and never
     * makes them agree, so a record can carry one, both or neither.
     */
    @FieldId(8)
    public Boolean admin;

    @FieldId(9)
    public Boolean isAdmin;

    @FieldId(10)
    public String jobDesc;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        // Casts assume the decoder already converted values to the field types. Ids such as uid,
        // parentId and deptId must arrive as Long, not Integer.
        switch (fieldId) {
            case 1:
                name = (String) value;
                break;
            case 2:
                mobile = (String) value;
                break;
            case 3:
                uid = (Long) value;
                break;
            case 4:
                parentId = (Long) value;
                break;
            case 5:
                deptId = (Long) value;
                break;
            case 6:
                role = (Integer) value;
                break;
            case 7:
                status = (Integer) value;
                break;
            case 8:
                admin = (Boolean) value;
                break;
            case 9:
                isAdmin = (Boolean) value;
                break;
            case 10:
                jobDesc = (String) value;
                break;
            default:
                break;
        }
    }
}
