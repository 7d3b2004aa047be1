/*
 * A status report message whose public fields are filled by field id. The Marshal framework passes
 * decode one (id, value) pair at a time, and decode casts the value to the field's type. A value
 * of the wrong type for its id throws ClassCastException, while an unknown id is ignored. The
 * boxed field types let any field that was never decoded stay null.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * How a local projection went (MeetingRoomIService.localShareStatusIndication): the session, 0
 * success or 1 failure, the cast code, the share id, the phone's and the projector's addresses,
 * the Wi-Fi the phone is on and the failure's reason.
 */
public final class LocalShareStatusRequest implements Marshal {
    @FieldId(1)
    public String sessionId;

    @FieldId(2)
    public Integer status;

    @FieldId(3)
    public String castCode;

    @FieldId(4)
    public Long shareId;

    @FieldId(5)
    public String localIp;

    @FieldId(6)
    public String deviceIp;

    @FieldId(7)
    public String ssid;

    @FieldId(8)
    public String bssid;

    @FieldId(9)
    public String macAddress;

    @FieldId(10)
    public String errorReason;

    @FieldId(11)
    public Long startTime;

    @FieldId(12)
    public Long endTime;

    @FieldId(13)
    public Integer costTime;

    @FieldId(14)
    public Integer resultType;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        // Each case number must match the @FieldId of the field it fills. A null value is stored
        // as null, because casting null never fails.
        switch (fieldId) {
            case 1:
                this.sessionId = (String) value;
                break;
            case 2:
                this.status = (Integer) value;
                break;
            case 3:
                this.castCode = (String) value;
                break;
            case 4:
                this.shareId = (Long) value;
                break;
            case 5:
                this.localIp = (String) value;
                break;
            case 6:
                this.deviceIp = (String) value;
                break;
            case 7:
                this.ssid = (String) value;
                break;
            case 8:
                this.bssid = (String) value;
                break;
            case 9:
                this.macAddress = (String) value;
                break;
            case 10:
                this.errorReason = (String) value;
                break;
            case 11:
                this.startTime = (Long) value;
                break;
            case 12:
                this.endTime = (Long) value;
                break;
            case 13:
                this.costTime = (Integer) value;
                break;
            case 14:
                this.resultType = (Integer) value;
                break;
            // Unknown ids leave every field unchanged instead of failing the decode.
            default:
                break;
        }
    }
}
