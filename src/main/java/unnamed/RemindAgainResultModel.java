package unnamed;

import com.selrovel.idl.FieldId;

/** Answer to a repeated reminder: when the next one may be sent. */
public final class RemindAgainResultModel implements WireMessage {
    @FieldId(1)
    public Long nextRemindTime;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.nextRemindTime = (Long) fieldValue;
                return;
            default:
                return;
        }
    }
}
