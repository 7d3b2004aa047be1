/*
 * Holds the fields of a wire message and fills them one at a time. decode receives each field's id
 * with its already-decoded value and stores the value in the field carrying that FieldId. An
 * unknown id is skipped, and that field stays as it was.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import java.util.List;

/**
 * Request of IDLDingService.createEventsWrapper: a schedule ding with its events and attendees.
 */
public final class CreateEventsWrapperModel implements WireMessage {
    @FieldId(1)
    public String title;
    @FieldId(2)
    public List<com.alibaba.android.ding.base.objects.idl.EventModel> events;
    @FieldId(3)
    public List<Long> attendeeUids;
    @FieldId(4)
    public Integer remindType;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        // Each value is cast without a check, so a known id that arrives with a value of another
        // type throws ClassCastException.
        switch (fieldId) {
            case 1:
                this.title = (String) fieldValue;
                return;
            case 2:
                this.events = (List) fieldValue;
                return;
            case 3:
                this.attendeeUids = (List) fieldValue;
                return;
            case 4:
                this.remindType = (Integer) fieldValue;
                return;
            default:
                return;
        }
    }
}
