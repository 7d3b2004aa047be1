/*
 * Carries the query fields as IDL-tagged boxed values; decode sets the field whose FieldId matches
 * and then returns.
 */
package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Query of IDLCalendarService.listCalendarNewestByNewestModel: calendars of a folder changed since a version.
 */
public final class NewestCalendarQuery implements WireMessage {
    @FieldId(1)
    public String folderId;
    @FieldId(2)
    public Long version;
    @FieldId(3)
    public Integer pageSize;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        // Unknown field ids are ignored, and a field that is never decoded stays null, so a query
        // without pageSize keeps pageSize null.
        switch (fieldId) {
            case 1:
                this.folderId = (String) fieldValue;
                return;
            case 2:
                this.version = (Long) fieldValue;
                return;
            case 3:
                this.pageSize = (Integer) fieldValue;
                return;
            default:
                return;
        }
    }
}
