/*
 * Holds one decoded sub-task; the IDL decoder calls decode once per field, and each field id from
 * 1 to 6 is stored in the field annotated with it.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import java.util.List;

/**
 * One sub-task listed by IDLDingTaskService.getSubTaskModels.
 */
public final class SubTaskModel implements WireMessage {
    @FieldId(1)
    public Long taskId;
    @FieldId(2)
    public Long parentTaskId;
    @FieldId(3)
    public String content;
    @FieldId(4)
    public Long deadline;
    @FieldId(5)
    public Boolean finished;
    @FieldId(6)
    public List<Long> executorUids;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        // Field ids outside 1 to 6 are ignored; a value of the wrong type for a known id throws
        // ClassCastException.
        switch (fieldId) {
            case 1:
                this.taskId = (Long) fieldValue;
                return;
            case 2:
                this.parentTaskId = (Long) fieldValue;
                return;
            case 3:
                this.content = (String) fieldValue;
                return;
            case 4:
                this.deadline = (Long) fieldValue;
                return;
            case 5:
                this.finished = (Boolean) fieldValue;
                return;
            case 6:
                // Raw List cast, so the element type is not checked here.
                this.executorUids = (List) fieldValue;
                return;
            default:
                return;
        }
    }
}
