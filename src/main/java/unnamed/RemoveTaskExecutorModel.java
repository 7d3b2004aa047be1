/*
 * Wire model filled field by field: decode stores each known field id in its matching field and
 * ignores any other id.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import java.util.List;

/**
 * Request of IDLDingTaskService.removeTaskExecutor: executors taken off a task.
 */
public final class RemoveTaskExecutorModel implements WireMessage {
    @FieldId(1)
    public Long taskId;
    @FieldId(2)
    public List<Long> executorUids;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.taskId = (Long) fieldValue;
                return;
            case 2:
                // Raw cast: the element types of the list are not checked here.
                this.executorUids = (List) fieldValue;
                return;
            default:
                return;
        }
    }
}
