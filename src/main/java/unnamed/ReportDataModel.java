package unnamed;

import com.selrovel.idl.FieldId;

/**
 * One calendar usage record uploaded by IDLCalendarService.uploadReportData.
 */
public final class ReportDataModel implements WireMessage {
    @FieldId(1)
    public String key;
    @FieldId(2)
    public String value;
    @FieldId(3)
    public Long time;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.key = (String) fieldValue;
                return;
            case 2:
                this.value = (String) fieldValue;
                return;
            case 3:
                this.time = (Long) fieldValue;
                return;
            default:
                return;
        }
    }
}
