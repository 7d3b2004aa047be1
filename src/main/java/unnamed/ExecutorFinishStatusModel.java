/*
 * Filled field by field through decode, which maps wire ids 1 to 3 onto the fields with the
 * matching FieldId.
 */
package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Request of IDLDingTaskService.changeExecutorFinishStatus: marks one executor's part of a task done or not done.
 */
public final class ExecutorFinishStatusModel implements WireMessage {
    @FieldId(1)
    public Long taskId;
    @FieldId(2)
    public Long executorUid;
    @FieldId(3)
    public Boolean finished;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        // Unknown ids are ignored, so a field that is never sent stays null. A value of the wrong
        // type would throw a ClassCastException at the cast.
        switch (fieldId) {
            case 1:
                this.taskId = (Long) fieldValue;
                return;
            case 2:
                this.executorUid = (Long) fieldValue;
                return;
            case 3:
                this.finished = (Boolean) fieldValue;
                return;
            default:
                return;
        }
    }
}
