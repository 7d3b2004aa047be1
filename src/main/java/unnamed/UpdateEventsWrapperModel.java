package unnamed;

import com.selrovel.idl.FieldId;
import java.util.List;

/**
 * Request of IDLDingMeetingService.updateMeeting / IDLDingService.updateEventsWrapper: the ding whose events change and the new events.
 */
public final class UpdateEventsWrapperModel implements WireMessage {
    @FieldId(1)
    public Long dingId;
    @FieldId(2)
    public List<com.alibaba.android.ding.base.objects.idl.EventModel> events;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.dingId = (Long) fieldValue;
                return;
            case 2:
                this.events = (List) fieldValue;
                return;
            default:
                return;
        }
    }
}
