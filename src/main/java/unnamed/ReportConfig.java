package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Reply of IDLCalendarService.getReportConfig: whether calendar usage reports are uploaded and how often (minutes).
 */
public final class ReportConfig implements WireMessage {
    @FieldId(1)
    public Boolean enabled;
    @FieldId(2)
    public Integer intervalMinutes;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.enabled = (Boolean) fieldValue;
                return;
            case 2:
                this.intervalMinutes = (Integer) fieldValue;
                return;
            default:
                return;
        }
    }
}
