package unnamed;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

/**
 * One arranged day of the public-holiday calendar: the day (its start in milliseconds), whether it is
 * a day off ({@link #TYPE_HOLIDAY}) or a make-up working day ({@link #TYPE_WORKDAY}), and its name.
 */
public class HolidayArrangementObject implements WireMessage, Serializable {
    private static final long serialVersionUID = 1L;

    public static final int TYPE_HOLIDAY = 1;
    public static final int TYPE_WORKDAY = 2;

    @FieldId(1)
    public long day;
    @FieldId(2)
    public int type;
    @FieldId(3)
    public String name;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.day = fieldValue == null ? 0L : ((Number) fieldValue).longValue();
                return;
            case 2:
                this.type = fieldValue == null ? 0 : ((Number) fieldValue).intValue();
                return;
            case 3:
                this.name = (String) fieldValue;
                return;
            default:
                return;
        }
    }
}
