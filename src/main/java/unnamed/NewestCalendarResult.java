package unnamed;

import com.selrovel.idl.FieldId;
import java.util.List;

/**
 * Reply of the calendar list queries: the calendars as JSON texts, the newest version and whether more follow.
 */
public final class NewestCalendarResult implements WireMessage {
    @FieldId(1)
    public List<String> calendars;
    @FieldId(2)
    public Long version;
    @FieldId(3)
    public Boolean hasMore;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.calendars = (List) fieldValue;
                return;
            case 2:
                this.version = (Long) fieldValue;
                return;
            case 3:
                this.hasMore = (Boolean) fieldValue;
                return;
            default:
                return;
        }
    }
}
