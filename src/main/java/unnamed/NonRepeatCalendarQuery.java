/*
 * Holds the four fields of a calendar query and fills them one at a time as decode is handed each
 * field's number and value. The numbers match the FieldId annotations.
 */
package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Query of IDLCalendarService.listNonRepeatCalendarByNonRepeatModel: a folder's single calendars between two times (epoch ms).
 */
public final class NonRepeatCalendarQuery implements WireMessage {
    @FieldId(1)
    public String folderId;
    @FieldId(2)
    public Long startTime;
    @FieldId(3)
    public Long endTime;
    @FieldId(4)
    public Integer pageSize;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.folderId = (String) fieldValue;
                return;
            case 2:
                this.startTime = (Long) fieldValue;
                return;
            case 3:
                this.endTime = (Long) fieldValue;
                return;
            case 4:
                this.pageSize = (Integer) fieldValue;
                return;
            // Field numbers other than 1 to 4 are dropped without error, so a message that carries
            // extra fields still decodes.
            default:
                return;
        }
    }
}
