package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Reply of IDLDingTaskService.createTask: the id of the new task.
 */
public final class CreateTaskResultModel implements WireMessage {
    @FieldId(1)
    public Long taskId;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.taskId = (Long) fieldValue;
                return;
            default:
                return;
        }
    }
}
