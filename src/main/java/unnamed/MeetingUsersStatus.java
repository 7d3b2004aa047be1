package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

/**
 * The states of a projection meeting's members (MeetingUserStatusEnum values): the session, the
 * caller's device and state, and each callee device's state by its uid.
 */
public final class MeetingUsersStatus implements Marshal {
    @FieldId(1)
    public String sessionId;

    @FieldId(2)
    public Long callerUid;

    @FieldId(3)
    public Integer callerStatus;

    @FieldId(4)
    public Map<Long, Integer> calleeStatuses;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.sessionId = (String) value;
                break;
            case 2:
                this.callerUid = (Long) value;
                break;
            case 3:
                this.callerStatus = (Integer) value;
                break;
            case 4:
                this.calleeStatuses = (Map<Long, Integer>) value;
                break;
            default:
                break;
        }
    }
}
