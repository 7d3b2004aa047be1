/*
 * Holds one live's statistics as the server sends them, filled one field at a time through decode,
 * and read by LiveService.fetchStatistics into a LiveStatisticsObject. Every field is a boxed
 * type, so a field the server leaves out stays null.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL statistics of one live: duration, praise, viewers, messages and whether its replay may be shared.
 */
public final class LiveStatisticsResult implements Marshal {

    @FieldId(1)
    public String liveUuid;

    @FieldId(2)
    public String title;

    @FieldId(3)
    public Long duration;

    @FieldId(4)
    public Integer praiseCount;

    @FieldId(5)
    public Integer uv;

    @FieldId(6)
    public Integer pv;

    @FieldId(7)
    public Integer messageCount;

    @FieldId(8)
    public Integer allViewCount;

    @FieldId(9)
    public Integer unViewAllCount;

    @FieldId(10)
    public Integer recordSeenLevel;

    @FieldId(11)
    public Integer recordSeenLevelReason;

    @Override
    public void decode(int tag, Object value) {
        // Each tag matches a field's FieldId, 1 to 11, and an unknown tag is ignored, so an answer
        // with extra fields still decodes. Each cast expects the field's boxed type: an Integer
        // given for duration throws ClassCastException.
        switch (tag) {
            case 1:
                liveUuid = (String) value;
                break;
            case 2:
                title = (String) value;
                break;
            case 3:
                duration = (Long) value;
                break;
            case 4:
                praiseCount = (Integer) value;
                break;
            case 5:
                uv = (Integer) value;
                break;
            case 6:
                pv = (Integer) value;
                break;
            case 7:
                messageCount = (Integer) value;
                break;
            case 8:
                allViewCount = (Integer) value;
                break;
            case 9:
                unViewAllCount = (Integer) value;
                break;
            case 10:
                recordSeenLevel = (Integer) value;
                break;
            case 11:
                recordSeenLevelReason = (Integer) value;
                break;
            default:
                break;
        }
    }
}
