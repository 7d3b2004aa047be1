package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Reply of IDLDingTaskService.getSingleChatTaskStat: how many tasks of a single chat are open and done.
 */
public final class SingleChatTaskStatModel implements WireMessage {
    @FieldId(1)
    public Integer unfinishedCount;
    @FieldId(2)
    public Integer finishedCount;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.unfinishedCount = (Integer) fieldValue;
                return;
            case 2:
                this.finishedCount = (Integer) fieldValue;
                return;
            default:
                return;
        }
    }
}
