package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * A remote projection to start in a running session (MeetingRoomIService.RemoteShareCreate): the
 * session, the local device, the caller and the remote devices' uids.
 */
public final class RemoteShareCreateRequest implements Marshal {
    @FieldId(1)
    public String sessionId;

    @FieldId(2)
    public Long deviceUid;

    @FieldId(3)
    public Long uid;

    @FieldId(4)
    public List<Long> remoteUids;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.sessionId = (String) value;
                break;
            case 2:
                this.deviceUid = (Long) value;
                break;
            case 3:
                this.uid = (Long) value;
                break;
            case 4:
                this.remoteUids = (List<Long>) value;
                break;
            default:
                break;
        }
    }
}
