/*
 * Carries a ding-send reply: decode stores field 1 as the ding id, 2 as the user ids the server
 * refused and 3 as the reason. Fields absent from the reply stay null.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import java.util.List;

/**
 * Reply of IDLDingService.sendDing/addReceiversForDing/sendDingByTemplateId: the ding id and receivers the server refused (for example over quota).
 */
public final class SendDingResultModel implements WireMessage {
    @FieldId(1)
    public Long dingId;
    @FieldId(2)
    public List<Long> failedUids;
    @FieldId(3)
    public String failedReason;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.dingId = (Long) fieldValue;
                return;
            case 2:
                // The list is stored as the decoder built it, with no element check.
                this.failedUids = (List) fieldValue;
                return;
            case 3:
                this.failedReason = (String) fieldValue;
                return;
            default:
                return;
        }
    }
}
