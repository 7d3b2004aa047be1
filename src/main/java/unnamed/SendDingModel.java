/*
 * Carries a ding request's seven fields: the wire decoder passes each received field number with
 * its value to decode, which casts the value to the matching field's type and stores it. Fields
 * absent from the message stay null.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import java.util.List;

/**
 * Request of IDLDingService.sendDing: text, receivers, remind type and time (epoch ms), attachments as JSON, and the conversation it comes from.
 */
public final class SendDingModel implements WireMessage {
    @FieldId(1)
    public String content;
    @FieldId(2)
    public List<Long> receiverUids;
    @FieldId(3)
    public Integer remindType;
    @FieldId(4)
    public Long remindTime;
    @FieldId(5)
    public String attachmentsJson;
    @FieldId(6)
    public String cid;
    @FieldId(7)
    public Integer bizType;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.content = (String) fieldValue;
                return;
            case 2:
                // The raw List cast takes the decoder's list as it is; element types are not
                // checked at this point.
                this.receiverUids = (List) fieldValue;
                return;
            case 3:
                this.remindType = (Integer) fieldValue;
                return;
            case 4:
                this.remindTime = (Long) fieldValue;
                return;
            case 5:
                this.attachmentsJson = (String) fieldValue;
                return;
            case 6:
                this.cid = (String) fieldValue;
                return;
            case 7:
                this.bizType = (Integer) fieldValue;
                return;
            // Any number other than 1 to 7 is ignored, so no field changes for it.
            default:
                return;
        }
    }
}
