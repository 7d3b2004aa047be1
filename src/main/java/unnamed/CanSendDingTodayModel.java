package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Reply of IDLDingService.canSendDingToday: whether the user may still send a ding today and how many remain.
 */
public final class CanSendDingTodayModel implements WireMessage {
    @FieldId(1)
    public Boolean canSend;
    @FieldId(2)
    public Integer remainCount;
    @FieldId(3)
    public Integer totalCount;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.canSend = (Boolean) fieldValue;
                return;
            case 2:
                this.remainCount = (Integer) fieldValue;
                return;
            case 3:
                this.totalCount = (Integer) fieldValue;
                return;
            default:
                return;
        }
    }
}
