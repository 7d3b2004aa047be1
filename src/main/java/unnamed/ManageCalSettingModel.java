package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Attendance calendar settings of an organisation as answered by the department statistics
 * service.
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

    @Override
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
            default:
        }
    }
}
