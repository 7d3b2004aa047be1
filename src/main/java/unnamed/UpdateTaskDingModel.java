package unnamed;

import com.selrovel.idl.FieldId;
import java.util.List;

/**
 * Request of IDLDingService.updateTaskDing: new text, executors and deadline of a task ding.
 */
public final class UpdateTaskDingModel implements WireMessage {
    @FieldId(1)
    public Long dingId;
    @FieldId(2)
    public String content;
    @FieldId(3)
    public List<Long> executorUids;
    @FieldId(4)
    public Long deadline;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.dingId = (Long) fieldValue;
                return;
            case 2:
                this.content = (String) fieldValue;
                return;
            case 3:
                this.executorUids = (List) fieldValue;
                return;
            case 4:
                this.deadline = (Long) fieldValue;
                return;
            default:
                return;
        }
    }
}
