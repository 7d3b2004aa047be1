package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Request of IDLDingTaskService.transferTask: hands a task from one executor to another.
 */
public final class TransferTaskModel implements WireMessage {
    @FieldId(1)
    public Long taskId;
    @FieldId(2)
    public Long fromUid;
    @FieldId(3)
    public Long toUid;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.taskId = (Long) fieldValue;
                return;
            case 2:
                this.fromUid = (Long) fieldValue;
                return;
            case 3:
                this.toUid = (Long) fieldValue;
                return;
            default:
                return;
        }
    }
}
