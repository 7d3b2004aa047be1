package unnamed;

import com.selrovel.idl.FieldId;
import java.util.List;

/**
 * Reply of IDLDingService.getDingWrapperModel: a ding with its events, as JSON of the ding and the event models.
 */
public final class DingWrapperModel implements WireMessage {
    @FieldId(1)
    public Long dingId;
    @FieldId(2)
    public String dingJson;
    @FieldId(3)
    public List<com.alibaba.android.ding.base.objects.idl.EventModel> events;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.dingId = (Long) fieldValue;
                return;
            case 2:
                this.dingJson = (String) fieldValue;
                return;
            case 3:
                this.events = (List) fieldValue;
                return;
            default:
                return;
        }
    }
}
