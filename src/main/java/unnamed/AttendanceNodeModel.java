package unnamed;

import com.selrovel.idl.FieldId;

/**
 * An attendance node of one day as the department statistics service answers it: a member with
 * the day's attendance state, or a sub-department with the number of its members in the asked
 * state.
 */
public final class AttendanceNodeModel implements WireMessage {

    /** {@link OrgNodeModel#TYPE_MEMBER} or {@link OrgNodeModel#TYPE_DEPT}. */
    @FieldId(1)
    public Integer nodeType;
    /** The member's uid or the department's id. */
    @FieldId(2)
    public Long nodeId;
    @FieldId(3)
    public String name;
    /** The day's attendance state of a member, e.g. "Late 09:12". */
    @FieldId(4)
    public String statusText;
    /** Members of a department in the asked state. */
    @FieldId(5)
    public Integer count;
    @FieldId(6)
    public String avatarMediaId;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.nodeType = (Integer) fieldValue;
                return;
            case 2:
                this.nodeId = (Long) fieldValue;
                return;
            case 3:
                this.name = (String) fieldValue;
                return;
            case 4:
                this.statusText = (String) fieldValue;
                return;
            case 5:
                this.count = (Integer) fieldValue;
                return;
            case 6:
                this.avatarMediaId = (String) fieldValue;
                return;
            default:
        }
    }
}
