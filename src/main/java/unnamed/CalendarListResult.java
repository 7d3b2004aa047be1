package unnamed;

import com.selrovel.idl.FieldId;
import java.util.List;

/**
 * A page of calendars as JSON texts with the version reached and whether more follow.
 */
public final class CalendarListResult implements WireMessage {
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
