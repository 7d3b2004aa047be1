package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Request of IDLDingService.updateDing: new text, remind type and time of a sent ding.
 */
public final class UpdateDingModel implements WireMessage {
    @FieldId(1)
    public Long dingId;
    @FieldId(2)
    public String content;
    @FieldId(3)
    public Integer remindType;
    @FieldId(4)
    public Long remindTime;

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
                this.remindType = (Integer) fieldValue;
                return;
            case 4:
                this.remindTime = (Long) fieldValue;
                return;
            default:
                return;
        }
    }
}
