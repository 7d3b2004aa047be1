/*
 * Holds a session-ending request as the IDL layer decodes it. decode is called once per field id
 * and stores the value in the matching field. Unknown ids are ignored, so a field the message
 * lacks stays null.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * Ends a projection session (MeetingRoomIService.ShareTerminate): the session, the caller, the
 * local device and the remote devices.
 */
public final class ShareTerminateRequest implements Marshal {
    @FieldId(1)
    public String sessionId;

    @FieldId(2)
    public Long uid;

    @FieldId(3)
    public Long deviceUid;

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
                this.uid = (Long) value;
                break;
            case 3:
                this.deviceUid = (Long) value;
                break;
            case 4:
                // The cast is unchecked, so a list holding non-Long elements fails only later,
                // when an element is read as a Long.
                this.remoteUids = (List<Long>) value;
                break;
            default:
                break;
        }
    }
}
