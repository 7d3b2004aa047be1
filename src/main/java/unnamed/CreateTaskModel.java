/*
 * Holds the fields of a task-creation request and fills them one decoded wire value at a time.
 * decode takes a field id and its value and stores the value in the field whose FieldId matches.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import java.util.List;

/**
 * Request of IDLDingTaskService.createTask: task text, executors, deadline (epoch ms), the conversation it comes from and its parent task for a sub-task.
 */
public final class CreateTaskModel implements WireMessage {
    @FieldId(1)
    public String content;
    @FieldId(2)
    public List<Long> executorUids;
    @FieldId(3)
    public Long deadline;
    @FieldId(4)
    public String cid;
    @FieldId(5)
    public Long parentTaskId;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.content = (String) fieldValue;
                return;
            case 2:
                this.executorUids = (List) fieldValue;
                return;
            case 3:
                this.deadline = (Long) fieldValue;
                return;
            case 4:
                this.cid = (String) fieldValue;
                return;
            case 5:
                this.parentTaskId = (Long) fieldValue;
                return;
            // Ids outside 1 to 5 are ignored, so a field this model does not know leaves it
            // unchanged.
            default:
                return;
        }
    }
}
