package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Reply of IDLDingService.getCheckInCode: the meeting check-in code, its expiry (epoch ms) and whether it rotates.
 */
public final class CheckInCodeModel implements WireMessage {
    @FieldId(1)
    public String code;
    @FieldId(2)
    public Long expireTime;
    @FieldId(3)
    public Boolean refresh;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.code = (String) fieldValue;
                return;
            case 2:
                this.expireTime = (Long) fieldValue;
                return;
            case 3:
                this.refresh = (Boolean) fieldValue;
                return;
            default:
                return;
        }
    }
}
