package unnamed;

import com.selrovel.idl.FieldId;

import java.util.List;
import java.util.Map;

/**
 * Attendance calendar settings of an organisation as answered by the department statistics
 * service, with the asking employee's boss/admin standing and subscriptions.
 */
public final class ManageCalSettingModel implements WireMessage {

    @FieldId(1)
    public Boolean isShowVisitor;
    @FieldId(2)
    public Boolean isShowDept;
    @FieldId(3)
    public Boolean push;
    @FieldId(4)
    public Boolean dingPush;
    /** Whether the asking employee is a boss of the org. */
    @FieldId(5)
    public Boolean isBoss;
    /** The admin roles the asking employee holds in the org (1: main admin). */
    @FieldId(6)
    public List<Integer> adminRoleIds;
    /** The asking employee's subscriptions by push type (1: employee message push). */
    @FieldId(7)
    public Map<Integer, Integer> subscribeCounts;

    @Override
    @SuppressWarnings("unchecked")
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.isShowVisitor = (Boolean) fieldValue;
                return;
            case 2:
                this.isShowDept = (Boolean) fieldValue;
                return;
            case 3:
                this.push = (Boolean) fieldValue;
                return;
            case 4:
                this.dingPush = (Boolean) fieldValue;
                return;
            case 5:
                this.isBoss = (Boolean) fieldValue;
                return;
            case 6:
                this.adminRoleIds = (List<Integer>) fieldValue;
                return;
            case 7:
                this.subscribeCounts = (Map<Integer, Integer>) fieldValue;
                return;
            default:
        }
    }
}
