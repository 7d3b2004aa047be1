/*
 * A wire model of a projection device's information (uid, nick, extension). decode sets the field
 * whose @FieldId equals the given number and ignores any other number.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * A projection device's information to report (MeetingRoomIService.updateDevInformation).
 */
public final class DevInformationRequest implements Marshal {
    @FieldId(1)
    public Long deviceUid;

    @FieldId(2)
    public String nick;

    @FieldId(3)
    public String extension;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        // Fields not received stay null, and a value of another type fails its cast.
        switch (fieldId) {
            case 1:
                this.deviceUid = (Long) value;
                break;
            case 2:
                this.nick = (String) value;
                break;
            case 3:
                this.extension = (String) value;
                break;
            default:
                break;
        }
    }
}
