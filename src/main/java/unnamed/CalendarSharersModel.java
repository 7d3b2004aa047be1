package unnamed;

import com.selrovel.idl.FieldId;
import java.util.List;

/**
 * Request of the calendar share calls: the calendar folder and the users it is shared with and their privilege.
 */
public final class CalendarSharersModel implements WireMessage {
    @FieldId(1)
    public String folderId;
    @FieldId(2)
    public List<Long> uids;
    @FieldId(3)
    public Integer privilege;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.folderId = (String) fieldValue;
                return;
            case 2:
                this.uids = (List) fieldValue;
                return;
            case 3:
                this.privilege = (Integer) fieldValue;
                return;
            default:
                return;
        }
    }
}
