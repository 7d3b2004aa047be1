package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * A local projection session to open (MeetingRoomIService.LocalShareCreate): the caller, its org,
 * the share type (1 by cast code), the session id the app made and whether it came from a quick
 * (scanned) start.
 */
public final class LocalShareCreateRequest implements Marshal {
    @FieldId(1)
    public Long uid;

    @FieldId(2)
    public Long orgId;

    @FieldId(3)
    public Integer type;

    @FieldId(4)
    public String sessionId;

    @FieldId(5)
    public Boolean quick;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.uid = (Long) value;
                break;
            case 2:
                this.orgId = (Long) value;
                break;
            case 3:
                this.type = (Integer) value;
                break;
            case 4:
                this.sessionId = (String) value;
                break;
            case 5:
                this.quick = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
